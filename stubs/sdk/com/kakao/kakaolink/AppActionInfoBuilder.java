// Stand-in for the Kakao SDK's AppActionInfoBuilder: builds one platform's execute/market params
// as a JSON object.
package com.kakao.kakaolink;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter overwrites its key; build copies the entries so far into a new JSONObject.
 */
public class AppActionInfoBuilder {

    private final Map<String, Object> info = new LinkedHashMap<>();

    private AppActionInfoBuilder(String os) {
        info.put("os", os);
    }

    public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
        return new AppActionInfoBuilder("android");
    }

    public static AppActionInfoBuilder createiOSActionInfoBuilder() {
        return new AppActionInfoBuilder("ios");
    }

    public AppActionInfoBuilder setExecuteParam(String executeParam) {
        info.put("executeparam", executeParam);
        return this;
    }

    public AppActionInfoBuilder setMarketParam(String marketParam) {
        info.put("marketparam", marketParam);
        return this;
    }

    public JSONObject build() {
        return new JSONObject(info);
    }
}
