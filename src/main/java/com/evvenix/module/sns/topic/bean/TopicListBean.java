/*
 * Holds the parsed answer to a user's topic list. data holds one TopicBean per topic, and each
 * keeps its id, title, author name and reply count as Strings. UserFavFragment shows the title,
 * user_name and replies in each row.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * Answer of a user's topics list.
 */
public class TopicListBean extends BaseBean {
    private List<TopicBean> data;

    public List<TopicBean> getData() {
        return data;
    }

    public void setData(List<TopicBean> data) {
        this.data = data;
    }

    public static class TopicBean {
        private String id;
        private String title;
        private String user_name;
        /**
         * Reply count kept as text; UserFavFragment passes it into the topic_info string as it is,
         * without parsing.
         */
        private String replies;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getReplies() {
            return replies;
        }

        public void setReplies(String replies) {
            this.replies = replies;
        }
    }
}
