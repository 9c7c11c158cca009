/*
 * Loads the game's reference tables (cards, rarities, card types, attributes and arenas) from
 * bundled JSON text via FileUtils.getTextFromLocal and keeps each parsed result in a static field,
 * so later calls reuse it until resetAll drops the caches. init registers a DataObserverManager
 * listener that calls resetAll, so a data update makes the next getter reload from disk. Per-card
 * attribute lists are enriched from the attribute table through mAttributeMap, which
 * getListAttributeDetailBean fills. User card groups are stored as a CardGroupTotal.json index
 * plus one "<id>.json" detail file per group under "Strategy", and the save and remove methods
 * rewrite both.
 */
package com.evvenix.sy_hszz.parser;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.BaseGameParser;
import com.evvenix.GlobalDefine;
import com.evvenix.base.DataObserverListener;
import com.evvenix.base.DataObserverManager;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.bean.ListArenaBean;
import com.evvenix.sy_hszz.bean.ListAttributeBean;
import com.evvenix.sy_hszz.bean.ListAttributeDetailBean;
import com.evvenix.sy_hszz.bean.ListCardDetailBean;
import com.evvenix.sy_hszz.bean.ListCardGroupBean;
import com.evvenix.sy_hszz.bean.ListCardTypeBean;
import com.evvenix.sy_hszz.bean.ListRarityBean;
import com.evvenix.sy_hszz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton whose cached data lives entirely in static fields, so every caller shares the same
 * caches regardless of instance.
 */
public class GameParser extends BaseGameParser {

    /**
     * Volatile so the double-checked null test in getInstance sees a fully constructed object.
     */
    private static volatile GameParser instance;
    /**
     * Read once when the class initializes; a later change to GameApplication.mContext is not
     * picked up here.
     */
    private static Context mContext = GameApplication.mContext;


    /**
     * Each cached table is null until first loaded or after resetAll; a failed parse also leaves
     * it null, so the next call tries the file again.
     */
    private static ListCardDetailBean listCardDetailBean = null;
    private static ListRarityBean listRarityBean = null;
    private static ListCardTypeBean listCardTypeBean = null;
    private static ListAttributeDetailBean listAttributeDetailBean = null;
    private static ListArenaBean listArenaBean = null;
    /**
     * Maps an attribute id to its detail entry; only getListAttributeDetailBean adds to it, and
     * resetAll empties it rather than replacing it.
     */
    private static HashMap<String, ListAttributeDetailBean.AttributeDetailBean> mAttributeMap = new HashMap<>();
    private static ArrayList<CardDetailBean> mCardParentList = null;


    /**
     * The whole method is synchronized, so only one thread at a time can reach the creation step.
     */
    public static synchronized GameParser getInstance() {
        if (instance == null) {
            synchronized (GameParser.class) {
                if (instance == null) {
                    instance = new GameParser();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The listener ignores the passed value and simply drops every cache.
        DataObserverManager.getInstance().add(new DataObserverListener() {
            @Override
            public void observerUpData(String value) {
                resetAll();
            }
        });
    }

    @Override
    public void resetAll() {
        if (listCardDetailBean != null) {
            listCardDetailBean = null;
        }
        if (listRarityBean != null) {
            listRarityBean = null;
        }
        if (listCardTypeBean != null) {
            listCardTypeBean = null;
        }
        if (listAttributeDetailBean != null) {
            listAttributeDetailBean = null;
        }
        if (mAttributeMap != null) {
            mAttributeMap.clear();
        }
        if (listArenaBean != null) {
            listArenaBean = null;
        }
        // Clearing before nulling also empties any list a caller still holds from
        // getParentCardList, because that method hands out this same object.
        if (mCardParentList != null) {
            mCardParentList.clear();
            mCardParentList = null;
        }
    }

    public ListCardDetailBean getListCardDetailBean() {
        if (listCardDetailBean != null) {
            return listCardDetailBean;
        }
        // On a parse exception the trace is printed and null is returned, leaving the field null
        // for a retry on the next call.
        try {
            listCardDetailBean = GameApiClient.parseJsonObject(
                    FileUtils.getTextFromLocal(mContext, "guide/tblcard/total/total.json")
                    , ListCardDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCardDetailBean;
    }

    public ArrayList<CardDetailBean> getParentCardList() {
        if (mCardParentList != null) {
            return mCardParentList;
        }
        // The empty list is cached before filling, so if the card table fails to load an empty
        // list is kept and returned until resetAll.
        mCardParentList = new ArrayList<>();
        ListCardDetailBean listCardDetailBean = getListCardDetailBean();
        if (listCardDetailBean != null && listCardDetailBean.getData() != null) {
            for (CardDetailBean card : listCardDetailBean.getData()) {
                // Top-level cards have an empty or "0" parent id; for cards whose parentIds are
                // null, "0" and "12", only the first two are kept.
                if (TextUtils.isEmpty(card.getParentId()) || "0".equals(card.getParentId())) {
                    mCardParentList.add(card);
                }
            }
        }
        return mCardParentList;
    }

    public ListRarityBean getListRarityBean() {
        if (listRarityBean != null) {
            return listRarityBean;
        }
        try {
            listRarityBean = GameApiClient.parseJsonObject(
                    FileUtils.getTextFromLocal(mContext, "guide/tblrarity/total/total.json")
                    , ListRarityBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listRarityBean;
    }

    public ListCardTypeBean getListCardTypeBean() {
        if (listCardTypeBean != null) {
            return listCardTypeBean;
        }
        try {
            listCardTypeBean = GameApiClient.parseJsonObject(
                    FileUtils.getTextFromLocal(mContext, "guide/tbltype/total/total.json")
                    , ListCardTypeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listCardTypeBean;
    }

    public ListAttributeBean getListAttributeBean(String card_id) {
        // Not cached: the per-card file is read and parsed on every call, and a card id with no
        // file yields null.
        ListAttributeBean listAttributeBean = null;
        try {
            String path = "guide/tblattributerelative/group/groupby_cardId/" + card_id + ".json";
            listAttributeBean = GameApiClient.parseJsonObject(
                    FileUtils.getTextFromLocal(mContext, path)
                    , ListAttributeBean.class);

            if (listAttributeBean != null) {
                ListAttributeDetailBean.AttributeDetailBean attributeDetailBean;
                ListAttributeBean.AttrRelativeBean attrRelativeBean;
                // If getData returns null this loop throws, the catch prints it, and the
                // unenriched bean parsed above is still returned.
                for (ListAttributeBean.AttrRelativeBean relative : listAttributeBean.getData()) {
                    attrRelativeBean = relative;
                    if (attrRelativeBean != null) {
                        if (!TextUtils.isEmpty(attrRelativeBean.getAttributeId())) {
                            // loads the attribute table and fills mAttributeMap
                            getListAttributeDetailBean();

                            // Relatives whose attribute id has no entry in the table keep whatever
                            // name, icon, description and type they were parsed with.
                            attributeDetailBean = mAttributeMap.get(attrRelativeBean.getAttributeId());

                            if (attributeDetailBean != null) {
                                attrRelativeBean.setAttrName(attributeDetailBean.getAttrName());
                                attrRelativeBean.setIcon_ossdata(attributeDetailBean.getIcon_ossdata());
                                attrRelativeBean.setAttrDesc(attributeDetailBean.getAttrDesc());
                                attrRelativeBean.setAttrType(attributeDetailBean.getAttrType());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listAttributeBean;
    }

    public ListAttributeDetailBean getListAttributeDetailBean() {
        if (listAttributeDetailBean != null) {
            return listAttributeDetailBean;
        }
        try {
            listAttributeDetailBean = GameApiClient.parseJsonObject(
                    FileUtils.getTextFromLocal(mContext, "guide/tblattribute/total/total.json")
                    , ListAttributeDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only on a fresh load because of the early return above; if two entries share an
        // id, the later one overwrites the earlier in the map.
        if (listAttributeDetailBean != null && listAttributeDetailBean.getData() != null) {
            for (ListAttributeDetailBean.AttributeDetailBean bean : listAttributeDetailBean.getData()) {
                if (bean != null && bean.getId() != null) {
                    mAttributeMap.put(bean.getId(), bean);
                }
            }
        }

        return listAttributeDetailBean;
    }

    public ListArenaBean getListArenaBean() {
        if (listArenaBean != null) {
            return listArenaBean;
        }
        try {
            listArenaBean = GameApiClient.parseJsonObject(
                    FileUtils.getTextFromLocal(mContext, "guide/tblarena/total/total.json")
                    , ListArenaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listArenaBean;
    }


    /**
     * Parses a caller-supplied JSON response rather than a bundled file; returns null when parsing
     * fails.
     */
    public CardGroupDetailBean getCardGroupDetailBean(String response) {
        CardGroupDetailBean cardGroupDetailBean = null;
        try {
            cardGroupDetailBean = GameApiClient.parseJsonObject(
                    response
                    , CardGroupDetailBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardGroupDetailBean;
    }


    public int getCardMaxLevel(String card_id) {
        // Starts at 1, so a card with no matching attribute or an unreadable file reports level 1.
        int maxLevel = 1;
        ListAttributeBean listAttributeBean = getListAttributeBean(card_id);
        if (listAttributeBean != null) {
            if (listAttributeBean.getData() == null) {
                return maxLevel;
            }

            try {
                for (ListAttributeBean.AttrRelativeBean attributeBean : listAttributeBean.getData()) {
                    // Only attributes whose type equals this literal count; for each, the number
                    // of comma-separated values is a level count, and the largest wins, e.g.
                    // "10,12,15,20" gives 4.
                    if (attributeBean != null && "成长".equals(attributeBean.getAttrType())) {
                        String attributeValues = attributeBean.getAttributeValues();

                        if (!TextUtils.isEmpty(attributeValues)) {
                            String[] values = attributeValues.split(",");
                            if (values != null && values.length > maxLevel) {
                                maxLevel = values.length;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return maxLevel;
    }

    public CardGroupDetailBean readCardGroupInfo(String groupId) {
        // Reads the detail file written by saveCardGroupInfo; a missing, empty or unparsable file
        // yields null and parse errors are swallowed without logging.
        String response = Utils.getStringFromFile(groupId + ".json", "Strategy");
        CardGroupDetailBean bean = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                bean = JSON.parseObject(response, CardGroupDetailBean.class);
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Inserts or updates a group: returns "" for a null bean, otherwise the id under which the
     * detail file was written.
     */
    public String saveCardGroupInfo(String cardGroupId, CardGroupDetailBean cardGroupDetailBean) {
        if (cardGroupDetailBean == null) {
            return "";
        }

        ListCardGroupBean listCardGroupBean = getAllCardGroupInfo();
        if (listCardGroupBean == null || listCardGroupBean.getData() == null) {
            listCardGroupBean = new ListCardGroupBean();
            listCardGroupBean.setData(new ArrayList<>());
        }

        ListCardGroupBean.CardGroupBriefBean briefBean;
        String newCardGroupId = null;
        boolean isExisted = false;

        // An existing entry with the same id is refreshed in place instead of being appended,
        // which keeps ids unique in the index.
        for (ListCardGroupBean.CardGroupBriefBean bean : listCardGroupBean.getData()) {
            if (bean.getCardGroupId() != null && bean.getCardGroupId().equals(cardGroupId)) {
                fillCardBriefBean(bean, cardGroupDetailBean);
                newCardGroupId = bean.getCardGroupId();
                isExisted = true;
                break;
            }
        }

        if (!isExisted) {
            // CardGroupBriefBean is an inner class, so an enclosing ListCardGroupBean instance is
            // needed to construct it; a new one is made just for that.
            briefBean = new ListCardGroupBean().new CardGroupBriefBean();
            // New ids follow the value from getMaxCardGroupId, e.g. an index ending with id "3"
            // gives "4", and an empty or missing index gives "1".
            newCardGroupId = String.valueOf(getMaxCardGroupId() + 1);
            briefBean.setCardGroupId(newCardGroupId);
            fillCardBriefBean(briefBean, cardGroupDetailBean);
            listCardGroupBean.getData().add(briefBean);
        }

        String jsonString = JSON.toJSONString(listCardGroupBean);
        // The index is written before the detail file, and both go through Utils into the
        // "Strategy" folder.
        Utils.saveStringToFile(jsonString, "CardGroupTotal.json", "Strategy");

        jsonString = JSON.toJSONString(cardGroupDetailBean);
        Utils.saveStringToFile(jsonString, newCardGroupId + ".json", "Strategy");

        return newCardGroupId;
    }

    public int getMaxCardGroupId() {
        ListCardGroupBean listCardGroupBean = getAllCardGroupInfo();
        ListCardGroupBean.CardGroupBriefBean briefBean;
        int maxId = 0;
        if (listCardGroupBean != null && listCardGroupBean.getData() != null) {
            List<ListCardGroupBean.CardGroupBriefBean> beans = listCardGroupBean.getData();
            // Walking from the end, it returns the first id that parses as an integer, i.e. the
            // last numeric id in list order; with ids appended as "1","2","3" that is 3.
            // Non-numeric ids are skipped, and 0 is returned when none parse.
            for (int i = beans.size() - 1; i >= 0; i--) {
                briefBean = beans.get(i);
                try {
                    return Integer.valueOf(briefBean.getCardGroupId());
                } catch (Exception e) {
                }
            }
        }
        return maxId;
    }

    private void fillCardBriefBean(ListCardGroupBean.CardGroupBriefBean briefBean, CardGroupDetailBean cardGroupDetailBean) {
        if (briefBean == null || cardGroupDetailBean == null) {
            return;
        }

        // Title falls back to "" so the brief never stores null for it.
        briefBean.setTitle(TextUtils.isEmpty(cardGroupDetailBean.getTitle()) ? "" : cardGroupDetailBean.getTitle());
        List<CardDetailBean> cardBeans = cardGroupDetailBean.getGroupCardData();
        // The icon comes from the first card in the group; with no cards, the brief's existing
        // icon is left unchanged.
        if (cardBeans != null && cardBeans.size() > 0) {
            String icon = cardBeans.get(0).getIcon_ossdata();
            briefBean.setIcon(TextUtils.isEmpty(icon) ? "" : icon);
        }
    }

    public void removeCardGroupInfo(List<String> ids) {
        // A null or empty id list returns before the index is read, so nothing is rewritten.
        if (ids == null || ids.size() == 0) {
            return;
        }

        ListCardGroupBean listCardGroupBean = getAllCardGroupInfo();
        if (listCardGroupBean != null && listCardGroupBean.getData() != null) {

            String rootPath = GlobalDefine.APP_PATH;
            // Builds the root used for deleting detail files: GlobalDefine.APP_PATH when external
            // storage is mounted, otherwise the app's internal files directory.
            boolean sdCardWritable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!sdCardWritable) {
                rootPath = mContext.getFilesDir().getAbsolutePath() + "/";
            }
            ListCardGroupBean.CardGroupBriefBean briefBean;
            Iterator<ListCardGroupBean.CardGroupBriefBean> iterator = listCardGroupBean.getData().iterator();
            while (iterator.hasNext()) {
                briefBean = iterator.next();
                if (briefBean != null && briefBean.getCardGroupId() != null) {
                    if (ids.contains(briefBean.getCardGroupId())) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the list is walked.
                        iterator.remove();
                        FileUtils.deleteFile(rootPath + "Strategy/" + briefBean.getCardGroupId() + ".json");
                    }
                }
            }
            // The index is rewritten even when no id matched, and left untouched when no index
            // file exists.
            String jsonString = JSON.toJSONString(listCardGroupBean);
            Utils.saveStringToFile(jsonString, "CardGroupTotal.json", "Strategy");
        }
    }


    public ListCardGroupBean getAllCardGroupInfo() {
        // Reread from disk on every call, not cached; returns null for a missing or empty file or
        // when parsing fails.
        String response = Utils.getStringFromFile("CardGroupTotal.json", "Strategy");
        try {
            if (!TextUtils.isEmpty(response)) {
                return JSON.parseObject(response, ListCardGroupBean.class);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //斗技场
    public String getArenaLevel(ListArenaBean.ArenaBean arenaBean) {
        // Keeps the text before the first occurrence of the marker literal only when it starts
        // after position 0; if the marker is absent or at the start, the full level string is
        // returned, and "" for a null bean or level.
        String arena = "";
        if (arenaBean != null && arenaBean.getArenaLevel() != null) {
            arena = arenaBean.getArenaLevel();
            int index = arena.indexOf("竞技场");
            if (index > 0) {
                arena = arena.substring(0, index);
            }
        }

        return arena;
    }

}
