// Stand-in for the Tencent QQ open SDK's Tencent. No network: login completes at once with the
// openid given beforehand through signInAs ({"ret":0,"openid":...}), or reports onCancel when none
// was given; shareToQQ / shareToQzone record the Bundle they are handed in sharedToQQ /
// sharedToQzone for a test to read, then report onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tencent {

    /** Test hooks: every share handed over, oldest first. */
    public static final List<Bundle> sharedToQQ = new ArrayList<>();
    public static final List<Bundle> sharedToQzone = new ArrayList<>();

    private static String accountOpenId;

    /** Test/run hook: the QQ openid the next login completes with; null makes it cancel. */
    public static void signInAs(String openId) {
        accountOpenId = openId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (accountOpenId == null) {
            listener.onCancel();
            return;
        }
        Map<String, Object> response = new HashMap<>();
        response.put("ret", 0);
        response.put("openid", accountOpenId);
        listener.onComplete(new JSONObject(response));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sharedToQQ.add(params);
        listener.onComplete(new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        sharedToQzone.add(params);
        listener.onComplete(new JSONObject());
    }

    /** Nothing is pending: the stand-in answers every call at once. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
