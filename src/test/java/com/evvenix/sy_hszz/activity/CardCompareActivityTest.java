/*
 * Tests the card comparison screen reached from the card list's compare mode: per-card level
 * stepping with each level's attribute values, a top bar that shows level controls once the header
 * scrolls under it, the share panel's six platforms with their toasts and intents, and that
 * sharing does nothing while the cards still load. The compare helper picks two cards on the list,
 * taps the VS button and builds the comparison from the intent the list started, then waits for
 * the loading view to go.
 */
package com.evvenix.sy_hszz.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.ListAttributeBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvenix.sy_hszz.activity.CardListActivityTest.clickCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardCompareActivityTest extends AppTestCase {

    /** Picks the two cards in the list's compare mode and opens the comparison from the VS button. */
    private static CardCompareActivity compare(String first, String second) throws Exception {
        CardListActivity list = openFromGrid("卡牌图鉴", CardListActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.gridView);
        // vs_main puts the grid into compare mode before the two cards are picked; vs_center then
        // starts the comparison.
        list.findViewById(R.id.vs_main).performClick();
        clickCard(grid, first);
        clickCard(grid, second);
        list.findViewById(R.id.vs_center).performClick();
        final CardCompareActivity activity = Robolectric.buildActivity(CardCompareActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Card data loads asynchronously; the loading view is gone once it has loaded.
        waitUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(CardCompareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> attrs(android.app.Activity activity, int id) {
        // Read as an AdapterView so other tests can pass any list or grid; each item must be an
        // AttrRelativeBean.
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ListAttributeBean.AttrRelativeBean) list.getAdapter().getItem(i)).getAttrName());
        }
        return names;
    }

    private static String value(CardCompareActivity activity, int id, int row) {
        ListView list = (ListView) activity.findViewById(id);
        // Builds the attribute row fresh from the adapter and reads its value text, e.g. row 0 is
        // 生命值 and row 2 攻击速度.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.attr_value)).getText().toString();
    }

    @Test
    public void levelsStepWithinEachCardAndShowTheirValues() throws Exception {
        CardCompareActivity activity = compare("铁甲卫士", "巨岩魔像");
        assertEquals("铁甲卫士", text(activity, R.id.left_card_name));
        assertEquals("巨岩魔像", text(activity, R.id.right_card_name));
        // Shared attributes first, in each card's own order.
        assertEquals(Arrays.asList("生命值", "伤害", "攻击速度", "移动速度", "射程", "目标", "每秒伤害"), attrs(activity, R.id.left_attr));
        assertEquals(Arrays.asList("生命值", "伤害", "攻击速度", "移动速度", "射程", "目标", "死亡伤害"), attrs(activity, R.id.right_attr));
        assertEquals("LV 1", text(activity, R.id.left_current_level));
        assertEquals("LV 1", text(activity, R.id.top_left_current_level));
        assertEquals("800", value(activity, R.id.left_attr, 0));
        assertEquals("1.2秒", value(activity, R.id.left_attr, 2));
        // At LV 1 the subtract button is disabled and add enabled; header and top-bar buttons step
        // the same left level, as both labels change together.
        assertFalse(activity.findViewById(R.id.left_subtract_level).isEnabled());
        assertTrue(activity.findViewById(R.id.left_add_level).isEnabled());

        activity.findViewById(R.id.left_add_level).performClick();
        assertEquals("LV 2", text(activity, R.id.left_current_level));
        assertEquals("LV 2", text(activity, R.id.top_left_current_level));
        // Values follow the level: 生命值 goes 800 at LV 1, 880 at LV 2 and 1170 at LV 5 for this
        // card.
        assertEquals("880", value(activity, R.id.left_attr, 0));
        assertTrue(activity.findViewById(R.id.top_left_subtract_level).isEnabled());
        // Four taps from LV 2 end at LV 5, the cap, where both add buttons are disabled.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.top_left_add_level).performClick();
        }
        // Five levels: the longest growth list of the card.
        assertEquals("LV 5", text(activity, R.id.left_current_level));
        assertEquals("1170", value(activity, R.id.left_attr, 0));
        assertFalse(activity.findViewById(R.id.left_add_level).isEnabled());
        assertFalse(activity.findViewById(R.id.top_left_add_level).isEnabled());
        activity.findViewById(R.id.left_subtract_level).performClick();
        assertEquals("LV 4", text(activity, R.id.top_left_current_level));

        // The right card caps at LV 3 after three taps, as its growth lists are shorter, and
        // stepping it leaves the left level at LV 4.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.right_add_level).performClick();
        }
        assertEquals("LV 3", text(activity, R.id.right_current_level));
        // Row 6 of the right card is 死亡伤害, which reads 169 at LV 3.
        assertEquals("169", value(activity, R.id.right_attr, 6));
        assertFalse(activity.findViewById(R.id.top_right_add_level).isEnabled());
        assertEquals("LV 4", text(activity, R.id.left_current_level));
    }

    @Test
    @Config(qualifiers = "w360dp-h360dp")
    public void topBarAppearsOnceTheHeaderScrollsUnderIt() throws Exception {
        CardCompareActivity activity = compare("铁甲卫士", "巨岩魔像");
        View levels = activity.findViewById(R.id.top_level_layout);
        View vs = activity.findViewById(R.id.top_vs);
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.scorllview);
        int header = activity.findViewById(R.id.header_view).getHeight();
        int bar = activity.findViewById(R.id.top_bar).getHeight();
        assertTrue(header > bar);
        // The switch point is header minus bar height: 10 px before it the level controls stay
        // gone with the VS mark shown, 10 px after it they show, and at the top the VS mark is
        // invisible.
        scroll.scrollTo(0, header - bar - 10);
        assertEquals(View.GONE, levels.getVisibility());
        assertEquals(View.VISIBLE, vs.getVisibility());
        scroll.scrollTo(0, header - bar + 10);
        assertEquals(View.VISIBLE, levels.getVisibility());
        scroll.scrollTo(0, 0);
        assertEquals(View.GONE, levels.getVisibility());
        assertEquals(View.INVISIBLE, vs.getVisibility());
    }

    private static void share(CardCompareActivity activity, int platform) {
        // Opens the share panel from the menu; it lists six platforms and the index picks one: 0
        // WeChat, 3 one that fails here, 4 copy link, 5 more.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, shadowOf(panel).getItems().length);
        shadowOf(panel).clickOnItem(platform);
    }

    @Test
    public void shareCapturesTheComparisonAndReportsEachPlatform() throws Exception {
        CardCompareActivity activity = compare("疾风弓手", "暗影刺客");
        share(activity, 4);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.cardhelper.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

        // MORE hands the captured image and the text to the system's chooser, silently.
        share(activity, 5);
        assertEquals("开始分享", ShadowToast.getTextOfLatestToast());
        // MORE starts a chooser that wraps the send intent in EXTRA_INTENT; the stream URI points
        // at a file that decodes to an image.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("卡牌助手 http://www.cardhelper.example", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getHeight() > 0);

        // Without a WeChat share activity installed the tap only toasts; registering one that
        // takes image ACTION_SEND below lets it send to that package.
        share(activity, 0);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        share(activity, 3);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareImgUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(weChat, filter);
        share(activity, 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void shareWhileTheCardsLoadDoesNothing() {
        // The load is held, so the screen stays on its loading view.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        CardCompareActivity activity = Robolectric.buildActivity(CardCompareActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
