package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer to a photo upload (data's attachment_id and pic_path) or to a sent message (the
 * message as stored).
 */
public class FeedBackSendBean extends BaseBean {
    private FeedBackChatBean data;

    public FeedBackChatBean getData() {
        return data;
    }

    public void setData(FeedBackChatBean data) {
        this.data = data;
    }
}
