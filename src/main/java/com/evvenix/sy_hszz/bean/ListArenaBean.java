/*
 * Wraps the server's arena list: data holds one ArenaBean per arena, with its id, level, name and
 * description kept as strings.
 */
package com.evvenix.sy_hszz.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 所有竞技场列表
 */
public class ListArenaBean extends BaseBean {
    private ArrayList<ArenaBean> data;

    public ArrayList<ArenaBean> getData() {
        return data;
    }

    public void setData(ArrayList<ArenaBean> data) {
        this.data = data;
    }

    /**
     * Not static, so an instance can only be created through an enclosing ListArenaBean.
     */
    public class ArenaBean {
        private String id;
        private String arenaLevel;
        private String arenaName;
        private String arenaDesc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getArenaLevel() {
            return arenaLevel;
        }

        public void setArenaLevel(String arenaLevel) {
            this.arenaLevel = arenaLevel;
        }

        public String getArenaName() {
            return arenaName;
        }

        public void setArenaName(String arenaName) {
            this.arenaName = arenaName;
        }

        /**
         * arenaDesc can be set but has no getter, so nothing here reads it back.
         */
        public void setArenaDesc(String arenaDesc) {
            this.arenaDesc = arenaDesc;
        }
    }
}
