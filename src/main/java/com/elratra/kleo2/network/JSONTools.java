/*
 * Reads typed values from a JSONObject without throwing: each getter catches any exception, such
 * as a missing key or a value of the wrong type, and returns a default of 0, 0L, 0.0, empty string
 * or false.
 */
package com.elratra.kleo2.network;

import org.json.JSONObject;

public class JSONTools {

    public static final int getInt(JSONObject jso, String key) {
        int nReturn = 0;
        try {
            nReturn = jso.getInt(key);
        } catch (Exception e) {
        }
        return nReturn;
    }

    public static String getString(JSONObject obj, String key) {
        String result = "";
        try {
            String strResult = obj.getString(key);
            // Text reading "null" in any case after trimming, such as " NULL ", becomes the empty
            // string rather than the word.
            if (strResult.trim().equalsIgnoreCase("null"))
                result = "";
            else
                result = obj.getString(key);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Returns a boxed Long that is 0L on failure, never null.
     */
    public static Long getLong(JSONObject obj, String key) {
        Long result = 0L;
        try {
            result = obj.getLong(key);
        } catch (Exception e) {
            result = 0L;
        }
        return result;
    }

    public static double getDouble(JSONObject obj, String key) {
        double result = 0.0;
        try {
            result = obj.getDouble(key);
        } catch (Exception e) {
            result = 0.0;
        }
        return result;
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        boolean result = false;
        try {
            String strResult = obj.getString(key);
            // The value is checked as text first, so "null" gives false before getBoolean is
            // tried.
            if (strResult.trim().equalsIgnoreCase("null"))
                result = false;
            else
                result = obj.getBoolean(key);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

}
