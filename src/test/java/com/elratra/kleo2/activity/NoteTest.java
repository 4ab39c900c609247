/*
 * Tests the message box NoteActivity as mina. Before each test it opens the received tab and waits
 * for its 2 messages. row() lays the list out so that view holders exist, then returns the item at
 * a position. The tests switch to the sent tab, delete a received message in edit mode, and reply
 * from the sent tab. The reply goes through MessageWriteActivity, and its result is fed back as
 * the activity result.
 */
package com.elratra.kleo2.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NoteTest extends AppTestBase {

    private NoteActivity note;
    private RecyclerView list;

    @Before
    public void openMailbox() {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        note = Robolectric.buildActivity(NoteActivity.class).setup().get();
        list = (RecyclerView) note.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /** The row at position, laid out. */
    private View row(int position) {
        // A RecyclerView creates holders only during layout; without it
        // findViewHolderForAdapterPosition returns null. 480×2000 is tall enough for every row
        // here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void receivedThenSentTab() {
        // The tab labels carry counts: 2 received, 1 sent.
        assertEquals("Received (2)", ((Button) note.findViewById(R.id.btn_rcv)).getText().toString());
        assertEquals("Sent (1)", ((Button) note.findViewById(R.id.btn_send)).getText().toString());

        note.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Loved the music story.", text(row(0), R.id.context));
        // The tab being shown is disabled.
        assertFalse(note.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void deleteSelectedMessage() {
        // Edit mode makes a row tap select the row and reveals the delete button,
        // btn_edit_complete.
        note.findViewById(R.id.btn_edit).performClick();
        row(0).performClick();
        assertEquals(View.VISIBLE, note.findViewById(R.id.btn_edit_complete).getVisibility());

        note.findViewById(R.id.btn_edit_complete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The server keeps 1 received message for mina, and the tab label drops to (1).
        assertEquals(1, server.messageCount("mina@kleo.test", "RCV"));
        assertEquals("Received (1)", ((Button) note.findViewById(R.id.btn_rcv)).getText().toString());
    }

    @Test
    public void replyAppearsInSentTab() {
        note.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(0).findViewById(R.id.btn_reply).performClick();

        // The reply is started for a result with request code 87, addressed to the other side of
        // the sent message.
        ShadowActivity.IntentForResult request = shadowOf(note).getNextStartedActivityForResult();
        assertEquals(87, request.requestCode);
        assertEquals("jun@kleo.test", request.intent.getStringExtra("uid"));
        MessageWriteActivity write = Robolectric.buildActivity(MessageWriteActivity.class, request.intent).setup().get();
        assertEquals("To : jun", text(write.getWindow().getDecorView(), R.id.send_name));

        ((EditText) write.findViewById(R.id.msg_edit)).setText("See you at the market");
        write.findViewById(R.id.btn_send).performClick();
        waitFor(write::isFinishing);
        // Sending finishes the writer with RESULT_OK, which the note screen needs to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        // The writer's result is handed back as onActivityResult would be. The new message appears
        // first, and the Sent count goes from 1 to 2 without waiting.
        shadowOf(note).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("See you at the market", text(row(0), R.id.context));
        assertEquals("Sent (2)", ((Button) note.findViewById(R.id.btn_send)).getText().toString());
    }
}
