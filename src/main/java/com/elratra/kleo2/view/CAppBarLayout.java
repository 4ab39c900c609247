/*
 * Turns the AppBarLayout's vertical offset into one of three states and passes each change to a
 * single listener. An offset of 0 is EXPANDED, an offset whose size reaches the total scroll range
 * is COLLAPSED, and anything between is IDLE.
 */
package com.elratra.kleo2.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An AppBarLayout that reports whether it is expanded, collapsed or in between.
 */
public class CAppBarLayout extends AppBarLayout {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public interface OnStateChangeListener {
        void onStateChange(State toolbarChange);
    }

    private OnStateChangeListener listener;
    /**
     * Starts null, so the first offset callback always counts as a change; if no listener is set
     * yet, that state is recorded but never reported.
     */
    private State state;

    public CAppBarLayout(Context context) {
        this(context, null);
    }

    public CAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                State now;
                if (verticalOffset == 0) {
                    now = State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    now = State.COLLAPSED;
                } else {
                    now = State.IDLE;
                }
                // Only a change of state is reported.
                if (now != state) {
                    state = now;
                    if (listener != null) {
                        listener.onStateChange(now);
                    }
                }
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }
}
