/*
 * Checks the reminder list: each focused room has a switch, rooms with reminders on come first,
 * and a switch moves its room at once while the server stores the new flag. Rows are read through
 * the adapter, and each switch is taken from a fresh row view built for that row. The default
 * user's focus list in the server data, stored under an empty user id, is checked after the clicks
 * and again after a reopen.
 */
package com.evvenix.videoLive.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.videoLive.LiveTestCase;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoLiveRemindActivityTest extends LiveTestCase {

    /**
     * Gives each room as its id plus + when is_remind is "1" and - otherwise, so 2+ is room 2 with
     * its reminder on.
     */
    private static List<String> rooms(ListView list) {
        List<String> rooms = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FocusRoomsDetailBean room = (FocusRoomsDetailBean) list.getAdapter().getItem(i);
            rooms.add(room.getRoom_id() + ("1".equals(room.getIs_remind()) ? "+" : "-"));
        }
        return rooms;
    }

    /**
     * Builds a new row view with no convertView and returns its switch, so a click acts on that
     * row's current item without a laid-out list.
     */
    private static View remindSwitch(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.remind_item_switch);
    }

    /**
     * Starts a new screen and waits for all five focused rooms.
     */
    private static ListView open() throws Exception {
        VideoLiveRemindActivity activity = Robolectric.buildActivity(VideoLiveRemindActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.focus_rooms_listview);
        waitUntil(() -> rooms(list).size() == 5);
        return list;
    }

    @Test
    public void switchesMoveRoomsAtOnceAndTheServerKeepsThem() throws Exception {
        ListView list = open();
        // Reminders on come first.
        assertEquals(Arrays.asList("2+", "5+", "6+", "3-", "10-"), rooms(list));
        assertTrue(remindSwitch(list, 0).isSelected());

        // Without a network a switch only says so.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The network is removed only for this click and put back at once. The toast and the
        // unchanged list show that the click was refused.
        shadowOf(manager).setActiveNetworkInfo(null);
        remindSwitch(list, 0).performClick();
        shadowOf(manager).setActiveNetworkInfo(network);
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2+", "5+", "6+", "3-", "10-"), rooms(list));

        // Off goes to the end, on to the top.
        remindSwitch(list, 0).performClick();
        assertEquals(Arrays.asList("5+", "6+", "3-", "10-", "2-"), rooms(list));
        assertFalse(remindSwitch(list, 4).isSelected());
        // Row 3 is room 10, which turns on and moves to the top, ahead of the rooms already on.
        remindSwitch(list, 3).performClick();
        assertEquals(Arrays.asList("10+", "5+", "6+", "3-", "2-"), rooms(list));

        // The server keeps both (its list: rooms 2, 3, 5, 6, 10); a reopen shows them so.
        JSONArray focus = sServer.data("live").getJSONObject("users").getJSONArray("");
        // In the server's list, index 0 is room 2 and index 4 is room 10, so waiting on both flags
        // covers both requests.
        waitUntil(() -> "0".equals(focus.getJSONObject(0).getString("is_remind"))
                && "1".equals(focus.getJSONObject(4).getString("is_remind")));
        // A reopen keeps the server's order within each group, so 10 follows 5 and 6, and 2
        // precedes 3.
        assertEquals(Arrays.asList("5+", "6+", "10+", "2-", "3-"), rooms(open()));
    }
}
