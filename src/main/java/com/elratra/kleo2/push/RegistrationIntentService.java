/*
 * Runs on IntentService's worker thread for each start: asks InstanceID for a token under the
 * "GCM" scope and saves it in PreferencesManager. On IOException nothing is stored and only a log
 * line is written, so the stored token stays as it was.
 */
package com.elratra.kleo2.push;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.elratra.kleo2.utils.KLoger;
import com.elratra.kleo2.utils.PreferencesManager;

import java.io.IOException;

/**
 * Started by SplashActivity: fetches the GCM token and stores it; MainActivity sends it to the
 * server (member/pushToken).
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken("YOUR_GCM_SENDER_ID", "GCM");
            PreferencesManager.getInstance().setPushToken(token);
        } catch (IOException e) {
            KLoger.Log(TAG, "token failed: " + e.getMessage());
        }
    }
}
