/*
 * Holds a commenter's user_name and the comment text; the data list of CommentsListBean is made of
 * these.
 */
package com.evvenix.videoLive.bean;

/**
 * One comment of a live room.
 */
public class CommentBean {
    private String user_name;
    private String content;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
