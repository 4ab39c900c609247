/*
 * Checks ProfileActivity as seen by a visitor, by the owner and by a logged-out user, against the
 * AppTestBase test server. Each test builds the activity with a uid extra and, through open, waits
 * for profileBean and a non-empty list. It then clicks buttons and compares the on-screen counters
 * and button labels with the server's subscription records. All tabs fill the same RecyclerView,
 * so item counts are read from that one list.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.LoginActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.network.bean.ProfileBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Waits for both the bean and a non-empty list, so callers can read counters and item counts
     * at once. A profile whose first tab had no items would never satisfy this wait.
     */
    private static ProfileActivity open(String uid) {
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        waitFor(() -> profile.profileBean != null && list(profile).getAdapter().getItemCount() > 0);
        return profile;
    }

    private static RecyclerView list(ProfileActivity profile) {
        return (RecyclerView) profile.findViewById(R.id.list);
    }

    @Test
    public void subscribeToAnotherMemberOnAndOff() {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        final ProfileActivity profile = open("admin@kleo.test");
        assertEquals("admin", text(profile, R.id.name));
        assertEquals(View.GONE, profile.findViewById(R.id.btn_edit_nick).getVisibility());
        // The admin starts with no subscribers. Each click toggles the subscription. The test
        // waits on the button label because the server round trip is asynchronous, then checks
        // that the counter and the server record agree.
        assertEquals("Subscribe", text(profile, R.id.btn_subscribe));
        assertEquals("0", text(profile, R.id.count_sub));

        profile.findViewById(R.id.btn_subscribe).performClick();
        waitFor(() -> text(profile, R.id.btn_subscribe).equals("Subscribed"));
        assertEquals("1", text(profile, R.id.count_sub));
        assertTrue(server.isSubscribed("mina@kleo.test", "admin@kleo.test"));

        profile.findViewById(R.id.btn_subscribe).performClick();
        waitFor(() -> text(profile, R.id.btn_subscribe).equals("Subscribe"));
        assertEquals("0", text(profile, R.id.count_sub));
        assertFalse(server.isSubscribed("mina@kleo.test", "admin@kleo.test"));

        // The message button passes the viewed member's uid to MessageWriteActivity.
        profile.findViewById(R.id.btn_send_msg).performClick();
        Intent write = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessageWriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("admin@kleo.test", write.getStringExtra("uid"));
    }

    @Test
    public void ownSubscribersTabTakesQueuedChangeInItsOwnCounter() {
        loginAs("jun@kleo.test", "jun1234", "EMAIL");
        ActivityController<ProfileActivity> own = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("uid", "jun@kleo.test")).setup();
        final ProfileActivity profile = own.get();
        waitFor(() -> profile.profileBean != null);
        profile.findViewById(R.id.btn_profile_3).performClick();
        waitFor(() -> list(profile).getAdapter().getItemCount() == 3);
        // While the own profile is paused with tab 3 showing three items, a subscription made from
        // the admin's profile must be applied on resume. count_sub goes from 3 to 4, and count_pub
        // stays at its seeded 1.
        own.pause();
        final ProfileActivity admin = open("admin@kleo.test");
        admin.findViewById(R.id.btn_subscribe).performClick();
        waitFor(() -> text(admin, R.id.btn_subscribe).equals("Subscribed"));
        own.resume();
        assertEquals("1", text(profile, R.id.count_pub));
        assertEquals("4", text(profile, R.id.count_sub));
    }

    @Test
    public void loggedOutSubscribeOpensLogin() {
        ProfileActivity profile = open("jun@kleo.test");
        // No loginAs call here, so nobody is logged in and the subscribe click opens LoginActivity
        // instead of reaching the server.
        profile.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownProfileTabsAndEdit() {
        loginAs("jun@kleo.test", "jun1234", "EMAIL");
        final ProfileActivity profile = open("jun@kleo.test");
        // For the owner, the subscribe and message buttons are hidden, and the posting counter
        // must equal the first tab's item count.
        assertEquals(View.GONE, profile.findViewById(R.id.btn_subscribe).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_send_msg).getVisibility());
        assertEquals(text(profile, R.id.count_posting), String.valueOf(list(profile).getAdapter().getItemCount()));

        profile.findViewById(R.id.btn_profile_2).performClick();
        // Each tab click reloads the list. The test waits for the expected count, then checks that
        // the tab's counter matches it. The selected tab button becomes disabled, so it cannot be
        // clicked again.
        waitFor(() -> list(profile).getAdapter().getItemCount() == 1);
        assertEquals("1", text(profile, R.id.count_pub));
        assertFalse(profile.findViewById(R.id.btn_profile_2).isEnabled());

        profile.findViewById(R.id.btn_profile_3).performClick();
        waitFor(() -> list(profile).getAdapter().getItemCount() == 3);
        assertEquals("3", text(profile, R.id.count_sub));

        profile.findViewById(R.id.btn_edit_nick).performClick();
        // The edit button hands the loaded ProfileBean to ProfileEditActivity as the serializable
        // "profile" extra.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("jun", ((ProfileBean) edit.getSerializableExtra("profile")).name);
    }
}
