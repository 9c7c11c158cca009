package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.widget.CardAnalogGuideView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.answer;
import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.pick;
import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.saveDialog;
import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.text;
import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.saveDeck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardGroupDetailActivityTest extends AppTestCase {

    static CardGroupDetailActivity openDetail(String id) {
        Intent intent = new Intent().putExtra("card_group_id", id);
        return Robolectric.buildActivity(CardGroupDetailActivity.class, intent).setup().get();
    }

    /** The rows of a statistics section, "value(count) names", sorted; empty when it is hidden. */
    private static List<String> rows(Activity activity, int id) {
        ViewGroup section = (ViewGroup) activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        if (section.getVisibility() == View.VISIBLE) {
            ViewGroup list = (ViewGroup) section.getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                rows.add(((TextView) row.findViewById(R.id.type_value)).getText() + "" + ((TextView) row.findViewById(R.id.count)).getText()
                        + " " + ((TextView) row.findViewById(R.id.names)).getText());
            }
        }
        Collections.sort(rows);
        return rows;
    }

    private static List<String> cards(Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CardDetailBean bean = (CardDetailBean) grid.getAdapter().getItem(i);
            cards.add(bean.getId() == null ? "" : bean.getCardName() + " " + bean.getLevel());
        }
        return cards;
    }

    @Test
    public void detailShowsTheDeckAndItsStatistics() throws Exception {
        String id = saveDeck("[熔岩]卡组1", "", "铁甲卫士", "疾风弓手", "烈焰法球", "巨岩魔像", "石像塔");
        CardGroupDetailActivity activity = openDetail(id);
        assertEquals("卡组详情", activity.getTitle().toString());
        assertEquals("[熔岩]卡组1", text(activity, R.id.group_name));
        assertEquals("3.5", text(activity, R.id.avrage_cost));
        assertEquals("熔岩竞技场", text(activity, R.id.card_group_level));
        assertEquals(View.GONE, activity.findViewById(R.id.think_title).getVisibility());
        assertEquals(Arrays.asList("铁甲卫士 2", "疾风弓手 2", "烈焰法球 2", "巨岩魔像 2", "石像塔 2", "", "", ""), cards(activity));
        assertEquals(Arrays.asList("建筑(1) 石像塔", "法术(1) 烈焰法球", "部队(3) 铁甲卫士、疾风弓手、巨岩魔像"), rows(activity, R.id.card_type));
        assertEquals(Arrays.asList("中速(1) 铁甲卫士", "快速(1) 疾风弓手", "慢速(1) 巨岩魔像"), rows(activity, R.id.speed));
        assertEquals(Arrays.asList("地面(2) 铁甲卫士、石像塔", "地面和空中(2) 疾风弓手、烈焰法球", "建筑(1) 巨岩魔像"), rows(activity, R.id.target));

        // Spells alone have no movement speed: its section hides.
        id = saveDeck("法术", "先手冰箭", "寒冰箭", "毒雾");
        activity = openDetail(id);
        assertEquals("先手冰箭", text(activity, R.id.group_think));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.think_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.speed_title).getVisibility());
        assertEquals(Collections.emptyList(), rows(activity, R.id.speed));
        assertEquals(Collections.singletonList("地面和空中(1) 寒冰箭"), rows(activity, R.id.target));
        assertEquals("王城竞技场", text(activity, R.id.card_group_level));
    }

    @Test
    public void editRebuildsTheDetailWithoutDuplicates() throws Exception {
        String id = saveDeck("速攻", "", "铁甲卫士", "疾风弓手");
        CardGroupDetailActivity activity = openDetail(id);
        shadowOf(activity).clickMenuItem(R.id.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(id, edit.getStringExtra("card_group_id"));
        CardGroupChooseActivity picker = Robolectric.buildActivity(CardGroupChooseActivity.class, edit).setup().get();
        pick(picker, "疾风弓手", "暗影刺客");
        shadowOf(picker).clickMenuItem(R.id.menu_complete);
        answer(picker, "卡牌未选满8张,是否直接保存？", DialogInterface.BUTTON_POSITIVE);
        saveDialog().findViewById(R.id.right_btn).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(edit, Activity.RESULT_CANCELED, null);

        assertEquals("速攻", text(activity, R.id.group_name));
        assertEquals(Arrays.asList("铁甲卫士 2", "暗影刺客 1", "", "", "", "", "", ""), cards(activity));
        assertEquals(Collections.singletonList("部队(2) 铁甲卫士、暗影刺客"), rows(activity, R.id.card_type));
        assertEquals(Arrays.asList("中速(1) 铁甲卫士", "极快(1) 暗影刺客"), rows(activity, R.id.speed));
        assertEquals(Collections.singletonList("地面(2) 铁甲卫士、暗影刺客"), rows(activity, R.id.target));
    }

    @Test
    public void shareCapturesTheDeck() throws Exception {
        CardGroupDetailActivity activity = openDetail(saveDeck("分享", "", "龙巢"));
        shadowOf(activity).clickMenuItem(R.id.share);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, shadowOf(panel).getItems().length);
        shadowOf(panel).clickOnItem(5);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("自定义卡组", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getHeight() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1100dp-h1000dp-mdpi")
    public void demoShowsTheGuideOverTheCoverUntilATap() throws Exception {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        CardAnalogGuideView view = (CardAnalogGuideView) activity.findViewById(R.id.view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.argb(100, 0, 0, 0), bitmap.getPixel(10, 10));
        // The two guide images at their rects, the analog image centred above the first.
        assertEquals(0xFFF0A020, bitmap.getPixel(560, 820));
        assertEquals(0xFF43A047, bitmap.getPixel(900, 820));
        assertEquals(0xFF64B5F6, bitmap.getPixel(view.getWidth() / 2, 770));

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertEquals(View.VISIBLE, view.getVisibility());
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(View.GONE, view.getVisibility());
    }
}
