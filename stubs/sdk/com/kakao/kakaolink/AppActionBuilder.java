// Stand-in for the Kakao SDK's AppActionBuilder: builds an app button's action as a JSON object.
package com.kakao.kakaolink;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppActionBuilder {

    private final Map<String, Object> action = new LinkedHashMap<>();
    private final JSONArray actionInfo = new JSONArray();

    public AppActionBuilder() {
        action.put("actioninfo", actionInfo);
    }

    public AppActionBuilder addActionInfo(JSONObject info) {
        actionInfo.put(info);
        return this;
    }

    public AppActionBuilder setUrl(String url) {
        action.put("url", url);
        return this;
    }

    public JSONObject build() {
        return new JSONObject(action);
    }
}
