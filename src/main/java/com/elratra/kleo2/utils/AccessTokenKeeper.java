/*
 * Writes and reads the Weibo uid and access token in a private SharedPreferences file of its own,
 * turning the stored strings back into an Oauth2AccessToken through the SDK's parser.
 */
package com.elratra.kleo2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in its own preferences file.
 */
public class AccessTokenKeeper {

    private static final String PREF_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read right after sees the new values.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .apply();
    }

    /**
     * The stored token, or null when none is stored.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Only the access token key decides; a stored uid alone still gives null.
        if (!pref.contains(KEY_ACCESS_TOKEN)) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString(KEY_UID, pref.getString(KEY_UID, ""));
        values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
