/*
 * Renders each menu entry from the base label adapter as a text label whose color and background
 * show whether the entry is checked. Views are reused through a holder stored as the view's tag,
 * and getItem supplies the entry for each position.
 */
package com.evvenix.sy_hszz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.sy_hszz.R;
import com.evvenix.ui.widget.labelview.MenuData;

public class LabelAdapter extends com.evvenix.ui.widget.labelview.FilterAdapter {

	private Context context;
	private LayoutInflater inflater;

	public LabelAdapter(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_label_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindDataToView(getItem(position), holder);

		return convertView;
	}

	/**
	 * A null entry leaves the recycled view showing its previous text and style; checked entries
	 * use color t_4 with the selected background, others t_3 with the unselected one.
	 */
	private void bindDataToView(MenuData.MenuMasterData bean, ViewHolder holder) {
		if (bean != null) {
			holder.nameView.setText(bean.getMenuName());

			if (bean.isChecked()) {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.t_4));
				holder.nameView.setBackgroundResource(R.drawable.bg_label_selected);
			} else {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.t_3));
				holder.nameView.setBackgroundResource(R.drawable.bg_label_unselected);
			}
		}
	}

	static class ViewHolder {
		public TextView nameView;
	}
}
