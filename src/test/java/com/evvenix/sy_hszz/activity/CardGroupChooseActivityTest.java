/*
 * Robolectric tests of the deck picker, where cards are tapped into two rows of four slots.
 * Picking toggles a card in or out of the deck, caps it at eight cards with a toast, and shows the
 * average cost and a one-time guide popup. The think-text and level screens are opened from the
 * picker, built from the intent it started, and send their result intents back through
 * receiveResult. Other tests cover the back confirmation, the save dialog that names a deck by
 * arena and opens the saved deck, the guide view on the demo screen, and tile reuse in the grid
 * adapter. The helpers openPicker, cards, pick, shown, text, answer and saveDialog are shared with
 * CardGroupListActivityTest.
 */
package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardListNewAdapter;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.parser.GameParser;
import com.evvenix.sy_hszz.widget.CardAnalogGuideView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.laidOut;
import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.menu;
import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.saveDeck;
import static com.evvenix.sy_hszz.activity.CardGroupListActivityTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class CardGroupChooseActivityTest extends AppTestCase {

    /** Opens the picker from the deck list's new-deck tile. */
    static CardGroupChooseActivity openPicker() {
        CardGroupListActivity list = openFromGrid("卡组模拟", CardGroupListActivity.class);
        // Tile 0 of the deck list is the new-deck tile, whose click starts the picker.
        tile(list, 0).performClick();
        return Robolectric.buildActivity(CardGroupChooseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The cards the grid shows under its header. */
    static List<String> cards(Activity activity) {
        // The RecyclerView is laid out first so its view holders exist, and the adapter serves the
        // items the grid shows.
        CardListNewAdapter adapter = (CardListNewAdapter) ((RecyclerView) laidOut(activity, R.id.gridView)).getAdapter();
        List<String> names = new ArrayList<>();
        // Adapter position 0 is the header, so the card names start at 1.
        for (int i = 1; i < adapter.getItemCount(); i++) names.add(((CardDetailBean) adapter.getItem(i)).getCardName());
        return names;
    }

    static void pick(Activity activity, String... names) {
        for (String name : names) {
            // The +1 skips the header, which turns a list index into an adapter position; a name
            // not in the grid gives -1 + 1 = 0, the header.
            int position = cards(activity).indexOf(name) + 1;
            ((RecyclerView) activity.findViewById(R.id.gridView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** Name and level in each of the 8 slots. */
    private static String slots(Activity activity) {
        StringBuilder slots = new StringBuilder();
        // The slots are read row by row, four per row, to match the order the picker fills them.
        for (int row : new int[]{R.id.layout_card_select_1, R.id.layout_card_select_2}) {
            for (int i = 0; i < 4; i++) {
                View slot = ((ViewGroup) activity.findViewById(row)).getChildAt(i);
                // Each slot adds name, level and then |, so an empty slot adds only | and one
                // filled slot reads 铁甲卫士LV 1 followed by eight bars.
                slots.append(shown(slot, R.id.name)).append(shown(slot, R.id.level)).append('|');
            }
        }
        return slots.toString();
    }

    static String shown(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Text in a view that is not VISIBLE counts as empty, so a hidden label with old text does
        // not show up in the results.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static String text(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** The intent with its extras copied, as Android hands them between screens. */
    private static Intent parceled(Intent intent) {
        // Sending the intent through a Parcel turns its extras into new objects, as happens
        // between real screens, so the opened screen cannot change the caller's beans through a
        // shared reference.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The Parcel is rewound to the start before it is read; otherwise createFromParcel would
        // begin after the written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** Clicks the button of the question showing that message. */
    static void answer(String message, int button) {
        // Posted work runs first so the dialog is showing before its message is read, and after
        // the click the button's handler is allowed to run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shown(dialog.findViewById(android.R.id.content), android.R.id.message));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save dialog, when it shows. */
    static Dialog saveDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog might be a question or one already dismissed, so it counts only while
        // it is showing and holds the name field.
        return dialog.isShowing() && dialog.findViewById(R.id.edittext) != null ? dialog : null;
    }

    @Test
    public void picksFillTheSlotsWithTheGuideOnceAndTheAverageCost() throws Exception {
        CardGroupChooseActivity activity = openPicker();
        // With no card picked, the complete item is hidden.
        assertFalse(menu(activity).findItem(R.id.menu_complete).isVisible());
        pick(activity, "铁甲卫士");
        assertEquals("铁甲卫士LV 1||||||||", slots(activity));
        // The guide shows 500 ms after the first pick, once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View guide = shadowOf(getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(guide.isShown());
        guide.performClick();
        assertFalse(guide.isShown());

        // Picking a card already in a slot takes it out, so this second 铁甲卫士 empties the deck and
        // the other four picks fill four slots.
        pick(activity, "铁甲卫士", "寒冰箭", "疾风弓手", "烈焰法球", "巨岩魔像");
        // The average cost of the four picked cards is shown with one decimal.
        assertEquals("4.3", text(activity, R.id.average_cost));
        ((ViewGroup) activity.findViewById(R.id.layout_card_select_1)).getChildAt(1).performClick();
        // Tapping the second slot removed 疾风弓手, and the later cards moved left with no gap.
        assertEquals("寒冰箭LV 1|烈焰法球LV 1|巨岩魔像LV 1||||||", slots(activity));
        // Three cards remain, so these six picks would make nine; the first five fill the eighth
        // slot and 龙巢 is refused with the toast.
        pick(activity, "疾风弓手", "铁甲卫士", "治疗之泉", "暗影刺客", "毒雾", "龙巢");
        assertEquals("最多能选八张卡牌哦", ShadowToast.getTextOfLatestToast());
        assertTrue(slots(activity).endsWith("|暗影刺客LV 1|毒雾LV 1|"));

        ViewGroup tabs = activity.findViewById(R.id.filter_layout);
        tabs.getChildAt(2).performClick();
        // The grid changes some time after the tab click, so the test waits until the third tab
        // shows its three cards.
        waitUntil(() -> cards(activity).equals(List.of("石像塔", "雷霆炮台", "龙巢")));
        assertTrue(MobclickAgent.getEvents().contains("cardImitation:build"));
        tabs.getChildAt(0).performClick();
        // Going back to the first tab brings back all 12 cards.
        waitUntil(() -> cards(activity).size() == 12);

        // A new picker does not show the guide after its first pick, so the shown-once state lasts
        // beyond one activity.
        pick(openPicker(), "毒雾");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(shadowOf(getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void thinkTextAndLevelsComeBack() throws Exception {
        CardGroupChooseActivity activity = openPicker();
        pick(activity, "铁甲卫士", "毒雾");
        activity.findViewById(R.id.add_card_think).performClick();
        Intent think = shadowOf(activity).getNextStartedActivity();
        CardThinkActivity thinkActivity = Robolectric.buildActivity(CardThinkActivity.class, think).setup().get();
        ((EditText) thinkActivity.findViewById(R.id.think_edit)).setText("铁卫在前");
        shadowOf(thinkActivity).clickMenuItem(R.id.menu_complete);
        // The think screen's result intent is delivered back to the picker, which keeps the text.
        shadowOf(activity).receiveResult(think, Activity.RESULT_OK, shadowOf(thinkActivity).getResultIntent());
        activity.findViewById(R.id.add_card_think).performClick();
        // When the think screen is opened again, the kept text is passed to it as its
        // content_detail extra.
        assertEquals("铁卫在前", shadowOf(activity).getNextStartedActivity().getStringExtra("content_detail"));

        activity.findViewById(R.id.modify_level).performClick();
        Intent levels = shadowOf(activity).getNextStartedActivity();
        // Both the request and the result go through a Parcel, so the level screen edits its own
        // copies and the picker only sees levels from the result.
        CardLevelActivity levelActivity = Robolectric.buildActivity(CardLevelActivity.class, parceled(levels)).setup().get();
        ListView list = levelActivity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        // 铁甲卫士 grows over five levels.
        for (int i = 0; i < 5; i++) row.findViewById(R.id.add_level).performClick();
        // Five taps bring 铁甲卫士 to LV.5, and then the add button is disabled.
        assertEquals("LV.5", shown(row, R.id.current_level));
        assertFalse(row.findViewById(R.id.add_level).isEnabled());
        row.findViewById(R.id.subtract_level).performClick();
        shadowOf(levelActivity).clickMenuItem(R.id.menu_complete);
        assertEquals(Activity.RESULT_OK, shadowOf(levelActivity).getResultCode());
        shadowOf(activity).receiveResult(levels, Activity.RESULT_OK, parceled(shadowOf(levelActivity).getResultIntent()));
        // One step down from LV.5 gives LV 4 in its slot, and 毒雾 keeps LV 1.
        assertEquals("铁甲卫士LV 4|毒雾LV 1|||||||", slots(activity));
        levelActivity = Robolectric.buildActivity(CardLevelActivity.class, parceled(levels)).setup().get();
        shadowOf(levelActivity).clickMenuItem(android.R.id.home);
        // Leaving through home sets RESULT_CANCELED, unlike the complete item.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(levelActivity).getResultCode());
    }

    @Test
    public void backWithPicksAsksFirst() throws Exception {
        CardGroupChooseActivity activity = openPicker();
        pick(activity, "铁甲卫士");
        // Pressing back with a card picked asks the question instead of closing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer("是否放弃本次操作？", BUTTON_NEGATIVE);
        // The negative answer keeps the picker open, and the toolbar's home item asks the same
        // question.
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        answer("是否放弃本次操作？", BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveDialogNamesTheDeckByArenaAndOpensTheNewDeck() throws Exception {
        // One deck is already saved under the title the dialog will later offer, so saving that
        // name hits the duplicate check.
        saveDeck("[青石]卡组2", "", "毒雾");
        CardGroupChooseActivity activity = openPicker();
        pick(activity, "寒冰箭", "疾风弓手", "铁甲卫士", "治疗之泉", "暗影刺客", "石像塔", "烈焰法球", "毒雾");
        shadowOf(activity).clickMenuItem(R.id.menu_complete);
        Dialog dialog = saveDialog();
        GridView grid = dialog.findViewById(R.id.gridView);
        List<String> arenas = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) arenas.add(shown(grid.getAdapter().getView(i, null, grid), R.id.textview));
        // The dialog's grid offers five arena choices, with 通用 first.
        assertEquals(List.of("通用", "青石", "熔岩", "冰霜", "王城"), arenas);
        EditText name = dialog.findViewById(R.id.edittext);
        // With one deck saved, the suggested name is [通用]卡组2, under the first arena.
        assertEquals("[通用]卡组2", name.getText().toString());
        grid.performItemClick(null, 1, 1);
        // Choosing an arena rewrites the name with that arena's bracket.
        assertEquals("[青石]卡组2", name.getText().toString());
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals("卡组名称重复，请重新输入哦", ShadowToast.getTextOfLatestToast());
        // A name made only of spaces is refused as empty.
        name.setText("  ");
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals("卡组名不能为空哦", ShadowToast.getTextOfLatestToast());
        // Choosing the third arena rewrites the whole name, so the blank text is replaced, as the
        // saved title below shows.
        grid.performItemClick(null, 2, 2);
        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Saving starts the new deck's detail and closes the picker.
        assertTrue(activity.isFinishing());
        CardGroupDetailBean deck = GameParser.getInstance().readCardGroupInfo(detail.getStringExtra("card_group_id"));
        assertEquals("[熔岩]卡组2", deck.getTitle());
        // The third arena choice is stored as arena id 3.
        assertEquals("3", deck.getArenaLevelId());
        assertEquals("3.4", deck.getCost());
        // Cards picked fresh are saved at level 1.
        assertEquals("1", deck.getGroupCardData().get(7).getLevel());
    }

    @Test
    public void demoShowsTheGuideOverTheCoverUntilATap() {
        CardAnalogGuideView view = Robolectric.buildActivity(DemoActivity.class).setup().get().findViewById(R.id.view);
        // The demo screen shows the guide over its cover as soon as it opens.
        assertTrue(view.isShown());
        // The add-card and level guides.
        assertEquals(2, view.getItems().size());
        // A single ACTION_UP at (20, 20) is enough to hide the guide.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertFalse(view.isShown());
        // With animations the guide still shows and hides.
        view.setAnimations(new AlphaAnimation(0, 1), new AlphaAnimation(1, 0));
        // The enter and exit animations do not stop show and hide from changing the view's shown
        // state.
        view.show();
        assertTrue(view.isShown());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertFalse(view.isShown());
        // The level guide alone.
        view.showGuide(null, new RectF(850, 800, 1050, 500));
        assertEquals(1, view.getItems().size());
    }

    @Test
    public void aReusedTileDropsTheNameAndLevelOfItsLastCard() {
        CardDetailBean card = new CardDetailBean();
        card.setCardName("毒雾");
        card.setLevel("3");
        CardListNewAdapter adapter = new CardListNewAdapter(Robolectric.buildActivity(CardGroupChooseActivity.class).get());
        // Position 0 is the header, so the filled card sits at 1 and the empty bean at 2.
        adapter.setCardList(List.of(card, new CardDetailBean()), true);
        RecyclerView.ViewHolder tile = adapter.onCreateViewHolder(null, adapter.getItemViewType(1));
        adapter.onBindViewHolder(tile, 1);
        assertEquals("毒雾LV 3", shown(tile.itemView, R.id.name) + shown(tile.itemView, R.id.level));
        // Rebinding the same holder to the empty bean clears the name and level the filled card
        // left on it.
        adapter.onBindViewHolder(tile, 2);
        assertEquals("", shown(tile.itemView, R.id.name) + shown(tile.itemView, R.id.level));
    }
}
