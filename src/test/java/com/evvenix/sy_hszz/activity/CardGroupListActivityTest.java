package com.evvenix.sy_hszz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppTestCase;
import com.evvenix.corelib.GameApplication;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.user.bean.TaskListBean;
import com.evvenix.module.user.ui.activity.UserTaskActivity;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.sy_hszz.bean.CardGroupDetailBean;
import com.evvenix.sy_hszz.bean.ListCardGroupBean;
import com.evvenix.sy_hszz.parser.GameParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Opens the deck list from the main grid's deck item. */
    static CardGroupListActivity openDeckList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(com.evvenix.evvenix_viewtemplet_lib.R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(CardGroupListActivity.class.getName())) {
                return Robolectric.buildActivity(CardGroupListActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("no deck item");
    }

    /** A copy of the named card, as the picker saves it, at the level. */
    static CardDetailBean card(String name, String level) {
        for (CardDetailBean card : GameParser.getInstance().getParentCardList()) {
            if (card.getCardName().equals(name)) {
                CardDetailBean copy = JSON.parseObject(JSON.toJSONString(card), CardDetailBean.class);
                copy.setLevel(level);
                return copy;
            }
        }
        throw new AssertionError(name);
    }

    /** Saves a deck as the picker does; its id. */
    static String saveDeck(String title, String think, String... names) {
        CardGroupDetailBean deck = new CardGroupDetailBean();
        List<CardDetailBean> cards = new ArrayList<>();
        for (String name : names) {
            cards.add(card(name, "2"));
        }
        deck.setTitle(title);
        deck.setGroupthink(think);
        deck.setCost("3.5");
        deck.setArenaLevelId("0");
        deck.setGroupCardData(cards);
        return GameParser.getInstance().saveCardGroupInfo(null, deck);
    }

    static File deckFile(String id) {
        return new File(GameApplication.mContext.getFilesDir(), "Strategy/" + id + ".json");
    }

    /** The action bar's menu as it shows now. */
    static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private static GridView grid(CardGroupListActivity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 3000);
        return grid;
    }

    private static List<String> tiles(CardGroupListActivity activity) {
        GridView grid = grid(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static void tap(CardGroupListActivity activity, int position) {
        grid(activity).getChildAt(position).performClick();
    }

    @Test
    public void newTileOpensThePickerAndADeckTileItsDetail() throws Exception {
        String id = saveDeck("[通用]卡组1", "", "铁甲卫士");
        CardGroupListActivity activity = openDeckList();
        assertEquals("卡组模拟", activity.getTitle().toString());
        assertEquals(List.of("新建卡组", "[通用]卡组1"), tiles(activity));

        tap(activity, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardGroupChooseActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("card_group_new", false));

        tap(activity, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("card_group_id"));

        // Back from the screens it opens, the list reads the saved decks again.
        saveDeck("[青石]卡组2", "", "毒雾");
        ActivityController<CardGroupListActivity> controller = Robolectric.buildActivity(CardGroupListActivity.class).setup();
        controller.pause().resume();
        assertEquals(List.of("新建卡组", "[通用]卡组1", "[青石]卡组2"), tiles(controller.get()));
    }

    @Test
    public void selectModeSelectsAllAndDeletesDecks() throws Exception {
        String first = saveDeck("甲", "", "铁甲卫士");
        String second = saveDeck("乙", "", "毒雾");
        String third = saveDeck("丙", "", "龙巢");
        CardGroupListActivity activity = openDeckList();
        assertTrue(menu(activity).findItem(R.id.menu_select).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_select);
        // In select mode the new-deck tile goes and a tap marks a deck instead of opening it.
        assertEquals(List.of("甲", "乙", "丙"), tiles(activity));
        assertFalse(menu(activity).findItem(R.id.menu_delete).isEnabled());
        tap(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, grid(activity).getChildAt(1).findViewById(R.id.selector).getVisibility());
        assertEquals(View.GONE, grid(activity).getChildAt(0).findViewById(R.id.selector).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        assertEquals(List.of("新建卡组", "甲", "丙"), tiles(activity));
        assertFalse(deckFile(second).exists());
        assertTrue(deckFile(first).exists());

        shadowOf(activity).clickMenuItem(R.id.menu_select);
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        assertEquals("取消全选", menu(activity).findItem(R.id.menu_select_all).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        assertEquals(List.of("新建卡组"), tiles(activity));
        assertFalse(deckFile(first).exists());
        assertFalse(deckFile(third).exists());
        assertTrue(GameParser.getInstance().getAllCardGroupInfo().getData().isEmpty());
        assertFalse(menu(activity).findItem(R.id.menu_select).isVisible());
    }

    @Test
    public void selectAllTogglesAndCancelLeavesSelectMode() throws Exception {
        saveDeck("甲", "", "铁甲卫士");
        saveDeck("乙", "", "毒雾");
        CardGroupListActivity activity = openDeckList();
        shadowOf(activity).clickMenuItem(R.id.menu_select);
        tap(activity, 0);
        tap(activity, 1);
        // With every deck marked by hand, the item clears them.
        assertEquals("取消全选", menu(activity).findItem(R.id.menu_select_all).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        assertEquals(View.GONE, grid(activity).getChildAt(0).findViewById(R.id.selector).getVisibility());
        assertFalse(menu(activity).findItem(R.id.menu_delete).isEnabled());
        shadowOf(activity).clickMenuItem(R.id.menu_cancel);
        assertEquals(List.of("新建卡组", "甲", "乙"), tiles(activity));
        ListCardGroupBean index = GameParser.getInstance().getAllCardGroupInfo();
        assertEquals(2, index.getData().size());
    }

    @Test
    public void tasksJumpOpensTheDeckList() throws Exception {
        UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        final ListView list = (ListView) tasks.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("模拟卡组".equals(((TaskListBean.TaskMasterBean) list.getAdapter().getItem(i)).getName())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.task_cell_skip).performClick();
            }
        }
        Intent intent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(CardGroupListActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(CardGroupListActivity.class, intent).setup();
    }
}
