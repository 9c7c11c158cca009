/*
 * Wraps the list of card types: data holds one CardTypeBean per type, pairing a string id with its
 * typeName.
 */
package com.evvenix.sy_hszz.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 所有卡牌类型列表
 */
public class ListCardTypeBean extends BaseBean {
    private ArrayList<CardTypeBean> data;

    public ArrayList<CardTypeBean> getData() {
        return data;
    }

    public void setData(ArrayList<CardTypeBean> data) {
        this.data = data;
    }

    /**
     * Not static, so an instance needs an enclosing ListCardTypeBean.
     */
    public class CardTypeBean {
        private String id;
        private String typeName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
