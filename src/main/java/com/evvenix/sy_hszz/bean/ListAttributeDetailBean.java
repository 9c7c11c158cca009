/*
 * Wraps the list of every attribute: data holds one AttributeDetailBean per attribute, each with
 * its id, name, type, text and icon kept as strings.
 */
package com.evvenix.sy_hszz.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 所有属性列表: attrType is "成长" (grows with the level) or "基础".
 */
public class ListAttributeDetailBean extends BaseBean {
    private ArrayList<AttributeDetailBean> data;

    public ArrayList<AttributeDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<AttributeDetailBean> data) {
        this.data = data;
    }

    /**
     * Static, unlike the nested beans of the arena and card type lists, so
     * ListAttributeBean.AttrRelativeBean can extend it and carry an attribute's name, type, text
     * and icon next to a card's values.
     */
    public static class AttributeDetailBean {
        private String id;
        private String attrName;
        private String attrType;
        private String attrDesc;
        private String icon_ossdata;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public String getAttrType() {
            return attrType;
        }

        public void setAttrType(String attrType) {
            this.attrType = attrType;
        }

        public String getAttrDesc() {
            return attrDesc;
        }

        public void setAttrDesc(String attrDesc) {
            this.attrDesc = attrDesc;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }
    }
}
