/*
 * Carries one followed room for both the followed-rooms rows, through bindRoom, and the remind
 * rows. Every field, the flags included, is kept as a string.
 */
package com.evvenix.videoLive.bean;

/**
 * One room the user follows, with its live status ("1" playing) and remind flag ("1" on).
 */
public class FocusRoomsDetailBean {
    private String room_id;
    private String room_name;
    private String anchor_name;
    private String room_cover;
    /**
     * The avatar URL shown by the remind rows; the room rows show room_cover instead.
     */
    private String anchor_head_cover;
    /**
     * Kept as a string and shown unchanged in the row's info text, never parsed as a number.
     */
    private String platform_watch_count;
    /**
     * "1" shows the live mark in the room row; any other value, null included, hides it.
     */
    private String live_status;
    /**
     * "1" shows the remind switch as on; anything else shows it off.
     */
    private String is_remind;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getAnchor_name() {
        return anchor_name;
    }

    public void setAnchor_name(String anchor_name) {
        this.anchor_name = anchor_name;
    }

    public String getRoom_cover() {
        return room_cover;
    }

    public void setRoom_cover(String room_cover) {
        this.room_cover = room_cover;
    }

    public String getAnchor_head_cover() {
        return anchor_head_cover;
    }

    public void setAnchor_head_cover(String anchor_head_cover) {
        this.anchor_head_cover = anchor_head_cover;
    }

    public String getPlatform_watch_count() {
        return platform_watch_count;
    }

    public void setPlatform_watch_count(String platform_watch_count) {
        this.platform_watch_count = platform_watch_count;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(String is_remind) {
        this.is_remind = is_remind;
    }
}
