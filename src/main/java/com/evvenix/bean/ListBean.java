package com.evvenix.bean;

/**
 * A server answer that is one page of a list: list_size is the count of the whole list.
 */
public class ListBean extends BaseBean {
    private int list_size;

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
