// Stand-in for IgaWorks' IgawAdbrix (analytics): does nothing.
package com.igaworks.adbrix;

public class IgawAdbrix {

    public static void firstTimeExperience(String activityName) {
    }
}
