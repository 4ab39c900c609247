// Stand-in for the Sina Weibo SDK's WeiboShareSDK: the share API records each request in
// WeiboShareSDK.sent for a test to read; nothing is sent and no Weibo reply ever arrives.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

    /** Test hook: every share request sent, oldest first. */
    public static final List<SendMultiMessageToWeiboRequest> sent = new ArrayList<>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                sent.add(request);
                return true;
            }
        };
    }
}
