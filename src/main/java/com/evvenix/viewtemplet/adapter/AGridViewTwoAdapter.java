/*
 * Binds grid items to recycled item_agridview_two rows and loads each icon through Universal Image
 * Loader. Guide tags arrive separately through setGuideTags and are matched to items by name. A
 * SharedPreferences file, keyed by tag id, remembers which tags were tapped. setTagClick writes
 * that flag and redraws, so the next getView hides the mark.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.ImageOptions;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean;
import com.evvenix.viewtemplet.bean.GuideTagBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The main grid's items: icon, name and the item's guide tag until the item is tapped. Padding
 * items show blank.
 */
public class AGridViewTwoAdapter extends BaseAdapter {
    /**
     * Name of the preferences file that holds one boolean per seen tag id.
     */
    private static final String PREFS = "guide_tag";

    private Context mContext;
    private List<AGridViewTwoBean.AGridViewTwoMasterBean> mData;
    /**
     * Starts empty so getUnseenTag can loop before any tags arrive; setGuideTags never stores null
     * here.
     */
    private List<GuideTagBean.GuideTag> mGuideTags = new ArrayList<>();
    private SharedPreferences mSeenTags;

    public AGridViewTwoAdapter(Context context, List<AGridViewTwoBean.AGridViewTwoMasterBean> data) {
        mContext = context;
        mData = data;
        mSeenTags = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setGuideTags(List<GuideTagBean.GuideTag> guideTags) {
        // The caller's list is kept by reference, not copied, and the redraw lets visible rows
        // pick up their marks.
        mGuideTags = guideTags == null ? new ArrayList<GuideTagBean.GuideTag>() : guideTags;
        notifyDataSetChanged();
    }

    /** The tag of the item that is not seen yet, or null. */
    private GuideTagBean.GuideTag getUnseenTag(AGridViewTwoBean.AGridViewTwoMasterBean bean) {
        if (bean == null || bean.getName() == null) {
            return null;
        }
        for (GuideTagBean.GuideTag tag : mGuideTags) {
            // Tags whose id is already marked seen are skipped. So with two tags for one name, the
            // second one shows after the first is tapped.
            if (bean.getName().equals(tag.getName()) && !mSeenTags.getBoolean(tag.getId(), false)) {
                return tag;
            }
        }
        return null;
    }

    /** Marks the item's tag as seen, which hides it. */
    public void setTagClick(AGridViewTwoBean.AGridViewTwoMasterBean bean) {
        GuideTagBean.GuideTag tag = getUnseenTag(bean);
        if (tag != null) {
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the getView calls that follow already see the tag as seen.
            mSeenTags.edit().putBoolean(tag.getId(), true).apply();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AGridViewTwoBean.AGridViewTwoMasterBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids; the adapter does not declare stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its three child views looked up; a recycled row
        // reuses the holder kept in its view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agridview_two, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.grid_item_name);
            holder.tag = (TextView) convertView.findViewById(R.id.grid_item_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AGridViewTwoBean.AGridViewTwoMasterBean bean = getItem(position);
        holder.name.setText(bean.getName());
        if (TextUtils.isEmpty(bean.getIcon())) {
            // Clearing the image matters for recycled rows, which would otherwise keep the
            // previous item's icon.
            holder.icon.setImageDrawable(null);
        } else {
            ImageLoader.getInstance().displayImage(bean.getIcon(), holder.icon, ImageOptions.getDisplayOptions(mContext));
        }
        GuideTagBean.GuideTag tag = getUnseenTag(bean);
        // Visibility and text are both set on every bind, because the row may be recycled from an
        // item that had a tag.
        holder.tag.setVisibility(tag == null ? View.GONE : View.VISIBLE);
        holder.tag.setText(tag == null ? null : tag.getTag());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView tag;
    }
}
