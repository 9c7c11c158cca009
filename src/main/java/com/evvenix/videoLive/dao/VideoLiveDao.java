package com.evvenix.videoLive.dao;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.videoLive.bean.CommentsListBean;
import com.evvenix.videoLive.bean.FocusRoomsListBean;
import com.evvenix.videoLive.bean.RoomDetailBean;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.StarsListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The live module's requests: rooms, focused rooms and their reminders, star anchors, the list's
 * adverts, and a room's detail and comments.
 */
public class VideoLiveDao extends BaseDao {
    private static final String TAG = "VideoLiveDao";

    /** A page (1-based) of size rooms. */
    public void getRoomsList(int requestCode, String tag, String page, String size, boolean isCache) {
        request(page("live.rooms", page, size), requestCode, RoomsListBean.class, tag, isCache);
    }

    /** A page of the rooms the user follows. */
    public void getFocusRoomList(int requestCode, String tag, String page, String size, boolean isCache) {
        request(page("live.focus", page, size), requestCode, FocusRoomsListBean.class, tag, isCache);
    }

    /** Turns a followed room's reminder on or off: params[room_id], params[status] "1" or "0". */
    public void setRoomRemind(int requestCode, String tag, Map<String, String> params, boolean isCache) {
        params.put("api", "live.remind");
        request(params, requestCode, BaseBean.class, tag, isCache);
    }

    /** A page of the star anchors. */
    public void getRoomsPopuList(int requestCode, String tag, String page, String size, boolean isCache) {
        request(page("live.stars", page, size), requestCode, StarsListBean.class, tag, isCache);
    }

    /** The adverts of the position named by params[position]. */
    public void getRoomAdvertList(Map<String, String> params, int requestCode, boolean isCache) {
        params.put("api", "advert.list");
        request(params, requestCode, AdvertDataBean.class, TAG, isCache);
    }

    public void getRoomDetail(int requestCode, String tag, String roomId) {
        request(room("live.room", roomId), requestCode, RoomDetailBean.class, tag, false);
    }

    public void getRoomComments(int requestCode, String tag, String roomId) {
        request(room("live.comments", roomId), requestCode, CommentsListBean.class, tag, false);
    }

    private static Map<String, String> page(String api, String page, String size) {
        Map<String, String> params = new HashMap<>();
        params.put("api", api);
        params.put("params[page]", page);
        params.put("params[size]", size);
        return params;
    }

    private static Map<String, String> room(String api, String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("api", api);
        params.put("params[room_id]", roomId);
        return params;
    }
}
