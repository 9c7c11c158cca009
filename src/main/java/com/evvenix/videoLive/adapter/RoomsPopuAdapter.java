/*
 * Shows each StarsListDetailBean as one TextView row in a popup list, with the name as text and a
 * background and text colour chosen by live status. getView reuses a recycled row's ViewHolder,
 * kept in the view's tag, so the TextView is looked up only once per row view.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.StarsListDetailBean;

import java.util.List;

/**
 * 名 称：RoomsPopuAdapter
 * 描 述：房间pop适配器
 */
public class RoomsPopuAdapter extends BaseAdapter {

    private Context mContext;
    private List<StarsListDetailBean> mStarsList;

    public RoomsPopuAdapter(Context context, List<StarsListDetailBean> starsList) {
        mContext = context;
        mStarsList = starsList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not called and never indexes into it.
        return mStarsList == null ? 0 : mStarsList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position boxed as an Integer, not the bean, so a caller who wants
        // the bean must index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rooms_popu_item, null);
            holder.starNameTv = (TextView) convertView.findViewById(R.id.popu_item_star_name);
            convertView.setTag(holder);
        } else {
            // The recycled row keeps its holder, and both status branches below set the background
            // and the colour again, so a reused row does not keep the previous row's style.
            holder = (ViewHolder) convertView.getTag();
        }
        StarsListDetailBean starBean = mStarsList.get(position);
        if (starBean != null) {

            holder.starNameTv.setText(starBean.getName());
            // Only the exact string "1" picks the live style; "0", null or any other value falls
            // to the branch that picks the other style.
            if ("1".equals(starBean.getLive_status())) {//是否显示直播中的状态
                holder.starNameTv.setBackgroundResource(R.drawable.text_t7_bg);
                if (mContext != null) {
                    ThemeUtil.setTextColor(R.attr.t_7, holder.starNameTv);
                }
            } else {
                ThemeUtil.setBackGroundResource(R.drawable.text_t8_bg, holder.starNameTv);
                if (mContext != null) {
                    ThemeUtil.setTextColor(R.attr.t_8, holder.starNameTv);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView starNameTv;
    }
}
