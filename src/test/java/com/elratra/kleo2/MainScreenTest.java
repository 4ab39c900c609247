/*
 * Exercises MainActivity and the screens it opens (GroupActivity, NewsActivity, SearchActivity,
 * SchemeActivity) under Robolectric. The tests cover the drawer menu, feed paging and refresh,
 * push and deep-link routing, and the back-press exit. Most tests start from openMain, which
 * blocks until both the side menu and the first feed page have arrived. They then find views by
 * their text with findText and click the nearest clickable ancestor with clickRow. Expected counts
 * come from the server itself, by posting the same list request through listed or /member/search,
 * so the tests follow the data rather than fixed numbers. Started screens are read through
 * nextStarted, which fails the test when nothing was started.
 */
package com.elratra.kleo2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.activity.ContentDetailActivity;
import com.elratra.kleo2.activity.GroupActivity;
import com.elratra.kleo2.activity.NewsActivity;
import com.elratra.kleo2.activity.NoteActivity;
import com.elratra.kleo2.activity.ProfileActivity;
import com.elratra.kleo2.activity.SearchActivity;
import com.elratra.kleo2.adapter.ContentAdapter;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_1;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_3;
import com.elratra.kleo2.adapter.viewholder.SectionTypeViewHolder_Profile;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.bean.PushBean;
import com.elratra.kleo2.network.bean.SideMenuBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: drawer, home feed (paging, carousel, pull to refresh), group/tag list, news,
 * search, the deep link and the back-twice exit.
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void drawerLoggedOutOffersLogin() {
        MainActivity main = openMain();
        // The two header blocks swap with login state: logged out shows tmp2 and hides tmp, the
        // reverse of drawerLoggedInShowsMember.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tmp2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tmp).getVisibility());
        assertTrue(findText(main.findViewById(R.id.menu_box), "Settings") != null);
        // Log out is listed only for a logged-in member, so its absence confirms the menu was
        // built for a guest.
        assertTrue(findText(main.findViewById(R.id.menu_box), "Log out") == null);

        main.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void drawerLoggedInShowsMember() {
        // The member is logged in before MainActivity is built, so the drawer is built for them
        // from the start.
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tmp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tmp2).getVisibility());
        assertEquals("mina", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("Photos and tea", ((TextView) main.findViewById(R.id.context)).getText().toString());
        assertTrue(findText(main.findViewById(R.id.menu_box), "Log out") != null);

        main.findViewById(R.id.alarm).performClick();
        assertEquals(NewsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void drawerSkipsEntriesOfUnknownType() throws Exception {
        MainActivity main = openMain();
        JSONObject menu = post("/service/sidemenu", new JSONObject().put("edition", "CN_SC"));
        // The first menu entry is overwritten with one of type BANNER; the drawer is expected to
        // skip it and still build the rest of the menu, Settings included.
        menu.getJSONArray("menus").put(0, new JSONObject().put("type", "BANNER").put("title", "Ad").put("action", "HOME"));
        // The altered response goes straight into the activity's network callback, without any
        // request being made.
        main.onNetworkRespones(menu);
        assertTrue(findText(main.findViewById(R.id.menu_box), "Settings") != null);
    }

    @Test
    public void failedRequestsEndTheIndicatorAndSaySo() {
        MainActivity main = openMain();
        offline();
        // With the network off, tapping the first plain card sends a request that fails; the test
        // expects an unknown-error toast, no overlay left behind and no screen started.
        firstHolder(feed(main), ContentAdapter.SECTION_TYPE_1).itemView.performClick();
        waitFor(() -> main.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(indicatorShown(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Offline from the start: the feed fails, and the drawer, never built, takes the broadcasts.
        int toasts = ShadowToast.shownToastCount();
        MainActivity cold = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(main.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertFalse(indicatorShown(cold));
        // SLIDE_UPDATE_ACTION arrives while still offline and before any drawer exists, and the
        // activity must take it without failing; only after going online does LOGIN_UPDATE_ACTION
        // lead to a drawer that lists Settings.
        cold.sendBroadcast(new Intent(MainActivity.SLIDE_UPDATE_ACTION));
        online();
        cold.sendBroadcast(new Intent(MainActivity.LOGIN_UPDATE_ACTION));
        // menu_box is checked for null first, so the wait keeps polling on a cold start until the
        // broadcast builds the drawer.
        waitFor(() -> cold.findViewById(R.id.menu_box) != null && findText(cold.findViewById(R.id.menu_box), "Settings") != null);
    }

    @Test
    public void drawerGroupArrowPointsUpOpenAndDownClosed() {
        MainActivity main = openMain();
        View row = (View) findText(main.findViewById(R.id.menu_box), "Categories").getParent();
        ImageView tail = (ImageView) row.findViewById(R.id.treegrouptail);
        // getCreatedFromResId tells which mipmap built the drawable: an open group shows
        // arrow_up_nor, and one click closes it and shows arrow_bottom_nor.
        assertEquals(R.mipmap.arrow_up_nor, shadowOf(tail.getDrawable()).getCreatedFromResId());
        clickRow(row);
        assertEquals(R.mipmap.arrow_bottom_nor, shadowOf(tail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void logoutClearsMemberThenRestartsAndExits() {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        // The controller is kept because the restart intent is delivered to the same screen
        // through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> findText(main.findViewById(R.id.menu_box), "Log out") != null);

        clickRow(findText(main.findViewById(R.id.menu_box), "Log out"));
        // Logout asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the looper lets the work the click posted (clearing the member, then restarting)
        // finish before the checks.
        idle();
        // The whole kleo preferences file must be empty, not only the auth key.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("kleo", Context.MODE_PRIVATE).getAll().isEmpty());
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("restart", false));

        controller.newIntent(restart);
        // The wait ends once the controller hands back an activity instance other than main, which
        // is the restarted screen.
        waitFor(() -> controller.get() != main);
        MainActivity fresh = controller.get();
        waitFor(() -> fresh.findViewById(R.id.tmp2).getVisibility() == View.VISIBLE);
        // An exit extra delivered to the running screen must finish it at once, with no wait.
        controller.newIntent(new Intent(fresh, MainActivity.class).putExtra("exit", true));
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void pushesOpenProfileTagAndMessages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Each push reaches the running activity through newIntent with PUSH set and a PushBean; a
        // PROFILE push opens the profile with uid set to targetId.
        controller.newIntent(push(main, "PROFILE", "jun@kleo.test", ""));
        Intent profile = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("jun@kleo.test", profile.getStringExtra("uid"));

        // A TAG push opens the group screen with a menu entry built from it: action OPEN_TAG and
        // the tag as hint.
        controller.newIntent(push(main, "TAG", "", "food"));
        Intent group = nextStarted(main);
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        SideMenuBean menu = (SideMenuBean) group.getSerializableExtra("sideMenu");
        assertEquals("OPEN_TAG", menu.action);
        assertEquals("food", menu.hint);

        controller.newIntent(push(main, "MESSAGE", "", ""));
        assertEquals(NoteActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void drawerGroupRowOpensGroupFeed() throws Exception {
        MainActivity main = openMain();
        // The expected size is the server's tcount for grouping GR1, and the Culture row must fill
        // the feed to exactly that many items.
        int groupCount = listed("grouping", "GR1");

        clickRow(findText(main.findViewById(R.id.menu_box), "Culture"));
        waitFor(() -> feed(main).getAdapter().getItemCount() == groupCount);
        TextView title = (TextView) main.findViewById(R.id.toolbar_title_str);
        assertEquals(View.VISIBLE, title.getVisibility());
        // After the row is chosen, the toolbar title becomes visible and shows that row's text.
        assertEquals("Culture", title.getText().toString());
    }

    @Test
    public void feedLoadsNextPagesOnScroll() {
        MainActivity main = openMain();
        ContentAdapter adapter = (ContentAdapter) feed(main).getAdapter();
        int first = adapter.getItemCount();

        scrollToEnd(feed(main));
        // Scrolling to the last item triggers the next page request, and the count grows only once
        // that answer is appended.
        waitFor(() -> adapter.getItemCount() > first);
        // Page 1 (skip 20) holds the ten oldest postings, newest first: 10 .. 1.
        assertEquals(10, adapter.getItem(first));
        int second = adapter.getItemCount();
        // The last item of the second page is 1, so the listing runs out exactly here.
        assertEquals(1, adapter.getItem(second - 1));

        // Page 2 is past the end: nothing more is added.
        scrollToEnd(feed(main));
        // Only idle is used here, with no condition to wait for, because the expected outcome is
        // that nothing changes.
        idle();
        assertEquals(second, adapter.getItemCount());
    }

    @Test
    public void feedCardsShowTheServersPictureAndIntroduction() {
        RecyclerView list = feed(openMain());
        ImageView image = ((SectionTypeViewHolder_1) firstHolder(list, ContentAdapter.SECTION_TYPE_1)).image;
        // The picture loads asynchronously; the wait ends once the image view holds a
        // BitmapDrawable.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The replacement server's pictures are 32x32.
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        SectionTypeViewHolder_Profile profile = (SectionTypeViewHolder_Profile) firstHolder(list, ContentAdapter.SECTION_TYPE_5);
        // The card's tag holds its PostingBean, whose mid names the member; the card must show
        // that member's server-side introduce text word for word.
        String introduce = server.memberField(((PostingBean) profile.mainView.getTag()).mid, "introduce");
        assertFalse(introduce.isEmpty());
        assertEquals(introduce, profile.context.getText().toString());
    }

    @Test
    public void carouselRowsAreDistinctAndMoreOpensItsGroup() {
        MainActivity main = openMain();
        SectionTypeViewHolder_3 holder = (SectionTypeViewHolder_3) firstHolder(feed(main), ContentAdapter.SECTION_TYPE_3);

        // Sets drop duplicates, so the size checks below prove that no posting and no title
        // repeats within the carousel.
        Set<Integer> pids = new HashSet<>();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < holder.hScroll.getChildCount(); i++) {
            View row = holder.hScroll.getChildAt(i);
            pids.add(((PostingBean) row.getTag()).pid);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            // Each row shows its own posting's label, or none.
            TextView tag = (TextView) row.findViewById(R.id.tag);
            assertEquals(((PostingBean) row.getTag()).special, tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : "");
        }
        // At least two rows are required, or the distinctness checks would pass trivially.
        assertTrue(holder.hScroll.getChildCount() >= 2);
        assertEquals(holder.hScroll.getChildCount(), pids.size());
        assertEquals(holder.hScroll.getChildCount(), titles.size());

        holder.btnCategoryMore.performClick();
        Intent more = nextStarted(main);
        assertEquals(GroupActivity.class.getName(), more.getComponent().getClassName());
        SideMenuBean menu = (SideMenuBean) more.getSerializableExtra("sideMenu");
        assertEquals("OPEN_GROUP", menu.action);
        // More opens the carousel's own group: OPEN_GROUP with hint GR2, and the carousel's
        // heading as the menu title.
        assertEquals("GR2", menu.hint);
        assertEquals("Travel picks", menu.title);
    }

    @Test
    public void pullToRefreshStartsTheFeedOver() throws Exception {
        MainActivity main = openMain();
        ContentAdapter adapter = (ContentAdapter) feed(main).getAdapter();
        int first = adapter.getItemCount();
        scrollToEnd(feed(main));
        waitFor(() -> adapter.getItemCount() > first);
        int both = adapter.getItemCount();

        // pull runs the refresh listener directly; the adapter is emptied at once and then
        // refilled to the first page's size.
        pull((SwipeRefreshLayout) main.findViewById(R.id.pull_to_refresh));
        assertEquals(0, adapter.getItemCount());
        waitFor(() -> adapter.getItemCount() == first);

        // Paging starts over from page 1.
        scrollToEnd(feed(main));
        waitFor(() -> adapter.getItemCount() == both);
        // The first item after the first page is 10 again, which shows that paging restarted from
        // page 1 instead of going on to page 2.
        assertEquals(10, adapter.getItem(first));
    }

    @Test
    public void groupScreenListsTagAndRefreshes() throws Exception {
        int tagCount = listed("tag", "food");
        GroupActivity group = openGroup("OPEN_TAG", "food");
        RecyclerView list = (RecyclerView) group.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == tagCount);
        assertEquals("#food", ((TextView) group.findViewById(R.id.title)).getText().toString());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) group.findViewById(R.id.pull_to_refresh);
        // The layout is set to refreshing first, so the wait can check that the reload turns the
        // spinner off.
        refresh.setRefreshing(true);
        pull(refresh);
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() == tagCount);
    }

    @Test
    public void groupScreenKeepsItsMenuAfterAnotherOpens() throws Exception {
        int tagCount = listed("tag", "food");
        GroupActivity first = openGroup("OPEN_TAG", "food");
        // Opening a second group screen must not change what the first lists; the refresh below
        // has to reload with the first screen's own tag.
        openGroup("OPEN_GROUP", "GR3");
        RecyclerView list = (RecyclerView) first.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == tagCount);
        pull((SwipeRefreshLayout) first.findViewById(R.id.pull_to_refresh));
        waitFor(() -> list.getAdapter().getItemCount() == tagCount);
    }

    @Test
    public void groupScreenWithoutMenuEntryCloses() {
        // Without a sideMenu extra the group screen finishes during setup.
        assertTrue(Robolectric.buildActivity(GroupActivity.class).setup().get().isFinishing());
    }

    @Test
    public void newsListsTheMembersNews() {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) news.findViewById(R.id.list);
        // Two news items are expected for this member, and the empty-state view must stay hidden.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, news.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void searchStoriesByTagAndMembers() throws Exception {
        int tagCount = listed("tag", "food");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        ContentAdapter adapter = (ContentAdapter) list.getAdapter();
        EditText query = (EditText) search.findViewById(R.id.edit_msg);

        query.setText("food");
        // onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search key.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> adapter.getItemCount() == tagCount);

        // An empty query lists every story (first page).
        query.setText("");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 20 is one full page, the same top value that listed() asks for.
        waitFor(() -> adapter.getItemCount() == 20);

        // The member tab with the empty query lists every member as a profile card.
        search.findViewById(R.id.btn_user).performClick();
        waitFor(() -> adapter.getItemCount() > 0 && adapter.getItemViewType(0) == ContentAdapter.SECTION_TYPE_5);
        // The member total is asked from the server with the same empty query, and every member
        // must be listed.
        int members = post("/member/search", new JSONObject().put("callback", "search")).getInt("tcount");
        assertEquals(members, adapter.getItemCount());
        // The member tab's button stays disabled while that tab is active.
        assertFalse(search.findViewById(R.id.btn_user).isEnabled());
    }

    @Test
    public void deepLinkOpensThePosting() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kleo2://kakaolink?pid=30"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // SchemeActivity finishes during setup after starting MainActivity with the link's data.
        assertTrue(scheme.isFinishing());
        Intent toMain = nextStarted(scheme);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // MainActivity is built from the forwarded intent, so it opens the posting detail itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent detail = nextStartedActivity(main);
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(30, ((PostingBean) detail.getSerializableExtra("bean")).pid);
        // The detail URL must end with the same posting id, pid=30.
        assertTrue(detail.getStringExtra("url").endsWith("pid=30"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = openMain();
        // The first back press only shows the exit toast; the second one finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the group screen for a side menu entry. */
    private static GroupActivity openGroup(String action, String hint) {
        SideMenuBean bean = new SideMenuBean();
        bean.action = action;
        bean.hint = hint;
        // The title is the hint with a leading #, which groupScreenListsTagAndRefreshes reads back
        // as the screen title.
        bean.title = "#" + hint;
        return Robolectric.buildActivity(GroupActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("sideMenu", bean)).setup().get();
    }

    /** Starts MainActivity and waits for the side menu and the first feed page. */
    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu and the first feed page arrive separately, and tests rely on both, so the wait
        // covers both; the null check guards the feed view before its adapter is read.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.menu_box)).getChildCount() > 0
                && feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        return main;
    }

    /** A tapped push notification reaching the running MainActivity. */
    private static Intent push(MainActivity main, String type, String targetId, String tag) {
        PushBean bean = new PushBean();
        bean.type = type;
        bean.targetId = targetId;
        bean.tag = tag;
        return new Intent(main, MainActivity.class).putExtra("PUSH", true).putExtra("pushObj", bean);
    }

    /** The holder of the feed's first card of this view type, scrolled into view. */
    private static RecyclerView.ViewHolder firstHolder(RecyclerView list, int viewType) {
        int position = 0;
        while (list.getAdapter().getItemViewType(position) != viewType) position++;
        return row(list, position);
    }

    /** Whether an indicator overlay shows over the screen. */
    private static boolean indicatorShown(MainActivity main) {
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // An overlay counts only when it is shown and contains the progress view; a hidden one
            // left in place does not.
            if (child.isShown() && child.findViewById(R.id.progress_layout) != null) return true;
        }
        return false;
    }

    private static RecyclerView feed(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last position is what triggers the load-more request, and idle lets the
        // layout pass and the request start run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** How many postings the server lists under this grouping or tag. */
    private static int listed(String key, String value) throws Exception {
        return post("/posting/list", new JSONObject()
                .put("type", "LIST").put(key, value).put("top", "20").put("skip", "0")).getInt("tcount");
    }

    private static Intent nextStarted(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The first TextView under root showing exactly this text, or null. */
    private static View findText(View root, String text) {
        // The search is depth-first: a TextView is checked before its children, and the first
        // match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = findText(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Clicks the menu row (or tree node) holding this view. */
    private static void clickRow(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** What a finished pull gesture does: runs the layout's refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection under
        // the name mListener; calling it skips both the gesture and the spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
