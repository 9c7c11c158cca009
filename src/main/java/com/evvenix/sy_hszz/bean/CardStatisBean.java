package com.evvenix.sy_hszz.bean;

/**
 * One row of a deck's statistics: a value (card type, movement speed or target), how many of the
 * deck's cards have it and their names.
 */
public class CardStatisBean {
    private String typeValue;
    private String count;
    private String cardNames;

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCardNames() {
        return cardNames;
    }

    public void setCardNames(String cardNames) {
        this.cardNames = cardNames;
    }
}
