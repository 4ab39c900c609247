/*
 * Checks the app against the server at startup before moving on to MainActivity. onCreate sends
 * the stored edition to a check endpoint; on success it may demand an update or show a notice, and
 * otherwise it schedules xHandler after two seconds. With a stored auth key the handler posts a
 * login check, and the result arrives in onNetworkRespones or onNetworkError, both of which start
 * MainActivity and finish; without a key it goes straight to MainActivity. The registration
 * service is started while the check is still running.
 */
package com.elratra.kleo2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.bean.CheckBean;
import com.elratra.kleo2.network.response.LoginRes;
import com.elratra.kleo2.push.RegistrationIntentService;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.utils.SystemUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {


    /**
     * A constant true, so the registration service below is started on every launch.
     */
    public static final boolean CN_SC_APP = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        String url = "http://service.example/mobile/check.php";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

        setNetwork(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CheckBean bean = JsonAdapterImpl.check(response);
                if (bean.result == 200){
                    // The server's version string has its dots removed before parsing, so 1.2.3 is
                    // compared as 123. If the check fails, the prompt's handler opens the store
                    // page and finishes, and the return skips the normal flow. A parse error is
                    // swallowed by the empty catch, and startup goes on as if the version were
                    // current.
                    try {
                        //버전업데이트
                        if (!SystemUtil.getVersionCheck(SplashActivity.this, Integer.valueOf(bean.and_ver.replace(".","")))){
                            AlertUtils.showWarning(SplashActivity.this, "업데이트", new AlertUtils.OnExcute() {
                                @Override
                                public void onExcute() {
                                    Intent intent = new Intent(Intent.ACTION_VIEW); intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(intent);
                                    finish();

                                }
                            });
                            return;
                        }
                    }catch (Exception e){}
                    // An optional notice is shown first, and the two-second delay starts only once
                    // it is dismissed.
                    if (!TextUtils.isEmpty(bean.alert)){
                        AlertUtils.showWarning(SplashActivity.this, bean.alert, new AlertUtils.OnExcute() {
                            @Override
                            public void onExcute() {
                                xHandler.sendEmptyMessageDelayed(0, 2000);
                            }
                        });
                    }else {
                        xHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                }else if (bean.result == 500){
                    // A 500 result shows the server's message and finishes the splash when the
                    // message is acknowledged.
                    AlertUtils.showWarning(SplashActivity.this, bean.alert, new AlertUtils.OnExcute() {
                        @Override
                        public void onExcute() {
                            finish();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed check does not stop startup: it goes on as if the check had passed with
                // no notice.
                xHandler.sendEmptyMessageDelayed(0, 2000);
            }
        });

        if (CN_SC_APP){
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * This is a field initializer, so the handler exists before onCreate posts to it. isFinishing
     * skips the navigation if the splash is already closing, for example because the user left
     * during the two-second wait.
     */
    private Handler xHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()){
                if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserAuthKey())){
                    String url = "https://service.example:7000/member/auth";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("mid", PreferencesManager.getInstance().getUserId());
                    params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
                    setNetwork(Request.Method.POST, url, params);
                }else {
                    // With no auth key the edition is set to CN_SC before MainActivity starts.
                    PreferencesEditionManager.getInstance().setUserEdition("CN_SC");
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }
    };

    @Override
    public void onNetworkRespones(JSONObject response) {
        // A 200 result stores the login response; any other result shows an error toast and clears
        // all stored preferences, so the user continues logged out. Both cases then go on to
        // MainActivity.
        LoginRes res = JsonAdapterImpl.login(response);
        if (res.result == 200){
            PreferencesManager.getInstance().setLogin(res);
        }else {
            Toast.makeText(this, getString(R.string.login_err), Toast.LENGTH_SHORT).show();
            PreferencesManager.getInstance().clear();
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onNetworkError(String msg) {
        // The key could not be checked, so it is kept and the app goes on as it does on a check.php failure.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
