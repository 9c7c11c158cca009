/*
 * Wraps a room's comments as a data list beside BaseBean's fields; VideoLiveDao.getRoomComments
 * parses its answer into it.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * Answer of a live room's comments.
 */
public class CommentsListBean extends BaseBean {
    private List<CommentBean> data;

    public List<CommentBean> getData() {
        return data;
    }

    public void setData(List<CommentBean> data) {
        this.data = data;
    }
}
