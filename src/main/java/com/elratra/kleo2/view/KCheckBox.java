/*
 * A CheckBox that repaints its own background whenever its checked state is set. Checked uses one
 * colour resource and unchecked another, so the colour always tracks the last setChecked call.
 */
package com.elratra.kleo2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.elratra.kleo2.R;

public class KCheckBox extends CheckBox {

    public KCheckBox(Context context) {
        super(context);
    }

    public KCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean s) {
        super.setChecked(s);
        // The colour is chosen after the base class stores the state, and it follows the value
        // passed in rather than isChecked.
        if (s) {
            setBackgroundColor(getResources().getColor(R.color.checkbox_check_color_bg));
        } else {
            setBackgroundColor(getResources().getColor(R.color.checkbox_non_check_color_bg3));
        }
    }

    @Override
    public void setButtonDrawable(@Nullable Drawable d) {
        super.setButtonDrawable(d);
    }
}
