package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * The user's bet records as the server sends them.
 */
public class MyBetRecordListBean extends BaseBean {
    private List<MyBetRecordBean> data;

    public List<MyBetRecordBean> getData() {
        return data;
    }

    public void setData(List<MyBetRecordBean> data) {
        this.data = data;
    }
}
