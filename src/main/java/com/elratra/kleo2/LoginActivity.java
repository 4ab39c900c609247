/*
 * Shows a login screen that turns an email/password pair or a social sign-in into one server login
 * request. The Facebook, Twitter, Kakao, Weibo and QQ callbacks each resolve the user's id and
 * call setLogin with that id as "mid", "KLEO" plus the id as password, and a provider tag as
 * "income". Email login passes the typed fields with "EMAIL". setLogin records the id in uniqId,
 * shows the indicator and posts the form, and onNetworkRespones then stores the session on result
 * 200 or opens RegisterActivity on 501. onActivityResult offers returned results to the Kakao
 * session first and otherwise to the other SDK handlers, and onDestroy signs out of the SDK
 * sessions.
 */
package com.elratra.kleo2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.response.LoginRes;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.KLoger;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.wizard.RegisterActivity;
import com.elratra.kleo2.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 이메일 로그인 및 소셜(Facebook, Twitter, Kakao, Weibo, WeChat, QQ) 로그인 화면
 */
public class LoginActivity extends BaseActivity {

    /**
     * Weibo app key, redirect URL and scopes, built in onCreate and handed to weiboLoginButton
     * together with an AuthListener.
     */
    private AuthInfo                mAuthInfo;

    private EditText                mEditEmail;
    private EditText                mEditPasswd;

    private Button                  mBtnLogin;
    private Button                  mBtnRegister;

    /**
     * SDK login buttons; the custom mBtnSns1 to mBtnSns4 buttons click them programmatically, so
     * their SDK flows and callbacks still run.
     */
    private LoginButton             facebookLoginBtton;
    private ImageButton             mBtnClose;

    /**
     * Facebook callback registry; Facebook login results only reach the registered
     * FacebookCallback because onActivityResult forwards them here.
     */
    private CallbackManager         callbackManager;
    private TwitterLoginButton      loginButton;
    private com.sina.weibo.sdk.widget.LoginButton weiboLoginButton;

    private com.kakao.usermgmt.LoginButton  loginKakaoButton;

    /** 액세스 토큰 */
    private Oauth2AccessToken       mAccessToken;
    private SsoHandler              mSsoHandler;



    /**
     * Custom provider buttons: 1 to 4 forward to the Facebook, Twitter, Kakao and Weibo SDK
     * buttons, 5 opens WXEntryActivity and 6 starts QQ login through doLogin.
     */
    private View mBtnSns1;
    private View mBtnSns2;
    private View mBtnSns3;
    private View mBtnSns4;
    private View mBtnSns5;
    private View mBtnSns6;

    /**
     * Progress indicator shown by setLogin and hidden again by both onNetworkRespones and
     * onNetworkError.
     */
    private Indicator xIndicator;

    /**
     * Held in a field so the same instance added to the Kakao session in onCreate can be removed
     * in onDestroy.
     */
    private final ISessionCallback mySessionCallback = new MySessionStatusCallback();

    /**
     * Id sent by the latest setLogin call; on result 501 it is passed to RegisterActivity as
     * "uniq", and it stays empty until a login is attempted.
     */
    private String uniqId = "";

    /**
     * QQ SDK handle, created in onCreate and created again by doLogin if it is null.
     */
    private Tencent mTencent = null;

    /**
     * Kakao session read in onCreate; onDestroy removes the callback from it, so it relies on
     * onCreate having run.
     */
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElratraApplication.setCurrentActivity(this);
        // The Facebook SDK is initialized before setContentView because the inflated layout
        // contains the Facebook LoginButton.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.login_layout);

        xIndicator = new Indicator(this);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        loginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                TwitterSession session = result.data;

                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();

                // Turns the Twitter session into the account's profile so its numeric id can be
                // used as the login id.
                twitterApiClient.getAccountService().verifyCredentials(false, false, new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {


                        // For example, Twitter id 123 sends mid "123", passwd "KLEO123" and income
                        // "TWITTER".
                        setLogin(String.valueOf(userResult.data.id), "KLEO"+String.valueOf(userResult.data.id), "TWITTER");
                    }

                    @Override
                    public void failure(TwitterException e) {
                        // error handling code
                        Toast.makeText(LoginActivity.this, "Twitter Login Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void failure(TwitterException exception) {
                exception.toString();
            }
        });



        /**
         *  카카오 로그인
         */
        loginKakaoButton = (com.kakao.usermgmt.LoginButton) findViewById(R.id.com_kakao_login);

        /**
         * 카카오 로그인 세션 객체 얻기
         */
        session = Session.getCurrentSession();

        /**
         * 세션 콜백 붙이기
         */
        session.addCallback(mySessionCallback);

        /**
         * 세션이 닫혀 있으면 로그인 버튼을 보여주고,
         * 아니면 버튼을 숨기고 세션을 다시 연다.
         */
        if (session.isClosed()) {
            loginKakaoButton.setVisibility(View.VISIBLE);

        } else {
            loginKakaoButton.setVisibility(View.GONE);
            // The callback is added before implicitOpen, so a session reopened here still reaches
            // onSessionOpened, which fetches the profile and calls setLogin without a button
            // press.
            session.implicitOpen();
        }


        /**
         * 페이스북 로그인
         */
        callbackManager = CallbackManager.Factory.create();
        facebookLoginBtton = (LoginButton) findViewById(R.id.facebook_login_button);
        // Profile and email permissions are requested, but only the "id" field of the Graph
        // response is read later.
        facebookLoginBtton.setReadPermissions("public_profile", "email");
        facebookLoginBtton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                KLoger.Log("FacebookLogin", "onSuccess : " + loginResult.toString());

                // The Graph "me" request exchanges the access token for the user's profile; its
                // callback logs in with the returned id.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String uid = JSONTools.getString(object, "id");

                        setLogin(uid, "KLEO"+uid, "FACEBOOK");
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,picture");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                KLoger.Log("FacebookLogin", "onCancel");

            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(LoginActivity.this, "Facebook Login Error", Toast.LENGTH_SHORT).show();
            }
        });

        /**
         * 웨이보 로그인
         */
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,statuses_to_me_read");

        weiboLoginButton = (com.sina.weibo.sdk.widget.LoginButton) findViewById(R.id.weibo_login_button);
        weiboLoginButton.setWeiboAuthInfo(mAuthInfo, new AuthListener());

        mEditEmail      = (EditText) findViewById(R.id.email);
        mEditPasswd     = (EditText) findViewById(R.id.passwd);
        mBtnLogin       = (Button) findViewById(R.id.btn_login);
        mBtnRegister    = (Button) findViewById(R.id.btn_register);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the typed email and password as entered, tagged "EMAIL", so the server
                // tells this apart from the social logins.
                setLogin(mEditEmail.getText().toString(), mEditPasswd.getText().toString(), "EMAIL");
            }

        });
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                emailIntent.putExtra("type", "EMAIL");
                // Request code 9 is also used for the social sign-up below; onActivityResult
                // treats RESULT_OK for code 9 as a finished registration.
                startActivityForResult(emailIntent, 9);

            }

        });
        mBtnSns1    = findViewById(R.id.btn_sns_1);
        mBtnSns2    = findViewById(R.id.btn_sns_2);
        mBtnSns3    = findViewById(R.id.btn_sns_3);
        mBtnSns4    = findViewById(R.id.btn_sns_4);
        mBtnSns5    = findViewById(R.id.btn_sns_5);
        mBtnSns6    = findViewById(R.id.btn_sns_6);



        mBtnSns1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookLoginBtton.performClick();
            }
        });
        mBtnSns2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginButton.performClick();
            }
        });
        mBtnSns3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginKakaoButton.performClick();
            }
        });
        mBtnSns4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weiboLoginButton.performClick();
            }
        });

        mBtnSns5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // WeChat login runs inside WXEntryActivity; this screen neither waits for nor
                // handles a result from it.
                startActivity(new Intent(LoginActivity.this, WXEntryActivity.class));
            }
        });
        mBtnSns6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the QQ flow, whose result arrives in qqLoginListener.
                doLogin();
            }
        });

        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kakao gets the first look at every result; if it consumes one, none of the other
        // handlers or the code 9 check below see it.
        if (!Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            loginButton.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
            weiboLoginButton.onActivityResult(requestCode, resultCode, data);

            // QQ 로그인 결과
            if(requestCode == 11101) {
                // QQ results arrive with this request code and are passed to qqLoginListener.
                Tencent.onActivityResultData(requestCode,resultCode,data,qqLoginListener);
            }


            // A successful registration closes the screen with the same broadcast a successful
            // login sends, so listeners refresh either way.
            if(requestCode == 9 && resultCode == Activity.RESULT_OK) {
                sendBroadcast(new Intent("login.update.action"));
                finish();
            }
        }

    }

    /**
     * Shared by doLogin and the onActivityResult path; a response counts as success only when
     * "ret" is 0 and "openid" is non-empty.
     */
    private IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            int ret   = JSONTools.getInt (jsonResponse, "ret");
            if(ret == 0) {
                String openId = JSONTools.getString(jsonResponse, "openid");

                if(!TextUtils.isEmpty(openId)) {
                    // For example, ret 0 with openid "ABC" calls setLogin("ABC", "KLEOABC", "QQ");
                    // a missing openid shows the error toast instead.
                    setLogin(openId, "KLEO"+openId, "QQ");

                } else {
                    Toast.makeText(LoginActivity.this, "QQ Login Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "QQ Login Error", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(LoginActivity.this, "QQ Login Error", Toast.LENGTH_SHORT).show();
        }

        // A cancelled QQ login leaves the screen unchanged.
        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onNetworkRespones(JSONObject response) {
        xIndicator.hide();

        LoginRes res = JsonAdapterImpl.login(response);

        // Branch order: 200 logs in; otherwise an "EMAIL" income shows the warning even when the
        // result is 501; only a social income with 501 opens registration; any other case is
        // ignored silently.
        if(res.result == 200) {
            // Persists the parsed LoginRes so other screens can read the logged-in state after
            // this activity finishes.
            PreferencesManager.getInstance().setLogin(res);

            sendBroadcast(new Intent("login.update.action"));

            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // 등록된 아이디이나 회원 형식이 다른경우
            if(res.income.equals("EMAIL")) {
                AlertUtils.showWarning(this, getString(R.string.login_err_2));

            } else if(res.result == 501) {
                // 계정이 없으므로 회원가입 페이지 이동
                Intent snsIntent = new Intent(this, RegisterActivity.class);
                snsIntent.putExtra("type", res.income);
                // uniqId still holds the id sent by the setLogin call that produced this response,
                // so registration starts with the same provider id.
                snsIntent.putExtra("uniq", uniqId);
                startActivityForResult(snsIntent, 9);

                // Signs out of Facebook after handing off to registration, whichever provider
                // produced the 501.
                LoginManager.getInstance().logOut();
            }
        }
    }

    @Override
    public void onNetworkError(String string) {
        // Hides the indicator so a failed request does not leave the screen blocked.
        xIndicator.hide();
        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Twitter, Kakao and Facebook sessions and the WebView session cookies, so the
        // next time this screen opens it does not start with the previous social account.
        Twitter.getSessionManager().clearActiveSession();
        // Stops the Kakao session from calling into this activity once it is destroyed.
        session.removeCallback(mySessionCallback);
        onClickLogout();

        // CookieSyncManager.createInstance runs before CookieManager is used, as older Android
        // versions require.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        Twitter.getSessionManager().clearActiveSession();
        Twitter.logOut();
        LoginManager.getInstance().logOut();
    }


    /**
     * Handles the Weibo OAuth result: a valid token leads to a profile lookup whose id is sent to
     * setLogin.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            KLoger.Log("LoginAcitivty", "onComplete");

            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid token shows the error toast; only a valid one moves on to the profile
            // request.
            if (mAccessToken.isSessionValid()) {

                final UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The uid from the token is parsed as a long for the users/show call; a
                // non-numeric uid would throw NumberFormatException here.
                mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
                    @Override
                    public void onComplete(String response) {

                        // An empty profile response ends the flow without a login request or a
                        // message.
                        if(!TextUtils.isEmpty(response)) {
                            com.sina.weibo.sdk.openapi.models.User weiboUser = com.sina.weibo.sdk.openapi.models.User.parse(response);

                            setLogin(weiboUser.id, "KLEO"+ weiboUser.id, "WEIBO");
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        KLoger.Log("", "");
                    }
                });

            } else {
                values.getString("code");

                Toast.makeText(LoginActivity.this, "Weibo Login Error", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, "Weibo Login Error", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            KLoger.Log("LoginAcitivty", "onCancel");
        }
    }


    /**
     * Kakao session callback: once the session opens it requests the profile and logs in with its
     * id, whether the session was opened by the button or by implicitOpen.
     */
    private class MySessionStatusCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            UserManagement.requestMe(new MeResponseCallback() {

                // The closed, not-signed-up and open-failure outcomes leave the screen unchanged.
                @Override
                public void onSessionClosed(ErrorResult errorResult) {

                }

                @Override
                public void onNotSignedUp() {

                }

                @Override
                public void onSuccess(UserProfile result) {
                    // The Kakao id is numeric and is turned into text for use as both mid and the
                    // password suffix.
                    String uid = String.valueOf(result.getId());

                    setLogin(uid, "KLEO"+uid, "KAKAO");
                }
            });
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {

        }

    }


    /**
     * Requests a Kakao logout; the completion callback does nothing, so the outcome is not
     * checked.
     */
    private void onClickLogout() {
        UserManagement.requestLogout(new LogoutResponseCallback() {

            @Override
            public void onCompleteLogout() {

            }

        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that first created the activity.
        setIntent(intent);
    }


    /**
     * 로그인 요청 (TYPE:1)
     */
    private void setLogin(String email, String passwd, String income) {

        // Shown before the request; the network callbacks hide it again.
        xIndicator.show();


        String url = "https://api.example:7000/member/login";
        HashMap<String, String> param = new HashMap();

        // Saved before the request so onNetworkRespones can hand this id to registration on a 501.
        uniqId = email;

        // "mid" carries an email or a provider user id, "passwd" a typed password or "KLEO" plus
        // that id, and "income" the login source tag.
        param.put("mid", email);
        param.put("passwd", passwd);
        param.put("income", income);

        // Hands the POST to the base class; the server's JSON reply is handled by
        // onNetworkRespones.
        setNetwork(Request.Method.POST, url, param);
    }

    /**
     * Starts QQ login with qqLoginListener; the QQ result also comes back through
     * onActivityResult.
     */
    private void doLogin() {

        // Creates the QQ handle again if it is null, so login does not depend on onCreate's
        // instance still being there.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        }

        mTencent.login(this, "get_user_info,add_t\u201d", qqLoginListener);


    }
}
