// Stand-in for Twitter Kit's TwitterApiClient: the account service's verifyCredentials only,
// answered from the active session instead of the network.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterApiClient {

    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService();
    }

    public class AccountService {

        public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
            if (session == null) {
                callback.failure(new TwitterException("No active session"));
            } else {
                callback.success(new Result<>(new User(session.userId)));
            }
        }
    }
}
