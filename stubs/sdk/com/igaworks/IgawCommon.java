// Stand-in for IgaWorks' IgawCommon (analytics): does nothing.
package com.igaworks;

import android.app.Activity;

public class IgawCommon {

    public static void startApplication(Activity activity) {
    }

    public static void startSession(Activity activity) {
    }

    public static void endSession() {
    }
}
