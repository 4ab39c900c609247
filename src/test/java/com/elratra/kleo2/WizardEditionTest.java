/*
 * Tests the edition wizard. It waits for three rows, checks that the third is English and that
 * start stays disabled until a row is tapped. Tapping start must store EN as the user's edition,
 * start MainActivity and finish the wizard.
 */
package com.elratra.kleo2;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elratra.kleo2.utils.PreferencesEditionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The edition chooser: edition/list rows, one picked, start opens MainActivity on it.
 */
public class WizardEditionTest extends AppTestBase {

    @Test
    public void pickedEditionStartsMain() {
        WizardEditionActivity a = Robolectric.buildActivity(WizardEditionActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        // The rows arrive asynchronously, so the test polls until all three are bound as children.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("English", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());
        // Start stays disabled while no edition is picked.
        assertFalse(a.findViewById(R.id.btn_start).isEnabled());

        list.getChildAt(2).performClick();
        assertTrue(a.findViewById(R.id.btn_start).isEnabled());
        a.findViewById(R.id.btn_start).performClick();
        // The preference is written by the start click itself, before MainActivity opens.
        assertEquals("EN", PreferencesEditionManager.getInstance().getUserEdition());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
