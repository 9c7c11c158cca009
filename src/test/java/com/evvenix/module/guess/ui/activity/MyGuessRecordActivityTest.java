/*
 * Opens the guess-record screen from the main grid against the test server's "user" data and
 * checks how its five records and their options render. The checks cover type labels and colours,
 * the result box for each status code, gain text and colour, and the detail screen an option
 * opens. Helpers build rows through the adapter's getView with no convertView, so each call
 * inflates a new view. text() returns null for a text view that is not visible, so one assertion
 * checks both visibility and content. The last test edits the shared server data and restores it
 * in finally, so other tests see the original record.
 */
package com.evvenix.module.guess.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppTestCase;
import com.evvenix.module.guess.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyGuessRecordActivityTest extends AppTestCase {

    /** Opens the records from the main grid's guess item and waits for them. */
    private static MyGuessRecordActivity openFromGrid() throws Exception {
        // The app's start data must be loaded before the grid item can be opened.
        waitForStartData();
        final MyGuessRecordActivity activity = openFromGrid("竞猜记录", MyGuessRecordActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loading is asynchronous, so the test polls until the adapter holds the five
                // fixture records.
                return list(activity).getAdapter().getCount() == 5;
            }
        });
        return activity;
    }

    private static ListView list(MyGuessRecordActivity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private static View record(MyGuessRecordActivity activity, int position) {
        // Passing null as convertView makes the adapter inflate and bind a new row each time.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static View option(View record, int position) {
        ListView options = (ListView) record.findViewById(R.id.option_listview);
        return options.getAdapter().getView(position, null, options);
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // GONE and INVISIBLE both return null, so a hidden field compares equal to an expected
        // null.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    /** Taps the option and opens the detail screen it asks for. */
    private static NewsGuessRecordActivity openDetail(MyGuessRecordActivity activity, View option) {
        option.findViewById(R.id.item_container).performClick();
        // The tap must start the detail screen for a result with request code 200; that intent is
        // then used to build the detail activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertEquals(NewsGuessRecordActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsGuessRecordActivity.class, started.intent).setup().get();
    }

    @Test
    public void recordsShowAndAnOptionOpensItsDetail() throws Exception {
        MyGuessRecordActivity activity = openFromGrid();
        View topic = record(activity, 0);
        assertEquals("话题", text(topic, R.id.record_type));
        assertEquals("本周天梯最强卡组是？", text(topic, R.id.record_title));
        View second = option(topic, 1);
        assertEquals("野猪骑士流", text(second, R.id.bet_team));
        assertEquals("竞猜币", text(second, R.id.bet_coin_name));
        // The expected time is formatted with the JVM's default zone and the same pattern the row
        // uses, so the test does not depend on the machine's zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1500007200000L)), text(second, R.id.bet_time));

        NewsGuessRecordActivity detail = openDetail(activity, second);
        String shown = ((TextView) detail.findViewById(R.id.bet_detail)).getText().toString();
        assertTrue(shown, shown.contains("投注项：野猪骑士流"));
        assertTrue(shown, shown.contains("记录编号：9002"));
        assertEquals("本周天梯最强卡组是？", ((TextView) detail.findViewById(R.id.record_title)).getText().toString());
    }

    @Test
    public void resultsGainsAndMatchDetail() throws Exception {
        MyGuessRecordActivity activity = openFromGrid();
        // Type colours: topics red, matches blue.
        View topic = record(activity, 0);
        assertEquals(Color.parseColor("#a93e1e"), ((TextView) topic.findViewById(R.id.record_type)).getCurrentTextColor());
        assertEquals(Color.parseColor("#a93e1e"), ((ColorDrawable) topic.findViewById(R.id.record_type_divider).getBackground()).getColor());
        View match = record(activity, 1);
        assertEquals("赛事", text(match, R.id.record_type));
        assertEquals(Color.parseColor("#3c7aab"), ((TextView) match.findViewById(R.id.record_type)).getCurrentTextColor());

        // Status 0 win, 1 loss, 2 betting, 3 drawing, 4 win with no gain.
        String[][] results = {{"赢", "+70", null}, {"赔", "-80", null}, {null, null, "投注中"}, {null, null, "开奖中"}, {"赢", "无收益", null}};
        int[] backgrounds = {R.drawable.bg_bet_win, R.drawable.bg_bet_lose, R.drawable.bg_bet_wait, R.drawable.bg_bet_draw, R.drawable.bg_bet_win};
        for (int i = 0; i < 5; i++) {
            View row = record(activity, i);
            // An ended bet shows the result_status box, and an open or drawing bet shows
            // result_status_1 instead.
            boolean ended = results[i][2] == null;
            assertEquals(ended ? View.VISIBLE : View.GONE, row.findViewById(R.id.result_status).getVisibility());
            if (ended) {
                assertEquals(results[i][0], text(row, R.id.result_status_title));
                assertEquals(results[i][1], text(row, R.id.result_status_content));
            }
            assertEquals(results[i][2], text(row, R.id.result_status_1));
            // The background is checked on whichever box is shown, since only that one carries the
            // status drawable.
            View drawn = row.findViewById(ended ? R.id.result_status : R.id.result_status_1);
            assertEquals(backgrounds[i], shadowOf(drawn.getBackground()).getCreatedFromResId());
        }

        // Gains carry their sign and colour; no gain reads 无收益; open and drawing bets show none.
        TextView win = (TextView) option(topic, 0).findViewById(R.id.bet_win);
        // A positive gain is shown with a plus sign and one colour; the loss below is shown with a
        // minus sign and another colour.
        assertEquals("+120", win.getText().toString());
        assertEquals(Color.parseColor("#aa433c"), win.getCurrentTextColor());
        TextView loss = (TextView) option(topic, 1).findViewById(R.id.bet_win);
        assertEquals("-50", loss.getText().toString());
        assertEquals(Color.parseColor("#5d8b31"), loss.getCurrentTextColor());
        assertEquals("无收益", text(option(record(activity, 4), 0), R.id.bet_win));
        // A bet that is still open hides its gain field, so text() returns null.
        assertNull(text(option(record(activity, 2), 0), R.id.bet_win));
        assertEquals("积分", text(option(match, 0), R.id.bet_coin_name));

        // A match option goes through the guess helper's page 2 to the same detail, found by its id.
        NewsGuessRecordActivity detail = openDetail(activity, option(match, 0));
        // Without bet_option_index, the detail screen has to find the bet by its record id.
        assertFalse(detail.getIntent().hasExtra("bet_option_index"));
        String shown = ((TextView) detail.findViewById(R.id.bet_detail)).getText().toString();
        assertTrue(shown, shown.contains("投注项：红队胜"));
        assertTrue(shown, shown.contains("结果：赔"));
        assertTrue(shown, shown.contains("记录编号：9003"));
    }

    @Test
    public void aRecordWithoutStatusShowsNoResult() throws Exception {
        JSONObject record = sServer.data("user").getJSONArray("bet_records").getJSONObject(0);
        // An empty status is set on the shared fixture, so the finally block must put "0" back for
        // the other tests.
        record.put("result_status", "");
        try {
            MyGuessRecordActivity activity = openFromGrid();
            // Bound into the loss row's recycled view, as the list does while scrolling.
            View row = list(activity).getAdapter().getView(0, record(activity, 1), list(activity));
            assertEquals(View.GONE, row.findViewById(R.id.result_status).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.result_status_1).getVisibility());
        } finally {
            record.put("result_status", "0");
        }
    }
}
