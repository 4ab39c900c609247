package com.elratra.kleo2.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the list is scrolled near its end. Callers load page 0 themselves,
 * so the first onLoadMore passes 1. One request at a time: the next page is asked for only after
 * the item count has grown. When the list has been emptied (e.g. pull to refresh), paging starts
 * over. The layout manager is read on each scroll, as callers may set it after adding this
 * listener.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPageIndex = 0;
    private int previousTotal = 0;
    private boolean waitingForPage = true;

    public abstract void onLoadMore(int currentPage);

    /** Starts paging over, e.g. after the caller cleared its list for a new query. */
    public void init() {
        currentPageIndex = 0;
        previousTotal = 0;
        waitingForPage = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int total = manager.getItemCount();
        int lastVisible = -1;
        if (manager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else if (manager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }

        if (total == 0 && previousTotal > 0) {
            init();
        }
        if (waitingForPage && total > previousTotal) {
            waitingForPage = false;
            previousTotal = total;
        }
        if (!waitingForPage && total > 0 && lastVisible + VISIBLE_THRESHOLD >= total - 1) {
            waitingForPage = true;
            onLoadMore(++currentPageIndex);
        }
    }
}
