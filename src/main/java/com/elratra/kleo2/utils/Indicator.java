/*
 * Shows and hides one full-size, touch-swallowing overlay, either over an activity's content or
 * inside a given view group. The show and hide methods only post messages to a Handler, whose
 * private methods inflate, show or hide the view kept in xView, so that view work runs on the
 * handler's thread. show() posts the mode chosen by the constructor, while show(String) always
 * posts the text mode.
 */
package com.elratra.kleo2.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elratra.kleo2.R;

public class Indicator implements View.OnTouchListener {

	private final int ACTIVITY = 1;
	private final int LAYOUT   = 2;
	private final int HIDE     = 3;
	private final int TEXT		= 4;

	private final ViewGroup.LayoutParams xLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	private Activity xActivity     = null;
	private ViewGroup xLayout      = null;
	private Context  xContext      = null;
	private View     xView         = null;
	private View     xProgressLayout = null;
	private TextView xProgressMsg	= null;

	/**
	 * MIN_VALUE means no color was set. The color is applied only when an overlay is inflated, so
	 * set it before show().
	 */
	private int      iColor        = Integer.MIN_VALUE;

	private int      iMode         = 0;

	/**
	 * Made with the no-argument constructor, so it binds to the Looper of the thread that builds
	 * the Indicator, which must have one.
	 */
	private Handler  xHandler      = new Handler() {
		private void hide() {
			if (xView != null) {
				xView.setVisibility(View.GONE);
				xView.setFocusable(false);
				xView.setBackgroundDrawable(null);
				xView = null;
				xProgressMsg = null;
			}
		}

		private void showActivity() {
			// Clears any current overlay first, so xView is null below and each show builds a
			// fresh view.
			hide();

			if (xView == null) {
				xView = View.inflate(xActivity, R.layout.indicator, null);
				setBackground();
				xView.setOnTouchListener(Indicator.this);
				// A synthetic cancel event ends any gesture already in progress under the overlay
				// before it covers the screen.
				xActivity.dispatchTouchEvent(MotionEvent.obtain(0L, 0L,
						MotionEvent.ACTION_CANCEL, 0, 0, 0));
				xActivity.addContentView(xView , xLayoutParams);
			}

			xView.setVisibility(View.VISIBLE);
			xView.setFocusable(true);
		}

		private void showTextActivity(String msg) {
			hide();

			if (xView == null) {
				xView = View.inflate(xActivity, R.layout.indicator, null);

				xProgressLayout = xView.findViewById(R.id.progress_layout);
				xProgressLayout.setBackgroundDrawable(xActivity.getResources().getDrawable(android.R.drawable.dialog_frame));
				xProgressMsg = (TextView)xView.findViewById(R.id.progress_msg);
				xProgressMsg.setText(msg);
				// Null or empty text hides the message view, leaving only the progress area.
				if (msg == null || msg.length() == 0 ) {
					xProgressMsg.setVisibility(View.GONE);
				} else {
					xProgressMsg.setVisibility(View.VISIBLE);
				}



				setBackground();
				xView.setOnTouchListener(Indicator.this);
				xActivity.dispatchTouchEvent(MotionEvent.obtain(0L, 0L,
						MotionEvent.ACTION_CANCEL, 0, 0, 0));
				xActivity.addContentView(xView , xLayoutParams);
			}

			xView.setVisibility(View.VISIBLE);
			xView.setFocusable(true);
		}

		private void showLayout() {
			hide();

			if (xView == null) {
				xView = View.inflate(xContext, R.layout.indicator, null);
				setBackground();
				xView.setOnTouchListener(Indicator.this);
				xLayout.dispatchTouchEvent(MotionEvent.obtain(0L, 0L,
						MotionEvent.ACTION_CANCEL, 0, 0, 0));
				xLayout.addView(xView , xLayoutParams);
			}

			xView.setVisibility(View.VISIBLE);
			xView.setFocusable(true);
		}

		private void setBackground() {
			if (iColor != Integer.MIN_VALUE && xView != null) {
				xView.setBackgroundColor(iColor);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTIVITY: showActivity(); break;
				case LAYOUT  : showLayout();   break;
				case HIDE    : hide();         break;
				case TEXT	 : showTextActivity((String)msg.obj); break;
			}
		}
	};

	public Indicator(Activity activity) {
		xActivity = activity;
		iMode     = ACTIVITY;
	}

	public Indicator(Context context, View layout) {
		xContext = context;
		xLayout  = (ViewGroup)layout;
		iMode    = LAYOUT;
	}

	public void setBackground(int color) {
		iColor = color;
	}

	public void show() {
		xHandler.sendEmptyMessage(iMode);
	}

	public void show(String msg) {
		xHandler.sendMessage(Message.obtain(xHandler, TEXT, msg));
	}

	public void hide() {
		xHandler.sendEmptyMessage(HIDE);
	}

	public boolean isShowing() {
		// xView is only set when the handler runs, so this can still be false right after show()
		// returns.
		return ( xView == null ) ? false : true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Consuming every touch keeps the views beneath the overlay from reacting.
		return true;
	}

	public void setProgress(String persent) {
		// Runs directly, not through the handler, so it needs an overlay already built and a call
		// from the UI thread; overlays from show() have no cached text view, hence the lookup.
		if (xProgressMsg == null) {
			xProgressMsg = (TextView)xView.findViewById(R.id.progress_msg);
		}
		xProgressMsg.setVisibility(View.VISIBLE);
		xProgressMsg.setText(persent);
		xProgressMsg.invalidate();
	}
}
