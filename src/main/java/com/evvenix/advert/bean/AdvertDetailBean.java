package com.evvenix.advert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An advert shown at a position (the splash, a banner): its materials, and where a tap leads:
 * type "web" opens link in a page, type "download" offers to download the APK at link.
 */
public class AdvertDetailBean implements Serializable {
    private String position;
    private String type;
    private String link;
    private String title;
    private List<MaterialsDetailBean> materials;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MaterialsDetailBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsDetailBean> materials) {
        this.materials = materials;
    }
}
