/*
 * Fills a list with task rows, each showing a name, one or two reward amounts depending on score
 * type, a details action and an optional jump button. setDataList copies the given items into the
 * adapter's own list and triggers a redraw; getView inflates a row or reuses one through its
 * ViewHolder tag, then passes the item to bindDataToView. bindDataToView resets every visibility
 * it toggles, then sets text and click listeners. A details tap logs an analytics event and shows
 * the task content in a dialog; a jump tap routes by btn_jump_type to an in-app web page, an
 * external viewer, a named screen, or back out of the host activity.
 */
package com.evvenix.module.user.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TaskListBean.TaskMasterBean> mDataList;
    /**
     * The host activity serves as the context for inflation, analytics and navigation, supplies
     * the fragment manager for dialogs, and is the activity finished by the page_square route.
     */
    private BaseActivity mContext;

    public TaskAdapter(BaseActivity context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<TaskListBean.TaskMasterBean>();
    }

    /**
     * Copies into the internal list instead of keeping the caller's list, so later changes to that
     * list don't reach the adapter; a null argument leaves the adapter empty.
     */
    public void setDataList(List<TaskListBean.TaskMasterBean> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the position is at or past the end, which bindDataToView then treats
        // as nothing to bind.
        return mDataList != null && mDataList.size() > position ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; the holder stored as its
        // tag avoids repeating findViewById on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_task_cell, parent, false);
            holder.task_cell_textName = (TextView) convertView.findViewById(R.id.task_cell_textName);
            holder.task_cell_textIntegral = (TextView) convertView.findViewById(R.id.task_cell_textIntegral);
            holder.task_cell_skip = (TextView) convertView.findViewById(R.id.task_cell_skip);
            holder.task_cell_details = (TextView) convertView.findViewById(R.id.task_cell_details);
            holder.task_cell_textIntegral2 = (TextView) convertView.findViewById(R.id.task_cell_textIntegral2);
            holder.task_cell_text2 = (TextView) convertView.findViewById(R.id.task_cell_text2);
            holder.task_cell_text = (TextView) convertView.findViewById(R.id.task_cell_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskListBean.TaskMasterBean item = (TaskListBean.TaskMasterBean) getItem(position);
        bindDataToView(item, holder);

        return convertView;
    }

    /**
     * Caches the row's text views; the second integral and text pair shows the score_a amount, and
     * the first pair shows score_b.
     */
    private static class ViewHolder {
        public TextView task_cell_textName;
        public TextView task_cell_textIntegral;
        public TextView task_cell_skip;
        public TextView task_cell_details;

        //两种积分
        public TextView task_cell_textIntegral2;
        public TextView task_cell_text2;
        public TextView task_cell_text;
    }

    /**
     * One timestamp for the whole adapter, so a jump tap on any row blocks jump taps on every row
     * for the next second.
     */
    private long mLastClickTime;

    private void bindDataToView(final TaskListBean.TaskMasterBean masterBean, ViewHolder holder) {
        if (masterBean == null || holder == null) {
            return;
        }
        holder.task_cell_textName.setText(masterBean.getName());
        // Recycled rows keep the visibility left by their previous item, so the default of first
        // pair shown and second pair hidden is restored before the score type is applied.
        holder.task_cell_textIntegral.setVisibility(View.VISIBLE);
        holder.task_cell_text.setVisibility(View.VISIBLE);
        holder.task_cell_textIntegral2.setVisibility(View.GONE);
        holder.task_cell_text2.setVisibility(View.GONE);
        // Score type "2" shows score_b in the first label, "1" shows score_a in the second label
        // only, and "3" shows both, b in the first and a in the second (each by its currency label).
        if ("2".equals(masterBean.getScore_type())) {
            holder.task_cell_textIntegral.setText("+" + masterBean.getScore_b());
        } else if ("1".equals(masterBean.getScore_type())) {
            holder.task_cell_textIntegral2.setVisibility(View.VISIBLE);
            holder.task_cell_text2.setVisibility(View.VISIBLE);
            holder.task_cell_textIntegral.setVisibility(View.GONE);
            holder.task_cell_text.setVisibility(View.GONE);
            holder.task_cell_textIntegral2.setText("+" + masterBean.getScore_a());
        } else if ("3".equals(masterBean.getScore_type())) {
            holder.task_cell_textIntegral2.setVisibility(View.VISIBLE);
            holder.task_cell_text2.setVisibility(View.VISIBLE);
            holder.task_cell_textIntegral.setVisibility(View.VISIBLE);
            holder.task_cell_text.setVisibility(View.VISIBLE);
            holder.task_cell_textIntegral.setText("+" + masterBean.getScore_b());
            holder.task_cell_textIntegral2.setText("+" + masterBean.getScore_a());
        }

        // The jump button appears only when btn_display is "1", and its label falls back to a
        // default text when btn_text is empty.
        if ("1".equals(masterBean.getBtn_display())) {
            holder.task_cell_skip.setVisibility(View.VISIBLE);
            holder.task_cell_skip.setText(TextUtils.isEmpty(masterBean.getBtn_text()) ? "去看看" : masterBean.getBtn_text());
        } else {
            holder.task_cell_skip.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that a recycled row acts on its current item
        // rather than the one it showed before.
        holder.task_cell_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event depends on the jump target when the type is "func", or
                // otherwise on the task name; in every case the dialog below is still shown.
                if ("func".equals(masterBean.getBtn_jump_type()) && masterBean.getBtn_jump_text() != null) {
                    if ("page_invite_friend".equals(masterBean.getBtn_jump_text())) {
                        MobclickAgent.onEvent(mContext, "missionDetail_invite");
                    } else if ("page_bind_mobile".equals(masterBean.getBtn_jump_text())) {
                        MobclickAgent.onEvent(mContext, "missionDetail_binding");
                    } else if ("page_personal_profile".equals(masterBean.getBtn_jump_text())) {
                        MobclickAgent.onEvent(mContext, "missionDetail_complete");
                    }
                } else if ("竞猜分享".equals(masterBean.getName())) {
                    MobclickAgent.onEvent(mContext, "missionShare_guessing");
                }
                // showAllowingStateLoss lets the dialog open even if the activity has already
                // saved its state.
                SimpleDialogFragment.createBuilder(mContext, mContext.getSupportFragmentManager()).setMessage(masterBean.getContent())
                        .setPositiveButtonText("知道了").showAllowingStateLoss();
            }
        });

        holder.task_cell_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces taps: with a last accepted tap at 5000 ms, a tap at 5600 ms is ignored
                // and one at 6100 ms is accepted and becomes the new mark.
                if (System.currentTimeMillis() - mLastClickTime > 1000) {
                    mLastClickTime = System.currentTimeMillis();
                    //解决跳转
                    String type = masterBean.getBtn_jump_type();
                    String value = masterBean.getBtn_jump_text();
                    // A missing type or target shows an error toast instead of navigating.
                    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(value)) {
                        ToastUtil.showToast(mContext, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                        return;
                    }
                    // An "inner" jump opens the in-app web view with the target as its URL and a
                    // fixed title.
                    if ("inner".equals(type)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", value);
                        bundle.putString("VIEWTEMPLET_PARAM_TITLE", "详情");
                        ActivityUtils.next(mContext, WebViewActivity.class, bundle);
                    } else if ("outer".equals(type)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(value);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    } else if ("func".equals(type)) {
                        if (value.equals("page_invite_friend")) {
                            AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(mContext, 3, null);
                            MobclickAgent.onEvent(mContext, "missionWay_invite");
                        } else if (value.equals("page_bind_mobile")) {
                            ActivityUtils.next(mContext, UserAccountActivity.class);
                            MobclickAgent.onEvent(mContext, "missionWay_binding");
                        } else if (value.equals("page_personal_profile")) {
                            ActivityUtils.next(mContext, UserInfoActivity.class);
                            MobclickAgent.onEvent(mContext, "missionWay_complete");
                        } else if (value.equals("page_user_bet")) {//去预测（我参与的竞猜）
                            AppEngine.getInstance().getGuessHelper().gotoPage(mContext, 1, null);
                        } else if (value.equals("page_card_simulate")) {//卡组配置
                            AppEngine.getInstance().getmStrategyHelper().gotoExternalPage(mContext, 1, null);
                        } else if (value.equals("page_square")) {
                            // Instead of opening a screen, page_square returns RESULT_OK to the
                            // activity that started the host and closes it.
                            mContext.setResult(Activity.RESULT_OK);
                            mContext.finish();
                        } else {
                            ToastUtil.showToast(mContext, "掌游宝迷路了，跳转异常，去意见反馈吐槽~");
                            return;
                        }
                    }
                }
            }
        });
    }

}
