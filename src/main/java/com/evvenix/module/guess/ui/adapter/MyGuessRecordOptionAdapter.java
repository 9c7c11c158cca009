/*
 * Fills the nested list of bet options inside one bet-record row: each option shows team, rate,
 * stake, coin name and time, plus its signed gain once the parent record is no longer in betting
 * or drawing. The parent record, option list and coin type arrive together through
 * setmMyBetOptionList. Tapping an option serializes the whole record to JSON and opens a detail
 * page chosen by the record's relate type, adding the option's bet record id when one exists at
 * its index.
 */
package com.evvenix.module.guess.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.ui.activity.NewsGuessRecordActivity;
import com.evvenix.module.guess.util.DateUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的投注记录适配器--投注列表
 */
public class MyGuessRecordOptionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * "a" selects the system A currency name; any other value, null included, selects system B.
     */
    private String mCoinType; // 竞猜币类型
    /**
     * The parent record, read for its result status when binding and passed whole to the detail
     * page on tap.
     */
    private MyBetRecordBean myBetRecordBean;//投注记录
    private List<MyBetRecordBean.MyBetOptionBean> mMyBetOptionList; // 投注项列表

    public MyGuessRecordOptionAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Sets record, options and coin type together before redrawing, since binding reads all three.
     */
    public void setmMyBetOptionList(MyBetRecordBean myBetRecordBean, List<MyBetRecordBean.MyBetOptionBean> mMyBetOptionList, String coinType) {
       this.myBetRecordBean  = myBetRecordBean;
        this.mMyBetOptionList = mMyBetOptionList;
        this.mCoinType = coinType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mMyBetOptionList != null ? mMyBetOptionList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Null or out-of-range positions return null, and bindDataToView skips them.
        if (mMyBetOptionList == null || position >= mMyBetOptionList.size()) {
            return null;
        }
        return mMyBetOptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_bet_record_option_item, null);
            viewHolder = new ViewHolder();
            // 投注列表项容器 点击查看投注详情
            viewHolder.mContainerView = convertView.findViewById(R.id.item_container);
            //投注队伍
            viewHolder.mBetTeamView = (TextView) convertView.findViewById(R.id.bet_team);
            //赔率
            viewHolder.mBetRateView = (TextView) convertView.findViewById(R.id.bet_rate);
            //投注分数
            viewHolder.mBetScoreView = (TextView) convertView.findViewById(R.id.bet_score);
            //盈利分数
            viewHolder.mBetWinView = (TextView) convertView.findViewById(R.id.bet_win);
            //投注时间
            viewHolder.mTimeView = (TextView) convertView.findViewById(R.id.bet_time);
            //投注币种
            viewHolder.mCoinNameView = (TextView) convertView.findViewById(R.id.bet_coin_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyBetRecordBean.MyBetOptionBean betOption = (MyBetRecordBean.MyBetOptionBean) getItem(position);
        bindDataToView(betOption, viewHolder);

        // The listener is set on every getView so a recycled row opens the detail for its current
        // position.
        viewHolder.mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetailPage(myBetRecordBean, position);
            }
        });

        return convertView;
    }

    private void bindDataToView(MyBetRecordBean.MyBetOptionBean betOption, ViewHolder viewHolder) {
        if (betOption == null) {
            return;
        }
        viewHolder.mBetTeamView.setText(TextUtils.isEmpty(betOption.getName()) ? "" : betOption.getName());
        viewHolder.mBetRateView.setText(TextUtils.isEmpty(betOption.getRate()) ? "" : betOption.getRate());
        viewHolder.mBetScoreView.setText(TextUtils.isEmpty(betOption.getBet_score()) ? "" : betOption.getBet_score());

        if ("a".equals(mCoinType)) {
            // An empty global currency name falls back to a string resource.
            viewHolder.mCoinNameView.setText(TextUtils.isEmpty(GlobalDefine.CURRENCY_SYSTEM_A_NAME) ? mContext.getResources().getString(R.string.task_cell_text2) : GlobalDefine.CURRENCY_SYSTEM_A_NAME);
        } else {
            viewHolder.mCoinNameView.setText(TextUtils.isEmpty(GlobalDefine.CURRENCY_SYSTEM_B_NAME) ? mContext.getResources().getString(R.string.task_cell_text) : GlobalDefine.CURRENCY_SYSTEM_B_NAME);
        }

        // Defaults to 0, unlike the parent adapter's -1, so a null record or a missing or
        // non-numeric status counts as settled and the gain is shown.
        int resultStatus = 0;
        try {
            if (myBetRecordBean != null){
                resultStatus = Integer.valueOf(myBetRecordBean.getResult_status());
            }
        } catch (Exception e) {
        }
        boolean winFlag = true;
        // Statuses 2 (betting) and 3 (drawing) have no result yet, so the gain is hidden.
        if (resultStatus == 2 || resultStatus == 3){//投注中 或者开奖中
            winFlag = false;
        }

        if (winFlag) {
            String winScore = getRealScore(betOption.getWin_score());
            viewHolder.mBetWinView.setVisibility(View.VISIBLE);
            viewHolder.mBetWinView.setText(winScore);
            // A gain starting with "-" is shown in #5d8b31; everything else, "无收益" included, in
            // #aa433c, with "无收益" at 13sp and numbers at 15sp.
            viewHolder.mBetWinView.setTextColor(winScore.startsWith("-") ? Color.parseColor("#5d8b31") : Color.parseColor("#aa433c"));
            viewHolder.mBetWinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, "无收益".equals(winScore) ? 13 : 15);
        } else {
            viewHolder.mBetWinView.setVisibility(View.GONE);
        }

        viewHolder.mTimeView.setText(DateUtils.dateToString(betOption.getCreate_time(), DateUtils.sdf3));
    }

    // 投注盈利分数 要带符号 +/-
    private String getRealScore(String score) {
        if (TextUtils.isEmpty(score) || "0".equals(score)) {
            return "无收益";
        } else {
            return (score.startsWith("-") ? score : "+" + score);
        }
    }

    /**
     * The adapter's context is cast to Activity here, so it must be built with an Activity for
     * taps to work. Both branches start the page with request code 200, and the analytics event is
     * sent after navigation.
     */
    private void gotoDetailPage(MyBetRecordBean record, int index) {
        Bundle bundle = new Bundle();
        // The record is serialized with fastjson's BrowserCompatible feature so the page can
        // rebuild it from the string.
        bundle.putString("extra_bet_record", JSON.toJSONString(record, SerializerFeature.BrowserCompatible));
        try {
            List<String> idList = record.getBet_record_id();
            // The id is added only when the id list has an entry at this option's index; any
            // exception leaves it out.
            if (idList != null && idList.size() > index) {
                bundle.putString("extra_id", idList.get(index));
            }
        } catch (Exception e) {

        }
        // Topics open NewsGuessRecordActivity with the option index; all other relate types go to
        // the guess helper's page 2 without it.
        if ("1".equals(record.getRelate_type())) {// 话题，投注记录详情
            bundle.putInt("bet_option_index", index);
            ActivityUtils.next((Activity) mContext, NewsGuessRecordActivity.class, bundle, 200);
        } else {// 赛事，投注记录详情
            AppEngine.getInstance().getGuessHelper().gotoPageForResult((Activity)mContext, 2, bundle, 200);
        }
        MobclickAgent.onEvent(mContext, "my_Guess", "quizRecord");
    }

    /**
     * Caches an option row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        // 投注列表项容器点击查看详情
        public View mContainerView;
        // 投注队伍
        public TextView mBetTeamView;
        // 赔率
        public TextView mBetRateView;
        // 投注分数
        public TextView mBetScoreView;
        // 盈利分数
        public TextView mBetWinView;
        // 投注时间
        public TextView mTimeView;
        // 投注币种
        public TextView mCoinNameView;
    }
}
