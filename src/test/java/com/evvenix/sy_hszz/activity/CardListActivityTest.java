/*
 * Drives the card list screen under Robolectric: the full list, the type and arena label filters,
 * search by name, and the two-card compare bar that ends in a comparison screen. Static helpers
 * read the grid's adapter in order, wait for an expected list, tap a tile by card name and pick a
 * popup entry of a label tab. The package-level helpers can be used by other tests as well. Each
 * screen test starts from the grid entry through openFromGrid, so the screen begins unfiltered
 * with all twelve cards of ALL.
 */
package com.evvenix.sy_hszz.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.adapter.CardListAdapter;
import com.evvenix.sy_hszz.bean.CardDetailBean;
import com.evvenix.ui.widget.labelview.CommonLabelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvenix.sy_hszz.activity.CardGroupChooseActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CardListActivityTest extends AppTestCase {
    /** The parent cards by cost, then heavier first. */
    static final String[] ALL = {"寒冰箭", "疾风弓手", "铁甲卫士", "治疗之泉", "暗影刺客", "石像塔", "烈焰法球", "毒雾",
            "雷霆炮台", "骑士小队", "龙巢", "巨岩魔像"};

    /**
     * Card names in the adapter's current order, so a filtered or searched grid yields only the
     * cards it shows.
     */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((CardDetailBean) grid.getAdapter().getItem(i)).getCardName());
        }
        return names;
    }

    /**
     * Waits until the grid shows exactly these cards in this order, and an empty argument list
     * waits for an empty grid. If waitUntil gives up with an AssertionError, the assertEquals
     * below fails instead, so the report shows both lists.
     */
    static void assertCards(final GridView grid, String... cards) throws Exception {
        final List<String> expected = Arrays.asList(cards);
        try {
            waitUntil(() -> expected.equals(names(grid)));
        } catch (AssertionError e) {
            assertEquals(expected, names(grid));
        }
    }

    /**
     * Taps the tile of a card by name. The exact 720 by 5000 measure and layout give the grid
     * children, and the child index is then taken as the adapter position. A name not shown gives
     * index -1, and getChildAt returns null.
     */
    static void clickCard(GridView grid, String name) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 5000);
        grid.getChildAt(names(grid).indexOf(name)).performClick();
    }

    /**
     * Opens label tab number tab (0 is card type, 1 arena, as the asserted captions show) and
     * clicks entry number entry in the popup that opens. That popup is the latest one, and its
     * content view's first child is the entry grid. Entry 0 is the reset entry.
     */
    private static void pickLabel(CardListActivity activity, int tab, int entry) {
        CommonLabelView labels = (CommonLabelView) activity.findViewById(R.id.label_view);
        labels.getChildAt(tab).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView entries = (GridView) popup.getChildAt(0);
        entries.performItemClick(null, entry, entry);
    }

    @Test
    public void listSortsFiltersAndSearches() throws Exception {
        CardListActivity activity = openFromGrid("卡牌图鉴", CardListActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        CommonLabelView labels = (CommonLabelView) activity.findViewById(R.id.label_view);
        assertCards(grid, ALL);

        // Type entry 2 narrows ALL to three cards, and the tab caption takes the entry's text.
        pickLabel(activity, 0, 2);
        assertEquals("建筑", ((TextView) labels.getChildAt(0)).getText().toString());
        assertCards(grid, "石像塔", "雷霆炮台", "龙巢");
        // Arena entry 2 stacks on the type filter, leaving a single card.
        pickLabel(activity, 1, 2);
        assertEquals("青石", ((TextView) labels.getChildAt(1)).getText().toString());
        assertCards(grid, "雷霆炮台");
        // "全部" drops the type filter; the arena stays.
        pickLabel(activity, 0, 0);
        // The caption goes back to its placeholder text, and the list widens to the arena's three
        // cards of every type.
        assertEquals("卡牌类型", ((TextView) labels.getChildAt(0)).getText().toString());
        assertCards(grid, "烈焰法球", "雷霆炮台", "骑士小队");

        // Search ignores the labels: English name in any case, nick name, part of a name.
        activity.findViewById(R.id.search).performClick();
        TextView input = (TextView) activity.findViewById(R.id.search_input);
        // Mixed-case English text still matches one card, and while searching the label row is
        // hidden.
        input.setText("gale ARCHER");
        assertCards(grid, "疾风弓手");
        assertEquals(View.GONE, labels.getVisibility());
        input.setText("石头人");
        assertCards(grid, "巨岩魔像");
        // No match empties the adapter and shows the grid's empty view.
        input.setText("不存在");
        assertCards(grid);
        assertEquals(View.VISIBLE, grid.getEmptyView().getVisibility());
        // The delete button clears the input, and an empty query lists all cards rather than none,
        // with no label filter applied.
        activity.findViewById(R.id.search_delete).performClick();
        assertEquals("", input.getText().toString());
        assertCards(grid, ALL);

        // Cancel leaves search and brings the arena filter back.
        activity.findViewById(R.id.search_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_search).getVisibility());
        assertCards(grid, "烈焰法球", "雷霆炮台", "骑士小队");
        assertEquals(View.VISIBLE, labels.getVisibility());

        // The back key leaves search first.
        activity.findViewById(R.id.search).performClick();
        input.setText("gale");
        assertCards(grid, "疾风弓手");
        // onKeyDown returning true means the key was consumed, so the activity stays open and only
        // the search closes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_search).getVisibility());
        assertFalse(activity.isFinishing());
        assertCards(grid, "烈焰法球", "雷霆炮台", "骑士小队");
    }

    @Test
    public void compareModePicksTwoCardsAndOpensTheComparison() throws Exception {
        CardListActivity activity = openFromGrid("卡牌图鉴", CardListActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        TextView main = (TextView) activity.findViewById(R.id.vs_main);
        TextView left = (TextView) activity.findViewById(R.id.vs_left);
        TextView right = (TextView) activity.findViewById(R.id.vs_right);
        View center = activity.findViewById(R.id.vs_center);

        // The main button opens the bar. After one card its text turns to the clear caption, and
        // the center button stays disabled until both slots hold a card.
        main.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vs_bar).getVisibility());
        clickCard(grid, "铁甲卫士");
        assertEquals("清空", main.getText().toString());
        assertFalse(center.isEnabled());
        // The second card lands in the right slot because the left one is taken.
        clickCard(grid, "巨岩魔像");
        assertEquals("巨岩魔像", right.getText().toString());
        assertTrue(center.isEnabled());
        // A third card is refused; a second click on a chosen card empties its slot.
        clickCard(grid, "毒雾");
        assertEquals("只能选择两张对比哦", ShadowToast.getTextOfLatestToast());
        assertEquals("巨岩魔像", right.getText().toString());
        clickCard(grid, "铁甲卫士");
        assertEquals("待选", left.getText().toString());
        assertFalse(center.isEnabled());
        // The next card fills the emptied left slot, and its tile shows the selector mark.
        clickCard(grid, "龙巢");
        assertEquals("龙巢", left.getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(names(grid).indexOf("龙巢")).findViewById(R.id.selector).getVisibility());

        // The comparison screen receives both cards in slot order, left first.
        center.performClick();
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardCompareActivity.class.getName(), compare.getComponent().getClassName());
        List<?> cards = (List<?>) compare.getSerializableExtra("list_compare_card");
        assertEquals("龙巢", ((CardDetailBean) cards.get(0)).getCardName());
        assertEquals("巨岩魔像", ((CardDetailBean) cards.get(1)).getCardName());

        // Dismiss keeps the choice; a card click then opens its detail.
        activity.findViewById(R.id.vs_dismiss).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.vs_bar).getVisibility());
        clickCard(grid, "毒雾");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("毒雾", ((CardDetailBean) detail.getSerializableExtra("content_detail")).getCardName());
        // Reopening the bar shows the slots as they were left before the dismiss.
        main.performClick();
        assertEquals("龙巢", left.getText().toString());
        assertEquals("清空", main.getText().toString());

        // The main button clears both, then closes the bar.
        main.performClick();
        assertEquals("待选", left.getText().toString());
        assertEquals("待选", right.getText().toString());
        assertEquals("VS", main.getText().toString());
        // With both slots empty the main button reads VS, and its next click closes the bar
        // instead of clearing.
        main.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.vs_bar).getVisibility());
    }

    @Test
    public void aReusedTileDropsTheNameAndLevelOfItsLastCard() {
        // One card with a name and level, then a blank bean, so that tile 1 can reuse tile 0's
        // view as its convertView.
        CardDetailBean card = new CardDetailBean();
        card.setCardName("毒雾");
        card.setLevel("3");
        CardListAdapter adapter = new CardListAdapter(Robolectric.buildActivity(CardListActivity.class).get());
        adapter.setCardList(Arrays.asList(card, new CardDetailBean()), true);
        View tile = adapter.getView(0, null, null);
        assertEquals("毒雾LV 3", shown(tile, R.id.name) + shown(tile, R.id.level));
        adapter.getView(1, tile, null);
        // A reused tile must show nothing for fields the new bean leaves unset, not the previous
        // card's text.
        assertEquals("", shown(tile, R.id.name) + shown(tile, R.id.level));
    }
}
