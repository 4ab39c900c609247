// Stand-in for the Kakao SDK's KakaoLink: sendMessage records the built message (a JSON string
// with text, link, image and button) in KakaoLink.sent for a test to read; nothing is sent.
package com.kakao.kakaolink;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class KakaoLink {

    /** Test hook: every message sent, oldest first. */
    public static final List<String> sent = new ArrayList<>();

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) {
        sent.add(builder.build());
    }
}
