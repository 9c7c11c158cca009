/*
 * Backs a grid of card groups in two modes. In normal mode an extra first cell opens a screen to
 * create a group, and the remaining cells, shifted by one, open a group's detail screen. In select
 * mode the extra cell disappears and tapping a cell toggles its id in mSelectIds, redrawing the
 * mask and check mark in place. getCount, getItem and bindDataToView all apply the same one-cell
 * offset. deleteSelectCard removes the selected ids through GameParser and from the held list,
 * then notifies the listener with a null bean.
 */
package com.evvenix.sy_hszz.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.activity.CardGroupChooseActivity;
import com.evvenix.sy_hszz.activity.CardGroupDetailActivity;
import com.evvenix.sy_hszz.bean.ListCardGroupBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardGroupListAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<ListCardGroupBean.CardGroupBriefBean> mCardGroupList;
    /**
     * Changes how positions map to groups, so it should be switched through setSelectMode, which
     * redraws the grid.
     */
    private boolean mSelectMode = false;
    /**
     * Holds card group ids rather than positions; selectAllCard and the click toggle check for the
     * id before adding it, which avoids duplicates.
     */
    private List<String> mSelectIds;
    private CardGroupClickListener mItemClickListener;
    private int width, height;

    public CardGroupListAdapter(Activity context, CardGroupClickListener listener) {
        this.mActivity = context;
        this.mInflater = LayoutInflater.from(context);
        mSelectIds = new ArrayList<>();
        mItemClickListener = listener;
        // 计算卡组展示宽高
        width = (int) ((AndroidApiUtils.getScreenWidth(context) - UiUtils.dp2px(40, context)) / 3f);
        // Height follows width at a fixed ratio. For example, a 1080 px screen with 40 dp equal to
        // 120 px gives a width of (1080 - 120) / 3 = 320 and a height of (int)(320 × 1.2035398) =
        // 385.
        height = (int) (width * 1.2035398f);
    }

    /**
     * The list is held by reference, so deleteSelectCard later removes entries from the caller's
     * own list object.
     */
    public void setCardGroupList(List<ListCardGroupBean.CardGroupBriefBean> list) {
        this.mCardGroupList = list;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean isSelectMode) {
        // Notifies only on an actual change, since a change alters getCount and the layout of
        // every cell.
        if (mSelectMode != isSelectMode) {
            mSelectMode = isSelectMode;
            notifyDataSetChanged();
        }
    }

    public boolean isSelectMode() {
        return mSelectMode;
    }

    public List<String> getSelectIds() {
        return mSelectIds;
    }

    /**
     * Compares sizes only: it is true whenever the number of selected ids equals the number of
     * groups.
     */
    public boolean isAllSelect() {
        return mSelectIds != null && mCardGroupList != null
                && mSelectIds.size() == mCardGroupList.size();
    }

    public void clearSelectCards() {
        if (mSelectIds != null) {
            mSelectIds.clear();
            notifyDataSetChanged();
        }
    }

    public void selectAllCard() {
        if (mCardGroupList != null) {
            for (ListCardGroupBean.CardGroupBriefBean bean : mCardGroupList) {
                if (!mSelectIds.contains(bean.getCardGroupId())) {
                    mSelectIds.add(bean.getCardGroupId());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * GameParser receives the ids before they are cleared. The held list is then filtered with an
     * iterator so entries can be removed while walking it.
     */
    public void deleteSelectCard() {
        if (mSelectIds != null) {
            GameParser.getInstance().removeCardGroupInfo(mSelectIds);
            if (mCardGroupList != null) {
                Iterator<ListCardGroupBean.CardGroupBriefBean> iterator = mCardGroupList.iterator();
                while (iterator.hasNext()) {
                    ListCardGroupBean.CardGroupBriefBean bean = iterator.next();
                    if (bean != null && mSelectIds.contains(bean.getCardGroupId())) {
                        iterator.remove();
                    }
                }
            }
            mSelectIds.clear();
            notifyDataSetChanged();
        }
        // The listener receives a null bean after every call, whether or not anything was
        // selected.
        if (mItemClickListener != null) {
            mItemClickListener.onCardGroupClick(null);
        }
    }

    @Override
    public int getCount() {
        if (mCardGroupList != null) {
            // Normal mode adds one cell for the create entry; for example, 5 groups give 6 cells
            // in normal mode and 5 in select mode.
            return mSelectMode ? mCardGroupList.size() : mCardGroupList.size() + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // In normal mode position 0 is the create cell and maps to null, and other positions
        // subtract one. For example, i = 3 returns group index 2 in normal mode but index 3 in
        // select mode.
        if (mSelectMode || i != 0) {
            int pos = mSelectMode ? i : i - 1;
            if (mCardGroupList != null && mCardGroupList.size() > pos) {
                return mCardGroupList.get(pos);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public interface CardGroupClickListener {
        public void onCardGroupClick(ListCardGroupBean.CardGroupBriefBean bean);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_group_item, null);
            holder = new ViewHolder();
            holder.layoutView = convertView.findViewById(R.id.layout);
            holder.headerView = convertView.findViewById(R.id.layout_header);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.markView = (ImageView) convertView.findViewById(R.id.mark);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.selectorView = (ImageView) convertView.findViewById(R.id.selector);
            holder.maskView = (ImageView) convertView.findViewById(R.id.mask);

            // The header size is set only when a view is inflated, because every cell shares the
            // same computed width and height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            holder.headerView.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ListCardGroupBean.CardGroupBriefBean bean = (ListCardGroupBean.CardGroupBriefBean) getItem(position);
        bindDataToView(bean, holder, position);
        return convertView;
    }

    private void bindDataToView(final ListCardGroupBean.CardGroupBriefBean bean,
                                final ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // This uses the same test as getItem. A null bean returns early, which leaves the recycled
        // view and its previous click listener in place.
        if (mSelectMode || position != 0) {
            if (bean == null) {
                return;
            }
            holder.markView.setVisibility(View.VISIBLE);
            holder.nameView.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
            // Clearing the bitmap first keeps a recycled cell from showing another group's icon
            // while the new one loads.
            holder.iconView.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(bean.getIcon(), holder.iconView,
                    GlobalDefine.roleImageOption,
                    GlobalDefine.getImageLoadingListener());

            if (mSelectMode) {
                holder.maskView.setVisibility(View.VISIBLE);
                if (mSelectIds != null && mSelectIds.contains(bean.getCardGroupId())) {
                    holder.selectorView.setVisibility(View.VISIBLE);
                    holder.maskView.setImageResource(R.drawable.bg_mask_dark);
                } else {
                    holder.selectorView.setVisibility(View.GONE);
                    holder.maskView.setImageResource(R.drawable.bg_mask_light);
                }
            } else {
                holder.maskView.setVisibility(View.GONE);
                holder.selectorView.setVisibility(View.GONE);
            }
        } else {
            // Cancelling any pending load keeps an earlier group image from landing on the create
            // cell after the add icon is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.iconView);
            holder.iconView.setImageResource(R.drawable.add_card_group);
            holder.markView.setVisibility(View.GONE);
            holder.nameView.setText("新建卡组");
            holder.selectorView.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
        // The listener is rebuilt on every bind so that it captures this cell's position, bean and
        // holder. It tests position, not getItem, to detect the create cell.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectMode) {
                    // The id is toggled and only this cell's views are updated, without
                    // notifyDataSetChanged.
                    if (mSelectIds.contains(bean.getCardGroupId())) {
                        mSelectIds.remove(bean.getCardGroupId());
                        holder.selectorView.setVisibility(View.GONE);
                        holder.maskView.setImageResource(R.drawable.bg_mask_light);
                    } else {
                        mSelectIds.add(bean.getCardGroupId());
                        holder.selectorView.setVisibility(View.VISIBLE);
                        holder.maskView.setImageResource(R.drawable.bg_mask_dark);
                    }

                    if (mItemClickListener != null) {
                        mItemClickListener.onCardGroupClick(bean);
                    }
                } else {
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        // The create cell passes a card_group_new flag, while a group cell passes
                        // its card_group_id to the detail screen.
                        bundle.putBoolean("card_group_new", true);
                        ActivityUtils.next(mActivity, CardGroupChooseActivity.class, bundle, 1);
                    } else {
                        if (bean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("card_group_id", bean.getCardGroupId());
                            ActivityUtils.next(mActivity, CardGroupDetailActivity.class, bundle, 1);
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
        public ImageView markView;
        public TextView nameView;
        public ImageView selectorView;
        public ImageView maskView;
    }
}
