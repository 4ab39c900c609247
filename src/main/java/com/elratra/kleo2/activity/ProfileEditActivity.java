/*
 * Lets the signed-in user edit a profile passed in as a serialized ProfileBean extra: nickname,
 * introduction and photo. A changed nickname must pass the server name check, which locks the
 * field. A picked image goes through CropImage and is cached to a file whose path is kept in
 * uploadProfile. Saving first uploads the newest cached file with AsyncHttpClient and stores the
 * returned image id. It then sends only the changed fields to the member update endpoint through
 * BaseActivity's setNetwork, whose reply arrives in onNetworkRespones. Leaving with unsaved
 * changes asks for confirmation, and cached image files are deleted in onDestroy.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elratra.kleo2.R;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.bean.ProfileBean;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.BitmapUtils;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;
import com.elratra.kleo2.view.cropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends BaseActivity implements View.OnClickListener{
    private Indicator xIndicator;

    private ImageView profile;
    private EditText editNick;
    private EditText editContext;
    private ImageButton mBtnClose;
    private ImageButton mBtnProfileUpdate;
    private ImageButton profileEdit;
    private ImageButton mBtnNickRandom;
    private Button mBtnNickCheck;
    private Button mBtnNickChange;
    /**
     * Original profile values; every change check compares the edit fields against these, so it
     * must be set before any save or close logic runs.
     */
    private ProfileBean bean;
    /**
     * Paths of cropped images saved to cache files, newest first because each is inserted at index
     * 0; a non-empty list means the photo was changed.
     */
    private ArrayList<String> uploadProfile = new ArrayList<>();

    /**
     * Server id of the uploaded image; it stays empty when no new photo was uploaded, and then the
     * update request leaves profile_img out.
     */
    private String imageId = "";

    /**
     * Same value as the literal request code that doCrop starts the cropper with and
     * onActivityResult checks for the crop result.
     */
    private final int REQ_PICK_FROM_CAMERA = 37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_layout);
        xIndicator = new Indicator(this);
        profile = (ImageView) findViewById(R.id.profile);
        editNick = (EditText) findViewById(R.id.edit_nick);
        editContext = (EditText) findViewById(R.id.edit_context);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnProfileUpdate = (ImageButton) findViewById(R.id.btn_edit_complete);
        profileEdit = (ImageButton) findViewById(R.id.btn_edit_photo);
        mBtnNickRandom = (ImageButton) findViewById(R.id.btn_random_nick);
        mBtnNickCheck = (Button) findViewById(R.id.btn_nick_check);
        mBtnNickChange = (Button) findViewById(R.id.btn_nick_change);

        mBtnNickRandom.setOnClickListener(this);
        mBtnNickCheck.setOnClickListener(this);
        mBtnNickChange.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnProfileUpdate.setOnClickListener(this);
        profileEdit.setOnClickListener(this);

        // Without the "profile" extra there is nothing to edit and bean would stay null, so the
        // activity closes and returns before the lines below read it.
        if (getIntent().hasExtra("profile")) {
            bean = (ProfileBean) getIntent().getSerializableExtra("profile");
        } else {
            finish();
            return;
        }

        // The photo URL is the fixed data base path followed by bean.profile_img.
        ImageLoader.getInstance().displayImage("http://service.example/data/" + bean.profile_img, profile);
        editNick.setText(bean.name);
        editContext.setText(bean.introduce);
    }

    @Override
    public void onNetworkRespones(JSONObject response) {
        // Only the member update request sent by setNetwork() lands here, because the name check
        // and nickname suggestion requests pass their own listeners. A non-200 result does nothing
        // and keeps the screen open.
        if (JSONTools.getInt(response, "result") == 200) {
            // The stored values come from the edit fields, which hold either the sent changes or
            // the unchanged originals.
            PreferencesManager.getInstance().setUserName(editNick.getText().toString());
            PreferencesManager.getInstance().setUserIntroduce(editContext.getText().toString());
            // The stored image is replaced only when a new photo was uploaded in this session.
            if(!TextUtils.isEmpty(imageId)){
                PreferencesManager.getInstance().setUserProfileImage(imageId);
            }
            // Lets any receiver registered for this action refresh its profile display.
            sendBroadcast(new Intent("profile.update.action"));
            Toast.makeText(this, getString(R.string.profile_change_ok), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onNetworkError(String reasonStr) {

    }

    /**
     * Handles the reply to the photo upload. Each failure path hides the indicator and shows the
     * same generic warning, leaving the screen open so the user can try again.
     */
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            xIndicator.hide();
            AlertUtils.showWarning(ProfileEditActivity.this, getString(R.string.unknown_error));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body bytes are decoded with the platform default charset.
                JSONObject jsonResult = new JSONObject(new String(responseBody, 0, responseBody.length));
                if (JSONTools.getInt(jsonResult, "result") == 200) {
                    imageId = JSONTools.getString(jsonResult, "file");
                    // The first entry of "list" replaces the value read from "file". A missing
                    // "list" throws JSONException, which is caught below with the same warning.
                    JSONArray filse = jsonResult.getJSONArray("list");
                    // isNull(0) is also true for an empty array, since an out-of-range index reads
                    // as null. For example, {"result":200,"list":[]} shows the warning.
                    if (!filse.isNull(0)) {
                        imageId = filse.getString(0);
                        // A non-empty id chains the upload into the profile update.
                        if(!TextUtils.isEmpty(imageId))
                            setNetwork();
                        else{
                            xIndicator.hide();
                            AlertUtils.showWarning(ProfileEditActivity.this, getString(R.string.unknown_error));
                        }
                    } else {
                        xIndicator.hide();
                        AlertUtils.showWarning(ProfileEditActivity.this, getString(R.string.unknown_error));
                    }
                } else {
                    xIndicator.hide();
                    AlertUtils.showWarning(ProfileEditActivity.this, getString(R.string.unknown_error));
                }
            } catch (JSONException e) {
                xIndicator.hide();
                AlertUtils.showWarning(ProfileEditActivity.this, getString(R.string.unknown_error));
            }
        }
    };

    /**
     * Builds the update from the differences only. For example, with bean.name "kim" unchanged and
     * the introduction changed from "a" to "b" with no photo, the request carries introduce=b plus
     * mid, authkey and edition.
     */
    private void setNetwork(){
            xIndicator.hide();
            String joinUrl = "https://service.example:7000/member/update";
            HashMap<String ,String > params = new HashMap<>();
            if(!editNick.getText().toString().equals(bean.name))
                params.put("name", editNick.getText().toString());
            if(!editContext.getText().toString().equals(bean.introduce))
                params.put("introduce", editContext.getText().toString());
            if(!TextUtils.isEmpty(imageId))
                params.put("profile_img", imageId);

            // The check runs before the credentials are added, so they never count as a change;
            // with nothing changed the screen simply closes without a request.
            if(params.isEmpty()){
                finish();
            }else {
                params.put("mid", PreferencesManager.getInstance().getUserId());
                params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
                params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

                // The reply to this call is handled in onNetworkRespones.
                setNetwork(Request.Method.POST, joinUrl, params);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // The screen counts as unchanged only when the nickname and introduction equal the
                // originals and no photo was cropped; onBackPressed uses the same test.
                if (editNick.getText().toString().equals(bean.name) && editContext.getText().toString().equals(bean.introduce) && uploadProfile.isEmpty()) {
                    finish();
                } else {

                    // One callback does nothing and keeps the screen open; the other finishes and
                    // discards the edits.
                    AlertUtils.showWarning(this, getString(R.string.alert), getString(R.string.finish), getString(R.string.cancel), getString(R.string.profile_not_change_str)
                            , new AlertUtils.OnExcute() {
                                @Override
                                public void onExcute() {
                                }
                            }
                            , new AlertUtils.OnExcute() {
                                @Override
                                public void onExcute() {
                                    finish();
                                }
                            }
                    );
                }
                break;
            // An unchanged nickname passes. A changed one must be non-empty and confirmed by the
            // name check, which disables editNick, so a still-enabled field means unchecked. The
            // introduction fails only when it was changed to empty: "hi" cleared to "" shows
            // context_req, while an unchanged one passes even if empty.
            case R.id.btn_edit_complete:
                /**
                 * 1. 닉네임 체크 2. 이미지 업로드 처리 파일이 있으면 파일업로드부터 처리해야 할듯
                 */
                if (editNick.getText().toString().equals(bean.name)) {

                } else if (TextUtils.isEmpty(editNick.getText().toString())) {
                    Toast.makeText(this, getString(R.string.nick_req), Toast.LENGTH_SHORT).show();
                    break;
                } else if (editNick.isEnabled()) {
                    Toast.makeText(this, getString(R.string.nick_check), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (editContext.getText().toString().equals(bean.introduce) || !TextUtils.isEmpty(editContext.getText().toString())) {

                } else {
                    Toast.makeText(this, getString(R.string.context_req), Toast.LENGTH_SHORT).show();
                    break;
                }

                    // With a cropped photo, the newest file is uploaded first and responseHandler
                    // then calls setNetwork(); without one, the update is sent straight away.
                    if( ! uploadProfile.isEmpty() ){
                        String joinUrl = "https://service.example:7000/member/uploadProfile";
                        RequestParams params = new RequestParams();

                        try {
                            params.put("file", new File(uploadProfile.get(0)));

                            AsyncHttpClient client = new AsyncHttpClient();
                            // No retries, with a 10 second timeout, and the URL is passed through
                            // NetworkManager.rewrite before posting.
                            client.setMaxRetriesAndTimeout(0, 10000);
                            client.post(com.elratra.kleo2.network.NetworkManager.rewrite(joinUrl), params, responseHandler);

                        } catch (FileNotFoundException e) {
                            xIndicator.hide();
                            AlertUtils.showWarning(this, getString(R.string.unknown_error));
                        }
                    }else{
                        setNetwork();
                    }

                break;
            case R.id.btn_edit_photo:
                // Choices 0 and 1 of image_upload_type start CameraProxyActivity with a matching
                // camera_type and request code, 291 or 294; onActivityResult treats both results
                // alike.
                AlertUtils.showChoiceDialog(this, R.string.alert, R.array.image_upload_type, new AlertUtils.OnExcuteResult() {

                    @Override
                    public void onExcute(int resultId) {
                        if (resultId == 0) {
                            Intent intent1 = new Intent(ProfileEditActivity.this, CameraProxyActivity.class);
                            intent1.putExtra("camera_type", 291);
                            startActivityForResult(intent1, 291);//시작
                        } else if (resultId == 1) {
                            Intent intent2 = new Intent(ProfileEditActivity.this, CameraProxyActivity.class);
                            intent2.putExtra("camera_type", 294);
                            startActivityForResult(intent2, 294);//시작
                        }
                    }
                });
                break;
            case R.id.btn_nick_check:
                // 닉네임 중복체크
                if (TextUtils.isEmpty(editNick.getText())) {
                    Toast.makeText(this, getString(R.string.nick_request), Toast.LENGTH_SHORT).show();
                    break;
                }
                String nickcheck = "https://service.example:7000/member/nameCheck";

                HashMap<String ,String > params = new HashMap<>();
                // The nickname to check is sent under the key "mid".
                params.put("mid", editNick.getText().toString());

                setNetwork(Request.Method.POST, nickcheck, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the field is disabled and the change button replaces the
                        // check button; btn_edit_complete relies on this disabled state. A failed
                        // request changes nothing.
                        if ( JSONTools.getInt(response, "result") == 200 ) {
                            editNick.setEnabled(false);
                            mBtnNickCheck.setVisibility(View.GONE);
                            mBtnNickChange.setVisibility(View.VISIBLE);
                            Toast.makeText(ProfileEditActivity.this, getString(R.string.nick_ok), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ProfileEditActivity.this, getString(R.string.nick_err), Toast.LENGTH_SHORT).show();
                        }
                    }
                } , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });

                break;
            case R.id.btn_nick_change:
                // Unlocking the field means the nickname must be checked again before saving.
                editNick.setEnabled(true);
                mBtnNickCheck.setVisibility(View.VISIBLE);
                mBtnNickChange.setVisibility(View.GONE);
                break;
            case R.id.btn_random_nick:
                // 닉네임 추천
                String randomnick = "https://service.example:7000/service/name";

                HashMap<String ,String > params_r = new HashMap<>();
                params_r.put("edition", PreferencesEditionManager.getInstance().getUserEdition());

                setNetwork(Request.Method.POST, randomnick, params_r, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The suggested name from "data" replaces the text and the field is
                        // unlocked with the check button shown, so a suggestion must also pass the
                        // name check.
                        if ( JSONTools.getInt(response, "result") == 200 ) {
                            editNick.setText(JSONTools.getString(response, "data"));
                            editNick.setEnabled(true);
                            mBtnNickCheck.setVisibility(View.VISIBLE);
                            mBtnNickChange.setVisibility(View.GONE);
                        }
                    }
                } , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                });
                break;
            default:
                break;
        }
    }

    /**
     * 작업 실행후 Callback 함수
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picker paths return the chosen file path in "ChosenImage", which is sent on to the
        // cropper.
        if (resultCode == RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            doCrop(data.getStringExtra("ChosenImage"));
        }

        // The crop result carries the bitmap in the "data" extra because doCrop asks for
        // return-data. It is shown, saved to a cache file, and its path is put first so the upload
        // uses it; older paths remain for cleanup.
        if (resultCode == RESULT_OK && requestCode == 37) {
            Bundle extras = data.getExtras();
            Bitmap photo = extras.getParcelable("data");

            profile.setImageBitmap(photo);
            uploadProfile.add(0, BitmapUtils.SaveBitmapToFileCache(photo));

        }
    }

    public void doCrop(String filePath) {
        // Requests a scaled square crop of 200 by 200 pixels, returned to onActivityResult under
        // request code 37.
        Intent intent = new Intent( this , CropImage.class);

        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("aspectX", 200);
        intent.putExtra("aspectY", 200);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        startActivityForResult(intent, 37);
    }

    @Override
    public void onBackPressed() {
        // Same unchanged-profile test as the close button; only an untouched screen closes without
        // asking.
        if (editNick.getText().toString().equals(bean.name) && editContext.getText().toString().equals(bean.introduce) && uploadProfile.isEmpty()) {
            super.onBackPressed();
        } else {

            AlertUtils.showWarning(this, getString(R.string.alert), getString(R.string.finish), getString(R.string.cancel), getString(R.string.profile_not_change_str)
                    , new AlertUtils.OnExcute() {
                        @Override
                        public void onExcute() {
                        }
                    }
                    , new AlertUtils.OnExcute() {
                        @Override
                        public void onExcute() {
                            finish();
                        }
                    }
            );
        }

    }

    @Override
    protected void onDestroy() {
        // Deletes every cached crop file, older ones included; any failure is ignored so
        // destruction always continues.
        if (!uploadProfile.isEmpty()) {
            for (String path : uploadProfile) {
                try {
                    File file = new File(path);
                    file.delete();
                } catch (Exception e) {

                }
            }
        }
        super.onDestroy();
    }
}
