package com.evvenix.bean;

import java.io.Serializable;

/**
 * Common head of every server answer: status 1 is success, msg tells why otherwise.
 */
public class BaseBean implements Serializable {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
