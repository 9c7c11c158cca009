package com.evvenix.sy_hszz.bean;

import java.io.Serializable;

/**
 * 卡牌详情: a card of the card table; a child card names its parent in parentId.
 */
public class CardDetailBean implements Serializable {
    private String id;
    private String cardName;
    private String parentId;
    private String icon_ossdata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getIcon_ossdata() {
        return icon_ossdata;
    }

    public void setIcon_ossdata(String icon_ossdata) {
        this.icon_ossdata = icon_ossdata;
    }
}
