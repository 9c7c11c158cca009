package com.evvenix.bean;

import java.io.Serializable;

/**
 * One banner: its image, where a tap leads ("advert" for an advert inserted by AdvertManager,
 * "web" for a page at url) and its title.
 */
public class AdvertBean implements Serializable {
    private String image_url;
    private String redirect_type;
    private String url;
    private String title;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
