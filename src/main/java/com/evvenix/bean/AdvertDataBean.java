package com.evvenix.bean;

/**
 * Answer of an advert list request for one position.
 */
public class AdvertDataBean extends BaseBean {
    private AdvertListBean data;

    public AdvertListBean getData() {
        return data;
    }

    public void setData(AdvertListBean data) {
        this.data = data;
    }
}
