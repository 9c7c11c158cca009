/*
 * Tests the task list screen against the server's user task data: row order, score and button
 * texts, the details dialog, where each task's jump leads, the one-second repeat guard on jump
 * taps, and the empty, failure, retry and reload-on-resume states. Static helpers open and wait
 * for the screen, read task names in adapter order and tap a named row's jump button, returning
 * the started intent; UserAccountActivityTest reuses jump. The server data edited by one test is
 * restored in a finally block.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppTestCase;
import com.evvenix.module.guess.ui.activity.MyGuessRecordActivity;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.report.ui.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTaskActivityTest extends AppTestCase {

    /** Opens the tasks screen from the main grid's item, as a user does. */
    static UserTaskActivity openFromGrid() throws Exception {
        return loaded(openFromGrid("我的任务", UserTaskActivity.class));
    }

    /** Waits for the screen's list. */
    static UserTaskActivity loaded(UserTaskActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // The list fills asynchronously, so this polls until the adapter holds at least one task
        // before any row is read.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return activity;
    }

    private static List<String> names(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a TaskMasterBean, so the returned names follow the screen's
            // sort order.
            names.add(((TaskListBean.TaskMasterBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static View row(Activity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The row is built fresh from the adapter with no recycled view; the name must be in the
        // list, as indexOf gives -1 otherwise.
        return list.getAdapter().getView(names(activity).indexOf(name), null, list);
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Null stands for a hidden or gone view, so assertNull on this checks that the screen
        // hides the text rather than that it is empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Taps the row's jump button; the screen it opens, or null. */
    static Intent jump(Activity activity, String name) {
        row(activity, name).findViewById(R.id.task_cell_skip).performClick();
        // Null when the tap started nothing, as with the repeat guard, the unknown-func toast, or
        // a task that only finishes the screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the jump button on a new tasks screen, clear of the last tap's repeat guard. */
    static Intent jump(String name) throws Exception {
        // loaded waits for the rows first, since row() reads names from the adapter and an
        // unloaded screen has none.
        return jump(loaded(Robolectric.buildActivity(UserTaskActivity.class).setup().get()), name);
    }

    @Test
    public void tasksShowInOrderWithScoresAndButtons() throws Exception {
        waitForStartData();
        UserTaskActivity activity = openFromGrid();
        assertEquals("我的任务", activity.getSupportActionBar().getTitle());
        // Higher weight first, then the newer task; an empty weight counts as 0.
        assertEquals(Arrays.asList("完善个人资料", "绑定手机", "邀请好友", "参与竞猜", "模拟卡组", "逛逛广场",
                "新手攻略", "下载游戏", "竞猜分享", "每日签到"), names(activity));

        // Score type 1: score_a under its currency (A) only; 2: score_b under B; 3: both, each under its own.
        View bind = row(activity, "绑定手机");
        assertNull(text(bind, R.id.task_cell_textIntegral));
        assertEquals("+50", text(bind, R.id.task_cell_textIntegral2));
        assertEquals("竞猜币", text(bind, R.id.task_cell_text2));
        View profile = row(activity, "完善个人资料");
        assertEquals("+20", text(profile, R.id.task_cell_textIntegral));
        assertEquals("积分", text(profile, R.id.task_cell_text));
        assertNull(text(profile, R.id.task_cell_textIntegral2));
        View invite = row(activity, "邀请好友");
        assertEquals("+50", text(invite, R.id.task_cell_textIntegral));
        assertEquals("积分", text(invite, R.id.task_cell_text));
        assertEquals("+100", text(invite, R.id.task_cell_textIntegral2));
        assertEquals("竞猜币", text(invite, R.id.task_cell_text2));

        // The jump button shows by btn_display, with a default word when it has none.
        assertEquals("去邀请", text(invite, R.id.task_cell_skip));
        assertEquals("去看看", text(row(activity, "参与竞猜"), R.id.task_cell_skip));
        assertNull(text(row(activity, "竞猜分享"), R.id.task_cell_skip));
    }

    @Test
    public void detailsDialogAndRepeatGuard() throws Exception {
        UserTaskActivity activity = openFromGrid();
        row(activity, "邀请好友").findViewById(R.id.task_cell_details).performClick();
        // The details tap shows a DialogFragment through a fragment transaction, which runs when
        // the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("simple_dialog")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("每邀请一位好友，得100竞猜币和50积分。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(MobclickAgent.getEvents().contains("missionDetail_invite"));

        // A second tap within a second of the last one, on any row, opens nothing.
        assertEquals(WebViewActivity.class.getName(), jump(activity, "新手攻略").getComponent().getClassName());
        // This tap comes right after the 新手攻略 jump, inside the guard window, so no screen starts
        // even though the row differs.
        row(activity, "绑定手机").findViewById(R.id.task_cell_skip).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The test waits a real second so the guard window has passed; afterwards the same row
        // opens the account screen.
        Thread.sleep(1000);
        assertEquals(UserAccountActivity.class.getName(), jump(activity, "绑定手机").getComponent().getClassName());
    }

    @Test
    public void eachJumpReachesItsScreen() throws Exception {
        // Expected URLs are built from the server's base so they match the links the server hands
        // out.
        String base = sServer.getBase();

        // An in-app link opens WebViewActivity with the full URL and the fixed title 详情, while the
        // outside link below becomes an ACTION_VIEW intent for the system.
        Intent inner = jump("新手攻略");
        assertEquals(base + "page/task_guide", inner.getStringExtra(WebViewActivity.PARAM_WEBURL));
        assertEquals("详情", inner.getStringExtra(WebViewActivity.PARAM_TITLE));

        Intent outer = jump("下载游戏");
        assertEquals(Intent.ACTION_VIEW, outer.getAction());
        assertEquals(base + "page/download", outer.getDataString());

        Intent invite = jump("邀请好友");
        // Starting the web screen from the invite intent checks the title it shows and the URL its
        // WebView loads, whose uid parameter is empty in this test.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, invite).setup().get();
        assertEquals("邀请好友", page.getTitle().toString());
        assertEquals(base + "page/invite?uid=", shadowOf((android.webkit.WebView) page.findViewById(
                com.evvenix.corelib.R.id.webview)).getLastLoadedUrl());

        assertEquals(UserAccountActivity.class.getName(), jump("绑定手机").getComponent().getClassName());
        assertEquals(UserInfoActivity.class.getName(), jump("完善个人资料").getComponent().getClassName());
        Intent bets = jump("参与竞猜");
        assertEquals(MyGuessRecordActivity.class.getName(), bets.getComponent().getClassName());
        // Building the bet-record screen from the intent checks that its extras are enough for it
        // to set up without throwing.
        Robolectric.buildActivity(MyGuessRecordActivity.class, bets).setup();

        // A func the app does not know shows the lost-way toast and opens nothing.
        assertNull(jump("每日签到"));
        assertEquals("掌游宝迷路了，跳转异常，去意见反馈吐槽~", ShadowToast.getTextOfLatestToast());

        // 逛逛广场 opens no screen; instead the tasks screen finishes with RESULT_OK, handing control
        // back to what started it.
        UserTaskActivity activity = loaded(Robolectric.buildActivity(UserTaskActivity.class).setup().get());
        assertNull(jump(activity, "逛逛广场"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyErrorRetryAndReloadOnResume() throws Exception {
        // The server's task array is shared by every test, so it is saved here and put back in
        // finally even if an assertion fails.
        JSONObject user = sServer.data("user");
        JSONArray tasks = user.getJSONArray("tasks");
        try {
            emptyErrorRetryAndReload(user, tasks);
        } finally {
            user.put("tasks", tasks);
        }
    }

    private void emptyErrorRetryAndReload(JSONObject user, JSONArray tasks) throws Exception {
        // An empty task array makes the animator show child 1, the empty view with its fixed text
        // and grey colour.
        user.put("tasks", new JSONArray());
        ActivityController<UserTaskActivity> controller = Robolectric.buildActivity(UserTaskActivity.class).setup();
        final ViewAnimator animator = (ViewAnimator) controller.get().findViewById(R.id.animator_container);
        waitUntil(displayed(animator, 1));
        TextView empty = (TextView) animator.getCurrentView().findViewById(R.id.empty_text);
        assertEquals("亲，任务都做光啦，关注掌游宝，后续还会不定期新增其他任务~", empty.getText().toString());
        assertEquals(0xFF666666, empty.getCurrentTextColor());

        // A failed answer shows the retry view; its tap loads again.
        user.remove("tasks");
        controller.pause().resume();
        waitUntil(displayed(animator, 2));
        // A copy goes back, so the task added below changes only the copy and the saved array
        // restored in finally keeps its ten tasks.
        user.put("tasks", new JSONArray(new ArrayList<Object>(tasks)));
        animator.getCurrentView().performClick();
        // Child 0 is the list, shown once the retry tap's reload succeeds.
        waitUntil(displayed(animator, 0));
        assertEquals(10, names(controller.get()).size());

        // Coming back to the screen reloads it.
        JSONObject added = new JSONObject();
        added.put("name", "新任务");
        // Weight 100 is above every seeded task's weight, so the new task sorts first once the
        // reload finishes.
        added.put("weight", "100");
        user.getJSONArray("tasks").add(added);
        final UserTaskActivity activity = controller.pause().resume().get();
        // The reload on resume is asynchronous, so the test polls for the eleventh row before
        // checking the order.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(activity).size() == 11;
            }
        });
        assertEquals("新任务", names(activity).get(0));
    }

    /**
     * Builds a condition for waitUntil that holds when the animator shows the given child: 0 list,
     * 1 empty view, 2 retry view in these tests.
     */
    private static Callable<Boolean> displayed(final ViewAnimator animator, final int child) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return animator.getDisplayedChild() == child;
            }
        };
    }
}
