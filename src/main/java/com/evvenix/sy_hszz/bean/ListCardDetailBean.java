/*
 * Carries a list of card details as its data field on top of what the base bean holds.
 */
package com.evvenix.sy_hszz.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 卡牌详情列表Bean
 *
 */
public class ListCardDetailBean extends BaseBean {
    private ArrayList<CardDetailBean> data;

    public ArrayList<CardDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<CardDetailBean> data) {
        this.data = data;
    }
}
