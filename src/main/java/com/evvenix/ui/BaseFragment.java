package com.evvenix.ui;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    /** The fragment's root view, set in onCreateView. */
    protected View mView;
}
