// Stand-in for Twitter Kit's TwitterSession: the signed-in user's id.
package com.twitter.sdk.android.core;

public class TwitterSession {

    final long userId;

    TwitterSession(long userId) {
        this.userId = userId;
    }
}
