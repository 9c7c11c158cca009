/*
 * Robolectric tests of the deck list and deck detail screens, with decks written through
 * GameParser, which stores each one as Strategy/<id>.json under the files dir. The list shows a
 * new-deck tile followed by the saved decks; its select mode marks tiles, selects or clears all,
 * deletes the marked decks' files and rereads the decks on resume. The detail shows a deck's
 * title, cost, arena, card grid and statistics by type, speed and target. Editing through the
 * picker rebuilds the detail, and sharing produces an image file. The bindParser step runs before
 * each test, and saveDeck, menu, laidOut and tile are also used by CardGroupChooseActivityTest.
 */
package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppTestCase;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.parser.GameParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.answer;
import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.pick;
import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.saveDialog;
import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardGroupListActivityTest extends AppTestCase {

    /** GameParser keeps the context it was loaded with, as in the app's one process; each test has
     * its own app and files dir, so it is pointed at this test's app. */
    @Before
    public void bindParser() throws Exception {
        Field context = GameParser.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // Passing null as the target works here because the field is static.
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Saves a deck of the named cards at level 2 as the picker does; its id. */
    static String saveDeck(String title, String think, String... names) {
        List<CardDetailBean> cards = new ArrayList<>();
        for (String name : names) {
            // Every parent card with a matching name is added, so a name that matches nothing adds
            // no card.
            for (CardDetailBean card : GameParser.getInstance().getParentCardList()) {
                if (card.getCardName().equals(name)) {
                    // The JSON round trip makes a copy, so setting the level changes only the
                    // saved deck and not the bean from getParentCardList.
                    cards.add(JSON.parseObject(JSON.toJSONString(card), CardDetailBean.class));
                    cards.get(cards.size() - 1).setLevel("2");
                }
            }
        }
        CardGroupDetailBean deck = new CardGroupDetailBean();
        deck.setTitle(title);
        deck.setGroupthink(think);
        // The cost is fixed at 3.5 whatever the cards are; the detail shows this stored value.
        deck.setCost("3.5");
        deck.setGroupCardData(cards);
        // The null first argument makes the parser save a new deck, and the id it returns names
        // the deck's file.
        return GameParser.getInstance().saveCardGroupInfo(null, deck);
    }

    /** The action bar's menu as it shows now. */
    static Menu menu(Activity activity) {
        // Pending work runs first so a menu change made on the main looper shows up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    /** The view laid out tall enough for all its rows. */
    static <T extends View> T laidOut(Activity activity, int id) {
        T view = activity.findViewById(id);
        // A fixed 720 by 8000 size lets the grid create a child for every row; without layout,
        // getChildAt would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 8000);
        return view;
    }

    static View tile(Activity activity, int position) {
        return ((GridView) laidOut(activity, R.id.gridView)).getChildAt(position);
    }

    /** The tiles' names, ✓ on the marked ones. */
    private static List<String> tiles(Activity activity) {
        GridView grid = laidOut(activity, R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            names.add(((TextView) tile.findViewById(R.id.name)).getText()
                    + (tile.findViewById(R.id.selector).getVisibility() == View.VISIBLE ? "✓" : ""));
        }
        return names;
    }

    private static boolean saved(String id) {
        // A deck counts as saved while its JSON file exists under Strategy in the app's files dir.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Strategy/" + id + ".json").exists();
    }

    @Test
    public void newTileOpensThePickerAndADeckTileItsDetail() throws Exception {
        String id = saveDeck("[通用]卡组1", "", "铁甲卫士");
        CardGroupListActivity activity = openFromGrid("卡组模拟", CardGroupListActivity.class);
        // The new-deck tile comes first, so deck tiles start at position 1.
        assertEquals(List.of("新建卡组", "[通用]卡组1"), tiles(activity));
        tile(activity, 0).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardGroupChooseActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("card_group_new", false));
        tile(activity, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("card_group_id"));
    }

    @Test
    public void selectModeMarksSelectsAllAndDeletesDecks() throws Exception {
        String first = saveDeck("甲", "", "铁甲卫士");
        String second = saveDeck("乙", "", "毒雾");
        CardGroupListActivity activity = openFromGrid("卡组模拟", CardGroupListActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_select);
        // Select mode starts with nothing marked, so delete is disabled.
        assertFalse(menu(activity).findItem(R.id.menu_delete).isEnabled());
        tile(activity, 1).performClick();
        // In select mode a tap marks the tile and opens nothing; select mode also drops the
        // new-deck tile, so tile 1 is 乙.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("甲", "乙✓"), tiles(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        assertEquals(List.of("甲✓", "乙✓"), tiles(activity));
        // With all tiles marked, the select-all item changes its title to clear all.
        assertEquals("取消全选", menu(activity).findItem(R.id.menu_select_all).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        assertEquals(List.of("甲", "乙"), tiles(activity));

        // Back from the screens it opens, it reads the decks again.
        String third = saveDeck("丙", "", "龙巢");
        // onResume is called directly to show that the list rereads the saved decks, which brings
        // in 丙.
        activity.onResume();
        tile(activity, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        // Deleting removes only the marked deck's file and leaves select mode, so the new-deck
        // tile returns.
        assertEquals(List.of("新建卡组", "甲", "丙"), tiles(activity));
        assertFalse(saved(second));
        assertTrue(saved(first));
        shadowOf(activity).clickMenuItem(R.id.menu_select);
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        assertEquals(List.of("新建卡组"), tiles(activity));
        assertFalse(saved(first) || saved(third));
        assertTrue(GameParser.getInstance().getAllCardGroupInfo().getData().isEmpty());
        // Once no decks are left, the select item is hidden.
        assertFalse(menu(activity).findItem(R.id.menu_select).isVisible());
    }

    private static CardGroupDetailActivity openDetail(String id) {
        return Robolectric.buildActivity(CardGroupDetailActivity.class, new Intent().putExtra("card_group_id", id)).setup().get();
    }

    /** A statistics section's rows, "value(count) names", sorted. */
    private static List<String> rows(Activity activity, int id) {
        ViewGroup section = activity.findViewById(id);
        List<String> rows = new ArrayList<>();
        // A section that is not VISIBLE gives an empty list, and its rows are the children of its
        // first child.
        for (int i = 0; section.getVisibility() == View.VISIBLE && i < ((ViewGroup) section.getChildAt(0)).getChildCount(); i++) {
            View row = ((ViewGroup) section.getChildAt(0)).getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.type_value)).getText() + "" + ((TextView) row.findViewById(R.id.count)).getText()
                    + " " + ((TextView) row.findViewById(R.id.names)).getText());
        }
        // The rows are sorted so the check does not depend on the order the screen builds them in.
        Collections.sort(rows);
        return rows;
    }

    private static String cards(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        StringBuilder cards = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CardDetailBean bean = (CardDetailBean) grid.getAdapter().getItem(i);
            // Grid items with a null id are empty slots and show as an empty entry, so a five-card
            // deck ends with three bare bars.
            cards.append(bean.getId() == null ? "" : bean.getCardName() + bean.getLevel()).append('|');
        }
        return cards.toString();
    }

    @Test
    public void detailShowsTheDeckAndItsStatistics() throws Exception {
        CardGroupDetailActivity activity = openDetail(saveDeck("[熔岩]卡组1", "", "铁甲卫士", "疾风弓手", "烈焰法球", "巨岩魔像", "石像塔"));
        assertEquals("[熔岩]卡组1", text(activity, R.id.group_name));
        assertEquals("3.5", text(activity, R.id.avrage_cost));
        assertEquals("熔岩竞技场", text(activity, R.id.card_group_level));
        assertEquals(View.GONE, activity.findViewById(R.id.think_title).getVisibility());
        // Eight slots show: the five cards at the saved level 2, then three empty ones.
        assertEquals("铁甲卫士2|疾风弓手2|烈焰法球2|巨岩魔像2|石像塔2||||", cards(activity));
        assertEquals(List.of("建筑(1) 石像塔", "法术(1) 烈焰法球", "部队(3) 铁甲卫士、疾风弓手、巨岩魔像"), rows(activity, R.id.card_type));
        assertEquals(List.of("中速(1) 铁甲卫士", "快速(1) 疾风弓手", "慢速(1) 巨岩魔像"), rows(activity, R.id.speed));
        // One card can count under a target value of its own, such as 地面和空中, separate from 地面.
        assertEquals(List.of("地面(2) 铁甲卫士、石像塔", "地面和空中(2) 疾风弓手、烈焰法球", "建筑(1) 巨岩魔像"), rows(activity, R.id.target));
    }

    @Test
    public void editRebuildsTheDetailWithoutDuplicates() throws Exception {
        CardGroupDetailActivity activity = openDetail(saveDeck("速攻", "", "铁甲卫士", "疾风弓手"));
        shadowOf(activity).clickMenuItem(R.id.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        CardGroupChooseActivity picker = Robolectric.buildActivity(CardGroupChooseActivity.class, edit).setup().get();
        // The edit picker starts with the deck's cards, so tapping 疾风弓手 takes it out and 暗影刺客 is
        // added.
        pick(picker, "疾风弓手", "暗影刺客");
        shadowOf(picker).clickMenuItem(R.id.menu_complete);
        // With fewer than 8 cards, saving first asks whether to save anyway.
        answer("卡牌未选满8张,是否直接保存？", BUTTON_POSITIVE);
        saveDialog().findViewById(R.id.right_btn).performClick();
        assertTrue(picker.isFinishing());
        // The detail rebuilds even though the result code is RESULT_CANCELED and there is no data.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_CANCELED, null);

        assertEquals("速攻", text(activity, R.id.group_name));
        // The card kept from the deck keeps level 2, the new card is level 1, and no card appears
        // twice.
        assertEquals("铁甲卫士2|暗影刺客1|||||||", cards(activity));
        assertEquals(List.of("部队(2) 铁甲卫士、暗影刺客"), rows(activity, R.id.card_type));
        assertEquals(List.of("中速(1) 铁甲卫士", "极快(1) 暗影刺客"), rows(activity, R.id.speed));
    }

    @Test
    public void shareCapturesTheDeck() throws Exception {
        CardGroupDetailActivity activity = openDetail(saveDeck("分享", "", "龙巢"));
        shadowOf(activity).clickMenuItem(R.id.share);
        // clickOnItem takes the sixth entry of the share dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        // The started intent wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("自定义卡组", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream points to a file that decodes to a bitmap with a height above zero.
        assertTrue(BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getHeight() > 0);
    }
}
