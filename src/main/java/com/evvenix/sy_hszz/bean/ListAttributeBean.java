package com.evvenix.sy_hszz.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * A card's attributes: each relation names an attribute and the card's values of it, a comma list
 * by level for a growing one; GameParser fills in the attribute's name, icon, text and type.
 */
public class ListAttributeBean extends BaseBean {
    private ArrayList<AttrRelativeBean> data;

    public ArrayList<AttrRelativeBean> getData() {
        return data;
    }

    public void setData(ArrayList<AttrRelativeBean> data) {
        this.data = data;
    }

    public static class AttrRelativeBean extends ListAttributeDetailBean.AttributeDetailBean {
        private String attributeId;
        private String attributeValues;
        private String cardId;

        public String getAttributeId() {
            return attributeId;
        }

        public void setAttributeId(String attributeId) {
            this.attributeId = attributeId;
        }

        public String getAttributeValues() {
            return attributeValues;
        }

        public void setAttributeValues(String attributeValues) {
            this.attributeValues = attributeValues;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }
    }
}
