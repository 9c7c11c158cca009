package com.evvenix.videoLive.view;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.videoLive.LiveTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PullToRefreshHeaderGridViewTest extends LiveTestCase {

    @Test
    public void onlyFarPullsAllowedByTheModeRefreshOnceUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshHeaderGridView view = new PullToRefreshHeaderGridView(activity, null);
        activity.setContentView(view);
        final List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                calls.add("up");
            }
        });
        view.getLoadingLayoutProxy(true, true).setRefreshingLabel("刷新中");
        TextView header = (TextView) view.getChildAt(0);

        // By default only a pull down refreshes, and only a far one.
        drag(view, 300, 0);
        drag(view, 100, 150);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(0, calls.size());
        drag(view, 100, 400);
        assertEquals(Arrays.asList("down"), calls);
        assertEquals("刷新中", header.getText().toString());
        // No other refresh starts until the first completes.
        drag(view, 100, 400);
        assertEquals(1, calls.size());
        view.onRefreshComplete();
        assertEquals(View.GONE, header.getVisibility());

        view.setMode(PullToRefreshBase.Mode.BOTH);
        drag(view, 300, 0);
        assertEquals(Arrays.asList("down", "up"), calls);
    }
}
