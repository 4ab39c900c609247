/*
 * Passes every scroll step to a single callback and adds a hide/show signal with hysteresis.
 * Downward movement accumulates while the controls are visible, and upward movement while they are
 * hidden. Once the total passes the threshold, the matching callback fires, the state flips and
 * the total resets.
 */
package com.elratra.kleo2.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A NestedScrollView that reports its scrolling, and tells once when the content scrolls down
 * (hide) or back up (show) past a small distance.
 */
public class ObservableNestedScrollView extends NestedScrollView {

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);

        void onHide();

        void onShow();
    }

    /**
     * Distance in pixels that must accumulate before onHide or onShow fires.
     */
    private static final int HIDE_THRESHOLD = 20;

    private OnScrollChangedCallback callback;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a callback nothing accumulates, so a callback set later starts from whatever
        // total was left before.
        if (callback == null) {
            return;
        }
        int dy = t - oldt;
        callback.onScroll(l - oldl, dy);
        // The check uses the total from earlier steps, so the event fires on the call after the
        // threshold is crossed: steps of +15 and +10 reach 25, and onHide fires on the next
        // scroll.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            callback.onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            callback.onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Distance counts only in the direction that would change the state.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
}
