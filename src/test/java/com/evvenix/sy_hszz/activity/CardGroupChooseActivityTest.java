package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.support.component.cache.sp.PreferenceUtil;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardListNewAdapter;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.parser.GameParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.menu;
import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.openDeckList;
import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.saveDeck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardGroupChooseActivityTest extends AppTestCase {

    /** Opens the picker from the deck list's new-deck tile. */
    static CardGroupChooseActivity openPicker() {
        CardGroupListActivity list = openDeckList();
        GridView grid = (GridView) list.findViewById(R.id.gridView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 3000);
        grid.getChildAt(0).performClick();
        return Robolectric.buildActivity(CardGroupChooseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView layout(Activity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gridView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 8000);
        return grid;
    }

    /** The cards the grid shows under its header. */
    static List<String> cards(Activity activity) {
        CardListNewAdapter adapter = (CardListNewAdapter) layout(activity).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            names.add(((CardDetailBean) adapter.getItem(i)).getCardName());
        }
        return names;
    }

    static void pick(Activity activity, String... names) {
        for (String name : names) {
            int position = cards(activity).indexOf(name) + 1;
            layout(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** The name and level shown in each of the 8 slots ("" when empty). */
    static List<String> slots(Activity activity) {
        List<String> slots = new ArrayList<>();
        for (int row : new int[]{R.id.layout_card_select_1, R.id.layout_card_select_2}) {
            ViewGroup layout = (ViewGroup) activity.findViewById(row);
            for (int i = 0; i < 4; i++) {
                View slot = layout.getChildAt(i);
                slots.add((shown(slot, R.id.name) + " " + shown(slot, R.id.level)).trim());
            }
        }
        return slots;
    }

    private static String shown(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent as another screen gets it: its extras copied, as Android does between screens. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Clicks the button of the SimpleDialogFragment showing that message. */
    static void answer(CardGroupChooseActivity activity, String message, int button) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        fragment.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void picksFillTheSlotsWithTheGuideOnceAndTheAverageCost() throws Exception {
        PreferenceUtil.getGlobalCachePreference(RuntimeEnvironment.getApplication()).edit().clear().commit();
        CardGroupChooseActivity activity = openPicker();
        assertEquals(CardListActivityTest.ALL.length, cards(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_empty_layout).getVisibility());
        assertFalse(menu(activity).findItem(R.id.menu_complete).isVisible());

        pick(activity, "铁甲卫士");
        assertEquals(View.GONE, activity.findViewById(R.id.header_empty_layout).getVisibility());
        assertEquals(Arrays.asList("铁甲卫士 LV 1", "", "", "", "", "", "", ""), slots(activity));
        assertTrue(menu(activity).findItem(R.id.menu_complete).isVisible());
        // The guide shows half a second after the first pick, and once only.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(PreferenceUtil.getGlobalCachePreference(activity).getBoolean("isFirstChoose", true));

        // A second click on a card, or a click on its slot, takes it out.
        pick(activity, "铁甲卫士", "寒冰箭", "疾风弓手", "烈焰法球", "巨岩魔像");
        assertEquals("4.3", text(activity, R.id.average_cost));
        assertEquals(Arrays.asList("寒冰箭 LV 1", "疾风弓手 LV 1", "烈焰法球 LV 1", "巨岩魔像 LV 1", "", "", "", ""), slots(activity));
        ((ViewGroup) activity.findViewById(R.id.layout_card_select_1)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("寒冰箭 LV 1", "烈焰法球 LV 1", "巨岩魔像 LV 1", "", "", "", "", ""), slots(activity));
        assertEquals("4.7", text(activity, R.id.average_cost));

        pick(activity, "疾风弓手", "铁甲卫士", "治疗之泉", "暗影刺客", "毒雾");
        assertEquals("巨岩魔像 LV 1", slots(activity).get(2));
        assertEquals("毒雾 LV 1", slots(activity).get(7));
        pick(activity, "龙巢");
        assertEquals("最多能选八张卡牌哦", ShadowToast.getTextOfLatestToast());
        assertFalse(slots(activity).contains("龙巢 LV 1"));
        pick(activity, "巨岩魔像");
        assertEquals(7, slots(activity).indexOf(""));

        // The type tabs filter the grid; "全部" brings all back.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.filter_layout);
        assertEquals("法术", ((TextView) tabs.getChildAt(2).findViewById(R.id.filter_name)).getText().toString());
        tabs.getChildAt(2).performClick();
        waitUntil(() -> cards(activity).equals(Arrays.asList("寒冰箭", "治疗之泉", "烈焰法球", "毒雾")));
        assertEquals(View.VISIBLE, tabs.getChildAt(2).findViewById(R.id.filter_name_select).getVisibility());
        tabs.getChildAt(0).performClick();
        waitUntil(() -> cards(activity).size() == CardListActivityTest.ALL.length);

        CardGroupChooseActivity again = openPicker();
        pick(again, "毒雾");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void thinkTextAndLevelsComeBack() throws Exception {
        CardGroupChooseActivity activity = openPicker();
        pick(activity, "铁甲卫士", "毒雾");
        activity.findViewById(R.id.add_card_think).performClick();
        Intent think = shadowOf(activity).getNextStartedActivity();
        CardThinkActivity thinkActivity = Robolectric.buildActivity(CardThinkActivity.class, think).setup().get();
        ((EditText) thinkActivity.findViewById(R.id.think_edit)).setText("铁卫在前，毒雾清场");
        shadowOf(thinkActivity).clickMenuItem(R.id.menu_complete);
        shadowOf(activity).receiveResult(think, Activity.RESULT_OK, shadowOf(thinkActivity).getResultIntent());
        // The text goes back to the think screen the next time.
        activity.findViewById(R.id.add_card_think).performClick();
        assertEquals("铁卫在前，毒雾清场", shadowOf(activity).getNextStartedActivity().getStringExtra("content_detail"));

        activity.findViewById(R.id.modify_level).performClick();
        Intent levels = shadowOf(activity).getNextStartedActivity();
        CardLevelActivity levelActivity = Robolectric.buildActivity(CardLevelActivity.class, parceled(levels)).setup().get();
        ListView list = (ListView) levelActivity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("铁甲卫士", ((TextView) row.findViewById(R.id.card_name)).getText().toString());
        assertFalse(row.findViewById(R.id.subtract_level).isEnabled());
        for (int i = 0; i < 5; i++) {
            row.findViewById(R.id.add_level).performClick();
        }
        // 铁甲卫士 grows over five levels.
        assertEquals("LV.5", ((TextView) row.findViewById(R.id.current_level)).getText().toString());
        assertFalse(row.findViewById(R.id.add_level).isEnabled());
        row.findViewById(R.id.subtract_level).performClick();
        // Back returns nothing; complete returns the levels.
        shadowOf(levelActivity).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(levelActivity).getResultCode());
        levelActivity = Robolectric.buildActivity(CardLevelActivity.class, parceled(levels)).setup().get();
        list = (ListView) levelActivity.findViewById(R.id.listview);
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.add_level).performClick();
        }
        shadowOf(levelActivity).clickMenuItem(R.id.menu_complete);
        assertEquals(Activity.RESULT_OK, shadowOf(levelActivity).getResultCode());
        shadowOf(activity).receiveResult(levels, Activity.RESULT_OK, parceled(shadowOf(levelActivity).getResultIntent()));
        assertEquals(Arrays.asList("铁甲卫士 LV 3", "毒雾 LV 1", "", "", "", "", "", ""), slots(activity));
    }

    @Test
    public void backAndShortSaveAskFirst() throws Exception {
        CardGroupChooseActivity activity = openPicker();
        // Nothing picked: back leaves at once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        activity = openPicker();
        pick(activity, "铁甲卫士");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(activity, "是否放弃本次操作？", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        answer(activity, "是否放弃本次操作？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        activity = openPicker();
        pick(activity, "铁甲卫士");
        shadowOf(activity).clickMenuItem(R.id.menu_complete);
        assertNull(saveDialog());
        answer(activity, "卡牌未选满8张,是否直接保存？", DialogInterface.BUTTON_POSITIVE);
        assertNotNull(saveDialog());
    }

    /** The save dialog, when it shows. */
    static Dialog saveDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.edittext) != null ? dialog : null;
    }

    private static List<String> arenas(Dialog dialog) {
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        return names;
    }

    @Test
    public void saveDialogNamesTheDeckByArenaAndOpensTheNewDeck() throws Exception {
        saveDeck("[青石]卡组2", "", "毒雾");
        CardGroupChooseActivity activity = openPicker();
        pick(activity, "寒冰箭", "疾风弓手", "铁甲卫士", "治疗之泉", "暗影刺客", "石像塔", "烈焰法球", "毒雾");
        shadowOf(activity).clickMenuItem(R.id.menu_complete);
        Dialog dialog = saveDialog();
        assertEquals(Arrays.asList("通用", "青石", "熔岩", "冰霜", "王城"), arenas(dialog));
        EditText name = (EditText) dialog.findViewById(R.id.edittext);
        assertEquals("[通用]卡组2", name.getText().toString());
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        grid.performItemClick(null, 1, 1);
        assertEquals("[青石]卡组2", name.getText().toString());

        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals("卡组名称重复，请重新输入哦", ShadowToast.getTextOfLatestToast());
        name.setText("  ");
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals("卡组名不能为空哦", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        grid.performItemClick(null, 2, 2);
        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        CardGroupDetailBean deck = GameParser.getInstance().readCardGroupInfo(detail.getStringExtra("card_group_id"));
        assertEquals("[熔岩]卡组2", deck.getTitle());
        assertEquals("3", deck.getArenaLevelId());
        assertEquals("3.4", deck.getCost());
        assertEquals("1", deck.getGroupCardData().get(0).getLevel());
        assertEquals(8, deck.getGroupCardData().size());
    }
}
