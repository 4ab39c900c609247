// Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder: build() gives the message as a JSON string.
package com.kakao.kakaolink;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each add call sets one key, so repeating it replaces the earlier text, link, image or button;
 * build serialises the current map.
 */
public class KakaoTalkLinkMessageBuilder {

    private final Map<String, Object> message = new LinkedHashMap<>();

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text, JSONObject appAction) {
        message.put("button", new JSONObject(part("text", text, "action", appAction)));
        return this;
    }

    public KakaoTalkLinkMessageBuilder addText(String text) {
        message.put("text", text);
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebLink(String text, String url) {
        message.put("link", new JSONObject(part("text", text, "url", url)));
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) {
        Map<String, Object> image = part("src", src, "width", width);
        image.put("height", height);
        message.put("image", new JSONObject(image));
        return this;
    }

    public String build() {
        return new JSONObject(message).toString();
    }

    private static Map<String, Object> part(String key1, Object value1, String key2, Object value2) {
        Map<String, Object> part = new LinkedHashMap<>();
        part.put(key1, value1);
        part.put(key2, value2);
        return part;
    }
}
