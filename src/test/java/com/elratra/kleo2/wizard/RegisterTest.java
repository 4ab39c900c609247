/*
 * Drives RegisterActivity through sign-up against the test server. The type and uniq extras choose
 * the page: an EMAIL page has a password field, and SNS pages do not. fill works through the
 * fields in the order the screen accepts them: nickname check, e-mail check, password if present,
 * birth year, then gender. join clicks finish once it is enabled and expects RESULT_OK, and the
 * tests then read what the server and PreferencesManager stored.
 */
package com.elratra.kleo2.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.LoginActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-up wizard: UserInfo4 for e-mail, UserInfo3 for SNS, joined through member/join.
 */
public class RegisterTest extends AppTestBase {

    private static RegisterActivity open(Intent intent) {
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static Intent wizard(String type, String uniq) {
        // For an SNS type, uniq becomes the member id; for example, KAKAO with 5005 is stored
        // under 5005.
        return new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("type", type).putExtra("uniq", uniq);
    }

    /** Types a nickname once the suggested one has arrived, and has it checked. */
    private static void nick(final RegisterActivity a, String nick) {
        final EditText edit = (EditText) a.findViewById(R.id.edit_nick);
        // The screen fills in a suggested nickname asynchronously, so typing waits until the field
        // is non-empty and the suggestion cannot replace the typed name.
        waitFor(() -> edit.length() > 0);
        edit.setText(nick);
        a.findViewById(R.id.btn_nick_check).performClick();
    }

    /** Fills and checks every field of the page (pw only where there is one). */
    private static void fill(final RegisterActivity a, String email, String nick) {
        nick(a, nick);
        // A change button appears only after its check passes. Each wait therefore confirms the
        // server accepted the nickname, and then the e-mail, before the next field is touched.
        waitFor(() -> a.findViewById(R.id.btn_nick_change).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.edit_email)).setText(email);
        a.findViewById(R.id.btn_email_check).performClick();
        waitFor(() -> a.findViewById(R.id.btn_email_change).getVisibility() == View.VISIBLE);
        EditText pw = (EditText) a.findViewById(R.id.edit_pw);
        // findViewById gives null on pages without a password field, as on SNS pages.
        if (pw != null) {
            pw.setText("pass1234");
        }
        a.findViewById(R.id.edit_years).performClick();
        // The year field opens a picker, and its positive button accepts the initial year without
        // choosing another.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((RadioGroup) a.findViewById(R.id.radio_gender)).check(R.id.radio_female);
    }

    /** Runs the main looper until the server's answers to what the screen asked have arrived. */
    private static void idle() {
        // Idles the main looper over and over for half a second of wall time. A single idle would
        // run only what is already queued and would miss server answers posted later.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static void join(final RegisterActivity a) {
        final View finish = a.findViewById(R.id.btn_finish);
        // Finish stays disabled until every field is checked, so the click waits for it to become
        // enabled.
        waitFor(finish::isEnabled);
        finish.performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void emailSignUpJoinsAndLogsIn() {
        noAdsIdService();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // The register button starts the wizard for a result. The same intent is later used to
        // feed that result back to the login screen.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;

        RegisterActivity a = open(intent);
        assertFalse(a.findViewById(R.id.btn_finish).isEnabled());
        fill(a, "new@kleo.test", "newbie");
        join(a);
        assertEquals("newbie", PreferencesManager.getInstance().getUserName());
        assertEquals("pass1234", server.memberField("new@kleo.test", "passwd"));
        assertEquals("FEMALE", server.memberField("new@kleo.test", "gender"));
        // The picker opens on the latest year it offers, five years before now.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 5), server.memberField("new@kleo.test", "year"));

        // An OK result from the wizard makes LoginActivity finish as well.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void snsSignUpJoinsWithTheSnsPassword() {
        RegisterActivity a = open(wizard("KAKAO", "5005"));
        // SNS pages have no password field. The stored password is KLEO followed by uniq, here
        // KLEO5005, and the income field records the SNS type.
        assertEquals(null, a.findViewById(R.id.edit_pw));
        fill(a, "kakao@kleo.test", "kakaofan");
        join(a);
        assertEquals("5005", PreferencesManager.getInstance().getUserId());
        assertEquals("KLEO5005", server.memberField("5005", "passwd"));
        assertEquals("KAKAO", server.memberField("5005", "income"));
        assertEquals("kakao@kleo.test", server.memberField("5005", "email"));
    }

    @Test
    public void checkedNickAndEmailSurviveRecreation() {
        // Both page types are filled, then recreated, with idle run before and after recreation so
        // all answers have landed. The checked nickname and e-mail must stay locked, the change
        // button must stay visible and finish must stay enabled.
        for (String type : new String[] {"EMAIL", "KAKAO"}) {
            ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, wizard(type, "6006")).setup();
            fill(controller.get(), type.toLowerCase() + "@kleo.test", "kept" + type);
            idle();
            RegisterActivity a = controller.recreate().get();
            idle();
            assertEquals("kept" + type, ((EditText) a.findViewById(R.id.edit_nick)).getText().toString());
            assertFalse(a.findViewById(R.id.edit_nick).isEnabled());
            assertFalse(a.findViewById(R.id.edit_email).isEnabled());
            assertEquals(View.VISIBLE, a.findViewById(R.id.btn_email_change).getVisibility());
            assertTrue(a.findViewById(R.id.btn_finish).isEnabled());
        }
    }

    @Test
    public void takenNicknameIsRefused() {
        RegisterActivity a = open(wizard("EMAIL", null));
        // The nickname belongs to a seeded member, so the check is refused. The check button stays
        // visible and finish stays disabled.
        nick(a, "mina");
        waitFor(() -> a.getString(R.string.nick_err).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_nick_check).getVisibility());
        assertFalse(a.findViewById(R.id.btn_finish).isEnabled());
    }
}
