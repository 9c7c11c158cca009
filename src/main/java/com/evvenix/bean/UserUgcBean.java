/*
 * Holds a server response whose data carries three text values of a user, user_topic, user_reply
 * and gameinfo, each kept and returned as given.
 */
package com.evvenix.bean;

public class UserUgcBean extends BaseBean {
    private UserUgcDataBean data;

    public UserUgcDataBean getData() {
        return data;
    }

    public void setData(UserUgcDataBean data) {
        this.data = data;
    }

    /**
     * The field and accessor names keep the underscores of the keys they hold, so a parser that
     * matches by name needs them unchanged.
     */
    public static class UserUgcDataBean {
        private String user_topic;
        private String user_reply;
        private String gameinfo;

        public String getUser_topic() {
            return user_topic;
        }

        public void setUser_topic(String user_topic) {
            this.user_topic = user_topic;
        }

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public String getGameinfo() {
            return gameinfo;
        }

        public void setGameinfo(String gameinfo) {
            this.gameinfo = gameinfo;
        }
    }
}
