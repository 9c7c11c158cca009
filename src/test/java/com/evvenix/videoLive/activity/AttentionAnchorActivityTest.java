/*
 * Exercises the followed-anchor screen against the server's live data, where users maps a user id
 * to that user's followed rooms with their reminder flags. The live and waiting tabs split those
 * rooms, a room tap opens its comment room, and the title button opens the reminder list. Two
 * tests switch to other users to reach the empty cases: one with no followed rooms, where rooms
 * are recommended, and one whose all-rooms answer never arrives. Each of them resets the user id
 * to empty in finally, so later tests see the default user.
 */
package com.evvenix.videoLive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppContext;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.videoLive.LiveTestCase;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AttentionAnchorActivityTest extends LiveTestCase {

    /**
     * Room ids in the grid's adapter order. Before the fragment's grid exists, the loop guard
     * yields an empty list instead of throwing.
     */
    private static List<String> roomIds(Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.fragment_attention_anchor_grid);
        List<String> ids = new ArrayList<>();
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            ids.add(((FocusRoomsDetailBean) grid.getAdapter().getItem(i)).getRoom_id());
        }
        return ids;
    }

    @Test
    public void tabsFilterFocusedRoomsAndOpenRoomsAndReminders() throws Exception {
        AttentionAnchorActivity activity = openFromGrid("关注主播", AttentionAnchorActivity.class);
        // The default user's followed rooms are split by tab: three on the live tab and two on the
        // waiting tab.
        waitUntil(() -> roomIds(activity).equals(Arrays.asList("2", "5", "10")));
        activity.findViewById(R.id.video_waitting_rb).performClick();
        waitUntil(() -> roomIds(activity).equals(Arrays.asList("3", "6")));

        GridView grid = (GridView) activity.findViewById(R.id.fragment_attention_anchor_grid);
        // Position 1 on the waiting tab is room 6, which is passed as the room_id extra.
        grid.performItemClick(null, 1, 1);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("6", room.getStringExtra("room_id"));

        activity.findViewById(R.id.title_live_video_right).performClick();
        next(activity, VideoLiveRemindActivity.class);
    }

    private static String emptyText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.empty_text)).getText().toString();
    }

    @Test
    public void withoutFocusedRoomsShowsEmptyTextAndFourRecommendedRooms() throws Exception {
        // User 501 follows nothing; this edits the shared live data in place.
        JSONObject live = sServer.data("live");
        JSONObject users = new JSONObject();
        users.put("501", new JSONArray());
        live.put("users", users);
        AppContext.getInstance().setmUserId("501");
        try {
            ActivityController<AttentionAnchorActivity> controller = Robolectric.buildActivity(AttentionAnchorActivity.class).setup();
            AttentionAnchorActivity activity = controller.get();
            // With nothing followed, rooms 1 to 4 are offered, and the empty text points the user
            // to the recommendations.
            waitUntil(() -> roomIds(activity).equals(Arrays.asList("1", "2", "3", "4")));
            assertEquals("还没有关注的主播，看看推荐吧", emptyText(activity));

            // On the waiting tab, a failed refresh on return keeps them as recommendations.
            activity.findViewById(R.id.video_waitting_rb).performClick();
            waitUntil(() -> roomIds(activity).equals(Arrays.asList("1", "2", "3", "4")) && "还没有关注的主播，看看推荐吧".equals(emptyText(activity)));
            // An unreachable local port makes the refresh fail, and the real server base is
            // restored in finally.
            System.setProperty(GameApiClient.SERVER_SETTING, "http://127.0.0.1:1/");
            try {
                // Pause then resume triggers the refresh. The sleep gives the failing request time
                // to finish, and idling the main looper runs its callback.
                controller.pause().resume();
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                System.setProperty(GameApiClient.SERVER_SETTING, sServer.getBase());
            }
            // The empty layout stays visible alongside the four recommendations.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        } finally {
            AppContext.getInstance().setmUserId("");
        }
    }

    @Test
    public void focusedRoomsOfTheOtherStateAreNotKeptBeforeAllRoomsCome() throws Exception {
        JSONObject users = new JSONObject();
        // User 502 follows only room 3, which the first test shows on the waiting tab.
        users.put("502", JSONArray.parseArray("[{\"room_id\": \"3\", \"is_remind\": \"0\"}]"));
        sServer.data("live").put("users", users);
        AppContext.getInstance().setmUserId("502");
        try {
            ActivityController<AttentionAnchorActivity> controller;
            // The answer with all rooms is dropped, so only the focused rooms come.
            synchronized (sServer) {
                // Holding the server's lock keeps it from answering while create and start send
                // their requests, so cancelPost can drop the request tagged
                // AttentionAnchorFragment before it is answered.
                controller = Robolectric.buildActivity(AttentionAnchorActivity.class).create().start();
                GameApiClient.cancelPost("AttentionAnchorFragment");
            }
            AttentionAnchorActivity activity = controller.resume().get();
            // The live tab leaves out waiting room 3, and without the all-rooms answer no
            // recommendations fill the grid, so it stays empty with the not-yet-live text.
            waitUntil(() -> "关注的主播都还没开播，看看推荐吧".equals(emptyText(activity)));
            assertEquals(Collections.emptyList(), roomIds(activity));
        } finally {
            AppContext.getInstance().setmUserId("");
        }
    }
}
