/*
 * Drives LoginActivity under Robolectric through e-mail and SNS logins against the test server. It
 * checks what PreferencesManager stores, which dialog or toast appears, and which activity opens
 * next. Each test builds a fresh screen with open(), fills in or clicks its views, then waits with
 * waitFor until the screen finishes or its progress view is hidden. SNS accounts are chosen before
 * the screen opens through each SDK class's signInAs, and members the server must already know are
 * first created by posting to /member/join. The @After hook resets those sign-ins and closes the
 * Kakao session so no account carries over into the next test.
 */
package com.elratra.kleo2;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.wizard.RegisterActivity;
import com.kakao.auth.Session;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.tauth.Tencent;
import com.twitter.sdk.android.core.TwitterCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen: e-mail login (member/login) and SNS logins through the Twitter, Kakao, Weibo and QQ
 * stand-ins.
 */
public class LoginTest extends AppTestBase {

    @Before
    public void unbindAdsService() {
        noAdsIdService();
    }

    @After
    public void signOut() {
        TwitterCore.signInAs(null);
        Tencent.signInAs(null);
        Session.signInAs(null);
        // Closing the session matters beyond signInAs(null): the Kakao test shows that an open
        // session survives a member logout and logs in by itself on the next login screen.
        Session.getCurrentSession().close();
        LoginButton.signInAs(null);
    }

    static LoginActivity open() {
        // setup() runs the whole create, start and resume sequence, so the returned screen is
        // visible and its views can be found and clicked at once.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void emailLogin(LoginActivity login, String mail, String passwd) {
        ((EditText) login.findViewById(R.id.email)).setText(mail);
        ((EditText) login.findViewById(R.id.passwd)).setText(passwd);
        // The click only starts the member/login request, so callers must wait with waitFor or
        // answered before asserting, because the answer arrives later.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits until the login screen has the server's answer (its indicator is gone). */
    private static void answered(final LoginActivity login) {
        waitFor(() -> {
            View progress = login.findViewById(R.id.progress_layout);
            // The null check keeps the wait going while the view is not yet in the hierarchy;
            // isShown turns false as soon as the view or any ancestor is hidden.
            return progress != null && !progress.isShown();
        });
    }

    @Test
    public void emailLoginStoresMemberAndCloses() {
        LoginActivity login = open();
        emailLogin(login, "mina@kleo.test", "mina1234");
        // The screen finishing marks a successful login, so the preferences are read only after
        // it.
        waitFor(login::isFinishing);
        PreferencesManager pm = PreferencesManager.getInstance();
        assertEquals("mina@kleo.test", pm.getUserId());
        assertEquals("mina", pm.getUserName());
        // The key's value comes from the server, so only its presence is checked.
        assertFalse(pm.getUserAuthKey().isEmpty());
        assertEquals("EMAIL", pm.getUserIncome());
        assertTrue(broadcast("login.update.action"));
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordStaysLoggedOut() {
        LoginActivity login = open();
        emailLogin(login, "mina@kleo.test", "wrong");
        // A failed login leaves the screen open, so waiting for it to finish would never end;
        // answered waits for the progress view to hide instead.
        answered(login);
        assertFalse(login.isFinishing());
        // A logged-out store returns an empty string here, not null.
        assertEquals("", PreferencesManager.getInstance().getUserAuthKey());
        assertEquals(login.getString(R.string.login_err_2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void knownTwitterAccountLogsIn() throws Exception {
        // The member must exist before the click, joined with the TWITTER income and the SNS id as
        // mid, so the server recognises the id the button reports.
        post("/member/join", new JSONObject().put("mid", "3003").put("passwd", "KLEO3003")
                .put("name", "tweety").put("income", "TWITTER"));
        TwitterCore.signInAs("3003");
        LoginActivity login = open();
        // In this layout btn_sns_2 is the Twitter button; the Kakao, Weibo, QQ and Facebook tests
        // use btn_sns_3, 4, 6 and 1.
        login.findViewById(R.id.btn_sns_2).performClick();
        waitFor(login::isFinishing);
        assertEquals("tweety", PreferencesManager.getInstance().getUserName());
        assertEquals("TWITTER", PreferencesManager.getInstance().getUserIncome());
    }

    @Test
    public void knownKakaoAccountLogsInAndBackAfterLogout() throws Exception {
        post("/member/join", new JSONObject().put("mid", "5005").put("passwd", "KLEO5005")
                .put("name", "kakaoer").put("income", "KAKAO"));
        Session.signInAs("5005");
        LoginActivity login = open();
        login.findViewById(R.id.btn_sns_3).performClick();
        waitFor(login::isFinishing);
        assertEquals("5005", PreferencesManager.getInstance().getUserId());
        assertEquals("kakaoer", PreferencesManager.getInstance().getUserName());
        assertEquals("KAKAO", PreferencesManager.getInstance().getUserIncome());

        // The drawer's logout clears the member; the Kakao session stays open, and the next
        // login screen reopens it in place of its button.
        PreferencesManager.getInstance().clear();
        LoginActivity again = open();
        // The Kakao button is hidden because the still-open session logs in by itself, and the
        // screen then finishes without any click.
        assertEquals(View.GONE, again.findViewById(R.id.com_kakao_login).getVisibility());
        waitFor(again::isFinishing);
        assertEquals("5005", PreferencesManager.getInstance().getUserId());
    }

    @Test
    public void knownWeiboAccountLogsIn() throws Exception {
        post("/member/join", new JSONObject().put("mid", "6006").put("passwd", "KLEO6006")
                .put("name", "weiboer").put("income", "WEIBO"));
        LoginButton.signInAs("6006");
        LoginActivity login = open();
        login.findViewById(R.id.btn_sns_4).performClick();
        waitFor(login::isFinishing);
        assertEquals("6006", PreferencesManager.getInstance().getUserId());
        assertEquals("weiboer", PreferencesManager.getInstance().getUserName());
        assertEquals("WEIBO", PreferencesManager.getInstance().getUserIncome());
    }

    @Test
    public void unknownTwitterAccountOpensWizard() {
        // 4004 was never joined, so the server does not know it and the screen hands the id to the
        // registration wizard.
        TwitterCore.signInAs("4004");
        LoginActivity login = open();
        login.findViewById(R.id.btn_sns_2).performClick();
        answered(login);
        Intent wizard = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard gets the SNS kind as type and the account id as uniq, the pair it needs to
        // join the member.
        assertEquals("TWITTER", wizard.getStringExtra("type"));
        assertEquals("4004", wizard.getStringExtra("uniq"));
    }

    /** An SNS id that is an e-mail account's: the "other login type" warning, no wizard. */
    @Test
    public void snsLoginOfEmailAccountWarns() {
        // A QQ sign-in whose id equals an existing e-mail member's id; the same error text as for
        // a wrong password is expected.
        Tencent.signInAs("mina@kleo.test");
        LoginActivity login = open();
        login.findViewById(R.id.btn_sns_6).performClick();
        answered(login);
        assertEquals(login.getString(R.string.login_err_2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The real Facebook SDK takes over in its own activity; its Graph call cannot run offline. */
    @Test
    public void facebookButtonStartsFacebookLogin() {
        LoginActivity login = open();
        login.findViewById(R.id.btn_sns_1).performClick();
        // Only the class of the activity the SDK launched is checked; no result is ever delivered
        // back to the login screen.
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
    }
}
