/*
 * Holds one page of the user's feedback threads as parsed from the server; data lists the threads,
 * and the paging fields come from ListBean. Each FeedBackItemBean keeps all its values as Strings,
 * so status must be compared as text and create_time parsed before use.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;

import java.util.List;

/**
 * A page of the user's feedback threads.
 */
public class FeedBackListContentBean extends ListBean {
    /**
     * Threads of this page only; the next page is requested by passing a last_id to
     * FeedBackDao.getFeedBackListContent.
     */
    private List<FeedBackItemBean> data;

    public List<FeedBackItemBean> getData() {
        return data;
    }

    public void setData(List<FeedBackItemBean> data) {
        this.data = data;
    }

    /**
     * One thread: its type (fq_parent_name, fq_name), status ("0" no answer yet, "1" answered, "2"
     * closed), create_time in seconds, and the question's text and picture.
     */
    public static class FeedBackItemBean {
        private String id;
        private String fq_parent_name;
        private String fq_name;
        /**
         * Text, not a number: "2".equals(status) detects a closed thread and gives false rather
         * than throwing when status is null.
         */
        private String status;
        /**
         * Seconds, so multiply by 1000 before handing it to Date or any millisecond API; for
         * example "1200" gives 1200000 ms.
         */
        private String create_time;
        private String content;
        private String pic_path;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFq_parent_name() {
            return fq_parent_name;
        }

        public void setFq_parent_name(String fq_parent_name) {
            this.fq_parent_name = fq_parent_name;
        }

        public String getFq_name() {
            return fq_name;
        }

        public void setFq_name(String fq_name) {
            this.fq_name = fq_name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }
    }
}
