/*
 * Callback registered on an ObservableScrollView to receive its new and previous scroll offsets.
 */
package com.evvenix.sy_hszz.Listenser;

import com.evvenix.sy_hszz.widget.ObservableScrollView;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                                 int x, int y, int oldx, int oldy);

}
