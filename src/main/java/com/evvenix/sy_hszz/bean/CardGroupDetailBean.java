package com.evvenix.sy_hszz.bean;

import java.util.List;

/**
 * 卡组详情: a saved deck, its title and its cards.
 */
public class CardGroupDetailBean {
    private String title;
    private List<CardDetailBean> groupCardData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CardDetailBean> getGroupCardData() {
        return groupCardData;
    }

    public void setGroupCardData(List<CardDetailBean> groupCardData) {
        this.groupCardData = groupCardData;
    }
}
