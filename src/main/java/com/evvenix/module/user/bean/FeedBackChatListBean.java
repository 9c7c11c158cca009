package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;

import java.util.List;

/**
 * A page of a thread's messages, newest first.
 */
public class FeedBackChatListBean extends ListBean {
    private List<FeedBackChatBean> data;

    public List<FeedBackChatBean> getData() {
        return data;
    }

    public void setData(List<FeedBackChatBean> data) {
        this.data = data;
    }
}
