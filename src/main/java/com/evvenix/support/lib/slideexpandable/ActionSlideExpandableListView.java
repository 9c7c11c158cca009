/*
 * Wraps whatever adapter is set so that, each time a row view is built, the views inside it with
 * registered ids get a click listener. A click forwards the row view, the clicked view and the row
 * position to the single registered OnActionClickListener. The ids are read when a row is built
 * and the listener when a click happens, so ids set after rows exist only reach rows built later.
 */
package com.evvenix.support.lib.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListView that allows adding action handlers to item layout
 */
public class ActionSlideExpandableListView extends SlideExpandableListView {

    public interface OnActionClickListener {
        public void onClick( View listView, View buttonview, int position);
    }

    private OnActionClickListener listener;
    private int[]                 buttonIds = null;

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    /**
     * The ids are varargs, so calling with none stores an empty array, which attaches nothing;
     * buttonIds stays null until this is first called.
     */
    public void setItemActionListener(OnActionClickListener listener, int... ids) {
        this.listener = listener;
        buttonIds = ids;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new WrapperListAdapterImpl(adapter) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final View listView = wrapped.getView(position, convertView, parent);
                if (buttonIds == null || listView == null) {
                    return listView;
                }

                for (int actionViewId : buttonIds) {
                    View actionView = listView.findViewById(actionViewId);
                    if(actionView == null){
                        continue;
                    }
                    actionView = actionView.findViewById(actionViewId);
                    // A new listener is attached on every getView call, so the buttons of a
                    // recycled convertView report the current position, not the one the view was
                    // first built for.
                    actionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick(listView, v, position);
                            }
                        }
                    });
                }
                return listView;
            }
        });
    }
}
