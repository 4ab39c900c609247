// Stand-in for the Sina Weibo SDK's login button: a click completes the authorization at once with
// the account uid given beforehand through signInAs, or reports onCancel when none was given.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginButton extends Button {

    private static String accountUid;

    private WeiboAuthListener authListener;

    /** Test/run hook: the Weibo uid (digits) the next sign-in completes with; null makes it cancel. */
    public static void signInAs(String uid) {
        accountUid = uid;
    }

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountUid == null) {
                    authListener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", accountUid);
                values.putString("access_token", "token-" + accountUid);
                authListener.onComplete(values);
            }
        });
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
        this.authListener = authListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
