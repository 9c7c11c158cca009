/*
 * Wraps one page of rooms as a data list beside BaseBean's fields; VideoLiveDao.getRoomsList
 * parses its answer into it.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * Answer of a page of live rooms.
 */
public class RoomsListBean extends BaseBean {
    private List<RoomsListDetailBean> data;

    public List<RoomsListDetailBean> getData() {
        return data;
    }

    public void setData(List<RoomsListDetailBean> data) {
        this.data = data;
    }
}
