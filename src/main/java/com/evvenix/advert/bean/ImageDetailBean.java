/*
 * Address of one advert image; AdvertFileUitl also names its saved file from this url's hash.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;

public class ImageDetailBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
