// Stand-in for the Kakao SDK's UserManagement: requestMe answers from the current Session (no
// network); requestLogout closes it.
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {

    public static void requestMe(MeResponseCallback callback) {
        Session session = Session.getCurrentSession();
        if (session.isClosed()) {
            callback.onSessionClosed(new ErrorResult("session is closed"));
        } else {
            callback.onSuccess(new UserProfile(session.getUserId()));
        }
    }

    public static void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        callback.onCompleteLogout();
    }
}
