package com.elratra.kleo2.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView tinted by a ColorStateList: the colour for the current drawable state (e.g.
 * enabled or not) is applied again whenever that state changes.
 */
public class TintableImageView extends ImageView {

    private ColorStateList tint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        updateTintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTintColor();
    }

    private void updateTintColor() {
        if (tint != null) {
            setColorFilter(tint.getColorForState(getDrawableState(), 0));
        }
    }
}
