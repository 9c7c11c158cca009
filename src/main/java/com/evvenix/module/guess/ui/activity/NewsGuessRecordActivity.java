/*
 * Parses the bet record from its JSON extra and picks one of its options. It then writes the title
 * and one text block holding the record type, the option's fields, the result and the formatted
 * bet time.
 */
package com.evvenix.module.guess.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.util.DateUtils;
import com.evvenix.ui.BaseActivity;

import java.util.List;

/**
 * 投注详情: one option of a bet record ("extra_bet_record", JSON), the one at "bet_option_index"
 * or else the one whose record id is "extra_id". Shows topic and match records alike.
 */
public class NewsGuessRecordActivity extends BaseActivity {
    /**
     * Indexed by result_status, 0 to 4.
     */
    private static final String[] RESULTS = {"赢", "赔", "投注中", "开奖中", "赢，无收益"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_bet_record_detail);
        setTitle("投注详情");
        MyBetRecordBean record = JSON.parseObject(getIntent().getStringExtra("extra_bet_record"), MyBetRecordBean.class);
        String id = getIntent().getStringExtra("extra_id");
        List<String> ids = record.getBet_record_id();
        // bet_option_index is used when present. Otherwise the index is the position of extra_id
        // in bet_record_id, falling to 0 when the list is null or the id is absent (indexOf gives
        // -1). For example, ids ["7","9"] with id "9" give 1.
        int index = getIntent().getIntExtra("bet_option_index", ids == null ? 0 : Math.max(0, ids.indexOf(id)));
        MyBetRecordBean.MyBetOptionBean option = record.getBet_option().get(index);

        String result = "";
        try {
            // A null, non-numeric or out-of-range status throws here and leaves the result empty.
            result = RESULTS[Integer.parseInt(record.getResult_status())];
        } catch (Exception e) {
            // An unknown status shows no result.
        }
        ((TextView) findViewById(R.id.record_title)).setText(record.getTitle());
        ((TextView) findViewById(R.id.bet_detail)).setText(
                "类型：" + ("1".equals(record.getRelate_type()) ? "话题" : "赛事")
                        + "\n投注项：" + option.getName()
                        + "\n赔率：" + option.getRate()
                        + "\n投注：" + option.getBet_score()
                        + "\n收益：" + option.getWin_score()
                        + "\n结果：" + result
                        + "\n投注时间：" + DateUtils.dateToString(option.getCreate_time(), DateUtils.sdf3)
                        + "\n记录编号：" + (id == null ? "" : id));
    }
}
