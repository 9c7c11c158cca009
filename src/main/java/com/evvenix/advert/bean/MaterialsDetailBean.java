package com.evvenix.advert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One material of an advert; type "image" holds its images in img.
 */
public class MaterialsDetailBean implements Serializable {
    private String type;
    private List<ImageDetailBean> img;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ImageDetailBean> getImg() {
        return img;
    }

    public void setImg(List<ImageDetailBean> img) {
        this.img = img;
    }
}
