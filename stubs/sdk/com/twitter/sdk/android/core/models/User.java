// Stand-in for Twitter Kit's User model: the id only.
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;

    public User(long id) {
        this.id = id;
    }
}
