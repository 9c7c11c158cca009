/*
 * Carries a single room as data, reusing RoomsListDetailBean; VideoLiveDao.getRoomDetail parses
 * its answer into it.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of one live room's detail.
 */
public class RoomDetailBean extends BaseBean {
    private RoomsListDetailBean data;

    public RoomsListDetailBean getData() {
        return data;
    }

    public void setData(RoomsListDetailBean data) {
        this.data = data;
    }
}
