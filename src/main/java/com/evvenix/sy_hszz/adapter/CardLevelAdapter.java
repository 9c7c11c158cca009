/*
 * Lists cards with a cost, a name and a level stepper whose minus and plus buttons change the
 * level stored on each bean. The level is kept as a string on CardDetailBean. bindDataToView
 * parses it, shows it as "LV.n" and sets which buttons are enabled. Each button's listener
 * re-reads the bean, steps the value within 1 to getMaxLevel, writes it back, and updates the row
 * in place without a full refresh.
 */
package com.evvenix.sy_hszz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.CardDetailBean;

import java.util.List;

public class CardLevelAdapter extends BaseAdapter {
	private Context                 mContext;
	private List<CardDetailBean>    list;

	public CardLevelAdapter (Context context,
	                         List<CardDetailBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount () {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem (int position) {
		return list != null && list.size() > position ? list.get(position) : null;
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
			// The inflater is fetched from the context each time a new row is created.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_level_item, null);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.cardName = (TextView) convertView.findViewById(R.id.card_name);
			holder.subtractLevel = (TextView) convertView.findViewById(R.id.subtract_level);
			holder.currentLevel = (TextView) convertView.findViewById(R.id.current_level);
			holder.addLevel = (TextView) convertView.findViewById(R.id.add_level);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardDetailBean bean = (CardDetailBean) getItem(position);
		bindDataToView(holder, bean);


		return convertView;
	}

	private void bindDataToView (final ViewHolder holder, final CardDetailBean bean) {
		if (bean != null) {
			holder.cost.setText(TextUtils.isEmpty(bean.getCost()) ? "0" : bean.getCost());
			// An empty name is shown as "0", the same fallback that is used for cost.
			holder.cardName.setText(TextUtils.isEmpty(bean.getCardName()) ? "0" : bean.getCardName());

			int selectLevel = 1;
			try {
				// An unparsable level falls back to 1 through the empty catch; for example, "abc"
				// shows LV.1.
				selectLevel = TextUtils.isEmpty(bean.getLevel()) ? 1 : Integer.valueOf(bean.getLevel());
			} catch (Exception e) {}
			holder.currentLevel.setText("LV." + selectLevel);

			// recycled views may still carry the disabled state of another item
			holder.subtractLevel.setEnabled(true);
			holder.addLevel.setEnabled(true);
			// At level 1 only minus is disabled; otherwise plus is disabled when the level equals
			// getMaxLevel.
			if (selectLevel == 1) {
				holder.subtractLevel.setEnabled(false);
			}
			else if (selectLevel == bean.getMaxLevel()) {
				holder.addLevel.setEnabled(false);
			}
		}

		// Listeners are attached even for a null bean and then return at once; each one captures
		// this row's bean and holder.
		holder.subtractLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (bean == null) {
					return;
				}
				int selectLevel = 1;
				try {
					// Here only null falls back to 1 directly; an empty string throws while
					// parsing and also ends at 1 through the catch.
					selectLevel = bean.getLevel() == null ? 1 : Integer.valueOf(bean.getLevel());
				} catch (Exception e) {}

				// Clamped at 1: for example, LV.2 becomes 1 and minus is disabled, while LV.1
				// stays at 1.
				selectLevel -= 1;

				if (selectLevel < 1) {
					selectLevel = 1;
				}
				bean.setLevel(selectLevel + "");
				holder.currentLevel.setText("LV." + selectLevel);

				if (selectLevel == 1) {
					holder.subtractLevel.setEnabled(false);
				}
				holder.addLevel.setEnabled(true);

			}
		});

		holder.addLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (bean == null) {
					return;
				}
				int selectLevel = 1;
				try {
					selectLevel = bean.getLevel() == null ? 1 : Integer.valueOf(bean.getLevel());
				} catch (Exception e) {}
				// Clamped at getMaxLevel: for example, with a maximum of 9, LV.9 stays at 9 and
				// plus is disabled.
				selectLevel += 1;
				if (selectLevel > bean.getMaxLevel()) {
					selectLevel = bean.getMaxLevel();
				}
				bean.setLevel(selectLevel + "");
				holder.currentLevel.setText("LV." + selectLevel);
				if (selectLevel == bean.getMaxLevel()) {
					holder.addLevel.setEnabled(false);
				}
				holder.subtractLevel.setEnabled(true);
			}
		});
	}


	public class ViewHolder {
		public TextView cost;
		public TextView cardName;
		public TextView subtractLevel;
		public TextView currentLevel;
		public TextView addLevel;
	}
}
