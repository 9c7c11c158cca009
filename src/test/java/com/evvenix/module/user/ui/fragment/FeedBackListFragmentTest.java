/*
 * Tests the feedback thread list against per-user thread data the server keeps under keys of the
 * form user:<id>: status labels and colours, pull-down refresh, pull-up loading in pages of ten,
 * the end-of-list footer, opening a thread's chat, and the empty, first-page failure and load-more
 * failure states. Helpers take the pull-to-refresh list from the activity's first fragment, count
 * its rows without header and footer, and scroll or drag it. Tests switch the user id to select
 * other server entries, and the @After method resets it.
 */
package com.evvenix.module.user.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppContext;
import com.evvenix.module.user.R;
import com.evvenix.module.user.ui.activity.FeedBackChatActivity;
import com.evvenix.module.user.ui.activity.FeedBackListActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.videoLive.LiveTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackListFragmentTest extends LiveTestCase {

    private static PullToRefreshListView find(FeedBackListActivity activity) {
        // The first fragment's root view is the pull-to-refresh list, so this depends on that
        // fragment being added first.
        return (PullToRefreshListView) activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Header row, items, footer row. */
    private static int items(FeedBackListActivity activity) {
        // For example 12 adapter rows with the header and footer mean 10 threads.
        return find(activity).getRefreshableView().getCount() - 2;
    }

    private static TextView row(ListView list, int position, int id) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static TextView footerRow(ListView list) {
        // The footer is the last adapter position and its text is the first child of that row's
        // group.
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    private static String footer(ListView list) {
        return footerRow(list).getText().toString();
    }

    @After
    public void signOut() {
        // Tests switch the user id to reach other server entries, so it is reset after each one.
        AppContext.getInstance().setmUserId("");
    }

    @Test
    public void threadsPageRefreshAndOpenTheirChat() throws Exception {
        FeedBackListActivity activity = openFromGrid("意见反馈", FeedBackListActivity.class);
        waitUntil(() -> items(activity) == 10);
        ListView list = find(activity).getRefreshableView();
        // Status text and colour per status: "1" answered, "0" not yet, "2" closed.
        assertEquals("已回复", row(list, 1, R.id.status).getText().toString());
        assertEquals(0xFF2E9E5B, row(list, 1, R.id.status).getCurrentTextColor());
        assertEquals("未回复", row(list, 2, R.id.status).getText().toString());
        assertEquals(0xFF333333, row(list, 2, R.id.status).getCurrentTextColor());
        assertEquals("已关闭", row(list, 3, R.id.status).getText().toString());
        assertEquals(0xFF999999, row(list, 3, R.id.status).getCurrentTextColor());
        assertEquals("账号问题", row(list, 1, R.id.first_type).getText().toString());

        // A pull down at the start loads the first page again, as the server has it now.
        JSONObject thread = sServer.data("feedback").getJSONObject("user:").getJSONArray("threads").getJSONObject(0);
        thread.put("status", "2");
        // A drag from y 100 down to 400 while at the top is a pull down; 400 to 100 at the end,
        // below, is a pull up.
        drag(find(activity), 100, 400);
        waitUntil(() -> "已关闭".equals(row(list, 1, R.id.status).getText().toString()));
        assertEquals(10, items(activity));
        // Put back so the later chat extras and other tests see the seeded status.
        thread.put("status", "1");

        // 10 of 12: a pull up at the end loads the rest, then there is no more.
        scrollToEnd(list);
        drag(find(activity), 400, 100);
        waitUntil(() -> items(activity) == 12);
        assertEquals("没有更多内容了", footer(list));

        // Position 2 is the second thread, as position 0 is the header row.
        list.performItemClick(null, 2, 2);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("11", chat.getStringExtra("feedbackid"));
        assertEquals("0", chat.getStringExtra("question_status"));
        assertEquals("[卡牌数据-数据错误]", chat.getStringExtra("question_type"));
    }

    @Test
    public void pagesLoadUntilAllThreadsOfTheListSizeAreHeld() throws Exception {
        // Twenty-five threads with ids 25 down to 1 are cloned from the seed threads, cycling
        // through them by i modulo their count, so pages of ten give 10, 20 and then 25.
        JSONArray seed = sServer.data("feedback").getJSONArray("threads");
        JSONObject many = new JSONObject();
        many.put("threads", new JSONArray());
        many.put("attachments", new JSONObject());
        for (int i = 25; i >= 1; i--) {
            // Cloned so the seed threads used by other tests keep their own ids.
            JSONObject thread = (JSONObject) seed.getJSONObject(i % seed.size()).clone();
            thread.put("id", String.valueOf(i));
            many.getJSONArray("threads").add(thread);
        }
        sServer.data("feedback").put("user:many", many);
        AppContext.getInstance().setmUserId("many");
        FeedBackListActivity activity = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        ListView list = find(activity).getRefreshableView();
        waitUntil(() -> items(activity) == 10);
        scrollToEnd(list);
        drag(find(activity), 400, 100);
        waitUntil(() -> items(activity) == 20);
        scrollToEnd(list);
        drag(find(activity), 400, 100);
        waitUntil(() -> items(activity) == 25);
        assertEquals("没有更多内容了", footer(list));
    }

    @Test
    public void emptyListSaysSoAndFailuresRetry() throws Exception {
        JSONObject none = new JSONObject();
        none.put("threads", new JSONArray());
        none.put("attachments", new JSONObject());
        sServer.data("feedback").put("user:none", none);
        AppContext.getInstance().setmUserId("none");
        FeedBackListActivity empty = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        // The empty view is set after the load, so the test waits for it and then for its text.
        waitUntil(() -> find(empty).getRefreshableView().getEmptyView() != null
                && empty.getString(R.string.feedback_list_attention).equals(text(find(empty).getRefreshableView().getEmptyView())));
        AppContext.getInstance().setmUserId("");

        // The first page fails: the retry view; tapped once the server is back, the threads.
        String server = System.getProperty("evvenix.server");
        System.setProperty("evvenix.server", "http://127.0.0.1:1/");
        FeedBackListActivity activity = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        ListView list = find(activity).getRefreshableView();
        waitUntil(() -> list.getEmptyView() != null && list.getEmptyView().getId() == R.id.global_retry_loading);
        System.setProperty("evvenix.server", server);
        list.getEmptyView().performClick();
        waitUntil(() -> items(activity) == 10);

        // Loading more fails: the footer says so; tapped, it loads the rest.
        System.setProperty("evvenix.server", "http://127.0.0.1:1/");
        scrollToEnd(list);
        drag(find(activity), 400, 100);
        waitUntil(() -> "加载失败，请稍后重试".equals(footer(list)));
        System.setProperty("evvenix.server", server);
        footerRow(list).performClick();
        waitUntil(() -> items(activity) == 12);

        // A pull down that finds no thread now empties the list.
        AppContext.getInstance().setmUserId("none");
        // Pull-down refresh needs the list at its top, so it is scrolled up step by step with the
        // looper idled after each step.
        while (list.canScrollVertically(-1)) {
            list.scrollListBy(-100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        drag(find(activity), 100, 400);
        waitUntil(() -> items(activity) == 0);
        assertEquals(empty.getString(R.string.feedback_list_attention), text(list.getEmptyView()));
    }

    private static void scrollToEnd(ListView list) {
        // count - 2 is the last thread row, just before the footer, which brings the end into view
        // for the pull-up.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        TextView text = (TextView) view.findViewById(R.id.empty_text);
        // Null when the view has no empty_text child.
        return text == null ? null : text.getText().toString();
    }
}
