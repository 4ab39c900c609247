/*
 * Drives the profile edit screen under Robolectric against the AppTestBase test server. Each test
 * logs in, opens the member's own ProfileActivity, clicks its edit button and builds
 * ProfileEditActivity from the intent that click started, so the editor holds the loaded profile.
 * Tests then act on the editor's views and end it with the complete or close button. They check
 * the server's stored member fields and the profile screen, which stays open and must refresh
 * itself. Photo changes are followed hop by hop: each activity started for a result is built by
 * hand, and its reply is fed back with receiveResult.
 */
package com.elratra.kleo2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.R;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.view.cropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditTest extends AppTestBase {

    /**
     * Kept open behind the editor so tests can check that it refreshed itself after a save.
     */
    private ProfileActivity profile;
    private ProfileEditActivity edit;
    private EditText nick;

    /** mina's own profile, and its edit screen opened from it. */
    @Before
    public void openEditor() {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("uid", "mina@kleo.test")).setup().get();
        // The edit button is clicked only after profileBean has loaded, so the intent it queues
        // carries the loaded profile. getNextStartedActivity then hands that intent to the
        // editor's builder.
        waitFor(() -> profile.profileBean != null);
        profile.findViewById(R.id.btn_edit_nick).performClick();
        edit = Robolectric.buildActivity(ProfileEditActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        nick = (EditText) edit.findViewById(R.id.edit_nick);
    }

    /**
     * The toast shadow is reset before each check, so a toast from an earlier check cannot satisfy
     * the wait or the caller's assertion.
     */
    private void checkNick(String name) {
        ShadowToast.reset();
        nick.setText(name);
        edit.findViewById(R.id.btn_nick_check).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void nicknameSuggestedCheckedAndSaved() {
        edit.findViewById(R.id.btn_random_nick).performClick();
        // The suggested nickname arrives asynchronously, so the test waits until the text differs
        // from the current name instead of reading it at once.
        waitFor(() -> !nick.getText().toString().equals("mina"));
        assertFalse(nick.getText().toString().isEmpty());

        // Three checks run in order. An empty name gets the request prompt. A name another member
        // already holds gets the error and leaves the field editable. A free name is accepted and
        // locks the field, so the checked value cannot change before saving.
        checkNick("");
        assertEquals(edit.getString(R.string.nick_request), ShadowToast.getTextOfLatestToast());
        checkNick("jun");
        assertEquals(edit.getString(R.string.nick_err), ShadowToast.getTextOfLatestToast());
        assertTrue(nick.isEnabled());
        checkNick("mina2");
        assertEquals(edit.getString(R.string.nick_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isEnabled());

        ((EditText) edit.findViewById(R.id.edit_context)).setText("Tea and film");
        // Completing the edit finishes the editor, after which the server holds both the checked
        // name and the new introduction.
        edit.findViewById(R.id.btn_edit_complete).performClick();
        waitFor(edit::isFinishing);
        assertEquals("mina2", server.memberField("mina@kleo.test", "name"));
        assertEquals("Tea and film", server.memberField("mina@kleo.test", "introduce"));
        // profile.update.action refreshed the open profile
        assertEquals("mina2", ((TextView) profile.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void photoChosenCroppedAndUploaded() throws Exception {
        edit.findViewById(R.id.btn_edit_photo).performClick();
        // Item 0 of the photo dialog starts CameraProxyActivity for a result. The asserted request
        // code is the one the editor gets back when the proxy's reply is delivered through
        // choose.intent below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(291, choose.requestCode);

        // The proxy asks the platform for a picture; the gallery answers with one.
        Activity proxy = Robolectric.buildActivity(CameraProxyActivity.class, choose.intent).setup().get();
        // The proxy must ask for a picture with ACTION_GET_CONTENT. Registering a 300x200 PNG
        // under the content URI on the shadow content resolver makes the app's read of that URI
        // return real image bytes.
        ShadowActivity.IntentForResult pick = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The gallery reply must make the proxy finish with RESULT_OK. Its result intent is then
        // passed unchanged to the editor, as the platform would do.
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
        shadowOf(edit).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(proxy).getResultIntent());

        // Cropped to the requested 200x200
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The editor answers the picture by starting CropImage. Pressing save there puts the crop
        // in the result's data extra, 200 by 200 from the 300x200 source.
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        Bitmap cropped = shadowOf(cropper).getResultIntent().getParcelableExtra("data");
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        edit.findViewById(R.id.btn_edit_complete).performClick();
        waitFor(edit::isFinishing);
        // Saving uploads the crop. The recorded upload name must be non-empty and equal both the
        // member's stored image field and PreferencesManager's value, so server and local state
        // agree.
        String uploaded = server.uploadedFile();
        assertNotEquals("", uploaded);
        assertEquals(uploaded, server.memberField("mina@kleo.test", "profile_img"));
        assertEquals(uploaded, PreferencesManager.getInstance().getUserProfileImage());
        // The open profile shows the uploaded 200x200 picture (sampled down to the view), not the
        // seed's 32x32 one or the 48x48 placeholder.
        ImageView shown = (ImageView) profile.findViewById(R.id.profile);
        // The picture reaches the view asynchronously after the profile refresh, so the test waits
        // for it rather than checking once.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() > 48);
    }

    @Test
    public void recreatedCameraProxyOpensNoSecondCamera() {
        // Camera type 294 makes the proxy start ACTION_IMAGE_CAPTURE on creation. After recreate,
        // any next started activity must not carry that request code again, because a recreated
        // proxy that relaunched the camera would leave two captures pending.
        ActivityController<CameraProxyActivity> proxy = Robolectric.buildActivity(CameraProxyActivity.class,
                new Intent().putExtra("camera_type", 294)).setup();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(proxy.get()).getNextStartedActivityForResult().intent.getAction());
        proxy.recreate();
        ShadowActivity.IntentForResult again = shadowOf(proxy.get()).getNextStartedActivityForResult();
        assertTrue(again == null || again.requestCode != 294);
    }

    @Test
    public void discardPrompt() {
        ((EditText) edit.findViewById(R.id.edit_context)).setText("Changed");
        // Changing the introduction makes back show the unsaved-changes prompt. After its negative
        // button, the main looper is idled so any posted finish would have run, and the editor
        // must still be open.
        edit.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.profile_not_change_str), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());

        // The close button raises the same prompt. Its positive button discards the change, so the
        // editor finishes and the server still holds the seeded introduction instead of "Changed".
        edit.findViewById(R.id.btn_close).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Photos and tea", server.memberField("mina@kleo.test", "introduce"));
    }
}
