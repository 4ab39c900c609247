/*
 * Builds a wizard page that collects an email, a password, a nickname, a birth year and a gender,
 * and keeps each value in the data of the page the host activity gives for this fragment's key.
 * The host must be attached before onCreate fetches the page, and onCreateView restores the fields
 * before onViewCreated adds the listeners that write every edit back and notify the page. onClick
 * handles five buttons: server checks for the nick and the email, a random-nick request, and two
 * change buttons that unlock a checked field. The flags 'nick_check' and 'email_check' hold
 * whether the current nick or email passed its check, and onCreateView uses them to lock those
 * fields again.
 */
package com.elratra.kleo2.wizard.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elratra.kleo2.R;
import com.elratra.kleo2.common.BaseFragment;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.SystemUtil;
import com.elratra.kleo2.wizard.model.UserInfo4Page;
import com.tech.freak.wizardpager.ui.PageFragmentCallbacks;

import java.util.HashMap;

import org.json.JSONObject;

public class UserInfo4Fragment extends BaseFragment implements View.OnClickListener{
    /**
     * Argument key under which create() stores the page key for onCreate to read back.
     */
    private static final String ARG_KEY = "userinfo4";

    /**
     * Page provider from the host activity; it holds a value only between onAttach and onDetach.
     */
    private PageFragmentCallbacks mCallbacks;
    private String mKey;
    /**
     * Page whose data holds email, pw, nick, year, gender and the two check flags shared by every
     * handler here.
     */
    private UserInfo4Page mPage;

    private EditText editEmail;
    private EditText editPw;
    private EditText editNick;
    private Button editYears;
    private RadioGroup radioGroup;
    private Button mBtnEmailCheck;
    private Button mBtnEmailChange;
    private ImageButton mBtnNickRandom;
    private Button mBtnNickCheck;
    private Button mBtnNickChange;

    /**
     * The only way to give the fragment its page key; without these arguments onCreate has nothing
     * to look up.
     */
    public static UserInfo4Fragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);

        UserInfo4Fragment fragment = new UserInfo4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty constructor the framework needs for re-creation; the key then comes from the saved
     * arguments.
     */
    public UserInfo4Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mKey = args.getString(ARG_KEY);
        // Depends on onAttach having set mCallbacks first; the cast fails if the page for this key
        // is not a UserInfo4Page.
        mPage = (UserInfo4Page) mCallbacks.onGetPage(mKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_info_type_4_layout, container, false);

        this.editEmail = (EditText) rootView.findViewById(R.id.edit_email);
        // Email and password fall back to an empty string when the page has no value for them yet.
        this.editEmail.setText(mPage.getData().getString("email", ""));
        this.editPw = (EditText) rootView.findViewById(R.id.edit_pw);
        this.editPw.setText(mPage.getData().getString("pw", ""));
        this.mBtnEmailCheck = (Button) rootView.findViewById(R.id.btn_email_check);
        this.mBtnEmailChange = (Button) rootView.findViewById(R.id.btn_email_change);
        this.mBtnEmailCheck.setOnClickListener(this);
        this.mBtnEmailChange.setOnClickListener(this);
        // A checked email stays locked when the view is built again, as the check left it.
        if (mPage.getData().getBoolean("email_check")) {
            this.editEmail.setEnabled(false);
            this.mBtnEmailCheck.setVisibility(View.GONE);
            this.mBtnEmailChange.setVisibility(View.VISIBLE);
        }

        this.editNick = (EditText) rootView.findViewById(R.id.edit_nick);
        // Restored before any watcher is added, so this setText does not write back to the page or
        // notify it.
        this.editNick.setText(mPage.getData().getString("nick"));
        this.editYears = (Button) rootView.findViewById(R.id.edit_years);
        // The year button keeps its layout text until a year has been picked.
        if (!TextUtils.isEmpty(mPage.getData().getString("year"))) {
            this.editYears.setText(mPage.getData().getString("year"));
        }
        this.radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_gender);
        // Gender holds the id of the checked radio button, and 0 stands for no choice yet.
        if (mPage.getData().getInt("gender", 0) != 0) {
            this.radioGroup.check(mPage.getData().getInt("gender"));
        }

        this.mBtnNickRandom = (ImageButton) rootView.findViewById(R.id.btn_random_nick);
        this.mBtnNickCheck = (Button) rootView.findViewById(R.id.btn_nick_check);
        this.mBtnNickChange = (Button) rootView.findViewById(R.id.btn_nick_change);
        this.mBtnNickRandom.setOnClickListener(this);
        this.mBtnNickCheck.setOnClickListener(this);
        this.mBtnNickChange.setOnClickListener(this);

        // A random nick is requested only when no nick was restored; a checked nick stays locked.
        if (TextUtils.isEmpty(mPage.getData().getString("nick"))) {
            // Calling onClick directly sends the random-nick request; the reply fills the field
            // later.
            onClick(this.mBtnNickRandom);
        } else if (mPage.getData().getBoolean("nick_check")) {
            this.editNick.setEnabled(false);
            this.mBtnNickCheck.setVisibility(View.GONE);
            this.mBtnNickChange.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Rejects a host without PageFragmentCallbacks here, before onCreate would need it.
        if (!(activity instanceof PageFragmentCallbacks)) {
            throw new ClassCastException("Activity must implement PageFragmentCallbacks");
        }

        mCallbacks = (PageFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer refers to the activity.
        mCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each email edit goes straight into the page data, and the page is notified so it can act
        // on the change.
        this.editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString("email", editable != null ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });

        // The password is stored in the page data under 'pw' as typed, with no check of its own in
        // this fragment.
        this.editPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString("pw", editable != null ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });

        // Nick edits are copied the same way; a checked nick is disabled, so it only changes after
        // the change button clears nick_check.
        this.editNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPage.getData().putString("nick", editable != null ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });

        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Stores the checked button's id, the same value onCreateView passes back to
                // check().
                mPage.getData().putInt("gender", i);
                mPage.notifyDataChanged();
            }
        });

        this.editYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker's long result is saved and shown as a decimal string, so a result of
                // 1990 becomes "1990", with the chosen-value text color.
                AlertUtils.showDatePicker(getActivity(),
                        getActivity().getResources().getString(R.string.birth),
                        new AlertUtils.OnExcuteDateResult() {
                            @Override
                            public void onExcute(long result) {
                                mPage.getData().putString("year", String.valueOf(result));
                                mPage.notifyDataChanged();
                                editYears.setText(String.valueOf(result));
                                editYears.setTextColor(getActivity().getResources().getColor(R.color.font_color_04));
                            }
                        });
            }
        });
    }

    /**
     * Left empty because the requests in onClick pass their own listeners to setNetwork.
     */
    @Override
    public void onNetworkRespones(JSONObject responese) {

    }

    @Override
    public void onNetworkError(String error) {

    }

    @Override
    public void onClick(View view) {

        // Handles the five buttons wired in onCreateView; onCreateView also calls it directly for
        // the first random nick.
        switch (view.getId()) {

            case R.id.btn_nick_check:

                // An empty nick gets a hint toast and no request.
                if (TextUtils.isEmpty(this.editNick.getText())) {
                    Toast.makeText(getActivity(), getString(R.string.nick_request), Toast.LENGTH_SHORT).show();
                    return;
                }

                String checkUrl = "https://api.service.example:7000/member/nameCheck";
                HashMap<String, String> param = new HashMap<>();
                // The nick is sent under the parameter 'mid', the same name the email check uses.
                param.put("mid", this.editNick.getText().toString());
                setNetwork(Request.Method.POST, checkUrl, param, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Result 200 locks the nick and sets nick_check; any other result only
                        // shows the error toast.
                        if (JSONTools.getInt(response, "result") == 200) {
                            editNick.setEnabled(false);
                            mBtnNickCheck.setVisibility(View.GONE);
                            mBtnNickChange.setVisibility(View.VISIBLE);
                            mPage.getData().putBoolean("nick_check", true);
                            mPage.notifyDataChanged();
                            Toast.makeText(getActivity(), getString(R.string.nick_ok), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.nick_err), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    // On a failed request the field, the buttons and the flag stay unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                break;

            case R.id.btn_nick_change:

                // Unlocking also clears nick_check, so the nick must pass the check again after
                // any edit.
                this.editNick.setEnabled(true);
                this.mBtnNickCheck.setVisibility(View.VISIBLE);
                this.mBtnNickChange.setVisibility(View.GONE);
                mPage.getData().putBoolean("nick_check", false);
                mPage.notifyDataChanged();
                break;

            case R.id.btn_random_nick:

                String url = "https://api.service.example:7000/service/name";
                HashMap<String, String> params = new HashMap<>();
                // The user's edition from preferences is sent with the random-name request.
                params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

                setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (JSONTools.getInt(response, "result") == 200) {

                            // This setText fires the nick watcher if it is attached; the put below
                            // still stores the nick, and the flag is cleared because the new nick
                            // is unchecked.
                            editNick.setText(JSONTools.getString(response, "data"));

                            mPage.getData().putString("nick", JSONTools.getString(response, "data"));
                            mPage.getData().putBoolean("nick_check", false);
                            mPage.notifyDataChanged();
                            // Makes the field editable and restores the check button, even when
                            // the previous nick was locked.
                            editNick.setEnabled(true);
                            mBtnNickCheck.setVisibility(View.VISIBLE);
                            mBtnNickChange.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

                break;

            case R.id.btn_email_check:
                // The email must be non-empty and pass SystemUtil.checkEmail before it is sent to
                // the server.
                if (TextUtils.isEmpty(this.editEmail.getText())) {
                    Toast.makeText(getActivity(), getString(R.string.email_request_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!SystemUtil.checkEmail(this.editEmail.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.email_check2), Toast.LENGTH_SHORT).show();
                    return;
                }

                url = "https://api.service.example:7000/member/idCheck";
                params = new HashMap<>();
                params.put("mid", this.editEmail.getText().toString());
                setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 200 locks the email and sets email_check, 500 shows the error toast, and
                        // any other result leaves everything as it was.
                        if (JSONTools.getInt(response, "result") == 200) {
                            editEmail.setEnabled(false);
                            mBtnEmailCheck.setVisibility(View.GONE);
                            mBtnEmailChange.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), getString(R.string.email_ok), Toast.LENGTH_SHORT).show();
                            mPage.getData().putBoolean("email_check", true);
                            mPage.notifyDataChanged();
                        } else if (JSONTools.getInt(response, "result") == 500) {
                            Toast.makeText(getActivity(), getString(R.string.email_err), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                break;

            case R.id.btn_email_change:
                // The flag is cleared before the UI is unlocked, so a rebuilt view also shows the
                // email as editable.
                mPage.getData().putBoolean("email_check", false);
                mPage.notifyDataChanged();
                this.editEmail.setEnabled(true);
                this.mBtnEmailCheck.setVisibility(View.VISIBLE);
                this.mBtnEmailChange.setVisibility(View.GONE);
                break;
        }

    }
}
