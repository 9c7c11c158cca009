/*
 * Checks the user-topic screen opened from the grid or directly with "type" and "user_id" extras.
 * For each type it checks the title, the topics the test server returns in order, and the empty
 * text shown when there are no topics or the request fails. titles() puts a ';' after each adapter
 * title, so order and count are checked with one string. Topics load asynchronously, so each test
 * polls with waitUntil before asserting.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicListBean.TopicBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.videoLive.LiveTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserTopicActivityTest extends LiveTestCase {

    private static ListView list(UserTopicActivity activity) {
        return (ListView) activity.findViewById(R.id.user_fav_list);
    }

    private static String empty(UserTopicActivity activity) {
        return ((TextView) activity.findViewById(R.id.empty_text)).getText().toString();
    }

    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        // Reads items through the adapter, which holds TopicBean objects, rather than through the
        // row views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((TopicBean) list.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return titles.toString();
    }

    private static UserTopicActivity open(String type, String userId) {
        // The activity takes "type" to choose its list and title, and "user_id" for whose topics
        // to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTopicActivity.class)
                .putExtra("type", type).putExtra("user_id", userId);
        return Robolectric.buildActivity(UserTopicActivity.class, intent).setup().get();
    }

    @Test
    public void gridOpensTheCurrentUsersFavourites() throws Exception {
        UserTopicActivity topics = openFromGrid("我的话题", UserTopicActivity.class);
        assertEquals("我的收藏", topics.getTitle().toString());
        // Opened from the grid as the current user, the favourites list must hold three topics.
        waitUntil(() -> list(topics).getCount() == 3);
        assertEquals("新版本平衡性调整汇总;竞技场十二胜心得;周末锦标赛报名贴;", titles(list(topics)));
        // The second line of the first row joins the author and the reply count.
        TextView row = (TextView) list(topics).getAdapter().getView(0, null, list(topics)).findViewById(android.R.id.text2);
        assertEquals("卡牌老司机 · 86回复", row.getText().toString());

        // Left by the back arrow, the screen hands its caller OK as it finishes.
        topics.onSupportNavigateUp();
        assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());
    }

    @Test
    public void eachTypeListsItsTopicsUnderItsTitle() throws Exception {
        UserTopicActivity other = open("other_topic", "1002");
        assertEquals("TA的话题", other.getTitle().toString());
        waitUntil(() -> list(other).getCount() == 2);
        assertEquals("新手如何快速攒金币;哪张传奇卡最值得升级;", titles(list(other)));

        UserTopicActivity mine = open("my_topic", "1001");
        assertEquals("我的话题", mine.getTitle().toString());
        waitUntil(() -> list(mine).getCount() == 2);
        assertEquals("新版本平衡性调整汇总;天梯四千分卡组分享;", titles(list(mine)));

        // User 1009 has no topics, so the empty text appears and the list stays at zero.
        UserTopicActivity none = open("my_topic", "1009");
        waitUntil(() -> "还没有话题".equals(empty(none)));
        assertEquals(0, list(none).getCount());
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        // Port 1 on loopback refuses connections, which makes the request fail. The setting is a
        // JVM-wide system property, so finally restores the server base for later tests.
        System.setProperty(GameApiClient.SERVER_SETTING, "http://127.0.0.1:1/");
        try {
            UserTopicActivity fav = open("fav", "1001");
            assertEquals("我的收藏", fav.getTitle().toString());
            waitUntil(() -> "加载失败，请稍后重试".equals(empty(fav)));
        } finally {
            System.setProperty(GameApiClient.SERVER_SETTING, sServer.getBase());
        }
    }
}
