/*
 * Follows a push from token registration to what the user sees. The token set through
 * InstanceID.issueToken reaches PreferencesManager through RegistrationIntentService, which
 * SplashActivity starts, and reaches the server once MainActivity runs. Messages are handed to
 * MyGcmListenerService as a msg text plus a JSON hint. Depending on the login state and whether
 * MainActivity is in front, the app posts a notification, shows a toast or drops the message.
 */
package com.elratra.kleo2.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.SplashActivity;
import com.elratra.kleo2.activity.ContentDetailActivity;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.PushBean;
import com.elratra.kleo2.utils.PreferencesManager;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void splashRegistersTheTokenAndMainActivitySendsIt() {
        InstanceID.issueToken("token-mina-1");
        loginAs("mina@kleo.test", "mina1234", "EMAIL");

        // The splash only queues the service start. The test builds the service and handles its
        // intent by hand, so the token is stored before MainActivity is set up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        assertEquals("token-mina-1", PreferencesManager.getInstance().getPushToken());

        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity sends the stored token to the server asynchronously, so the test waits for
        // the member's pushToken field.
        waitFor(() -> "token-mina-1".equals(server.memberField("mina@kleo.test", "pushToken")));
    }

    @Test
    public void backgroundPushPostsANotificationThatOpensThePosting() {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        // With no activity open, the POSTING push becomes one notification titled from the hint.
        // Its content intent opens MainActivity carrying the parsed PushBean.
        receive("New story", "{\"type\":\"POSTING\",\"title\":\"Kleo\",\"pid\":30}");

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Kleo", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(30, ((PushBean) open.getSerializableExtra("pushObj")).pid);

        // MainActivity started from that intent goes straight on to ContentDetailActivity with a
        // PostingBean for the same pid 30.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent detail = nextStartedActivity(main);
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(30, ((PostingBean) detail.getSerializableExtra("bean")).pid);
    }

    @Test
    public void pushWhileInFrontOnlyToasts() {
        // With MainActivity in front, the NOTICE push becomes a toast of title and message joined
        // by a newline, and no notification is posted.
        Robolectric.buildActivity(MainActivity.class).setup();
        receive("Read the news", "{\"type\":\"NOTICE\",\"title\":\"Kleo\"}");

        assertEquals("Kleo\nRead the news", ShadowToast.getTextOfLatestToast());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void loginOnlyPushIsDroppedWhenLoggedOut() {
        // A MESSAGE push needs a logged-in member. With none, it produces neither a notification
        // nor a toast.
        receive("Hi", "{\"type\":\"MESSAGE\",\"title\":\"Kleo\"}");

        assertTrue(notifications().getAllNotifications().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    /** A GCM message reaching the app's listener service. */
    private static void receive(String msg, String hint) {
        // The bundle carries the message text under "msg" and a JSON string under "hint" with the
        // type, title and, for postings, the pid. The main looper is idled afterwards so anything
        // the service posted runs before the assertions.
        Bundle data = new Bundle();
        data.putString("msg", msg);
        data.putString("hint", hint);
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived("sender", data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notifications() {
        // The shadow records every notification the app posted, so the tests can count them and
        // read their extras.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
