/*
 * Drives the push receiver under Robolectric by broadcasting payload intents through push(), then
 * checks what each payload type produces: unread-count broadcasts, a toast, a dialog over a front
 * screen, a notification when no screen is in front, or nothing at all for bad input. setUp
 * registers a receiver that collects every broadcast on the package-name action into mUnread. It
 * also pauses a freshly built activity, so by default no screen counts as the current one. Tests
 * that need a screen in front build and resume their own activity after setUp. The last test
 * checks the client id stored in the "GeTui" preferences and that tags are set only once.
 */
package com.evvenix.corelib.receiver;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.ui.BaseActivity;
import com.evvenix.videoLive.R;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetuiReceiverTest extends AppTestCase {
    private Application mApp;
    private NotificationManager mNotifications;
    /**
     * Filled in arrival order by the receiver registered in setUp; JUnit makes a new test instance
     * per method, so each test starts with an empty list.
     */
    private final List<Intent> mUnread = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The filter's action is the package name, so only broadcasts sent to that action land in
        // mUnread; the order of adds is the order of delivery.
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mUnread.add(intent);
            }
        }, new IntentFilter(mApp.getPackageName()));
        // No screen in front: one that paused is no longer the current one.
        Robolectric.buildActivity(BaseActivity.class).setup().pause();
    }

    /** A push's payload, delivered as the README says. */
    private void push(String payload) {
        // The intent goes to the app's own package and carries the action extra and the payload as
        // raw bytes, the form the receiver reads.
        mApp.sendBroadcast(new Intent(PushManager.ACTION).setPackage(mApp.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes()));
        // Idling the main looper runs the receiver and anything it posts, so the test can assert
        // right after push() returns.
        shadowOf(getMainLooper()).idle();
    }

    private static String extra(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing, so a
        // wrong or absent value shows up as an assertion mismatch.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void unreadCountsGoToThePackageActionInOrder() {
        // Type 0 carries all four counts; type 1 below leaves out imNum. Each payload must produce
        // its own broadcast.
        push("{\"type\":\"0\",\"totalNum\":\"5\",\"imNum\":\"1\",\"notificationNum\":\"3\",\"announcementNum\":\"1\"}");
        push("{\"type\":\"1\",\"totalNum\":\"2\",\"notificationNum\":\"2\",\"announcementNum\":\"0\"}");
        assertEquals(2, mUnread.size());
        Intent all = mUnread.get(0);
        assertTrue(all.getBooleanExtra("isUpData", false) && all.getBooleanExtra("getui", false));
        // Joining the four extras with spaces lets one assertion cover them; the first payload
        // must give "5 1 3 1".
        assertEquals("5 1 3 1", all.getStringExtra("totalNum") + " " + all.getStringExtra("imNum") + " "
                + all.getStringExtra("notificationNum") + " " + all.getStringExtra("announcementNum"));
        // Without imNum, the counts after it stay out; the broadcast still goes.
        Intent part = mUnread.get(1);
        assertEquals("2", part.getStringExtra("totalNum"));
        assertFalse(part.hasExtra("imNum") || part.hasExtra("notificationNum") || part.hasExtra("announcementNum"));
    }

    @Test
    public void taskMessageToastsItsMsg() {
        // A type 2 payload must show its msg text unchanged as the latest toast.
        push("{\"type\":\"2\",\"msg\":\"任务完成，获得10积分\"}");
        assertEquals("任务完成，获得10积分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveOverAScreenShowsTheDialogWhosePositiveOpensTheRoom() {
        // Setting up a second activity leaves it resumed, so it is the screen in front, unlike the
        // paused one from setUp.
        BaseActivity front = Robolectric.buildActivity(BaseActivity.class).setup().get();
        push("{\"type\":\"3\",\"anchor_name\":\"小鹿\",\"room_id\":\"1\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你关注的主播小鹿开播了，快去看看吧",
                ((TextView) dialog.findViewById(R.id.video_live_dialog_message)).getText().toString());
        dialog.findViewById(R.id.video_live_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        // The room is started from the front activity rather than the application, so it is read
        // from that activity's shadow.
        Intent room = shadowOf(front).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", room.getStringExtra("room_id"));
        assertEquals("GetuiReceiver", room.getStringExtra("start_from"));
        // With a screen in front, the dialog is shown instead of a notification, so nothing is
        // posted under id 0.
        assertNull(shadowOf(mNotifications).getNotification(0));

        push("{\"type\":\"3\",\"anchor_name\":\"阿杰\",\"room_id\":\"2\"}");
        // The negative button must dismiss the dialog without starting any activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.video_live_dialog_negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(front).getNextStartedActivity());
    }

    @Test
    public void liveWithNoScreenNotifiesAndTheTapOpensTheRoom() throws Exception {
        // An empty anchor_name must post nothing; only the second push, which has a name,
        // notifies.
        push("{\"type\":\"3\",\"anchor_name\":\"\",\"room_id\":\"1\"}");
        assertEquals(0, shadowOf(mNotifications).size());
        push("{\"type\":\"3\",\"anchor_name\":\"小鹿\",\"room_id\":\"1\"}");
        // The notification is looked up under id 0 with no tag.
        Notification notification = shadowOf(mNotifications).getNotification(0);
        assertEquals("开播提醒", extra(notification, Notification.EXTRA_TITLE));
        assertEquals("你关注的主播小鹿开播了，快去看看吧", extra(notification, Notification.EXTRA_TEXT));
        assertEquals(com.evvenix.corelib.R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Sending the content intent starts the room from the application context, so the started
        // intent is read from mApp's shadow.
        notification.contentIntent.send();
        Intent room = shadowOf(mApp).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", room.getStringExtra("room_id"));
        assertEquals("GetuiReceiver", room.getStringExtra("start_from"));
    }

    @Test
    public void newsNotifiesAndTheTapOpensTheNews() throws Exception {
        // The first payload has no id and the second has an empty id; neither may post a
        // notification.
        push("{\"type\":\"4\",\"title\":\"新版本上线\",\"content\":\"平衡性调整汇总\"}");
        push("{\"type\":\"4\",\"title\":\"新版本上线\",\"content\":\"平衡性调整汇总\",\"id\":\"\"}");
        assertEquals(0, shadowOf(mNotifications).size());
        push("{\"type\":\"4\",\"title\":\"\",\"content\":\"平衡性调整汇总\",\"id\":\"101\"}");
        // The third push is looked up under id 2.
        Notification notification = shadowOf(mNotifications).getNotification(2);
        // An empty title must come out as a single space in the notification title.
        assertEquals(" ", extra(notification, Notification.EXTRA_TITLE));
        assertEquals("平衡性调整汇总", extra(notification, Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        // Idling after send lets the start triggered by the pending intent be recorded before it
        // is read.
        shadowOf(getMainLooper()).idle();
        Intent news = shadowOf(mApp).getNextStartedActivity();
        // The start comes from outside an activity, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, news).setup().get();
        // The page URL is the test server base plus "page/news_" and the id, so id 101 loads
        // ".../page/news_101".
        assertEquals(sServer.getBase() + "page/news_101",
                shadowOf((android.webkit.WebView) page.findViewById(com.evvenix.corelib.R.id.webview)).getLastLoadedUrl());
        assertEquals("资讯详情", page.getTitle().toString());
    }

    @Test
    public void unknownTypesAndBadJsonDoNothing() {
        // Covers text that is not JSON, an unknown type 9, and JSON with no type at all; none of
        // them may broadcast, toast, show a dialog or notify.
        push("not json");
        push("{\"type\":\"9\",\"msg\":\"x\"}");
        push("{\"msg\":\"x\"}");
        assertTrue(mUnread.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, shadowOf(mNotifications).size());
    }

    @Test
    public void clientIdIsStoredThenTheTagsAreSetOnce() {
        // Idling first runs the work posted at startup, after which the client id must be stored
        // under "cid".
        shadowOf(getMainLooper()).idle();
        assertEquals(PushManager.getInstance().getClientid(mApp),
                mApp.getSharedPreferences("GeTui", Context.MODE_PRIVATE).getString("cid", null));
        Tag[] tags = PushManager.getInstance().getTags();
        assertEquals(1, tags.length);
        assertEquals("100206", tags[0].getName());

        // Time is advanced two seconds and the push manager is initialized again; getTags must
        // then return the same array instance, showing the tags were not set a second time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        PushManager.getInstance().initialize(mApp);
        shadowOf(getMainLooper()).idle();
        assertSame(tags, PushManager.getInstance().getTags());
    }
}
