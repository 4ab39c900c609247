/*
 * Holds one wizard page, chosen by the "type" extra, whose Bundle is the form's state. The page's
 * fragment fills that Bundle, onPageDataChanged enables the finish button only while isCompleted
 * holds, and the Bundle is saved and restored across recreation. Finish sends the fields as a POST
 * through setNetwork with the button disabled. onNetworkRespones or onNetworkError then re-enables
 * it according to completeness, or, on result 200, stores the login and finishes.
 */
package com.elratra.kleo2.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.elratra.kleo2.R;
import com.elratra.kleo2.common.BaseAppCompatActivity;
import com.elratra.kleo2.network.JsonAdapterImpl;
import com.elratra.kleo2.network.response.LoginRes;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.wizard.model.UserInfo3Page;
import com.elratra.kleo2.wizard.model.UserInfo4Page;
import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.ui.PageFragmentCallbacks;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-up wizard, started for result by LoginActivity with "type" (EMAIL, or the SNS income) and,
 * for SNS, "uniq" (the SNS id). EMAIL shows UserInfo4Page, SNS UserInfo3Page. Finish posts the page
 * to member/join; on 200 the member is stored as LoginActivity stores a login and RESULT_OK returns.
 */
public class RegisterActivity extends BaseAppCompatActivity implements PageFragmentCallbacks, ModelCallbacks {

    /**
     * Serves as both the page's key and the key under which its data is saved; onGetPage matches
     * against it.
     */
    private static final String PAGE_KEY = "userinfo";

    private String type;
    private String uniq;
    private Page mPage;
    private Button mBtnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        uniq = getIntent().getStringExtra("uniq");
        // Built before super.onCreate: restored fragments ask for it there.
        mPage = "EMAIL".equals(type) ? new UserInfo4Page(this, PAGE_KEY) : new UserInfo3Page(this, PAGE_KEY);
        if (savedInstanceState != null) {
            // The page object is rebuilt on every creation, so the saved form values are copied
            // back into its fresh Bundle.
            mPage.getData().putAll(savedInstanceState.getBundle(PAGE_KEY));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        // Reflects any restored data; an empty Bundle is incomplete, so the button starts
        // disabled.
        mBtnFinish.setEnabled(mPage.isCompleted());
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setJoin();
            }
        });

        // After recreation the fragment manager restores the page fragment itself; adding one
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.register_frame, mPage.createFragment()).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PAGE_KEY, mPage.getData());
    }

    @Override
    public Page onGetPage(String key) {
        return mPage.getKey().equals(key) ? mPage : null;
    }

    @Override
    public void onPageDataChanged(Page page) {
        // Null when the page reports a change before setContentView, e.g. while fragments are
        // restored inside super.onCreate.
        if (mBtnFinish != null) {
            mBtnFinish.setEnabled(page.isCompleted());
        }
    }

    /**
     * member/join: mid is the e-mail (EMAIL) or the SNS id; an SNS member gets "KLEO"+id as its
     * password, the one LoginActivity logs SNS members in with.
     */
    private void setJoin() {
        Bundle data = mPage.getData();
        boolean email = "EMAIL".equals(type);

        HashMap<String, String> param = new HashMap<>();
        param.put("mid", email ? data.getString("email") : uniq);
        param.put("passwd", email ? data.getString("pw") : "KLEO" + uniq);
        param.put("email", data.getString("email"));
        param.put("name", data.getString("nick"));
        param.put("year", data.getString("year"));
        // Gender is stored as the checked RadioButton's id; any other id, including getInt's
        // default of 0, is sent as FEMALE.
        param.put("gender", data.getInt("gender") == R.id.radio_male ? "MALE" : "FEMALE");
        param.put("income", type);
        param.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

        // Disabled so that a second tap cannot send a duplicate join while this one is pending.
        mBtnFinish.setEnabled(false);
        setNetwork(Request.Method.POST, "https://api.example:7000/member/join", param);
    }

    @Override
    public void onNetworkRespones(JSONObject response) {
        LoginRes res = JsonAdapterImpl.login(response);

        // Any result other than 200 keeps the user on the form and shows the server's message, or
        // a generic one when the message is empty.
        if (res.result == 200) {
            PreferencesManager.getInstance().setLogin(res);

            setResult(Activity.RESULT_OK);
            finish();
        } else {
            mBtnFinish.setEnabled(mPage.isCompleted());
            AlertUtils.showWarning(this, TextUtils.isEmpty(res.resultMsg) ? getString(R.string.unknown_error) : res.resultMsg);
        }
    }

    @Override
    public void onNetworkError(String msg) {
        mBtnFinish.setEnabled(mPage.isCompleted());
        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
    }
}
