// Stand-in for Google Play services' InstanceID: getToken returns the token issued beforehand
// through issueToken (a random one until then), or fails when it was set to null; no network.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static String token = UUID.randomUUID().toString();

    /** Test/run hook: the token getToken returns from now on; null makes it fail. */
    public static void issueToken(String newToken) {
        token = newToken;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (token == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return token;
    }
}
