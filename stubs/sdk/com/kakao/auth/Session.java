// Stand-in for the Kakao SDK's Session. No network: opening it (the login button) signs in as the
// account id given beforehand through signInAs, or reports onSessionOpenFailed when none was given;
// implicitOpen reopens a session that still holds its user (onSessionOpened).
package com.kakao.auth;

import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final Session CURRENT = new Session();
    private static String accountId;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private Long userId;

    /** Test/run hook: the Kakao user id (digits) the next sign-in completes with; null makes it fail. */
    public static void signInAs(String id) {
        accountId = id;
    }

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isClosed() {
        return userId == null;
    }

    /** Reopens the session with the user it holds, as open does for one. */
    public void implicitOpen() {
        tellCallbacks();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** What the login button's authorization ends in. */
    public void open() {
        userId = accountId == null ? null : Long.parseLong(accountId);
        tellCallbacks();
    }

    private void tellCallbacks() {
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            if (userId == null) {
                callback.onSessionOpenFailed(new KakaoException("CANCELED_OPERATION"));
            } else {
                callback.onSessionOpened();
            }
        }
    }

    public void close() {
        userId = null;
    }

    public Long getUserId() {
        return userId;
    }
}
