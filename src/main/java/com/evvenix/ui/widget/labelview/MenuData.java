/*
 * Holds one tab's entries and an optional listener for picks. DownPopupWindow shows this same list
 * and marks the picked entry checked, so the choice stays in the list between openings of the
 * drop-down.
 */
package com.evvenix.ui.widget.labelview;

import android.widget.AdapterView;

import java.util.List;

/**
 * One tab of a CommonLabelView: its entries and what a pick of one does.
 */
public class MenuData {
    private List<MenuMasterData> menuDataList;
    /**
     * May stay null; a pick then only updates the tab's text.
     */
    private AdapterView.OnItemClickListener menuItemClickListener;

    public List<MenuMasterData> getMenuDataList() {
        return menuDataList;
    }

    public void setMenuDataList(List<MenuMasterData> menuDataList) {
        this.menuDataList = menuDataList;
    }

    public AdapterView.OnItemClickListener getMenuItemClickListener() {
        return menuItemClickListener;
    }

    public void setMenuItemClickListener(AdapterView.OnItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /** An entry; the checked one is the tab's current choice. */
    public static class MenuMasterData {
        private int menuId;
        private String menuName;
        /**
         * DownPopupWindow sets this on every pick: true for the picked entry and false for every
         * other entry in the list.
         */
        private boolean checked;

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
