// Stand-in for Twitter Kit's Twitter entry point: session clearing and log-out only.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;

public class Twitter {

    public static SessionManager getSessionManager() {
        return TwitterCore.getInstance().getSessionManager();
    }

    public static void logOut() {
        getSessionManager().clearActiveSession();
    }
}
