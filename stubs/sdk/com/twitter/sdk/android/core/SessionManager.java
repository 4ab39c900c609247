// Stand-in for Twitter Kit's SessionManager: holds the active session.
package com.twitter.sdk.android.core;

public class SessionManager {

    TwitterSession activeSession;

    public void clearActiveSession() {
        activeSession = null;
    }
}
