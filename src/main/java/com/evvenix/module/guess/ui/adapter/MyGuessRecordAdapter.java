/*
 * Backs a list of the user's bet records. Each row shows the record's category, title and result
 * status, and holds a nested ListView of its bet options filled by MyGuessRecordOptionAdapter.
 * Callers pass the whole list to setBetRecordList, which refreshes the view; rows are recycled
 * through a ViewHolder kept in the row view's tag, and bindDataToView fills that holder from one
 * record.
 */
package com.evvenix.module.guess.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.MyBetRecordBean;

import java.util.List;

/**
 * 我的投注记录适配器
 */
public class MyGuessRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied; null is treated as an empty list.
     */
    private List<MyBetRecordBean> mBetRecordBeanList; // 投注记录列表

    public MyGuessRecordAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws; passing null empties the view.
     */
    public void setBetRecordList(List<MyBetRecordBean> mBetRecordBeanList) {
        this.mBetRecordBeanList = mBetRecordBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mBetRecordBeanList != null ? mBetRecordBeanList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range or null-list lookups return null, and bindDataToView returns early on null.
        if (mBetRecordBeanList == null || position >= mBetRecordBeanList.size()) {
            return null;
        }
        return mBetRecordBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across calls to setBetRecordList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are inflated and looked up once per new row, then reused through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_bet_record_item, null);
            viewHolder = new ViewHolder();
            // 投注彩种类型
            viewHolder.mTypeDivider = convertView.findViewById(R.id.record_type_divider);
            viewHolder.mTypeView = (TextView) convertView.findViewById(R.id.record_type);
            // 投注标题
            viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.record_title);

            // 投注结果
            viewHolder.mResultView = convertView.findViewById(R.id.result_status);
            viewHolder.mResultTitle = (TextView) convertView.findViewById(R.id.result_status_title);
            viewHolder.mResultContent = (TextView) convertView.findViewById(R.id.result_status_content);
            viewHolder.mResultView1 = (TextView) convertView.findViewById(R.id.result_status_1);

            // 投注项列表
            viewHolder.mOptionListView = (ListView) convertView.findViewById(R.id.option_listview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyBetRecordBean betRecord = (MyBetRecordBean) getItem(position);
        bindDataToView(betRecord, viewHolder);

        return convertView;
    }

    /**
     * Relate type "1" marks a topic, labelled "话题" in #a93e1e; any other value, null included, is
     * labelled "赛事" in #3c7aab, on both the divider and the label text.
     */
    private void bindDataToView(MyBetRecordBean betRecord, ViewHolder viewHolder) {
        if (betRecord == null) {
            return;
        }

        // 投注彩种类型
        int typeColor = Color.parseColor("1".equals(betRecord.getRelate_type()) ? "#a93e1e" : "#3c7aab");
        String type = "1".equals(betRecord.getRelate_type()) ? "话题" : "赛事";

        viewHolder.mTypeDivider.setBackgroundColor(typeColor);
        viewHolder.mTypeView.setTextColor(typeColor);
        viewHolder.mTypeView.setText(type);

        // 投注标题
        String title = TextUtils.isEmpty(betRecord.getTitle()) ? "" : betRecord.getTitle();
        viewHolder.mTitleView.setText(title);

        // 投注结果状态，缺失或非数字时为 -1
        int resultStatus = -1;
        try {
            // Integer.valueOf throws on null or non-numeric text, so the status stays -1 and the
            // default branch hides the result area; "2" parses to 2 and shows the "投注中" badge.
            resultStatus = Integer.valueOf(betRecord.getResult_status());
        } catch (Exception e) {
        }

        // Two result areas exist: mResultView with a title and a score for statuses 0, 1 and 4,
        // and the single badge mResultView1 for statuses 2 and 3; each case shows one area and
        // hides the other.
        try {
            String resultScore = betRecord.getResult_score();
            // Status codes: 0 win, 1 loss, 2 betting open, 3 drawing, 4 win with no gain. Other
            // codes, and a missing status, hide the result area.
            switch (resultStatus) {
                case 0: // 赢
                    viewHolder.mResultView.setVisibility(View.VISIBLE);
                    viewHolder.mResultView.setBackgroundResource(R.drawable.bg_bet_win);
                    viewHolder.mResultTitle.setText("赢");
                    // A missing score shows as empty text rather than "null".
                    viewHolder.mResultContent.setText(TextUtils.isEmpty(resultScore) ? "" : resultScore);
                    viewHolder.mResultView1.setVisibility(View.GONE);
                    break;
                case 1: // 赔
                    viewHolder.mResultView.setVisibility(View.VISIBLE);
                    viewHolder.mResultView.setBackgroundResource(R.drawable.bg_bet_lose);
                    viewHolder.mResultTitle.setText("赔");
                    viewHolder.mResultContent.setText(TextUtils.isEmpty(resultScore) ? "" : resultScore);
                    viewHolder.mResultView1.setVisibility(View.GONE);
                    break;
                case 2: // 投注中
                    viewHolder.mResultView.setVisibility(View.GONE);
                    viewHolder.mResultView1.setVisibility(View.VISIBLE);
                    viewHolder.mResultView1.setText("投注中");
                    viewHolder.mResultView1.setBackgroundResource(R.drawable.bg_bet_wait);
                    break;
                case 3: // 开奖中
                    viewHolder.mResultView.setVisibility(View.GONE);
                    viewHolder.mResultView1.setVisibility(View.VISIBLE);
                    viewHolder.mResultView1.setText("开奖中");
                    viewHolder.mResultView1.setBackgroundResource(R.drawable.bg_bet_draw);
                    break;
                case 4: // 赢，无收益
                    viewHolder.mResultView.setVisibility(View.VISIBLE);
                    viewHolder.mResultView.setBackgroundResource(R.drawable.bg_bet_win);
                    viewHolder.mResultTitle.setText("赢");
                    viewHolder.mResultContent.setText("无收益");
                    viewHolder.mResultView1.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.mResultView.setVisibility(View.GONE);
                    viewHolder.mResultView1.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            // On any exception the result texts and background are cleared; visibility is left
            // unchanged.
            viewHolder.mResultTitle.setText("");
            viewHolder.mResultContent.setText("");
            viewHolder.mResultView.setBackgroundDrawable(null);
        }

        // 投注列表
        List<MyBetRecordBean.MyBetOptionBean> betOptionList = betRecord.getBet_option();
        String coinType = betRecord.getCurrency_type();
        // A fresh option adapter is made on every bind, so a recycled row never shows options from
        // its earlier record; the record and coin type go with the options because the option rows
        // need the record's status.
        MyGuessRecordOptionAdapter optionAdapter = new MyGuessRecordOptionAdapter(mContext);
        viewHolder.mOptionListView.setAdapter(optionAdapter);
        optionAdapter.setmMyBetOptionList(betRecord, betOptionList, coinType);
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        // 投注类型
        public View mTypeDivider;
        public TextView mTypeView;
        // 投注标题
        public TextView mTitleView;
        // 投注结果
        public View mResultView;
        public TextView mResultTitle;
        public TextView mResultContent;
        public TextView mResultView1;
        // 投注项列表
        public ListView mOptionListView;
    }
}
