/*
 * Robolectric tests of the card detail screen, which is reached by tapping a card in the card
 * list's grid. The open helper performs that tap, takes the intent the tap started and builds the
 * detail activity from it, so each detail is built from exactly what the list sends. The tests
 * check the header texts, the corner drawable for each rarity, the pager dots, the base
 * attributes, the partner and restrain sections with their coloured reason, and one growth table
 * per card plus one per child card. They also check that sections with no data are hidden and that
 * a relation with no reason shows only its prefix.
 */
package com.evvenix.sy_hszz.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.sy_hszz.R;
import com.evvenix.sy_hszz.bean.CardDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvenix.sy_hszz.activity.CardListActivityTest.assertCards;
import static com.evvenix.sy_hszz.activity.CardListActivityTest.clickCard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CardDetailActivityTest extends AppTestCase {

    /** Opens the detail of the card tapped in the grid, as the grid's click does. */
    private static CardDetailActivity open(android.app.Activity from, GridView grid, String name) {
        clickCard(grid, name);
        // getNextStartedActivity hands over the intent the tap started and removes it from the
        // queue, so each call sees only the latest navigation.
        Intent detail = shadowOf(from).getNextStartedActivity();
        // Checking the target class first means a tap that opened some other screen fails here,
        // before the detail is built.
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(View view) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // tests compare R.drawable ids rather than pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static List<String> formTitles(CardDetailActivity activity) {
        LinearLayout forms = (LinearLayout) activity.findViewById(R.id.form_linear);
        List<String> titles = new ArrayList<>();
        // Each child of form_linear is one table block, and its form_name text is that table's
        // title.
        for (int i = 0; i < forms.getChildCount(); i++) {
            titles.add(text(forms.getChildAt(i), R.id.form_name));
        }
        return titles;
    }

    @Test
    public void detailShowsHeaderAttributesRelationsAndTables() throws Exception {
        CardListActivity list = openFromGrid("卡牌图鉴", CardListActivity.class);
        GridView cards = (GridView) list.findViewById(R.id.gridView);
        CardDetailActivity activity = open(list, cards, "巨岩魔像");
        assertEquals("巨岩魔像", activity.getTitle().toString());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The decor view covers the whole window, so ids on the pager's first page are found
        // through it.
        View left = activity.getWindow().getDecorView();
        assertEquals("巨岩魔像", text(left, R.id.card_name));
        assertEquals("部队", text(left, R.id.card_type));
        assertEquals("史诗", text(left, R.id.rarity_type));
        assertEquals("熔岩竞技场", text(left, R.id.unlock_place));
        assertEquals("评价：后期推进的核心。", text(left, R.id.card_evaluation));
        // An epic card gets the epic corner drawable behind its attributes; the legend and common
        // cases are checked in the next test.
        assertEquals(R.drawable.card_epic_corner, background(left.findViewById(R.id.card_attr_bac)));
        assertEquals("由巨岩构成的魔像，只攻击建筑，倒下时会碎成两个小魔像。", text(left, R.id.card_desc));
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.status);
        assertEquals(2, dots.getChildCount());
        // After moving to page 1, the first dot has card_point_d and the second has card_point_p,
        // so the current page's dot is the one drawn with card_point_p.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.card_point_d, background(dots.getChildAt(0).findViewById(R.id.ad_item_v)));
        assertEquals(R.drawable.card_point_p, background(dots.getChildAt(1).findViewById(R.id.ad_item_v)));

        assertEquals(Arrays.asList("攻击速度", "移动速度", "射程", "目标"),
                CardCompareActivityTest.attrs(activity, R.id.base_attr_gridview));

        // The reason follows the prefix in its own colour.
        Spanned reason = (Spanned) ((TextView) activity.findViewById(R.id.partner_desc)).getText();
        assertEquals("推荐理由：石头人在前，弓手和冰箭在后。", reason.toString());
        // The prefix 推荐理由： is 5 characters, so the range 5 to 6 covers only the first character of
        // the reason and finds the span that colours it.
        ForegroundColorSpan body = reason.getSpans(5, 6, ForegroundColorSpan.class)[0];
        assertEquals(activity.getResources().getColor(R.color.t_1), body.getForegroundColor());
        // The coloured span starts right after the prefix, so the prefix itself keeps the default
        // colour.
        assertEquals(5, reason.getSpanStart(body));
        assertEquals("推荐理由：石头人直奔建筑，无视防守塔的火力。", text(left, R.id.restrain_desc));
        GridView restrain = (GridView) activity.findViewById(R.id.restrain_gridview);
        assertCards(restrain, "石像塔", "雷霆炮台");

        // The card's growth table, then one per child card.
        assertEquals(Arrays.asList("成长属性", "小岩魔像"), formTitles(activity));
        // In the first table, row 0 is the header, so child 1 of that row is the second column's
        // heading and row 3 column 2 is a value in the last of the 4 rows.
        ViewGroup table = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.form_linear)).getChildAt(0).findViewById(R.id.form);
        assertEquals(4, table.getChildCount());
        assertEquals("死亡伤害", ((TextView) ((ViewGroup) table.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("3872", ((TextView) ((ViewGroup) table.getChildAt(3)).getChildAt(2)).getText().toString());

        // A partner opens its own detail.
        GridView partners = (GridView) activity.findViewById(R.id.partner_gridview);
        assertCards(partners, "疾风弓手", "寒冰箭");
        // The partner detail is opened from the detail screen itself, through the same grid-click
        // path the list uses.
        CardDetailActivity partner = open(activity, partners, "疾风弓手");
        assertEquals("疾风弓手", partner.getTitle().toString());
        assertCards((GridView) partner.findViewById(R.id.partner_gridview), "铁甲卫士");
        // The partner card has no restrain data, so its whole restrain block is GONE, not just
        // left empty.
        assertEquals(View.GONE, partner.findViewById(R.id.restrain_layout).getVisibility());
        // A card with no child cards gets only its own growth table.
        assertEquals(Arrays.asList("成长属性"), formTitles(partner));
    }

    @Test
    public void sectionsWithoutDataHideAndEveryChildGetsATable() throws Exception {
        CardListActivity list = openFromGrid("卡牌图鉴", CardListActivity.class);
        GridView cards = (GridView) list.findViewById(R.id.gridView);
        CardDetailActivity mist = open(list, cards, "毒雾");
        // 毒雾 has no base attributes, partners or evaluation, so those views are GONE, while its
        // restrain data keeps that block VISIBLE.
        assertEquals(View.GONE, mist.findViewById(R.id.base_attr_title).getVisibility());
        assertEquals(View.GONE, mist.findViewById(R.id.base_attr_gridview).getVisibility());
        assertEquals(View.GONE, mist.findViewById(R.id.partner_layout).getVisibility());
        assertEquals(View.VISIBLE, mist.findViewById(R.id.restrain_layout).getVisibility());
        View header = mist.getWindow().getDecorView();
        assertEquals(View.GONE, header.findViewById(R.id.card_evaluation).getVisibility());
        assertEquals(R.drawable.card_legend_corner, background(header.findViewById(R.id.card_attr_bac)));

        CardDetailActivity nest = open(list, cards, "龙巢");
        // 龙巢 has two child cards, so it gets three tables: its own growth table, then one per
        // child in order.
        assertEquals(Arrays.asList("成长属性", "雏龙", "飞龙"), formTitles(nest));
        View common = open(list, cards, "寒冰箭").getWindow().getDecorView();
        assertEquals(R.drawable.card_common_corner, background(common.findViewById(R.id.card_attr_bac)));
    }

    @Test
    public void relationsWithoutAReasonShowThePrefixAlone() {
        // A bare bean carries relation ids but no reason text, and it is passed under
        // content_detail without going through the list.
        CardDetailBean card = new CardDetailBean();
        card.setId("11");
        card.setPartner("3");
        card.setRestrain("1");
        View root = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("content_detail", card))
                .setup().get().getWindow().getDecorView();
        // With no reason text the view holds the prefix alone, with nothing after it.
        assertEquals("推荐理由：", text(root, R.id.partner_desc));
        assertEquals("推荐理由：", text(root, R.id.restrain_desc));
    }
}
