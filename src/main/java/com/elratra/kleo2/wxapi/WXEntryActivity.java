package com.elratra.kleo2.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.PostingBean;
import com.elratra.kleo2.network.response.LoginRes;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.StringUtils;
import com.elratra.kleo2.wizard.RegisterActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * WeChat entry. With a "posting" extra it shares the posting's link to a chat, or to the timeline
 * when "scene" is true. Without extras it asks WeChat for a sign-in and, on WeChat's reply, logs
 * in to the app's server as the other SNS logins do. WeChat's replies come back to this activity.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;
    private String uniqId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);

        // A reply from WeChat: onResp decides when to finish.
        if (api.handleIntent(getIntent(), this)) {
            return;
        }

        BaseReq req;
        if (getIntent().hasExtra("posting")) {
            PostingBean posting = (PostingBean) getIntent().getSerializableExtra("posting");

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://media.example/?mnu=postingView&pid=" + posting.pid;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = StringUtils.HtmlConvert(posting.title);
            msg.description = StringUtils.HtmlConvert(posting.subTitle);

            SendMessageToWX.Req share = new SendMessageToWX.Req();
            share.transaction = "webpage" + System.currentTimeMillis();
            share.message = msg;
            share.scene = getIntent().getBooleanExtra("scene", false)
                    ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            req = share;
        } else {
            SendAuth.Req auth = new SendAuth.Req();
            auth.scope = "snsapi_userinfo";
            auth.state = "kleo_login";
            req = auth;
        }
        // WeChat answers through a new start of this activity, so this one is done either way
        // (sendReq is false when WeChat is not installed).
        api.sendReq(req);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && !TextUtils.isEmpty(resp.openId)) {
            setLogin(resp.openId);
        } else {
            finish();
        }
    }

    /**
     * member/login as LoginActivity does for the other SNS accounts.
     */
    private void setLogin(String id) {
        uniqId = id;
        HashMap<String, String> param = new HashMap<>();
        param.put("mid", id);
        param.put("passwd", "KLEO" + id);
        param.put("income", "WECHAT");
        setNetwork(Request.Method.POST, "https://api.example:7000/member/login", param);
    }

    @Override
    public void onNetworkRespones(JSONObject response) {
        LoginRes res = JsonAdapterImpl.login(response);

        if (res.result == 200) {
            PreferencesManager.getInstance().setLogin(res);

            sendBroadcast(new Intent(MainActivity.LOGIN_UPDATE_ACTION));
            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            finish();
        } else if (res.result == 501) {
            // No account yet: sign up first.
            Intent snsIntent = new Intent(this, RegisterActivity.class);
            snsIntent.putExtra("type", "WECHAT");
            snsIntent.putExtra("uniq", uniqId);
            startActivityForResult(snsIntent, 9);
        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onNetworkError(String string) {
        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            sendBroadcast(new Intent(MainActivity.LOGIN_UPDATE_ACTION));
        }
        finish();
    }
}
