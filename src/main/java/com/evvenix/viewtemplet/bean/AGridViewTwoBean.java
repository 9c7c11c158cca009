/*
 * Getter and setter bean: a data list of grid items. Each item holds a display name, an icon
 * string, a flag, the target fields for each flag value, and paramTitle and paramId.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The data of a grid template: its items. An item's flag tells what a tap opens: "1" the template
 * nextTemplet, "2" the screen class nativeView, "3" the page webUrl.
 */
public class AGridViewTwoBean extends BaseBean {
    /**
     * Null until set; nothing here creates an empty list.
     */
    private ArrayList<AGridViewTwoMasterBean> data;

    public ArrayList<AGridViewTwoMasterBean> getData() {
        return data;
    }

    public void setData(ArrayList<AGridViewTwoMasterBean> data) {
        this.data = data;
    }

    /**
     * One grid cell. Every field is a String, the flag included, so a flag value is held as text
     * such as "2" and not as a number.
     */
    public static class AGridViewTwoMasterBean {
        private String name;
        /**
         * The adapter passes icon to the image loader as a URI string; a null or empty icon makes
         * it clear the image instead.
         */
        private String icon;
        private String flag;
        /**
         * nativeView is the target only when the flag is "2"; for the other flags, webUrl or
         * nextTemplet is used in its place.
         */
        private String nativeView;
        private String webUrl;
        private String nextTemplet;
        private String paramTitle;
        private String paramId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getParamTitle() {
            return paramTitle;
        }

        public void setParamTitle(String paramTitle) {
            this.paramTitle = paramTitle;
        }

        public String getParamId() {
            return paramId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }
    }
}
