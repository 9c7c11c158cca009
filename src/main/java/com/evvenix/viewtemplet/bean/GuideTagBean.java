package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The guide tags of the grid: tag is the mark ("新", "热") shown on the item of that name until
 * it is tapped; a tag with a new id shows again.
 */
public class GuideTagBean extends BaseBean {
    private ArrayList<GuideTag> data;

    public ArrayList<GuideTag> getData() {
        return data;
    }

    public void setData(ArrayList<GuideTag> data) {
        this.data = data;
    }

    public static class GuideTag {
        private String id;
        private String name;
        private String tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
