/*
 * Small view helpers: a tint list that shows the app's point colour only while enabled, and a
 * lookup from "_ICON..." names to mipmap resource IDs.
 */
package com.elratra.kleo2.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import com.elratra.kleo2.R;

public class ViewUtils {

    public static ColorStateList TintImpactColorStateList(Context context)
    {
        // State sets are matched in order and the empty set matches any state, so enabled views
        // get point_color and all others fall through to transparent.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[] {
                        context.getResources().getColor(R.color.point_color),
                        context.getResources().getColor(android.R.color.transparent)
                }
        );
    }

    public static int getIcon(String strResName) {
        int resId = R.mipmap.arrow_up_nor;
        // Names starting with "_ICON" but not in the switch keep the up-arrow default.
        if(strResName.startsWith("_ICON")){
            switch(strResName){
                case "_ICON_ARROW_UP":
                    resId = R.mipmap.arrow_up_nor;
                    break;
                case "_ICON_ARROW_RIGHT":
                    resId = R.mipmap.arrow_right_nor;
                    break;
                case "_ICON_ARROW_LEFT":
                    resId = R.mipmap.arrow_left_nor;
                    break;
                case "_ICON_ARROW_DOWN":
                    resId = R.mipmap.arrow_bottom_nor;
                    break;
                case "_ICON_SETTING":
                    resId = R.mipmap.icon_setting_nor;
                    break;
                case "_ICON_HOME":
                    resId = R.mipmap.icon_home;
                    break;
                case "_ICON_EVENT":
                    resId = R.mipmap.icon_event_nor;
                    break;
                case "_ICON_LOGOUT":
                    resId = R.mipmap.icon_logout;
                    break;
                case "_ICON_CREATOR":
                    resId = R.mipmap.icon_creater;
                    break;
                case "_ICON_CATEGORY":
                    resId = R.mipmap.icon_category;
                    break;
            }
        }
        else{
            // -1 marks a name that isn't an icon key, so callers must check for it before using it
            // as a resource.
            resId = -1;
        }

        return resId;
    }
}
