/*
 * Tests the comment screens of posting 30 with mina logged in. comments() builds CommentActivity
 * from given extras, by default pid 30. The tests cover paging through the "more" row, writing a
 * comment, and the author's mini profile dialog. They also cover refusing an empty comment, and
 * the replies screen round trip that carries the new count back. The last test checks that a
 * push-style intent jumps straight to the replies.
 */
package com.elratra.kleo2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment_More;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Comment_Reply_2;
import com.elratra.kleo2.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments of posting 30 (3 comments, one with 2 replies, in the seed) and the replies screen.
 */
public class CommentTest extends AppTestBase {

    @Before
    public void login() {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
    }

    /**
     * The extras are copied onto an explicit intent for CommentActivity, and setup() runs it
     * through resume.
     */
    private static ActivityController<CommentActivity> comments(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtras(extras);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup();
    }

    private static ActivityController<CommentActivity> comments() {
        // The pid goes in as an int here, while the replies intent carries it as the string "30".
        return comments(new Intent().putExtra("pid", 30));
    }

    /**
     * Both CommentActivity and CommentReplyActivity use the ids edit_msg and btn_send, so this
     * helper serves both.
     */
    private static void send(android.app.Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edit_msg)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void listsFiveMoreAndWrites() throws Exception {
        // Four comments are posted straight to the backend. With the seed's 5 (3 comments and 2
        // replies), the total becomes 9.
        for (int i = 0; i < 4; i++) {
            post("/posting/comment/insert", new JSONObject().put("pid", "30").put("comment", "extra " + i)
                    .put("mid", "mina@kleo.test").put("authkey", PreferencesManager.getInstance().getUserAuthKey()));
        }
        final CommentActivity screen = comments().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        // 7 top-level comments exist. The first page shows 5, plus the "more" row at position 5,
        // which makes 6 items.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The title counts replies too: 5 seeded + 4 = 9.
        assertEquals("Comments (9)", text(screen, R.id.title));

        ((SectionTypeViewHolder_Comment_More) row(list, 5)).mainView.performClick();
        // Tapping more loads the other 2 comments and removes the more row: 5 + 2 = 7 items.
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        send(screen, "Fresh comment");
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // The new comment is listed first, and the title and server count both rise to 10.
        SectionTypeViewHolder_Comment first = (SectionTypeViewHolder_Comment) row(list, 0);
        assertEquals("Fresh comment", first.context.getText().toString());
        assertEquals("Comments (10)", text(screen, R.id.title));
        assertEquals(10, server.commentCount(30));

        // Tapping the author's image opens a dialog with the mini profile of that author.
        first.image.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog profile = ShadowDialog.getLatestDialog();
        assertEquals("mina", ((TextView) profile.findViewById(R.id.mini_profile_name)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() {
        CommentActivity screen = comments().get();
        // The empty text is refused on the device with a toast. Idling the looper then lets any
        // queued work run before the server count is checked.
        send(screen, "");
        assertEquals(screen.getString(R.string.comment_request), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at the seeded 5.
        assertEquals(5, server.commentCount(30));
    }

    @Test
    public void repliesListAndWriteCarryTheCountBack() {
        ActivityController<CommentActivity> controller = comments();
        final CommentActivity screen = controller.get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Comments (5)", text(screen, R.id.title));
        // Oldest comment last: mina's, the one with replies.
        ((SectionTypeViewHolder_Comment) row(list, 2)).mainView.performClick();
        // Tapping the comment opens its replies, with the pid carried as a string.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("30", open.getStringExtra("pid"));
        // Stopped so that the later restart() and resume() run the return path that refreshes the
        // title and rows.
        controller.pause().stop();

        final CommentReplyActivity replies = Robolectric.buildActivity(CommentReplyActivity.class, open).setup().get();
        final RecyclerView replyList = (RecyclerView) replies.findViewById(R.id.list);
        // The list holds one more item than the reply count: 3 items for "Replies (2)".
        waitFor(() -> replyList.getAdapter().getItemCount() == 3);
        assertEquals("Replies (2)", text(replies, R.id.title));

        send(replies, "Agreed");
        waitFor(() -> replyList.getAdapter().getItemCount() == 4);
        // The new reply lands at position 1, right after the item at position 0.
        assertEquals("Agreed", ((SectionTypeViewHolder_Comment_Reply_2) row(replyList, 1)).context.getText().toString());
        assertEquals("Replies (3)", text(replies, R.id.title));
        replies.findViewById(R.id.btn_close).performClick();
        assertTrue(replies.isFinishing());

        // After the return, the title must read 6 at once. The row's reply counter may update
        // later, hence the wait.
        controller.restart().resume();
        assertEquals("Comments (6)", text(screen, R.id.title));
        waitFor(() -> "Replies 3".equals(((SectionTypeViewHolder_Comment) row(list, 2)).btnCommentCount.getText().toString()));
        assertEquals(6, server.commentCount(30));
    }

    @Test
    public void pushReplyOpensRepliesWithThePosting() {
        // With reply set, the screen forwards immediately to the replies, passing pid as the
        // string "30" and cno as the int 1.
        CommentActivity screen = comments(new Intent().putExtra("pid", 30).putExtra("reply", true).putExtra("cno", 1)).get();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("30", open.getStringExtra("pid"));
        assertEquals(1, open.getIntExtra("cno", 0));
    }
}
