/*
 * Wraps the followed rooms as a data list of FocusRoomsDetailBean beside BaseBean's fields;
 * VideoLiveDao.getFocusRoomList parses its answer into this class.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * Answer of the user's focused rooms.
 */
public class FocusRoomsListBean extends BaseBean {
    private List<FocusRoomsDetailBean> data;

    public List<FocusRoomsDetailBean> getData() {
        return data;
    }

    public void setData(List<FocusRoomsDetailBean> data) {
        this.data = data;
    }
}
