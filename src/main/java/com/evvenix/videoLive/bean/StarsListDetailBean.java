package com.evvenix.videoLive.bean;

/**
 * One star anchor of the title's popup: name, room and live status ("1" playing).
 */
public class StarsListDetailBean {
    private String name;
    private String room_id;
    private String live_status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }
}
