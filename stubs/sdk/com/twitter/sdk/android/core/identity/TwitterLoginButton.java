// Stand-in for Twitter Kit's TwitterLoginButton: a click completes the sign-in at once through
// TwitterCore (the account given by TwitterCore.signInAs), or reports failure when none was given.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterSession session = TwitterCore.getInstance().authorize();
                if (session == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                } else {
                    callback.success(new Result<>(session));
                }
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /**
     * Does nothing in this stub. Twitter Kit's button passes the result to its authorization
     * client to finish the sign-in, but here the click has already finished it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
