/*
 * Checks SettingActivity. A policy button shows its text in an AlertDialog, and close finishes the
 * screen. The location button, which changes the edition, is shown only to the admin login.
 * Choosing an edition stores it in PreferencesEditionManager, finishes settings and restarts
 * MainActivity with a restart flag set.
 */
package com.elratra.kleo2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.utils.PreferencesEditionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestBase {

    private static AlertDialog latestDialog() {
        // Returns null until a dialog has been shown, which is what the waits on latestDialog() !=
        // null rely on.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void policiesAndClose() {
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With nobody logged in, the edition button is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.btn_location).getVisibility());

        setting.findViewById(R.id.btn_policy2).performClick();
        waitFor(() -> latestDialog() != null);
        assertEquals(setting.getString(R.string.policy2), shadowOf(latestDialog()).getTitle().toString());
        // Only the start of the message is compared, so the rest of the policy text can change
        // without breaking the test.
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("Privacy policy"));

        setting.findViewById(R.id.btn_close).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void adminChangesEdition() {
        loginAs("admin@kleo.test", "admin1234", "EMAIL");
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_location).getVisibility());

        setting.findViewById(R.id.btn_location).performClick();
        waitFor(() -> latestDialog() != null);
        // Item 2 of the edition list is English. Picking it and confirming stores "EN" and
        // finishes the settings screen.
        assertEquals("English", shadowOf(latestDialog()).getItems()[2].toString());
        shadowOf(latestDialog()).clickOnItem(2);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(setting::isFinishing);

        assertEquals("EN", PreferencesEditionManager.getInstance().getUserEdition());
        // The finish is followed by a MainActivity start whose restart extra is true.
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("restart", false));
    }
}
