/*
 * Holds a list of brief card group entries, each with a group id, an icon and a title kept as
 * plain string fields behind getters and setters.
 */
package com.evvenix.sy_hszz.bean;

import java.util.List;

/**
 * 牌组列表信息
 */
public class ListCardGroupBean {
    private List<CardGroupBriefBean> data ;

    public List<CardGroupBriefBean> getData(){
        return data ;
    }

    public void setData(List<CardGroupBriefBean> data){
        this.data = data ;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ListCardGroupBean and
     * cannot be created in code without one.
     */
    public class CardGroupBriefBean{
        private String cardGroupId ;
        private String icon ;
        private String title ;

        public String getTitle(){
            return title ;
        }

        public void setTitle(String title){
            this.title = title;
        }

        public String getCardGroupId(){
            return cardGroupId ;
        }

        public void setCardGroupId(String cardGroupId){
            this.cardGroupId = cardGroupId ;
        }

        public String getIcon(){
            return icon ;
        }

        public void setIcon(String icon){
            this.icon = icon ;
        }
    }
}
