/*
 * Robolectric tests that build MainActivity and check its item grid and advert banner: which items
 * the grid lists, the tag an item shows, what a tap on an item opens, and the banner's paging,
 * auto-scroll and dots. names and positionOf read item names from the grid's adapter in adapter
 * order. tagOf lays the grid out before it reads an item's view. The first two tests call
 * waitForStartData before they build the activity. The third test does not, so it sees the grid as
 * it is before the config is applied.
 */
package com.evvenix.viewtemplet.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameFragmentTest extends AppTestCase {

    /**
     * Casts every adapter item to AGridViewTwoMasterBean, so an item of another type throws
     * ClassCastException. Padding items are beans whose name is null, so they add null entries.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((AGridViewTwoBean.AGridViewTwoMasterBean) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Returns the first adapter index whose name equals the given one, or -1 when there is none.
     * The callers treat this index as the child index too.
     */
    private static int positionOf(GridView grid, String name) {
        return names(grid).indexOf(name);
    }

    @Test
    public void gridFollowsConfigAndOpensItems() throws Exception {
        waitForStartData();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gridview);
        List<String> names = names(grid);
        // Nine items with no padding, unlike the twelve in the last test, so the config's hide
        // list has removed 官方论坛.
        assertEquals(9, names.size());
        assertTrue(names.contains("卡牌图鉴"));
        assertTrue(names.contains("竞猜记录"));
        assertFalse(names.contains("官方论坛"));

        // The guide tag shows on its item until the item is tapped.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tagOf(grid, "卡牌图鉴").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("新", tagOf(grid, "卡牌图鉴").getText().toString());
        int card = positionOf(grid, "卡牌图鉴");
        // Passes the position as both the position and the id of the click.
        grid.performItemClick(grid.getChildAt(card), card, card);
        assertEquals(View.GONE, tagOf(grid, "卡牌图鉴").getVisibility());
        assertEquals(View.VISIBLE, tagOf(grid, "视频直播").getVisibility());

        // The web item's address is the one the config gives; a tap opens it under its name.
        int web = positionOf(grid, "游戏攻略");
        grid.performItemClick(grid.getChildAt(web), web, web);
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity webView = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("游戏攻略", webView.getTitle().toString());
        // Builds the expected address from sServer.getBase(), so the check holds whatever port the
        // server got.
        assertEquals(sServer.getBase() + "page/gonglue",
                shadowOf((android.webkit.WebView) webView.findViewById(com.evvenix.corelib.R.id.webview)).getLastLoadedUrl());
    }

    private static TextView tagOf(GridView grid, String name) {
        // Re-measures at an exact 720 px width and lays the grid out on each call, so the tag is
        // read from the views as they stand after a tap. Only the width is fixed.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 720, grid.getMeasuredHeight());
        // getChildAt(position) is right only while the first visible position is 0. A missing name
        // gives -1, a null child and a NullPointerException.
        return (TextView) grid.getChildAt(positionOf(grid, name)).findViewById(R.id.grid_item_tag);
    }

    @Test
    public void bannerPutsFaxianAdvertFirstAndScrolls() throws Exception {
        waitForStartData();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AutoScrollViewPager pager = (AutoScrollViewPager) activity.findViewById(R.id.viewpager);
        final LinearLayout dots = (LinearLayout) activity.findViewById(R.id.vb);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dots.getChildCount() == 3;
            }
        });
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The adapter reports Integer.MAX_VALUE pages for three adverts, so the pager can page on
        // without reaching an end.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());

        // The page at index 0 is the kept faxian advert, a download one; a tap asks to download it.
        pager.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(0, pager.getCurrentItem());
        // After 2500 ms of main-looper time the pager has moved exactly one page, from 0 to 1, not
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, pager.getCurrentItem());
        // After the scroll, the second dot has the news_advert_dot_p background.
        assertEquals(R.drawable.news_advert_dot_p, shadowOf(dots.getChildAt(1).findViewById(R.id.ad_item_v).getBackground()).getCreatedFromResId());

        // With the server down, the banner shows the adverts kept from the last answer.
        String server = System.getProperty("evvenix.server");
        System.setProperty("evvenix.server", "http://127.0.0.1:1/");
        final LinearLayout offline = (LinearLayout) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.vb);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return offline.getChildCount() == 3;
            }
        });
        // Restores the server address, so later activities in the run reach the stub server again.
        // If waitUntil throws first, this line does not run.
        System.setProperty("evvenix.server", server);
    }

    @Test
    public void withoutHideListGridPadsAllItemsAndKeepsAddresses() throws Exception {
        // The config has not arrived: nothing is hidden, ten items pad to twelve.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        List<String> names = names(grid);
        assertEquals(12, names.size());
        assertTrue(names.contains("官方论坛"));
        assertNull(names.get(11));
        int web = positionOf(grid, "游戏攻略");
        grid.performItemClick(grid.getChildAt(web), web, web);
        // With no config, the web item keeps its built-in address instead of one under sServer's
        // base.
        assertEquals("https://m.evvenix.com/hszz/gonglue",
                shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.PARAM_WEBURL));
        // A tap on a padding item opens nothing.
        grid.performItemClick(null, 11, 11);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
