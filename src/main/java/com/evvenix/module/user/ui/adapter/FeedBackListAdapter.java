/*
 * Renders the user's submitted feedback entries, each row showing a two-level category, optional
 * text, an optional picture, a status label and a formatted creation time. getView inflates a new
 * row against the parent for every call and fills it from the FeedBackItemBean at that position.
 * It maps the status string, parsed as an int, to a label and a colour, reading the colour from
 * the theme's styled attributes and using resource colours as the fallback.
 */
package com.evvenix.module.user.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.ImageOptions;
import com.evvenix.module.user.UserResources;
import com.evvenix.module.user.bean.FeedBackListContentBean;
import com.evvenix.support.component.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedBackListAdapter extends BaseAdapter {
	
	/**
	 * Backing list, kept by reference; when it is null there are no rows and getView returns a
	 * placeholder View.
	 */
	private List<FeedBackListContentBean.FeedBackItemBean> feedbackItems;
	
	private Context context;
	
	/**
	 * Status codes arrive as strings in the item and are parsed to int in getView; any other
	 * number leaves the status view's text and colour unchanged.
	 */
	private static final int STATUS_NO_RETURN =0;
	private static final int STATUS_RETURNED =1;
	private static final int STATUS_CLOSED =2;
	
	public FeedBackListAdapter(Context context,
			List<FeedBackListContentBean.FeedBackItemBean> feedbackItems) {
		this.feedbackItems = feedbackItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return feedbackItems != null ? feedbackItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return feedbackItems != null ? feedbackItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder = null;
		if (feedbackItems != null) {
			// Rows are always inflated anew.
			if (true) {
				viewHolder = new ListViewHolder();
				convertView = LayoutInflater.from(context).inflate(UserResources.LayoutRes.my_feedback_list_items, parent, false);
				
				viewHolder.firstTypeView = (TextView) convertView.findViewById(UserResources.IdRes.first_type);
				viewHolder.secondTypeView = (TextView) convertView.findViewById(UserResources.IdRes.seconed_type);
				viewHolder.statusView = (TextView) convertView.findViewById(UserResources.IdRes.status);
				viewHolder.createTimeView = (TextView) convertView.findViewById(UserResources.IdRes.create_time);
				viewHolder.contentView = (TextView) convertView.findViewById(UserResources.IdRes.feedback_content);
                viewHolder.imageView = (ImageView) convertView.findViewById(UserResources.IdRes.iv_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) convertView.getTag();
			}
			FeedBackListContentBean.FeedBackItemBean item = feedbackItems.get(position);
			if (item != null) {
				String parentName = item.getFq_parent_name();
				String fqName = item.getFq_name();
				// Both categories are written only when both names are non-empty; otherwise the
				// two views keep the text they were inflated with.
				if (!TextUtils.isEmpty(parentName) && !TextUtils.isEmpty(fqName)) {
					viewHolder.firstTypeView.setText(parentName.trim());
					viewHolder.secondTypeView.setText(fqName.trim());
				}
				viewHolder.createTimeView.setText(item.getCreate_time());
				
				if (!TextUtils.isEmpty(item.getContent())) {
				    viewHolder.contentView.setVisibility(View.VISIBLE);
				    viewHolder.contentView.setText(item.getContent());
                } else {
                    viewHolder.contentView.setVisibility(View.GONE);
                }
				
				String url = item.getPic_path();
	            if (TextUtils.isEmpty(url)) {
	                viewHolder.imageView.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(url, viewHolder.imageView, ImageOptions.getDisplayOptions(context));
                }
	            
	            String status = "";			
			    int color = 0;
	            // No AttributeSet is passed, so the values come from the context's theme. The
	            // array is recycled only after the colour has been read.
	            TypedArray array = context.obtainStyledAttributes(null, UserResources.StyleableRes.EvvenixTheme);
	            try {
				  // Integer.valueOf throws on a null or non-numeric status, and the catch then
				  // leaves status empty and color 0, so nothing is applied. For example, "1"
				  // yields the returned string with the t_19_1 colour.
				  switch (Integer.valueOf(item.getStatus())) {
				  case STATUS_NO_RETURN:
					  color = array.getColor(UserResources.StyleableRes.EvvenixTheme_t_1, context.getResources().getColor(UserResources.ColorRes.t_1));
                      status =context.getResources().getString(UserResources.StringRes.no_return);
				      break;
				      
				  case STATUS_RETURNED:
					  color = array.getColor(UserResources.StyleableRes.EvvenixTheme_t_19_1, context.getResources().getColor(UserResources.ColorRes.t_19_1));
					  status =context.getResources().getString(UserResources.StringRes.returned);
					  break;
				      
				  case STATUS_CLOSED:
					  color = array.getColor(UserResources.StyleableRes.EvvenixTheme_t_19_3, context.getResources().getColor(UserResources.ColorRes.t_19_3));
					  status = context.getResources().getString(UserResources.StringRes.is_closed);
					 
					 break;
				 } 
			  } catch (Exception e) {
			  }
			if(!TextUtils.isEmpty(status)) {
				viewHolder.statusView.setText(status);
			}
			// 0 stands for no colour chosen, so a resolved colour that is exactly 0 would also be
			// skipped.
			if (color != 0) {
				viewHolder.statusView.setTextColor(color);
			}
			array.recycle();
				
			    //设置时间显示
				if (TextUtils.isEmpty(item.getCreate_time())) {
					viewHolder.createTimeView.setVisibility(View.GONE);
				} else {
					viewHolder.createTimeView.setText(TimeUtils.formatTime(item.getCreate_time() + ""));
					viewHolder.createTimeView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			convertView = new View(context);
		}
		return convertView;
	}
	
	
	/**
	 * Fields are filled once for each newly inflated row.
	 */
	public class ListViewHolder {
		TextView firstTypeView;
		TextView secondTypeView;
		TextView statusView;
		TextView createTimeView;
		TextView contentView;
		ImageView imageView;
	}

}
