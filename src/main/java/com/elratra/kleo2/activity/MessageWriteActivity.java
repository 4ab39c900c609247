/*
 * Composes a private message to one user, given by the uid and name extras, and sends it to
 * messaging/add. A text watcher keeps a live character counter against a 300 limit. The send
 * button posts the text as typed, with the target id as mid2. A result of 200 turns the returned
 * data into a NoteBean, which goes back to the caller as the "note" extra with RESULT_OK before
 * the screen closes.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.elratra.kleo2.R;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.network.bean.NoteBean;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageWriteActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTargetUserName;
	private EditText mMsgEdit;
	private Button mBtnSend;
	private ImageButton mBtnCancel;
	private TextView mMsgCount;

	/**
	 * 쪽지 보낼 대상
	 */
	private String uId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_write_layout);

		mTargetUserName = (TextView) findViewById(R.id.send_name);
		mMsgEdit = (EditText) findViewById(R.id.msg_edit);
		mBtnCancel = (ImageButton) findViewById(R.id.btn_back);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mMsgCount = (TextView) findViewById(R.id.msg_count);

		mBtnCancel.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);

		// Both extras are required; if either is missing, page_error is shown and the screen
		// finishes.
		if (getIntent().hasExtra("uid") && getIntent().hasExtra("name")) {
			uId = getIntent().getStringExtra("uid");
			mTargetUserName.setText("To : "+getIntent().getStringExtra("name"));
		} else {
			// 필요정보가 없는데 쪽지페이지 오류
			Toast.makeText(this, getString(R.string.page_error), Toast.LENGTH_SHORT).show();
			// finish() does not end onCreate, so the text watcher below is still attached.
			finish();
		}
		
		mMsgEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The limit is only announced: at 300 characters or more a toast appears on every
				// change, and the text is not cut.
				if(s.length() >= 300) {
					Toast.makeText(MessageWriteActivity.this, getString(R.string.char_300_limit), Toast.LENGTH_SHORT).show();
				}
				// The counter shows the current length, for example "(12/300)" after the
				// char_limit text for twelve characters.
				mMsgCount.setText(getString(R.string.char_limit)+String.format("(%s/300)", s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
	}

	@Override
	public void onNetworkRespones(JSONObject json) {
		// Any other result leaves the screen open with the text in place and shows nothing.
		if(JSONTools.getInt(json, "result") == 200) {
			Intent intent = new Intent();
			NoteBean note = null;
			// If data is missing or malformed the exception is swallowed, and the result is still
			// RESULT_OK, only without a note extra.
			try {
				JSONObject data = json.getJSONObject("data");
				note = new NoteBean();
				note.owner = JSONTools.getString(data, "owner");
				note.state = JSONTools.getString(data, "state");
				note.mid = JSONTools.getString(data, "mid");
				note.name = JSONTools.getString(data, "name");
				note.profile_img = JSONTools.getString(data, "profile_img");
				note.regdate = JSONTools.getString(data, "regdate");
				note.msgid = JSONTools.getInt(data, "msgid");
				note.introduce = JSONTools.getString(data, "introduce");
				note.message = JSONTools.getString(data, "message");
				intent.putExtra("note", note);
			} catch (Exception e) { }
			
			setResult(RESULT_OK, intent);
			Toast.makeText(this, R.string.succes_msg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onNetworkError(String error) {
		// An error shows a toast and keeps the typed text, so the user can send again.
		Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Whitespace-only text is ignored with no toast; the trim is only for this check, and
			// setNetwork sends the text as typed.
			if (!TextUtils.isEmpty(mMsgEdit.getText().toString().trim())) {
				setNetwork();
			}
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void setNetwork() {
		String url = "https://api.example:7000/messaging/add";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", PreferencesManager.getInstance().getUserId());
		params.put("authkey", PreferencesManager.getInstance().getUserAuthKey());
		params.put("message", mMsgEdit.getText().toString());
		params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
		params.put("mid2", uId);
		
		setNetwork(Request.Method.POST, url, params);
	}
}
