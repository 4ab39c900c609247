/*
 * Settings screen whose buttons all go to one click handler, which either closes the screen,
 * fetches a policy text and shows it in a dialog, or fetches the list of editions so a new one can
 * be picked. One Indicator is shown before each POST request and hidden first thing in both its
 * success and error listeners. onResume shows the location button only when the stored user state
 * equals "ADMIN", so only that state can reach the edition change. Confirming a new edition saves
 * its code, broadcasts "exit.action" and relaunches MainActivity with a restart flag.
 */
package com.elratra.kleo2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.common.BaseActivity;
import com.elratra.kleo2.network.JSONTools;
import com.elratra.kleo2.utils.AlertUtils;
import com.elratra.kleo2.utils.Indicator;
import com.elratra.kleo2.utils.PreferencesEditionManager;
import com.elratra.kleo2.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener{


	private View mBtnAlarm;
	private View mBtnLocation;
	private View mBtnPolicy1;
	private View mBtnPolicy2;
	private ImageButton mBtnClose;
	
	private TextView txtDefaultSetting;
	private TextView txtAlarmSetting;
	private TextView txtLocationSetting;
	private TextView txtPolicy;
	private TextView textPolicy1;
	private TextView textPolicy2;
	private TextView txtKleopatra;
	private TextView txtVersion;
	
	
	/**
	 * Progress indicator shared by the three requests; each listener, success or error, hides it,
	 * so it stays up until the request answers.
	 */
	private Indicator xIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		
		// Built before any listener is set, because the click handlers call show() on it.
		xIndicator = new Indicator(this);
		
		mBtnAlarm = findViewById(R.id.btn_alarm);
		mBtnLocation  = findViewById(R.id.btn_location);
		mBtnPolicy1 = findViewById(R.id.btn_policy1);
		mBtnPolicy2 = findViewById(R.id.btn_policy2);
		mBtnClose = (ImageButton)findViewById(R.id.btn_close);
		
		// Every button uses this activity as its listener, and onClick tells them apart by view
		// id.
		mBtnAlarm.setOnClickListener(this);
		mBtnLocation.setOnClickListener(this);
		
		mBtnPolicy1.setOnClickListener(this);
		mBtnPolicy2.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		
		
		txtDefaultSetting =(TextView)findViewById(R.id.txt_default_setting);
		txtAlarmSetting = (TextView)findViewById(R.id.txt_alarm_setting);
		txtLocationSetting = (TextView)findViewById(R.id.txt_location_setting);
		txtPolicy = (TextView)findViewById(R.id.txt_policy);
		textPolicy1 = (TextView)findViewById(R.id.txt_policy1);
		textPolicy2 = (TextView)findViewById(R.id.txt_policy2);
		txtKleopatra = (TextView)findViewById(R.id.txt_kleopatra);
		txtVersion = (TextView)findViewById(R.id.txt_version);
	}

	@Override
	public void onNetworkRespones(JSONObject obj) {

	}

	@Override
	public void onNetworkError(String msg) {

	}
	
	/**
	 * Posts type "policy1" with the stored edition to the policy endpoint; when "result" is 200 it
	 * shows the "data" text in a policy dialog whose confirm callback does nothing, and any other
	 * result only hides the indicator.
	 */
	private void getNetworkPolicy1(){
		
		xIndicator.show();
		
		String url = "https://kleo-service.example:7000/service/policy";

		HashMap<String, String> params = new HashMap<>();
		params.put("type", "policy1");
		params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
		
		setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject arg0) {
				xIndicator.hide();
				int result = JSONTools.getInt(arg0, "result");
				if(result == 200){
					
					AlertUtils.showPolicy(SettingActivity.this, getString(R.string.policy1), JSONTools.getString(arg0, "data"), getString(R.string.ok), new AlertUtils.OnExcute() {
						
						@Override
						public void onExcute() {
							
						}
					});
					
				}
				
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError err) {
				xIndicator.hide();
			}});
	}

	/**
	 * Same flow as getNetworkPolicy1, differing only in the "policy2" type value and the policy2
	 * dialog title.
	 */
	private void getNetworkPolicy2(){
		
		xIndicator.show();
		
		String url = "https://kleo-service.example:7000/service/policy";

		
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "policy2");
		params.put("edition", PreferencesEditionManager.getInstance().getUserEdition());
		
		setNetwork(Request.Method.POST, url, params, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject arg0) {
				xIndicator.hide();
				int result = JSONTools.getInt(arg0, "result");
				if(result == 200){
					
					AlertUtils.showPolicy(SettingActivity.this, getString(R.string.policy2), JSONTools.getString(arg0, "data"), getString(R.string.ok), new AlertUtils.OnExcute() {
						
						@Override
						public void onExcute() {
							
						}
					});
					
				}
				
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError err) {
				xIndicator.hide();
			}});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_location:
			setLocation();
			break;
		case R.id.btn_policy1:
			getNetworkPolicy1();
			break;
		case R.id.btn_policy2:
			getNetworkPolicy2();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rechecked on every resume, so a change in stored user state takes effect when the user
		// returns to this screen.
		if(PreferencesManager.getInstance().getUserState().equals("ADMIN")){
			mBtnLocation.setVisibility(View.VISIBLE);
		}
		else{
			mBtnLocation.setVisibility(View.GONE);
		}
		
	}

/**
 * Posts with no parameters to the edition list endpoint and fills two parallel lists from "list":
 * the aliases shown in the choice dialog and the edition codes stored. The picked index is used on
 * both lists, so if "list" holds {alias A, edition X} then {alias B, edition Y}, picking B (index
 * 1) stores Y.
 */
private void setLocation(){

		
		xIndicator.show();
		String url = "https://kleo-service.example:7000/edition/list";

		setNetwork(Request.Method.POST, url, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject arg0) {
				
				xIndicator.hide();
				
				int result = JSONTools.getInt(arg0, "result");
				if(result == 200){
					
					final ArrayList<String> location = new ArrayList<>();
					final ArrayList<String> location_code = new ArrayList<>();
					
					// A JSON error while reading the list is caught and dropped, so no choice
					// dialog appears and the indicator is already hidden.
					try{
					if(arg0.has("list")){
						JSONArray array = arg0.getJSONArray("list");
						final int count = array.length();
						for(int i=0; i<count; i++){
							JSONObject obj = array.getJSONObject(i);
							location.add(JSONTools.getString(obj, "alias"));
							location_code.add(JSONTools.getString(obj, "edition"));
						}
						
						AlertUtils.showChoiceDialog(SettingActivity.this, getString(R.string.location_setting), location.toArray(new String[location.size()]), new AlertUtils.OnExcuteResult(){

							@Override
							public void onExcute(final int result) {

								// The warning dialog takes two callbacks; the first does nothing
								// and the second commits the edition change.
								AlertUtils.showWarning(SettingActivity.this, "안내", "앱 재시작", "취소", "지역설정을 변경하시면 앱을 재시작하여야 합니다. 계속 진행하시겠습니까?", new AlertUtils.OnExcute(){

									@Override
									public void onExcute() {
										
									}
								}, new AlertUtils.OnExcute(){

									@Override
									public void onExcute() {
										// The edition is saved before MainActivity starts, so the
										// relaunched screen reads the new value.
										PreferencesEditionManager.getInstance().setUserEdition(location_code.get(result));
										
										// Close the running screens and relaunch the main screen with the new edition
										Intent intent = new Intent(SettingActivity.this, MainActivity.class);
										sendBroadcast(new Intent("exit.action"));
										intent.putExtra("restart", true);
										startActivity(intent);
										// Finishing here keeps this settings screen from staying
										// under the relaunched main screen.
										SettingActivity.this.finish();
									}
									
								});
								
							}
							
						});
					}
					}
					catch(Exception e){
						
					}
				}
				
				
			}}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				xIndicator.hide();
				
			}});
	}


}
