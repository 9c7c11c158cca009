/*
 * Turns a list of FeedBackChatBean messages into chat rows, using a right-hand layout for the
 * user's own messages and a left-hand layout for customer-service replies. For each row, getView
 * builds a holder and sets the bubble padding according to whether the message carries only a
 * picture. It shows a time header on the first row and wherever a message is more than
 * TIME_GAP_SECONDS newer than the one above, then fills in text, picture, avatar and the extras
 * for that side. Tapping a picture opens a viewer activity by class name through ActivityRouter.
 * Tapping a failed message's status icon hands that message to the OnResendListener given to the
 * constructor.
 */
package com.evvenix.module.user.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.ImageOptions;
import com.evvenix.account.AccountManager;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.user.UserResources;
import com.evvenix.module.user.bean.FeedBackChatBean;
import com.evvenix.support.component.html.HtmlTextUtils;
import com.evvenix.support.component.util.ActivityRouter;
import com.evvenix.support.component.util.BitmapUtils;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedBackChatListAdapter extends BaseAdapter {

    /**
     * Backing list, kept by reference rather than copied; when it is null the adapter reports zero
     * rows.
     */
    private List<FeedBackChatBean> chatItems;
    private Activity               activity;
    private LayoutInflater         inflater;

    /**
     * Bubble paddings in pixels, converted once in the constructor from 2, 7, 10, 13 and 15 dp so
     * getView does not convert them for every row.
     */
    private int                    paddingXs;
    private int                    paddingS;
    private int                    paddingM;
    private int                    paddingL;
    private int                    paddingXl;

    private OnResendListener       resendListener;
    /**
     * questionTypeLabel is shown on user messages flagged as a question; feedbackType decides
     * whether the last customer-service row turns its status view on.
     */
    private String                 questionTypeLabel;
    private String                 feedbackType;

    /**
     * A row gets its own time header when its create_time exceeds the previous row's by more than
     * this. For example, 1000 after 600 shows a header, while 900 after 600 does not.
     */
    public static final long       TIME_GAP_SECONDS        = 300L;
    /**
     * The last reply shows its status view only when feedbackType equals this value.
     */
    public static final String     CUSTOMER_SERVICE_TYPE   = "2";
    /**
     * Local pictures go to LOCAL_IMAGE_ACTIVITY_CLASS with a one-element string list under
     * IMAGE_DATA_KEY. Remote pictures go to IMAGE_PAGER_ACTIVITY_CLASS with a one-element UrlsBean
     * list under KEY_URLS.
     */
    public static final String     KEY_URLS                = "key_urls";
    public static final String     LOCAL_IMAGE_ACTIVITY_CLASS    = "com.evvenix.module.sns.tim.Activity.DisplayLocalImage";
    public static final String     IMAGE_PAGER_ACTIVITY_CLASS     = "com.evvenix.module.sns.topic.activity.ImagePagerActivity";
    public static final String     IMAGE_DATA_KEY = "iamge_data";

    /**
     * Receives the message whose status icon was tapped; that icon is visible only when the
     * message status is failed.
     */
    public interface OnResendListener {
        void onResend(FeedBackChatBean item);
    }

    public FeedBackChatListAdapter(Activity activity, List<FeedBackChatBean> chatItems, String questionTypeLabel, String feedbackType,
            OnResendListener resendListener) {
        this.chatItems = chatItems;
        this.activity = activity;
        this.questionTypeLabel = questionTypeLabel;
        this.feedbackType = feedbackType;
        this.resendListener = resendListener;
        inflater = LayoutInflater.from(activity);
        paddingXs = DensityUtils.dpToPx(2f, activity);
        paddingS = DensityUtils.dpToPx(7f, activity);
        paddingM = DensityUtils.dpToPx(10f, activity);
        paddingL = DensityUtils.dpToPx(13f, activity);
        paddingXl = DensityUtils.dpToPx(15f, activity);
    }

    @Override
    public int getCount() {
        return chatItems != null ? chatItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a missing list gives null; an out-of-range position throws, as List.get does.
        return chatItems != null ? chatItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null list or a null entry at this position yields an empty placeholder View instead of
        // a chat row.
        if (chatItems != null && chatItems.get(position) != null) {
            final FeedBackChatBean chatBean = chatItems.get(position);
            final boolean isUser = chatBean.getIs_user();
            ChatViewHolder viewHolder = null;
            // Left and right messages use different layouts, so rows are always inflated anew.
            if (true) {
                viewHolder = new ChatViewHolder();
                convertView = createItemView(isUser);
                // The right layout alone carries question type, progress bar and status icon, and
                // the left alone carries statusView, so the holder leaves the other side's fields
                // null.
                viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(UserResources.IdRes.rl_chat_item_content);
                viewHolder.avatarView = (CircleImageView) convertView.findViewById(UserResources.IdRes.iv_avatar);
                viewHolder.contentView = (TextView) convertView.findViewById(UserResources.IdRes.tv_content);
                viewHolder.imageView = (ImageView) convertView.findViewById(UserResources.IdRes.image_content);
                viewHolder.timeView = (TextView) convertView.findViewById(UserResources.IdRes.im_tv_time);
                if (!isUser) {
                    viewHolder.statusView = (TextView) convertView.findViewById(UserResources.IdRes.chat_status);
                } else {
                    viewHolder.questionTypeView = (TextView) convertView.findViewById(UserResources.IdRes.question_type);
                    viewHolder.progressBar = (ProgressBar) convertView.findViewById(UserResources.IdRes.pb_status);
                    viewHolder.statusIcon = (ImageView) convertView.findViewById(UserResources.IdRes.iv_msg_status);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChatViewHolder) convertView.getTag();
            }

            if (chatBean.getIs_user()) {
                // 用户发消息，内容为空，字（加大点），图。
                if (HtmlTextUtils.isEmpty(chatBean.getContent()) && !HtmlTextUtils.isEmpty(chatBean.getPic_path())
                        && !chatBean.getIs_question()) {

                    // Picture-only user bubble: 2 dp on three sides and 7 dp on the right, so the
                    // image nearly fills it. A question message keeps the full text padding even
                    // if it holds only a picture.
                    viewHolder.contentLayout.setPadding(paddingXs, paddingXs, paddingS, paddingXs);
                } else {
                    viewHolder.contentLayout.setPadding(paddingM, paddingL, paddingXl, paddingL);
                }
            } else {
                // 客服发消息，内容为空，字（加大点），图。
                if (HtmlTextUtils.isEmpty(chatBean.getContent()) && !HtmlTextUtils.isEmpty(chatBean.getPic_path())
                        && !chatBean.getIs_question()) {
                    // Mirror of the user case, with the wider 7 dp edge on the left.
                    viewHolder.contentLayout.setPadding(paddingS, paddingXs, paddingXs, paddingXs);
                } else {
                    viewHolder.contentLayout.setPadding(paddingXl, paddingM, paddingM, paddingM);
                }
            }

            if (position == 0) {
                // The first row always gets a time header, with no gap check.
                viewHolder.timeView.setText(TimeUtils.formatTime(chatBean.getCreate_time() + ""));
            } else if (isTimeGapExceeded(Long.valueOf(chatBean.getCreate_time()), Long.valueOf(chatItems.get(position - 1).getCreate_time()))) {
                viewHolder.timeView.setText(TimeUtils.formatTime(chatBean.getCreate_time() + ""));
                viewHolder.timeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.timeView.setVisibility(View.GONE);
            }

            String content = chatBean.getContent();

            if (!HtmlTextUtils.isEmpty(content)) {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setText(content);
            } else {
                viewHolder.contentView.setVisibility(View.GONE);
            }
            String pic_path = chatBean.getPic_path();

            if (HtmlTextUtils.isEmpty(pic_path)) {
                viewHolder.imageView.setVisibility(View.GONE);
            } else {
                // 如果是本地图片就手动设置，否则让ImageLoader自己去搞。
                Log.e("pos", "pos:" + position + ",path:" + pic_path);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // The click handler reads the message back from this tag to find the picture path.
                viewHolder.imageView.setTag(chatBean);
                // Local files are decoded here to roughly 94 dp square; remote paths are loaded by
                // ImageLoader with the shared display options.
                if (chatBean.getIsLocal()) {
                    viewHolder.imageView
                            .setImageBitmap(BitmapUtils.decodeBitmap(pic_path, DensityUtils.dpToPx(94f, activity), DensityUtils.dpToPx(94f, activity)));
                } else {
                    ImageLoader.getInstance().displayImage(pic_path, viewHolder.imageView, ImageOptions.getDisplayOptions(activity));
                }
            }
            // The listener is attached even when the picture is hidden. Any exception while
            // building the bundle or starting the activity is caught, so a failed launch does
            // nothing.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();
                        String path = ((FeedBackChatBean) v.getTag()).getPic_path();
                        Bundle bundle = new Bundle();

                        if (chatBean.getIsLocal()) {
                            ArrayList<String> data = new ArrayList<String>();
                            data.add(path);
                            bundle.putStringArrayList(IMAGE_DATA_KEY,data);
                            ActivityRouter.startActivity(activity,LOCAL_IMAGE_ACTIVITY_CLASS, bundle);
                            
                        } else {
                            UrlsBean bean = new UrlsBean();
                            bean.setUrl(path);
                            urls.add(bean);
                            bundle.putParcelableArrayList(KEY_URLS, urls);
                            ActivityRouter.startActivity(activity,IMAGE_PAGER_ACTIVITY_CLASS, bundle);
                        }

                    } catch (Exception e) {
                    }

                }
            });
            if (isUser) {
                try {
                    // A null anywhere in the chain from the account to the avatar throws, and the
                    // catch falls back to the visitor avatar.
                    String avatar = AccountManager.getInstance().getUserModule().getCurrentUser().getAvatar();
                    ImageLoader.getInstance().displayImage(avatar, viewHolder.avatarView, ImageOptions.avatarOptions);
                } catch (Exception e) {
                    viewHolder.avatarView.setImageResource(UserResources.DrawableRes.visitor_avator);
                }
                // 如果是用户发送的消息并且是第一次反馈，显示问题类型。
                if (chatBean.getIs_question()) {
                    viewHolder.questionTypeView.setText(questionTypeLabel);
                    viewHolder.questionTypeView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.questionTypeView.setVisibility(View.GONE);
                }
                // 发送状态
                if ("failed".equals(chatBean.getStatus())) {
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.statusIcon.setVisibility(View.GONE);
                }
                // The tag lets the listener resend whichever message this row is showing.
                viewHolder.statusIcon.setTag(chatBean);
                viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            FeedBackChatBean item = (FeedBackChatBean) v.getTag();
                            // If resendListener is null, the exception here is caught and the tap
                            // is ignored.
                            resendListener.onResend(item);
                        } catch (Exception e) {

                        }
                    }
                });

                if ("sending".equals(chatBean.getStatus())) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            } else {
                // 设置客服头像
                viewHolder.avatarView.setImageResource(UserResources.DrawableRes.customer_avator);
                // 客服信息，只有最后一条消息显示反馈状态。
                if (CUSTOMER_SERVICE_TYPE.equals(feedbackType) && position == chatItems.size() - 1) {
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            convertView = new View(activity);
        }
        return convertView;
    }

    private View createItemView(boolean isUser) {
        if (!isUser) {
            // Inflated with a null parent, so the layout params of the XML root are not applied
            // against the list.
            return inflater.inflate(UserResources.LayoutRes.feedback_chat_left_items, null);

        } else {
            return inflater.inflate(UserResources.LayoutRes.feedback_chat_right_items, null);

        }
    }

    /**
     * The comparison is strict, so a gap of exactly 300 adds no header, and a negative gap from
     * out-of-order times never adds one.
     */
    public boolean isTimeGapExceeded(long currentTime, long lastTime) {
        long interval = (currentTime - lastTime);
        return interval > TIME_GAP_SECONDS;
    }

    /**
     * Holds one row's child views. Fields for the other side's layout stay null, so any use of
     * them must first check isUser.
     */
    public class ChatViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView avatarView;
        private TextView contentView;
        private ImageView imageView;
        private TextView timeView;
        private TextView questionTypeView;
        private ProgressBar progressBar;
        private ImageView statusIcon;
        private TextView statusView;
    }
}
