/*
 * A SwipeRefreshLayout under its own name; both constructors only pass through, the second letting
 * the view be inflated from a layout with attributes.
 */
package com.elratra.kleo2.phoenix;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container: the support library's SwipeRefreshLayout
 * (setOnRefreshListener, setRefreshing).
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
