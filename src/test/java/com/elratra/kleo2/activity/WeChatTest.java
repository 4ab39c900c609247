/*
 * Each start creates WXEntryActivity, which must finish at once after handing a request intent to
 * the WeChat package. The helpers rebuild that request from the intent's extras to inspect it.
 * Sharing builds its request from a posting fetched through the test server. Sign-in is answered
 * by passing a SendAuth.Resp straight to onResp, and the outcome is read from PreferencesManager
 * or from the next started activity.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elratra.kleo2.AppTestBase;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.wizard.RegisterActivity;
import com.elratra.kleo2.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WXEntryActivity on the real WeChat SDK (WeChat itself is not installed here): the share request
 * for chat and timeline, and the sign-in reply logging in to the server.
 */
public class WeChatTest extends AppTestBase {

    /** Starts the entry and returns it with the request it handed to WeChat's app. */
    private static WXEntryActivity start(Intent intent) {
        // Only create is run, because the entry finishes from onCreate. The finishing check fails
        // fast if it stayed open instead.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(wx.isFinishing());
        return wx;
    }

    private static Bundle sentToWeChat(WXEntryActivity wx) {
        Intent sent = shadowOf(wx).getNextStartedActivity();
        // The package check confirms the SDK addressed WeChat's app. The extras are the serialized
        // request that the SDK classes rebuild.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    private static SendMessageToWX.Req share(boolean timeline) throws Exception {
        // Posting 30 is fetched from the server's simpleView and parsed the way the app parses it,
        // so the shared bean has the app's fields. The scene extra picks chat when false and
        // timeline when true.
        PostingBean bean = JsonAdapterImpl.simpleView(post("/posting/simpleView", new JSONObject().put("pid", "30")));
        return new SendMessageToWX.Req(sentToWeChat(start(new Intent(RuntimeEnvironment.getApplication(),
                WXEntryActivity.class).putExtra("posting", bean).putExtra("scene", timeline))));
    }

    /** A sign-in that WeChat answers with the given account id. */
    private static WXEntryActivity signIn(String openId) {
        WXEntryActivity wx = start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
        // The request must ask for the snsapi_userinfo scope. In the reply, errCode 0 marks
        // success and openId is the account id the app then looks up.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sentToWeChat(wx)).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.openId = openId;
        wx.onResp(resp);
        return wx;
    }

    @Test
    public void sharesThePostingLinkToChatOrTimeline() throws Exception {
        SendMessageToWX.Req chat = share(false);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        // The shared webpage URL must end with the posting link that ContentDetailTest uses.
        assertTrue(((WXWebpageObject) chat.message.mediaObject).webpageUrl.endsWith(ContentDetailTest.LINK));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share(true).scene);
    }

    @Test
    public void signInLogsInAWeChatMember() throws Exception {
        // Joining wx3003 first lets the sign-in find a member. The app then stores its id, its
        // name and a non-empty auth key, and sends the login update broadcast.
        post("/member/join", new JSONObject().put("mid", "wx3003").put("name", "wxuser").put("income", "WECHAT"));
        signIn("wx3003");
        final PreferencesManager pm = PreferencesManager.getInstance();
        waitFor(() -> "wx3003".equals(pm.getUserId()));
        assertEquals("wxuser", pm.getUserName());
        assertTrue(!pm.getUserAuthKey().isEmpty());
        assertTrue(broadcast("login.update.action"));
    }

    @Test
    public void unknownWeChatAccountGoesToSignUp() {
        // wx4004 was never joined, so the app sends the user to RegisterActivity with type WECHAT
        // and the openId as uniq.
        final WXEntryActivity wx = signIn("wx4004");
        Intent next = nextStartedActivity(wx);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WECHAT", next.getStringExtra("type"));
        assertEquals("wx4004", next.getStringExtra("uniq"));
    }
}
