// Stand-in for the Sina Weibo SDK's User model: the id only.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String id;

    public static User parse(String jsonString) {
        try {
            User user = new User();
            user.id = new JSONObject(jsonString).optString("id", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
