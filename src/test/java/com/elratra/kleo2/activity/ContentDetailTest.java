package com.elratra.kleo2.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.LoginActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.wxapi.WXEntryActivity;
import com.kakao.kakaolink.KakaoLink;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The posting page: its state from simpleCheck, like and scrap toggles, the comments link and
 * every share target.
 */
public class ContentDetailTest extends AppTestBase {

    /**
     * The tail of posting 30's view link. Each share payload must end with it, or contain it for
     * KakaoTalk.
     */
    static final String LINK = "?mnu=postingView&pid=30";

    @Before
    public void unbindAdsService() {
        noAdsIdService();
    }

    /** Opens posting pid as a list tap does: the simpleView bean and the page url. */
    static ContentDetailActivity open(int pid) throws Exception {
        // Nothing here requires a login: the tests that open the page logged out send whatever id
        // and authkey the preferences hold.
        PreferencesManager pm = PreferencesManager.getInstance();
        JSONObject body = new JSONObject().put("pid", String.valueOf(pid))
                .put("mid", pm.getUserId()).put("authkey", pm.getUserAuthKey());
        // The backend's simpleView response is turned into the same PostingBean a list row would
        // pass.
        PostingBean bean = JsonAdapterImpl.simpleView(post("/posting/simpleView", body));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDetailActivity.class)
                .putExtra("bean", bean)
                .putExtra("url", "http://media.example/mobile/postingView2.php?pid=" + pid);
        return Robolectric.buildActivity(ContentDetailActivity.class, intent).setup().get();
    }

    /** The page's own link handling, as the WebView hands a kleo2:// link over. */
    private static void pageLink(ContentDetailActivity detail, String url) {
        WebView web = (WebView) detail.findViewById(R.id.web);
        // true means the app consumed the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private static String sharedText(ContentDetailActivity detail) {
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, and EXTRA_TEXT of that
        // intent holds the message.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void loggedInPageShowsStateAndTogglesLike() throws Exception {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        final ContentDetailActivity detail = open(30);
        final View bookmark = detail.findViewById(R.id.btn_bookmark);
        // The bookmark button showing marks that the page's state has arrived, so like and comment
        // values are final.
        waitFor(() -> bookmark.getVisibility() == View.VISIBLE);
        final CheckBox like = (CheckBox) detail.findViewById(R.id.check_like);
        // Seed state for mina on posting 30: already liked, 3 likes and 5 comments.
        assertTrue(like.isChecked());
        assertEquals("3", like.getText().toString());
        assertEquals("5", ((Button) detail.findViewById(R.id.btn_comment)).getText().toString());

        // Each tap toggles once: 3 liked becomes 2 unliked on both page and server, and the second
        // tap goes back to 3.
        detail.findViewById(R.id.view_like).performClick();
        waitFor(() -> "2".equals(like.getText().toString()));
        assertFalse(like.isChecked());
        assertEquals(2, server.likeCount(30));

        detail.findViewById(R.id.view_like).performClick();
        waitFor(() -> "3".equals(like.getText().toString()));
        assertTrue(like.isChecked());
        assertEquals(3, server.likeCount(30));
    }

    @Test
    public void likeTakesTheServerStateWithoutTogglingAgain() throws Exception {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        final ContentDetailActivity detail = open(30);
        waitFor(() -> detail.findViewById(R.id.btn_bookmark).getVisibility() == View.VISIBLE);
        final CheckBox like = (CheckBox) detail.findViewById(R.id.check_like);
        // The like is taken back elsewhere, so the page's tap likes it again on the server.
        PreferencesManager pm = PreferencesManager.getInstance();
        // The server now has 2 likes and mina's like off, while the page still shows it checked.
        post("/posting/like/toggle", new JSONObject().put("mid", pm.getUserId()).put("authkey", pm.getUserAuthKey()).put("pid", "30"));
        detail.findViewById(R.id.view_like).performClick();
        // The tap toggles on the server back to liked (3), and the checkbox must follow that reply
        // rather than its own flip.
        waitFor(like::isChecked);
        // The sleep lets any late response arrive, and idle runs its callbacks. A second toggle
        // would therefore show in the asserts below.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(like.isChecked());
        assertEquals(3, server.likeCount(30));
    }

    @Test
    public void scrapTogglesOffAndOn() throws Exception {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        ContentDetailActivity detail = open(30);
        final View bookmark = detail.findViewById(R.id.btn_bookmark);
        waitFor(() -> bookmark.getVisibility() == View.VISIBLE);

        // Posting 30 is already bookmarked in the seed, so the first tap removes it and the second
        // adds it back.
        bookmark.performClick();
        // shownToastCount counts every toast in the test. Waiting for 1 and then 2 separates the
        // two responses.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        String title = ((TextView) detail.findViewById(R.id.title)).getText().toString();
        // The toast text is the string resource formatted with the page's title.
        assertEquals(String.format(detail.getString(R.string.scrap_remove), title), ShadowToast.getTextOfLatestToast());
        assertFalse(server.isScrapped("mina@kleo.test", 30));

        bookmark.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(String.format(detail.getString(R.string.scrap_insert), title), ShadowToast.getTextOfLatestToast());
        assertTrue(server.isScrapped("mina@kleo.test", 30));
    }

    @Test
    public void loggedOutLikeIsRefused() throws Exception {
        ContentDetailActivity detail = open(30);
        CheckBox like = (CheckBox) detail.findViewById(R.id.check_like);
        // Logged out, the checkbox is set back to unchecked, a toast explains why and
        // LoginActivity is started. The server's count stays 3.
        like.performClick();
        assertFalse(like.isChecked());
        assertEquals(detail.getString(R.string.like_login_error), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, server.likeCount(30));
    }

    @Test
    public void commentLinksCarryThePostingId() throws Exception {
        loginAs("mina@kleo.test", "mina1234", "EMAIL");
        ContentDetailActivity detail = open(30);
        detail.findViewById(R.id.view_comment).performClick();
        // The native comment button passes pid as an int.
        assertEquals(30, shadowOf(detail).getNextStartedActivity().getIntExtra("pid", 0));
        pageLink(detail, "kleo2://comment?pid=30");
        Intent fromPage = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), fromPage.getComponent().getClassName());
        assertEquals(30, fromPage.getIntExtra("pid", 0));
    }

    @Test
    public void everyShareTargetGetsThePostingLink() throws Exception {
        ContentDetailActivity detail = open(30);
        // The share links of the page the server serves, by type.
        Map<String, String> shareLinks = new HashMap<>();
        // The Scanner with the \A delimiter reads the whole served page as one token. Duplicate
        // types overwrite each other, so the map size counts distinct types: 11.
        Matcher found = Pattern.compile("kleo2://openSNS\\?type=(\\w+)").matcher(
                new Scanner(new URL(server.url() + "/mobile/postingView2.php?pid=30").openStream(), "UTF-8").useDelimiter("\\A").next());
        while (found.find()) shareLinks.put(found.group(1), found.group());
        assertEquals(11, shareLinks.size());

        // The native share button goes through the system chooser.
        detail.findViewById(R.id.view_share).performClick();
        assertTrue(sharedText(detail).endsWith(LINK));

        pageLink(detail, shareLinks.get("email"));
        assertTrue(sharedText(detail).endsWith(LINK));

        pageLink(detail, shareLinks.get("clipboard"));
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().endsWith(LINK));

        // KakaoStory goes to its app through a plain share, once the app is there.
        ResolveInfo story = new ResolveInfo();
        story.activityInfo = new ActivityInfo();
        story.activityInfo.packageName = "com.kakao.story";
        story.activityInfo.name = "com.kakao.story.Share";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/*").setPackage("com.kakao.story"), story);
        pageLink(detail, shareLinks.get("kakaostory"));
        assertTrue(sharedText(detail).endsWith(LINK));

        pageLink(detail, shareLinks.get("kakaotalk"));
        // The check takes the last recorded KakaoTalk send and only requires LINK to appear
        // somewhere in it.
        assertTrue(KakaoLink.sent.get(KakaoLink.sent.size() - 1).contains(LINK));

        pageLink(detail, shareLinks.get("twitter"));
        assertTrue(TweetComposer.sent.get(TweetComposer.sent.size() - 1).endsWith(LINK));

        pageLink(detail, shareLinks.get("qq"));
        // Each QQ target records its share separately, and its targetUrl carries the link.
        assertTrue(Tencent.sharedToQQ.get(Tencent.sharedToQQ.size() - 1).getString("targetUrl").endsWith(LINK));
        pageLink(detail, shareLinks.get("qqzone"));
        assertTrue(Tencent.sharedToQzone.get(Tencent.sharedToQzone.size() - 1).getString("targetUrl").endsWith(LINK));

        pageLink(detail, shareLinks.get("weibo"));
        // Weibo goes through OpenWeiboShareActivity, which is built here. weiboBefore lets the
        // wait detect only a new send.
        Intent weibo = shadowOf(detail).getNextStartedActivity();
        assertEquals(OpenWeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        final int weiboBefore = WeiboShareSDK.sent.size();
        OpenWeiboShareActivity share = Robolectric.buildActivity(OpenWeiboShareActivity.class, weibo).setup().get();
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms, so delayed main-thread work can run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return WeiboShareSDK.sent.size() > weiboBefore;
        });
        assertTrue(WeiboShareSDK.sent.get(WeiboShareSDK.sent.size() - 1).multiMessage.mediaObject.actionUrl.endsWith(LINK));
        // The Weibo message must also carry an image, and the share activity finishes after
        // sending.
        assertNotNull(WeiboShareSDK.sent.get(WeiboShareSDK.sent.size() - 1).multiMessage.imageObject);
        assertTrue(share.isFinishing());

        pageLink(detail, shareLinks.get("wechat"));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), chat.getComponent().getClassName());
        // wechat and wechat2 differ in the boolean "scene" extra, false and then true. Each
        // default is the opposite value, so a missing extra fails.
        assertFalse(chat.getBooleanExtra("scene", true));
        pageLink(detail, shareLinks.get("wechat2"));
        assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("scene", false));

        // Granted before the Facebook path, since the SDK checks for it before sharing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        pageLink(detail, shareLinks.get("facebook"));
        // Without the Facebook app the SDK falls back to its feed dialog.
        Intent facebook = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The link sits in METHOD_ARGS, under the bundle "params", as "link".
        assertTrue(facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link").endsWith(LINK));
    }
}
