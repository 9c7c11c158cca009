/*
 * Holds a saved deck's fields with plain getters and setters and no logic. Unlike CardDetailBean
 * it is not Serializable, so it cannot go into a Bundle through putSerializable.
 */
package com.evvenix.sy_hszz.bean;

import java.util.List;

/**
 * 卡组详情: a saved deck, its title, cards, average cost, reasoning (groupthink) and the arena
 * it was saved under.
 */
public class CardGroupDetailBean {
    private String title;
    /**
     * The deck's cards, null until set.
     */
    private List<CardDetailBean> groupCardData;
    /**
     * Average cost as text, not a number.
     */
    private String cost;
    private String groupthink;
    private String arenaLevelId;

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

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getGroupthink() {
        return groupthink;
    }

    public void setGroupthink(String groupthink) {
        this.groupthink = groupthink;
    }

    public String getArenaLevelId() {
        return arenaLevelId;
    }

    public void setArenaLevelId(String arenaLevelId) {
        this.arenaLevelId = arenaLevelId;
    }
}
