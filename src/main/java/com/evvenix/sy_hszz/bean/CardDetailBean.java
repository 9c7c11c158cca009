/*
 * Carries one card's data with a plain getter and setter per field and no other logic; every field
 * is a string except maxLevel. It is Serializable, so a list of cards can be put in an intent
 * extra and read back, which is how the level editor receives and returns its "select_list". All
 * fields make that trip, level and maxLevel included.
 */
package com.evvenix.sy_hszz.bean;

import java.io.Serializable;

/**
 * 卡牌详情: a card of the card table; a child card names its parent in parentId. partner and
 * restrain are comma lists of card ids; level is the level a screen shows the card at,
 * maxLevel the highest level the level editor offers.
 */
public class CardDetailBean implements Serializable {
    /**
     * The card id; GameParser's max-level lookup takes it, and the id lists in partner and
     * restrain refer to cards by it.
     */
    private String id;
    private String cardName;
    private String parentId;
    private String icon_ossdata;
    private String nickName;
    private String enName;
    private String typeId;
    private String rarityId;
    private String arenaId;
    /**
     * Kept as text, so any arithmetic on it needs a parse first.
     */
    private String cost;
    private String weight;
    /**
     * Held as one comma-separated string rather than a list, so a reader has to split it to get
     * the ids.
     */
    private String partner;
    private String partnerDesc;
    private String restrain;
    private String restrainDsec;
    private String evaluate;
    private String cardDesc;
    /**
     * A string while maxLevel is an int, so comparing the two needs a parse.
     */
    private String level;
    /**
     * Zero until set; CardLevelActivity fills it from GameParser before the editor shows it.
     */
    private int maxLevel;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getRarityId() {
        return rarityId;
    }

    public void setRarityId(String rarityId) {
        this.rarityId = rarityId;
    }

    public String getArenaId() {
        return arenaId;
    }

    public void setArenaId(String arenaId) {
        this.arenaId = arenaId;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPartnerDesc() {
        return partnerDesc;
    }

    public void setPartnerDesc(String partnerDesc) {
        this.partnerDesc = partnerDesc;
    }

    public String getRestrain() {
        return restrain;
    }

    public void setRestrain(String restrain) {
        this.restrain = restrain;
    }

    public String getRestrainDsec() {
        return restrainDsec;
    }

    public void setRestrainDsec(String restrainDsec) {
        this.restrainDsec = restrainDsec;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    /**
     * Null until a level is set, since nothing here gives the field a starting value.
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
