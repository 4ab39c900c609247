// Stand-in for Twitter Kit's TwitterCore. No network: a sign-in completes with the account id
// given beforehand through signInAs, and fails when none was given.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();
    private static String accountId;

    private final SessionManager sessionManager = new SessionManager();

    /** Test/run hook: the Twitter user id (digits) the next sign-in completes with; null makes it fail. */
    public static void signInAs(String userId) {
        accountId = userId;
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(sessionManager.activeSession);
    }

    /** What the login button's authorization ends in: the new active session, or null when no account was given. */
    public TwitterSession authorize() {
        sessionManager.activeSession = accountId == null ? null : new TwitterSession(Long.parseLong(accountId));
        return sessionManager.activeSession;
    }
}
