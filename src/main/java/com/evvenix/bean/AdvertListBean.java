/*
 * One position's banners; list starts empty, so an answer without a list leaves it empty instead
 * of null.
 */
package com.evvenix.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertListBean implements Serializable {
    private ArrayList<AdvertBean> list = new ArrayList<>();

    public ArrayList<AdvertBean> getList() {
        return list;
    }

    public void setList(ArrayList<AdvertBean> list) {
        this.list = list;
    }
}
