/*
 * Drives SplashActivity under Robolectric through its version and notice check and its re-login
 * with a stored auth key, and checks which screen or dialog follows. Each test sets the server's
 * answer with server.setCheck (version, result code, message) and can change the installed version
 * through the package manager's info. Because the splash moves on after a delay, nextScreen
 * advances the main looper's clock in 500 ms steps until an activity start is queued, and dialog()
 * waits until an alert exists. Preferences are filled in before launch, so the auth step sees a
 * stored member.
 */
package com.elratra.kleo2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.elratra.kleo2.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen: version/notice check (check.php), then the re-login with a stored auth key
 * (member/auth), all through the replacement backend.
 */
public class SplashTest extends AppTestBase {

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the main looper, clock included, until the splash opens its next screen. */
    private static Intent nextScreen(final SplashActivity splash) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // peek leaves the intent in the queue, so the condition can be polled again and again;
            // the get below then takes it.
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    private static AlertDialog dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sameVersionContinuesToMain() {
        SplashActivity splash = launch();
        Intent next = nextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // No dialog at all: equal versions neither prompt for an update nor show an empty notice.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void olderServerVersionWithMorePartsContinues() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.elratra.kleo2").versionName = "1.1";
        server.setCheck("1.0.5", 200, "");
        SplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverMinimumBelowOneShowsNoticeThenMain() {
        // 0.9.7 is below 1, so no update is asked for; the non-empty message is shown first as a
        // notice, and only its OK button leads on to main.
        server.setCheck("0.9.7", 200, "Notice");
        SplashActivity splash = launch();
        AlertDialog dialog = dialog();
        assertEquals("Notice", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void newerVersionPromptsUpdate() {
        server.setCheck("9.9.9", 200, "");
        SplashActivity splash = launch();
        AlertDialog dialog = dialog();
        // The prompt's message must match this text exactly.
        assertEquals("업데이트", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        // OK opens the store page for this package through a market URI and closes the splash.
        assertEquals("market://details?id=com.elratra.kleo2", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void result500ShowsAlertAndCloses() {
        server.setCheck("1.0.0", 500, "Closed for maintenance");
        SplashActivity splash = launch();
        AlertDialog dialog = dialog();
        assertEquals("Closed for maintenance", shadowOf(dialog).getMessage().toString());
        // A result of 500 shows the server's message in a dialog that cannot be cancelled; OK then
        // closes the splash without opening main.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedAuthKeyLogsBackIn() {
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.setUserId("mina@kleo.test");
        // issueAuthKey returns a key the server accepts for this member, and member/auth then
        // fills in the name and the state.
        pm.setUserAuthKey(server.issueAuthKey("mina@kleo.test"));
        SplashActivity splash = launch();
        Intent next = nextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mina", pm.getUserName());
        assertEquals("USER", pm.getUserState());
    }

    @Test
    public void refusedAuthKeyIsCleared() {
        PreferencesManager pm = PreferencesManager.getInstance();
        pm.setUserId("mina@kleo.test");
        // A key the server refuses is erased and the login-error toast is shown, but the splash
        // still goes on to main.
        pm.setUserAuthKey("not-a-key");
        SplashActivity splash = launch();
        Intent next = nextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", pm.getUserAuthKey());
        assertEquals(splash.getString(R.string.login_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkKeepsTheKeyAndOpensMain() {
        PreferencesManager.getInstance().setUserAuthKey("stored-key");
        // Offline, the auth request fails instead of being refused, so the stored key must be kept
        // for a later try.
        offline();
        Intent next = nextScreen(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("stored-key", PreferencesManager.getInstance().getUserAuthKey());
    }

    @Test
    public void exitBroadcastClosesBaseScreens() {
        SplashActivity splash = launch();
        // Screens that take this broadcast finish on receiving it, and the splash is one of them.
        splash.sendBroadcast(new Intent("exit.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
