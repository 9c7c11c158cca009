/*
 * Drives the feedback chat screen against the test server's "feedback" data, where a user's
 * threads sit under "user:" followed by the AppContext user id. The tests cover paged history
 * shown newest last, with older pages added at the top when the list rests on its first row. They
 * also cover a closed thread, the empty and failed-load states, sending typed text, picked and
 * camera photos, and resending a failed message after a confirm dialog. Some tests point the
 * "evvenix.server" property at an unreachable address to force failures and restore it before
 * going on. restore() clears the user id after each test so the next one reads the default
 * threads.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppContext;
import com.evvenix.AppTestCase;
import com.evvenix.bean.UrlsBean;
import com.evvenix.module.sns.tim.Activity.DisplayLocalImage;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.FeedBackChatBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackChatActivityTest extends AppTestCase {

    private static FeedBackChatActivity open(String id, String status) {
        // The question type given here is what the first row must show above the question.
        Intent intent = new Intent().putExtra("feedbackid", id).putExtra("question_status", status)
                .putExtra("question_type", "[账号问题-无法登录]");
        return Robolectric.buildActivity(FeedBackChatActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    private static FeedBackChatBean item(Activity activity, int position) {
        return (FeedBackChatBean) list(activity).getAdapter().getItem(position);
    }

    private static FeedBackChatBean last(Activity activity) {
        // The newest message is the last row, so this returns the most recently added bean.
        return item(activity, list(activity).getCount() - 1);
    }

    private static View row(Activity activity, int position) {
        // A null convertView makes each call inflate and bind a new row.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static void send(FeedBackChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_msg_input)).setText(text);
        activity.findViewById(R.id.btn_send_msg).performClick();
    }

    private static void waitSent(Activity activity, FeedBackChatBean bean) throws Exception {
        // Sending is asynchronous; once the status leaves "sending" it must be exactly the success
        // string the code stores, not "failed".
        waitUntil(() -> !"sending".equals(bean.getStatus()));
        assertEquals("sucess", bean.getStatus());
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 8 PNG is enough for the picker and uploader to read as an image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static JSONArray messages(String id) {
        // Reads the default threads, the ones under "user:" that an empty user id selects, and
        // returns null if no thread has the id.
        for (Object thread : sServer.data("feedback").getJSONObject("user:").getJSONArray("threads")) {
            if (id.equals(((JSONObject) thread).getString("id"))) {
                return ((JSONObject) thread).getJSONArray("messages");
            }
        }
        return null;
    }

    private static void showTop(ListView list) {
        list.setSelection(0);
        // The looper is idled so the selection is laid out before the scroll listener is called.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not fire scroll events by itself, so an idle state at the top row is
        // sent to the listener, which loads the next older page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @After
    public void restore() {
        AppContext.getInstance().setmUserId("");
    }

    @Test
    public void historyShowsNewestAtBottomAndOlderPagesAtTheTop() throws Exception {
        // 25 messages with the question: three pages.
        JSONObject user = new JSONObject();
        // The JSON text round trip makes a deep copy, so the messages added below do not change
        // the default fixture.
        user.put("threads", JSON.parseArray(sServer.data("feedback").getJSONArray("threads").toJSONString()));
        user.put("attachments", new JSONObject());
        JSONArray messages = user.getJSONArray("threads").getJSONObject(0).getJSONArray("messages");
        // Ten copies of the first ten messages are put in front, making the 25 messages that split
        // into pages of 10, 10 and 5.
        messages.addAll(0, new ArrayList<Object>(messages.subList(0, 10)));
        sServer.data("feedback").put("user:long", user);
        AppContext.getInstance().setmUserId("long");
        FeedBackChatActivity activity = open("12", "1");
        // Only the newest page of ten loads at first; its first item is id 16 and its last is the
        // newest message.
        waitUntil(() -> list(activity).getCount() == 10);
        assertEquals("16", item(activity, 0).getId());
        assertEquals("我补充第7条信息。", last(activity).getContent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar_bottom).getVisibility());

        // Resting at the top row, the list puts each older page in front.
        ListView list = list(activity);
        showTop(list);
        // Each rest at the top adds one page, so the count goes from 10 to 20 to 25.
        waitUntil(() -> list.getCount() == 20);
        showTop(list);
        waitUntil(() -> list.getCount() == 25);
        assertEquals("1", item(activity, 0).getId());
        // Once the oldest page has loaded, the load-more spinner must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_load_more).getVisibility());
        TextView type = (TextView) row(activity, 0).findViewById(R.id.question_type);
        assertEquals(View.VISIBLE, type.getVisibility());
        assertEquals("[账号问题-无法登录]", type.getText().toString());

        // The question's picture opens in the image screen.
        row(activity, 0).findViewById(R.id.image_content).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());
        ArrayList<UrlsBean> urls = image.getParcelableArrayListExtra("key_urls");
        // The question's picture URL is the server base plus "pics/feedback_12.png".
        assertEquals(sServer.getBase() + "pics/feedback_12.png", urls.get(0).getUrl());
    }

    @Test
    public void closedThreadHidesTheInputAndTellsItIsClosed() throws Exception {
        // Status "2" hides the input bar, and only the last row shows the closed marker.
        FeedBackChatActivity activity = open("10", "2");
        waitUntil(() -> list(activity).getCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.bar_bottom).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.chat_status).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.chat_status).getVisibility());
    }

    @Test
    public void emptyThreadSaysSoAndAFailedLoadRetries() throws Exception {
        // A thread with no messages is registered for user "bare", so opening it hits the empty
        // state.
        JSONObject thread = new JSONObject();
        thread.put("id", "1");
        thread.put("status", "0");
        thread.put("messages", new JSONArray());
        JSONObject bare = new JSONObject();
        bare.put("threads", new JSONArray());
        bare.getJSONArray("threads").add(thread);
        bare.put("attachments", new JSONObject());
        sServer.data("feedback").put("user:bare", bare);
        AppContext.getInstance().setmUserId("bare");
        FeedBackChatActivity empty = open("1", "0");
        waitUntil(() -> list(empty).getEmptyView() != null);
        assertEquals("还没有消息，说点什么吧",
                ((TextView) list(empty).getEmptyView().findViewById(R.id.empty_text)).getText().toString());
        assertTrue(list(empty).getEmptyView().isShown());
        // The user id is cleared so the next open reads the default threads again.
        AppContext.getInstance().setmUserId("");

        // The current server is saved so it can be put back before the retry below.
        String server = System.getProperty("evvenix.server");
        System.setProperty("evvenix.server", "http://127.0.0.1:1/");
        FeedBackChatActivity activity = open("12", "1");
        ViewGroup status = (ViewGroup) activity.findViewById(R.id.loading_status);
        // The failed load leaves a single retry view in the status container.
        waitUntil(() -> status.getChildCount() == 1 && status.getChildAt(0).getId() == R.id.global_retry_loading);
        // The working server is restored before the tap, so the retry reloads the ten newest
        // messages.
        System.setProperty("evvenix.server", server);
        status.getChildAt(0).performClick();
        waitUntil(() -> list(activity).getCount() == 10);
        assertEquals(View.GONE, status.getVisibility());
    }

    @Test
    public void typedTextIsSentAndKeptByTheServer() throws Exception {
        FeedBackChatActivity activity = open("11", "0");
        waitUntil(() -> list(activity).getCount() == 1);
        // Text of only spaces is rejected with a toast and adds no row.
        send(activity, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(activity).getCount());

        EditText input = (EditText) activity.findViewById(R.id.et_msg_input);
        // Typing 250 characters keeps 200 and shows the limit toast.
        input.setText(new String(new char[250]).replace('\0', '字'));
        assertEquals("最多输入200个字", ShadowToast.getTextOfLatestToast());
        assertEquals(200, input.getText().length());

        send(activity, "还是不行");
        FeedBackChatBean sent = last(activity);
        assertEquals("sending", sent.getStatus());
        // While sending, the row's progress indicator is visible.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.pb_status).getVisibility());
        waitSent(activity, sent);
        assertEquals("", input.getText().toString());
        // Its time (in seconds, as the server's) is far from the question's, so it shows.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.im_tv_time).getVisibility());

        // Opening the thread again reloads it from the server, which must now hold the sent text
        // marked as the user's.
        FeedBackChatActivity again = open("11", "0");
        waitUntil(() -> list(again).getCount() == 2);
        assertEquals("还是不行", last(again).getContent());
        assertTrue(last(again).getIs_user());
    }

    @Test
    public void pickedAndCameraPhotosAreUploadedAndSent() throws Exception {
        // The file is written to the public pictures directory, and the picker's first grid item
        // is expected to be it.
        File picked = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png"));
        FeedBackChatActivity activity = open("9", "1");
        waitUntil(() -> list(activity).getCount() == 2);

        activity.findViewById(R.id.btn_send_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The picker's content view holds a grid as its first child, and item 0 is clicked.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) content.getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed to the chat by hand, as Robolectric does not deliver it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        FeedBackChatBean photo = last(activity);
        assertEquals(picked.getPath(), photo.getPic_path());
        waitSent(activity, photo);
        // The server stores an upload path containing "pics/upload_" for the photo.
        assertTrue(messages("9").getJSONObject(messages("9").size() - 1).getString("pic_path").contains("pics/upload_"));

        // Its picture opens from the file.
        row(activity, 2).findViewById(R.id.image_content).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayLocalImage.class.getName(), image.getComponent().getClassName());
        assertEquals(picked.getPath(), image.getStringArrayListExtra("iamge_data").get(0));

        // External storage is mounted so the camera button starts a capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The picture is written where the intent's "output" Uri points, as a camera app would,
        // before the OK result is delivered.
        File shot = picture(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(shot.getPath(), last(activity).getPic_path());
        waitSent(activity, last(activity));
        assertEquals(3, messages("9").size());
    }

    @Test
    public void failedSendShowsItsIconAndResendsAfterAsking() throws Exception {
        FeedBackChatActivity activity = open("11", "0");
        waitUntil(() -> list(activity).getCount() >= 1);
        String server = System.getProperty("evvenix.server");
        System.setProperty("evvenix.server", "http://127.0.0.1:1/");
        send(activity, "网络断了");
        FeedBackChatBean bean = last(activity);
        // With the unreachable server the send fails, and the failed row shows a status icon.
        waitUntil(() -> "failed".equals(bean.getStatus()));
        View icon = row(activity, list(activity).getCount() - 1).findViewById(R.id.iv_msg_status);
        assertEquals(View.VISIBLE, icon.getVisibility());
        System.setProperty("evvenix.server", server);

        // Declined, it stays failed; confirmed, it is sent.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals("failed", bean.getStatus());
            icon.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The confirm dialog is found through the fragment manager by its "simple_dialog" tag.
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
            AlertDialog ask = (AlertDialog) dialog.getDialog();
            assertEquals("重新发送这条消息？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the positive button the resend must end in the success status.
        waitSent(activity, bean);
    }
}
