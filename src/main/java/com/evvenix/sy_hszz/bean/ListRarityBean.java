/*
 * Holds a list of rarity entries as its data field on top of the base bean, where each entry
 * stores an id, a name and a description as strings.
 */
package com.evvenix.sy_hszz.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 所有稀有度列表
 */
public class ListRarityBean extends BaseBean {
    private ArrayList<RarityBean> data ;

    public ArrayList<RarityBean> getData(){
        return data ;
    }

    public void setData(ArrayList<RarityBean> data){
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing ListRarityBean
     * instance.
     */
    public class RarityBean{
        private String id ;
        private String rarityName ;
        private String rarityDesc ;

        public String getId(){
            return id ;
        }

        public void setId(String id){
            this.id = id;
        }

        public String getRarityName(){
            return rarityName ;
        }

        public void setRarityName(String rarityName){
            this.rarityName = rarityName;
        }

        public String getRarityDesc(){
            return rarityDesc ;
        }

        public void setRarityDesc(String rarityDesc){
            this.rarityDesc = rarityDesc ;
        }
    }
}
