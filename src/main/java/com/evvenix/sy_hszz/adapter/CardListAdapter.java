/*
 * Shows cards in a four-column grid with an icon, a name and an optional level label, and lets the
 * user tick cards when select mode is on. The selection is kept as card ids in mSelectIds and is
 * drawn only in select mode. A tap first asks the CardClickListener; only if it returns true, or
 * no listener is set, does the adapter toggle the id and redraw that cell. Callers supply data
 * through setCardList and can preload or clear selections with addSelectCard, removeSelectCard and
 * clearSelectCards.
 */
package com.evvenix.sy_hszz.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    private List<CardDetailBean> mCardList;
    private boolean mSelectMode = false;
    private List<String> mSelectIds;
    private CardClickListener mCardClickListener;
    private int width, height;
    /**
     * Set together with the list in setCardList. When it is false the level view is not touched,
     * so it keeps whatever the layout or an earlier bind gave it.
     */
    private boolean showLevel;

    public CardListAdapter(Activity context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mCardList = new ArrayList<>();
        mSelectIds = new ArrayList<>();
        width = (int) ((AndroidApiUtils.getScreenWidth(context) - UiUtils.dp2px(48, context)) / 4f);
        // For example, a 1080 px screen with 48 dp equal to 144 px gives a width of (1080 - 144) /
        // 4 = 234 and a height of (int)(234 × 1.2289157) = 287.
        height = (int) (width * 1.2289157f);
    }

    public void setCardList(List<CardDetailBean> list, boolean show) {
        mCardList = list;
        showLevel = show;
        notifyDataSetChanged();
    }

    public void clearCardList() {
        // Passing null makes getCount return 0 and turns level labels off until the next
        // setCardList.
        setCardList(null, false);
    }

    /**
     * The mode and the listener are set together; every later tap consults this listener before
     * toggling.
     */
    public void setCardClickListener(boolean isSelectMode, CardClickListener listener) {
        this.mSelectMode = isSelectMode;
        mCardClickListener = listener;
        notifyDataSetChanged();
    }

    public void clearSelectCards() {
        if (mSelectIds != null) {
            mSelectIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Adds only ids not already present, so repeated calls do not duplicate entries.
     */
    public void addSelectCard(List<String> ids) {
        if (ids != null) {
            for (String id : ids) {
                if (!mSelectIds.contains(id)) {
                    mSelectIds.add(id);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing, and skips the refresh, when the id is absent.
     */
    public void removeSelectCard(String id) {
        if (mSelectIds != null && mSelectIds.contains(id)) {
            mSelectIds.remove(id);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCardList != null ? mCardList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        if (mCardList != null && mCardList.size() > i) {
            return mCardList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public interface CardClickListener {
        public boolean onCardClick(CardDetailBean bean);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_card_item, null);
            holder = new ViewHolder();
            holder.layoutView = convertView.findViewById(R.id.layout);
            holder.headerView = convertView.findViewById(R.id.layout_header);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.selectorView = (ImageView) convertView.findViewById(R.id.selector);
            holder.maskView = (ImageView) convertView.findViewById(R.id.mask);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.levelView = (TextView) convertView.findViewById(R.id.level);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.headerView.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Mask visibility depends only on the mode, so it is reset for every row, including rows
        // whose bean is null.
        holder.maskView.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);

        final CardDetailBean bean = (CardDetailBean) getItem(position);

        bindDataToView(bean, holder);

        return convertView;
    }

    private void bindDataToView(final CardDetailBean bean, final ViewHolder holder) {
        if (bean == null || holder == null) {
            return;
        }
        if (showLevel) {
            holder.levelView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getLevel())) {
                holder.levelView.setText(mContext.getResources().getString(
                        R.string.level_name) + bean.getLevel());
            } else {
                holder.levelView.setText("");
            }
        }
        if (!TextUtils.isEmpty(bean.getCardName())) {
            holder.nameView.setText(bean.getCardName());
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.INVISIBLE);
        }
        // A placeholder is set first so a recycled cell does not keep the previous card's image;
        // it stays when the bean has no icon URL.
        holder.iconView.setImageResource(R.drawable.icon_card_unselect);
        if (!TextUtils.isEmpty(bean.getIcon_ossdata())) {
            ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), holder.iconView,
                    GlobalDefine.roleImageOption,
                    GlobalDefine.getImageLoadingListener());
        }
        // The selection is matched by card id; outside select mode every cell gets the unselected
        // look.
        if (mSelectMode && mSelectIds.contains(bean.getId())) {
            holder.selectorView.setVisibility(View.VISIBLE);
            holder.maskView.setImageResource(R.drawable.bg_mask_dark);
        } else {
            holder.selectorView.setVisibility(View.GONE);
            holder.maskView.setImageResource(R.drawable.bg_mask_light);
        }

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false return from the listener leaves the selection unchanged.
                if (mCardClickListener == null || mCardClickListener.onCardClick(bean)) {
                    // Outside select mode a tap only reaches the listener and changes nothing in
                    // this adapter.
                    if (mSelectMode) {
                        if (mSelectIds.contains(bean.getId())) {
                            mSelectIds.remove(bean.getId());
                            holder.selectorView.setVisibility(View.GONE);
                            holder.maskView.setImageResource(R.drawable.bg_mask_light);
                        } else {
                            mSelectIds.add(bean.getId());
                            holder.selectorView.setVisibility(View.VISIBLE);
                            holder.maskView.setImageResource(R.drawable.bg_mask_dark);
                        }
                    }
                }
            }
        });
    }

    private class ViewHolder {
        public View layoutView;
        public View headerView;
        public ImageView iconView;
        public ImageView selectorView;
        public ImageView maskView;
        public TextView nameView;
        public TextView levelView;
    }
}
