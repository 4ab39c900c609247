/*
 * Tests mina's bookmark screen; before each test the ads id service is disabled and mina is logged
 * in. The first test lists the three seeded bookmarks and checks that opening a row passes its
 * PostingBean on. It then deletes that row in edit mode and confirms the removal on the server.
 * The second test stops the list, bookmarks posting 29 from its page (via ContentDetailTest.open)
 * and expects the restarted list to show four rows.
 */
package com.elratra.kleo2.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_4;
import com.elratra.kleo2.network.bean.PostingBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Bookmarks of mina (postings 30, 25 and 12 in the seed): list, open, edit and remove, and a
 * bookmark made on a posting page showing up on return.
 */
public class BookMarkTest extends AppTestBase {

    @Before
    public void login() {
        noAdsIdService();
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
    }

    @Test
    public void listsOpensAndRemovesBookmarks() {
        final BookMarkActivity screen = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_edit).getVisibility());

        SectionTypeViewHolder_4 first = (SectionTypeViewHolder_4) row(list, 0);
        // The row's main view carries its PostingBean as its tag, which gives the pid to compare
        // against.
        int pid = ((PostingBean) first.mainView.getTag()).pid;
        first.mainView.performClick();
        // The started activity must receive that same bean under "bean".
        assertEquals(pid, ((PostingBean) nextStartedActivity(screen).getSerializableExtra("bean")).pid);

        // In edit mode a row tap selects the row instead of opening it, and the delete button
        // appears.
        screen.findViewById(R.id.btn_edit).performClick();
        ((SectionTypeViewHolder_4) row(list, 0)).mainView.performClick();
        View delete = screen.findViewById(R.id.btn_edit_complete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Checks the server, so the test proves more than the adapter dropping the row.
        assertFalse(server.isScrapped("mina@kleo.test", pid));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void bookmarkFromAPostingShowsOnReturn() throws Exception {
        ActivityController<BookMarkActivity> controller = Robolectric.buildActivity(BookMarkActivity.class).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Pausing and stopping the list makes the later restart() and resume() run the return
        // path.
        controller.pause().stop();

        ContentDetailActivity detail = ContentDetailTest.open(29);
        final View bookmark = detail.findViewById(R.id.btn_bookmark);
        waitFor(() -> bookmark.getVisibility() == View.VISIBLE);
        bookmark.performClick();
        // The toast marks the arrival of the scrap response, so the server check after it is not
        // early.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(server.isScrapped("mina@kleo.test", 29));

        controller.restart().resume();
        // Asserted right after resume without waiting, so the fourth row must already be there
        // when resume returns.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(controller.get().findViewById(R.id.empty).getVisibility() != View.VISIBLE);
    }
}
