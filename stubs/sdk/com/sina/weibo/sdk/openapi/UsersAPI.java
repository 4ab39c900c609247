// Stand-in for the Sina Weibo SDK's UsersAPI: show(uid) answers at once with the user's JSON
// ({"id": uid}); no network.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.Collections;

public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        listener.onComplete(new JSONObject(Collections.singletonMap("id", String.valueOf(uid))).toString());
    }
}
