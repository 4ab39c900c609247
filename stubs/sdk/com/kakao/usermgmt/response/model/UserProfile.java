// Stand-in for the Kakao SDK's UserProfile: the id only.
package com.kakao.usermgmt.response.model;

public class UserProfile {

    private final long id;

    public UserProfile(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
