package com.elratra.kleo2.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Added to a RecyclerView as an item touch listener, it swallows every touch (e.g. while the list
 * is being refreshed); removing it gives the list its touches back.
 */
public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
