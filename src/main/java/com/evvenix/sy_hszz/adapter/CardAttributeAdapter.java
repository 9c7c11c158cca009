/*
 * Lists card attributes with an icon, a name and a value, where the value shown depends on the
 * attribute type and, for one type, on the level set by setLevel. Changing the level rebinds every
 * row. Rows of type "成长" pick one entry from a comma-separated value list, rows of type "基础" show
 * the raw value string, and any other type shows an empty value.
 */
package com.evvenix.sy_hszz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.ListAttributeBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CardAttributeAdapter extends BaseAdapter {
	private Context           mContext;
	private LayoutInflater    inflater;
	private ArrayList<ListAttributeBean.AttrRelativeBean> list;
	/**
	 * A 1-based index into the comma-separated values; a level below 1 makes "成长" rows show
	 * nothing.
	 */
	private int               level = 1;

	public CardAttributeAdapter (Context context, ArrayList<ListAttributeBean.AttrRelativeBean> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setLevel (int level) {
		this.level = level;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount () {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem (int position) {
		// Unlike getCount, this has no bounds check, so callers must pass a position below
		// getCount.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId (int position) {
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.card_attr_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.attr_icon);
			holder.attrName = (TextView) convertView.findViewById(R.id.attr_name);
			holder.attrValue = (TextView) convertView.findViewById(R.id.attr_value);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			ListAttributeBean.AttrRelativeBean bean = list.get(position);
			if (bean != null) {
				// The icon loads asynchronously into the recycled ImageView using the shared topic
				// image options.
				ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), holder.icon, GlobalDefine.topicImageOption);
				holder.attrName.setText(bean.getAttrName());
				// Picks entry level-1 of the comma list. For example, "10,20,30" at level 2 shows
				// "20". With fewer entries than the level, attrValue is left empty.
				holder.attrValue.setText("");
				if ("成长".equals(bean.getAttrType()) && level >= 1) {
					String value = bean.getAttributeValues();
					if (!TextUtils.isEmpty(value)) {
						String[] values = value.split(",");
						if (values != null && values.length >= level) {
							holder.attrValue.setText(values[level - 1]);
						}
					}
				}
				else if ("基础".equals(bean.getAttrType())) {
					// "基础" values are shown whole, independent of level; for example "10,20,30"
					// appears exactly as written.
					holder.attrValue.setText(bean.getAttributeValues());
				}
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView  attrName;
		public TextView  attrValue;
	}
}
