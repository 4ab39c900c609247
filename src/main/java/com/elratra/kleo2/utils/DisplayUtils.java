package com.elratra.kleo2.utils;

import android.content.res.Resources;

public class DisplayUtils {

    /**
     * dp to whole pixels at the device's density.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
