/*
 * Drives the live rooms screen through its first load under a cover view, a banner built from the
 * adverts data, and paging by pulling up at the end. It also covers reloading by pulling down at
 * the start, the star popup in the title, and the empty and offline first loads. Tests hold the
 * server's lock to see the screen before any answer. To force failures they point the
 * evvenix.server property at an unreachable local port, restoring it in finally. Two tests edit
 * the shared live and adverts data in place and put the old values back afterwards.
 */
package com.evvenix.videoLive.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.videoLive.LiveTestCase;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.activity.VideoLiveActivity;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.evvenix.videoLive.view.PullToRefreshHeaderGridView;
import com.evvenix.videoLive.view.RoomsBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoLiveRoomsFragmentTest extends LiveTestCase {

    /**
     * The inner grid of the pull-to-refresh view, which holds the room adapter.
     */
    private static GridView grid(VideoLiveActivity activity) {
        return ((PullToRefreshHeaderGridView) activity.findViewById(R.id.fragment_live_video_grid)).getRefreshableView();
    }

    /**
     * Returns null while the empty text view is absent, so the loading state can be told apart
     * from the empty state.
     */
    private static String emptyText(VideoLiveActivity activity) {
        TextView text = (TextView) activity.findViewById(R.id.room_empty_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Moves the selection, then runs the posted layout work so the grid sits at that position
     * before a drag.
     */
    private static void scrollTo(GridView grid, int position) {
        grid.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roomsListPagesRefreshesShowsBannerAndOpensRooms() throws Exception {
        VideoLiveActivity activity;
        FrameLayout cover;
        // The first page loads under the loading view (the server answers nothing while held).
        synchronized (sServer) {
            activity = openFromGrid("视频直播", VideoLiveActivity.class);
            cover = (FrameLayout) activity.findViewById(R.id.fragment_live_video_empty);
            // The cover's single child is the loading view, and the empty text does not exist yet.
            assertEquals(View.VISIBLE, cover.getVisibility());
            assertEquals(1, cover.getChildCount());
            assertNull(emptyText(activity));
        }
        final GridView grid = grid(activity);
        // A page holds 20 rooms, and the cover hides once they arrive.
        waitUntil(() -> grid.getCount() == 20);
        assertEquals(View.GONE, cover.getVisibility());

        final LinearLayout banner = (LinearLayout) activity.findViewById(R.id.fragment_live_video_banner);
        waitUntil(() -> banner.getChildCount() == 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first picture carries the advert title as its content description.
        assertEquals("主播杯开赛", ((RoomsBanner) banner.getChildAt(0)).getChildAt(0).getContentDescription());

        // Pulled up at its end, the list appends the next page (once a failed try has said so);
        // past the last page it says so.
        PullToRefreshHeaderGridView pull = (PullToRefreshHeaderGridView) activity.findViewById(R.id.fragment_live_video_grid);
        // Position 19 is the last one of page 1, so an upward drag asks for more.
        scrollTo(grid, 19);
        // The first try fails against the unreachable port and shows the failure toast.
        System.setProperty("evvenix.server", "http://127.0.0.1:1/");
        try {
            drag(pull, 400, 100);
            waitUntil(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("evvenix.server", sServer.getBase());
        }
        // The retry gets page 2, four rooms appended after page 1, so ids run from 1 to 24.
        drag(pull, 400, 100);
        waitUntil(() -> grid.getCount() == 24);
        assertEquals("1", ((RoomsListDetailBean) grid.getAdapter().getItem(0)).getRoom_id());
        assertEquals("24", ((RoomsListDetailBean) grid.getAdapter().getItem(23)).getRoom_id());
        scrollTo(grid, 23);
        // At the end of the last page, another pull only shows a toast and leaves 24 rooms.
        drag(pull, 400, 100);
        waitUntil(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, grid.getCount());

        // Pulled down at its start, page 1 replaces the list.
        scrollTo(grid, 0);
        // A downward drag at the top reloads page 1 and drops page 2.
        drag(pull, 100, 400);
        waitUntil(() -> grid.getCount() == 20);

        // Position 2 is room 3.
        grid.performItemClick(null, 2, 2);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("3", room.getStringExtra("room_id"));
    }

    @Test
    public void starPopupTogglesWithItsArrowAndOpensRooms() throws Exception {
        VideoLiveActivity activity;
        TextView star;
        // Before any room has come the popup is not offered.
        synchronized (sServer) {
            // Under the lock no room has arrived yet, so a star click shows no popup.
            activity = Robolectric.buildActivity(VideoLiveActivity.class).setup().get();
            star = (TextView) activity.findViewById(R.id.title_live_video_right);
            star.performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
        waitUntil(() -> grid(activity).getCount() == 20);

        star.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Index 2 of the compound drawables is the right one, and its arrow switches to the close
        // image while the popup shows.
        assertEquals(R.drawable.room_popu_close, shadowOf(star.getCompoundDrawables()[2]).getCreatedFromResId());
        final GridView stars = (GridView) popup.getContentView().findViewById(R.id.rooms_popu_grid);
        // The popup fills its own grid with eight stars.
        waitUntil(() -> stars.getAdapter().getCount() == 8);
        // Live stars (room 1) and the others (room 3) are told apart.
        assertEquals(0xFF333333, ((TextView) stars.getAdapter().getView(0, null, stars)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) stars.getAdapter().getView(2, null, stars)).getCurrentTextColor());

        // Row 1 opens room 2. The next star click closes the popup and switches the arrow back.
        stars.performItemClick(null, 1, 1);
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("room_id"));
        star.performClick();
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.room_popu_open, shadowOf(star.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void emptyOrFailedFirstLoadShowsItsViewUntilAPullLoads() throws Exception {
        JSONObject live = sServer.data("live");
        // The real rooms are kept aside to be put back in finally, so the screen first sees an
        // empty list.
        JSONArray rooms = live.getJSONArray("rooms");
        live.put("rooms", new JSONArray());
        // The adverts answer "list": null until the rooms have come; a later pull shows them.
        JSONObject lists = sServer.data("adverts").getJSONObject("lists");
        // The JSONAware serializes to the literal null, so the adverts answer carries a null list.
        // put returns the old value, which is kept for the restore.
        Object adverts = lists.put("live_top", (JSONAware) () -> "null");
        VideoLiveActivity activity;
        try {
            activity = Robolectric.buildActivity(VideoLiveActivity.class).setup().get();
            // An empty first load shows the pull-to-refresh hint as its empty text.
            waitUntil(() -> "暂时没有直播间，下拉刷新试试".equals(emptyText(activity)));
        } finally {
            live.put("rooms", rooms);
        }
        try {
            // With the rooms back, a pull down loads the first page while the adverts still answer
            // null.
            drag(activity.findViewById(R.id.fragment_live_video_grid), 100, 400);
            waitUntil(() -> grid(activity).getCount() == 20);
        } finally {
            lists.put("live_top", adverts);
        }
        // After the adverts are restored, another pull brings in the banner, and the cover stays
        // hidden.
        drag(activity.findViewById(R.id.fragment_live_video_grid), 100, 400);
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.fragment_live_video_banner);
        waitUntil(() -> banner.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_live_video_empty).getVisibility());

        // Without a network, a failed first load says so.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The current network and server are saved first so both can be restored in finally.
        String server = System.getProperty("evvenix.server");
        shadowOf(manager).setActiveNetworkInfo(null);
        System.setProperty("evvenix.server", "http://127.0.0.1:1/");
        try {
            // A new screen with no network and an unreachable server shows the network message
            // instead of the empty hint.
            VideoLiveActivity offline = Robolectric.buildActivity(VideoLiveActivity.class).setup().get();
            waitUntil(() -> "网络不给力，请检查网络后重试".equals(emptyText(offline)));
        } finally {
            System.setProperty("evvenix.server", server);
            shadowOf(manager).setActiveNetworkInfo(network);
        }
    }
}
