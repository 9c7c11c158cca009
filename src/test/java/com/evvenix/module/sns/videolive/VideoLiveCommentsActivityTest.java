/*
 * Checks the live room screen in two ways. Opened through the topic helper's gotoPage with a
 * "room_id" bundle, it loads the title, the viewer line, the stream URI and the comments from the
 * test server. Opened as if from a push, its list button finishes the room and opens the live
 * list, and that list's back press opens the main screen. When the room is not the task root, or
 * the list is opened plainly, back only finishes the screen and starts nothing.
 */
package com.evvenix.module.sns.videolive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvenix.base.AppEngine;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.R;
import com.evvenix.videoLive.LiveTestCase;
import com.evvenix.videoLive.activity.VideoLiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoLiveCommentsActivityTest extends LiveTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void roomShowsInfoStreamAndComments() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", "1");
        // The room is started from the plain activity "from", so the next started activity is
        // taken from it.
        AppEngine.getInstance().getTopicHelper().gotoPage(from, 7, bundle);
        final VideoLiveCommentsActivity room = next(from, VideoLiveCommentsActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Room data arrives asynchronously, so the test polls until the title has loaded.
                return text(room, R.id.live_room_title).equals("小鹿：天梯冲分中");
            }
        });
        assertEquals("小鹿 · 8039人在看", text(room, R.id.live_room_info));
        // The stream URI is the test server base plus "live/" plus the room id plus ".m3u8".
        assertEquals(sServer.getBase() + "live/1.m3u8",
                shadowOf((VideoView) room.findViewById(R.id.live_room_video)).getVideoURIString());
        final ListView comments = (ListView) room.findViewById(R.id.live_room_comments);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comments load separately from the room info, so this is polled on its own.
                return comments.getCount() == 2;
            }
        });
        assertEquals("路人甲：主播这套卡组好强", comments.getAdapter().getItem(0));
    }

    @Test
    public void roomFromPushGoesBackToListWhoseBackGoesHome() throws Exception {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), VideoLiveCommentsActivity.class)
                .putExtra("room_id", "2").putExtra("start_from", "GetuiReceiver");
        VideoLiveCommentsActivity room = Robolectric.buildActivity(VideoLiveCommentsActivity.class, push).setup().get();
        room.findViewById(R.id.title_live_video_center).performClick();
        assertTrue(room.isFinishing());
        VideoLiveActivity list = next(room, VideoLiveActivity.class);
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Over other screens, or opened in the app, a room and the list just close.
        VideoLiveCommentsActivity inTask = Robolectric.buildActivity(VideoLiveCommentsActivity.class, push).setup().get();
        // Clearing the task-root flag makes the room look as if other screens lie below it, so
        // back must only finish it.
        shadowOf(inTask).setIsTaskRoot(false);
        inTask.onBackPressed();
        assertTrue(inTask.isFinishing());
        assertNull(shadowOf(inTask).getNextStartedActivity());
        VideoLiveActivity plain = Robolectric.buildActivity(VideoLiveActivity.class).setup().get();
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
