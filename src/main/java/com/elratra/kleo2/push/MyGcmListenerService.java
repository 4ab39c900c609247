/*
 * Turns incoming GCM push messages into alerts for the user. The bundle's msg and hint go into a
 * PushBean, and the hint is parsed as JSON for type, title and the fields each type needs. A
 * message is dropped silently if it has no hint, has an unknown type, fails to parse, or has a
 * login-only type while no auth key is stored. sendNotification shows a Toast when the app is in
 * the foreground and isBackgroundCheck allows it; otherwise it posts a notification that opens
 * MainActivity.
 */
package com.elratra.kleo2.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.gcm.GcmListenerService;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.bean.PushBean;
import com.elratra.kleo2.utils.Foreground;
import com.elratra.kleo2.utils.KLoger;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.WakeUpScreen;

import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    /**
     * This handler is created with the service, so it posts to the thread that built the service;
     * sendNotification uses it to show the Toast away from the message callback's thread.
     */
    Handler postHandler = new Handler();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        KLoger.Log("PUSHTEST", data.toString());

        final PushBean obj = new PushBean();

        // Bundle.getString gives null for a missing key, and TextUtils.isEmpty treats null and
        // empty alike, so a message without a hint does nothing.
        obj.msg = data.getString("msg");
        obj.hint = data.getString("hint");

        if (!TextUtils.isEmpty(obj.hint)) {
            try {
                JSONObject json = new JSONObject(obj.hint);
                obj.type = JSONTools.getString(json, "type");
                obj.title = JSONTools.getString(json, "title");
                // types that need a login are dropped while no auth key is stored
                if (isAuthCheck(obj.type)) {
                    if(TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())){
                        return;
                    }
                }
                // The type decides which extra JSON keys are read: a REPLY hint fills both pid and
                // cno, while NOTICE and MESSAGE need only title and msg.
                switch (obj.type) {
                    case "NOTICE":
                    case "MESSAGE":
                        break;
                    case "PROFILE":
                        obj.targetId = JSONTools.getString(json, "mid");
                        break;
                    case "POSTING":
                        obj.pid = JSONTools.getInt(json, "pid");
                        break;
                    case "GROUP":
                        obj.group = JSONTools.getString(json, "group");
                        obj.alias = JSONTools.getString(json, "alias");
                        break;
                    case "TAG":
                        obj.tag = JSONTools.getString(json, "tag");
                        obj.alias = JSONTools.getString(json, "alias");
                        break;
                    case "COMMENT":
                        obj.pid = JSONTools.getInt(json, "pid");
                        break;
                    case "REPLY":
                        obj.pid = JSONTools.getInt(json, "pid");
                        obj.cno = JSONTools.getInt(json, "cno");
                        break;
                    default:
                        return;
                }

                sendNotification(obj);
            } catch (Exception e) {
                return;
            }
        }

    }

    /**
     * True lets a foreground app show a Toast instead of a notification; PROFILE, GROUP and TAG
     * return false, so they are always posted as notifications.
     */
    public boolean isBackgroundCheck(String type){
        switch (type){
            case "PROFILE":
            case "GROUP":
            case "TAG":
                return false;
            case "POSTING":
            case "NOTICE":
            case "MESSAGE":
            case "COMMENT":
            case "REPLY":
                return true;
        }
        return true;
    }

    /**
     * True marks types that need a stored auth key. NOTICE returns false here, unlike in
     * isBackgroundCheck, so it is delivered even when logged out; unlisted types are dropped
     * either way.
     */
    public boolean isAuthCheck(String type){
        switch (type){
            case "PROFILE":
            case "GROUP":
            case "TAG":
            case "NOTICE":
                return false;
            case "POSTING":
            case "MESSAGE":
            case "COMMENT":
            case "REPLY":
                return true;
        }
        return true;
    }

    private void sendNotification(final PushBean obj) {
        KLoger.Log("MyGcmListenerService", "Message: " + obj.msg);

        if (Foreground.get().isForeground() && isBackgroundCheck(obj.type)) {
            postHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            obj.title + "\n" + obj.msg,
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent webIntent = new Intent(this, MainActivity.class);
            webIntent.putExtra("PUSH", true);
            webIntent.putExtra("pushObj", obj);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // The request code is epoch seconds, so 1700000000500 ms gives 1700000000. Pushes in
            // the same second share it, and FLAG_UPDATE_CURRENT overwrites the earlier intent's
            // extras.
            PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() / 1000), webIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.launcher_icon)
                    .setContentTitle(obj.title)
                    .setContentText(obj.msg);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);

            mBuilder.setVibrate(new long[]{1000, 1000});
            mBuilder.setLights(Color.RED, 3000, 3000);

            // The same seconds value serves as the notification id, so a second push in the same
            // second replaces the first notification rather than adding another.
            mNotificationManager.notify((int) (System.currentTimeMillis() / 1000), mBuilder.build());

            WakeUpScreen.acquire(getApplicationContext(), 2000);

        }

    }

}
