/*
 * Handles broadcasts from the push SDK: action 10001 carries a JSON payload whose "type" field
 * picks a handler, and action 10002 carries the client id, which is stored and then used as the
 * trigger to register device tags. Types "0" and "1" are re-broadcast as unread counts, "2" shows
 * the payload's "msg" as a toast, "3" opens a live-room dialog over the current activity or posts
 * a notification when there is none, and "4" posts a news notification that fires
 * GeTuiNotificationReceiver when tapped. onReceive stores the context and current activity in
 * fields first, and the tag, dialog and notification helpers read them from there, so they must
 * run after that assignment.
 */
package com.evvenix.corelib.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.evvenix.GlobalDefine;
import com.evvenix.corelib.R;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.view.VideoLiveDialog;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {
    /**
     * Static, so one manager and the last live-room notification are shared by all receiver
     * instances; showNotification overwrites both on each call.
     */
    public static NotificationManager mManager;
    public static Notification mNotification;
    /**
     * Push type codes are strings compared with the payload's "type"; Android's
     * JSONObject.getString coerces a numeric 3 to "3", so both forms match.
     */
    public static final String PUSH_TYPE_TOPIC = "0";
    public static final String PUSH_TYPE_ANNOUNCEMENT = "1";
    public static final String PUSH_TYPE_TASK_MSG = "2";
    public static final String PUSH_TYPE_VIDEO_LIVE = "3";
    public static final String PUSH_TYPE_NEWS = "4";
    /**
     * JSON keys read from a type "3" payload; both values must be non-empty or no dialog or
     * notification is shown.
     */
    private static final String VIDEO_LIVE_ROOM_ID = "room_id";
    private static final String VIDEO_LIVE_ANCHOR = "anchor_name";
    /** 点击图标的action */
    public static final String TIPS_CLICK_ACTION = "click_tips";
    /**
     * Set from the payload's "type" field in onReceive and compared against the PUSH_TYPE codes to
     * choose a handler.
     */
    private String type;
    private String bindId = "1";
    /**
     * Static, so once setTag returns 0 it stays true for the life of the process and later
     * client-id broadcasts skip tag registration; any other result leaves it false so the next
     * client-id broadcast tries again.
     */
    private static boolean isSetTag = false;
    /**
     * Null when no BaseActivity is current, which routes live-room pushes to a system notification
     * instead of a dialog.
     */
    private Activity mRunningActivity;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // 透传
        mContext = context;
        mRunningActivity = BaseActivity.getCurrentActivity();
        Bundle bundle = intent.getExtras();
        // A broadcast without extras carries neither payload nor client id, so there is nothing to
        // do.
        if (null == bundle) {
            return;
        }
        // A missing "action" extra reads as 0 and falls through to default.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    JSONObject json = null;
                    // If the payload is not JSON, json stays null; if it is JSON but lacks "type",
                    // json is set while type is not.
                    try {
                        json = new JSONObject(data);
                        type = json.getString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 更新首页未读提示信息
                    if (PUSH_TYPE_TOPIC.equals(type) || PUSH_TYPE_ANNOUNCEMENT.equals(type)) {
                        Intent unreadIntent = new Intent();
                        // The action is the app's package name, so only receivers registered for
                        // that action get the unread counts.
                        unreadIntent.setAction(AndroidApiUtils.getPackageName(context));
                        unreadIntent.putExtra("isUpData", true);
                        unreadIntent.putExtra("getui", true);
                        if (null != json) {
                            // The counts are copied in order and one exception ends the copying:
                            // if "imNum" is missing, only "totalNum" is added, and the broadcast
                            // is still sent.
                            try {
                                unreadIntent.putExtra("totalNum", json.getString("totalNum"));
                                unreadIntent.putExtra("imNum", json.getString("imNum"));
                                unreadIntent.putExtra("notificationNum", json.getString("notificationNum"));
                                unreadIntent.putExtra("announcementNum", json.getString("announcementNum"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("GetuiReceiver", data);
                        context.sendBroadcast(unreadIntent);
                    } else if (PUSH_TYPE_TASK_MSG.equals(type)) {
                        // Passes the raw string so showTaskMessage parses it again for "msg".
                        showTaskMessage(context, data);
                    } else if (PUSH_TYPE_VIDEO_LIVE.equals(type)) {
                        try {
                            // The dialog needs a running activity to attach to; without one the
                            // push falls back to a status-bar notification.
                            if (mRunningActivity != null) {
                                showLiveDialog(json.getString(VIDEO_LIVE_ANCHOR), json.getString(VIDEO_LIVE_ROOM_ID));
                            } else {
                                showNotification(json.getString(VIDEO_LIVE_ANCHOR), json.getString(VIDEO_LIVE_ROOM_ID));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (PUSH_TYPE_NEWS.equals(type)) {
                        // Any missing key or other exception is swallowed, so the news
                        // notification is simply not posted.
                        try {
                            showNotificationNews(json.getString("title"), json.getString("content"),
                                                 json.getString("id"));
                        } catch (Exception e) {
                        }
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                LogTool.e("cid", cid);
                // apply() writes asynchronously.
                SharedPreferences settings = context.getSharedPreferences("GeTui", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("cid", cid);
                editor.apply();
                // Tags are registered only after a client id arrives, which is when the push
                // service is known to be reachable.
                setGeTuiTag();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the tags from getDnfGeTuiTag to PushManager and logs the result code: 20001 too many
     * tags (limit 200), 20002 calls less than 1s apart, 20003 duplicate tag, 20004 service not
     * initialized, 20005 unknown error, 20006 empty tag. Only 0 marks success; unlisted codes log
     * an empty message.
     */
    private void setGeTuiTag() {
        if (isSetTag) {
            return;
        }
        int result = PushManager.getInstance().setTag(mContext, getDnfGeTuiTag());
        String message = "";
        switch (result) {
            case 0:
                message = "设置标签成功";
                isSetTag = true;
                break;
            case 20001:
                message = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                message = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20003:
                message = "设置标签失败, 标签重复";
                break;
            case 20004:
                message = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                message = "设置标签失败, 未知异常";
                break;
            case 20006:
                message = "设置标签失败, tag 为空";
                break;
            default:
                break;
        }
        Log.e("getTuiTag", message);
    }

    /**
     * Builds the tag list from the app version code, plus "dnf_new" when GlobalDefine.APP_NAME is
     * "dnf"; for version 57 under "dnf" the tags are "57" and "dnf_new". If the package lookup
     * fails the version tag is "0".
     */
    private Tag[] getDnfGeTuiTag() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }

        List<String> tags = new ArrayList<String>();
        tags.add(String.valueOf(versionCode));
        if ("dnf".equals(GlobalDefine.APP_NAME)){
            tags.add("dnf_new");
        }

        // Each name is wrapped in its own Tag, keeping the list order.
        Tag[] tagArray = new Tag[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            Tag t = new Tag();
            t.setName(tags.get(i));
            tagArray[i] = t;
        }
        Log.e("getTuiTag", tagArray.toString());
        return tagArray;
    }

    /**
     * Parses the payload again and toasts its "msg"; if "msg" is missing, the exception is logged
     * and no toast appears.
     */
    private void showTaskMessage(Context context, String data) {
        try {
            String msg = new JSONObject(data).getString("msg");
            ToastUtil.showToast(context, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a live-room reminder only when both anchor and room id are non-empty. The first
     * Notification object only carries the timestamp and sound default into the builder; it is
     * then replaced by the built notification, which opens VideoLiveCommentsActivity for the room
     * when tapped.
     */
    private void showNotification(String anchorName, String roomId) {
        Log.v("RemindReceiver", "notification anchor:" + anchorName + " room:" + roomId);
        if (!TextUtils.isEmpty(anchorName) && !TextUtils.isEmpty(roomId)) {
            mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.ic_launcher;

            mNotification = new Notification();
            mNotification.icon = icon;
            // The anchor name fills the format slot in video_live_notify, and the same text serves
            // as ticker and body.
            String text = String.format(mContext.getResources().getString(R.string.video_live_notify), anchorName);
            mNotification.tickerText = text;

            mNotification.defaults |= Notification.DEFAULT_SOUND;
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotification.when = System.currentTimeMillis();

            Intent resultIntent = new Intent(mContext, VideoLiveCommentsActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("room_id", roomId);
            resultIntent.putExtra("start_from", "GetuiReceiver");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so it always carries the latest room id.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = new NotificationCompat.Builder(mContext).setSmallIcon(icon).setTicker(text).setWhen(mNotification.when)
                    .setDefaults(mNotification.defaults).setAutoCancel(true).setContentTitle(mContext.getResources().getString(R.string.video_play_remind))
                    .setContentText(text).setContentIntent(pendingIntent).build();

            // Fixed id 0 makes each live-room notification replace the previous one.
            mManager.notify(0, mNotification);
        }
    }

    /**
     * Shows a confirm dialog over mRunningActivity, which the caller has checked is non-null;
     * confirming closes it and opens VideoLiveCommentsActivity for the room, cancelling just
     * closes it.
     */
    private void showLiveDialog(String anchorName, String roomId) {
        Log.v("RemindReceiver", "anchor:" + anchorName + " room:" + roomId);
        if (!TextUtils.isEmpty(anchorName) && !TextUtils.isEmpty(roomId)) {
            final VideoLiveDialog dialog = new VideoLiveDialog(mRunningActivity);

            // Final copy lets the anonymous click listener capture the room id.
            final String room = roomId;
            String text = String.format(mRunningActivity.getResources().getString(R.string.video_live_notify), anchorName);
            dialog.setDialogMessage(text);
            dialog.setDialogPositiveTv(mRunningActivity.getResources().getString(R.string.positive_button),new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.closeDialog();
                    Intent intent = new Intent(mRunningActivity, VideoLiveCommentsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("room_id", room);
                    intent.putExtra("start_from", "GetuiReceiver");
                    ActivityUtils.next(mRunningActivity, intent);
                }
            });
            dialog.setDialogNegativeTv(mRunningActivity.getResources().getString(R.string.negative_button),new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.closeDialog();
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Posts a news notification only when id is non-empty; a blank title or text becomes a single
     * space. Tapping sends a broadcast to GeTuiNotificationReceiver with the topic id, position 0,
     * a "from_getui" source and the package name.
     */
    private void showNotificationNews(String title, String text, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        } else {
            NotificationCompat.Builder builder = null;
            String content = " ";
            String contentText = " ";
            if (!TextUtils.isEmpty(title)) {
                content = title;
            }
            if (!TextUtils.isEmpty(text)) {
                contentText = text;
            }
            Intent newsIntent = new Intent(mContext, GeTuiNotificationReceiver.class);
            newsIntent.putExtra("topic_id", id);
            newsIntent.putExtra("pos", 0);
            newsIntent.putExtra("from", "from_getui");
            newsIntent.putExtra("packageName", mContext.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT means the latest push's extras replace the
            // previous ones on the shared PendingIntent.
            PendingIntent detailsPendingIntent =
                    PendingIntent.getBroadcast(mContext, 0, newsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(mContext);
            builder.setContentTitle(content).setContentText(contentText).setContentIntent(detailsPendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 2 keeps news apart from live-room notifications (id 0), so one of each can show,
            // while a newer news push replaces the older one.
            notificationManager.notify(2, builder.build());
        }

    }

}
