package com.evvenix.module.guess.bean;

import java.util.List;

/**
 * One of the user's bet records: a topic (relate_type "1") or a match guess, its result
 * (result_status 0 win, 1 loss, 2 betting open, 3 drawing, 4 win with no gain), the currency
 * ("a" or "b") and the options bet on, each with its record id in bet_record_id.
 */
public class MyBetRecordBean {
    private String relate_type;
    private String title;
    private String result_status;
    private String result_score;
    private String currency_type;
    private List<MyBetOptionBean> bet_option;
    private List<String> bet_record_id;

    public String getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public String getResult_score() {
        return result_score;
    }

    public void setResult_score(String result_score) {
        this.result_score = result_score;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    public List<MyBetOptionBean> getBet_option() {
        return bet_option;
    }

    public void setBet_option(List<MyBetOptionBean> bet_option) {
        this.bet_option = bet_option;
    }

    public List<String> getBet_record_id() {
        return bet_record_id;
    }

    public void setBet_record_id(List<String> bet_record_id) {
        this.bet_record_id = bet_record_id;
    }

    /** One option bet on: its name, rate, the score bet, the gain and the time (seconds). */
    public static class MyBetOptionBean {
        private String name;
        private String rate;
        private String bet_score;
        private String win_score;
        private String create_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBet_score() {
            return bet_score;
        }

        public void setBet_score(String bet_score) {
            this.bet_score = bet_score;
        }

        public String getWin_score() {
            return win_score;
        }

        public void setWin_score(String win_score) {
            this.win_score = win_score;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
