/*
 * Keeps a single, eagerly made instance that reads and writes app and user values in the private
 * SharedPreferences file kleo. load(Context) has to run before any accessor, because each one goes
 * through the pref field it sets. Typed setters map to named keys and funnel into putString or
 * putBoolean, each of which opens an editor and commits synchronously; getters fall back to fixed
 * defaults.
 */
package com.elratra.kleo2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elratra.kleo2.network.response.LoginRes;

public class PreferencesManager {

	private static PreferencesManager manager = new PreferencesManager();

	private SharedPreferences pref;

	public static final String PREF_NAME				= "kleo";

	/**
	 * These key strings are what is saved on disk; renaming one leaves values saved earlier
	 * unreachable under the new name.
	 */
	public static final String PREF_FIRST_RUN			= "first.run";
	public static final String PREF_GUIDE_READ			= "guide.read";
	public static final String PREF_CURRENT_TIME		= "current.time";

	public static final String PREF_USER_ID				= "user.id";
	public static final String PREF_USER_AUTH_KEY		= "user.auth.key";
	/**
	 * PREF_USER_PUSH_KEY and PREF_PUSH_TOKEN are distinct keys, so the push key and the push token
	 * are stored and read separately.
	 */
	public static final String PREF_USER_PUSH_KEY		= "user.push.key";
	public static final String PREF_USER_PUSH_KEY_REGIST= "user.push.key.regist";
	public static final String PREF_USER_NAME			= "user.name";
	public static final String PREF_USER_EMAIL			= "user.email";
	public static final String PREF_USER_PROFILE_IMAGE	= "user.profile.image";
	public static final String PREF_USER_INTRODUCE		= "user.introduce";
	public static final String PREF_USER_STATE			= "user.state";
	public static final String PREF_USER_GENDER			= "user.gender";
	public static final String PREF_USER_INCOME			= "user.income";
	public static final String PREF_PUSH_TOKEN			= "user.push.token";

	private PreferencesManager() {

	}

	public static PreferencesManager getInstance() {
		return manager;
	}

	public void load(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPrefernce() {

		return pref;
	}

	/** App preference setting */
	public void setFirstRun(boolean run) {
		putBoolean(PREF_FIRST_RUN, run);
	}

	public boolean getFirstRun() {
		// Defaults to true, so a fresh install reads as a first run until setFirstRun(false) is
		// stored.
		return getBoolean(PREF_FIRST_RUN, true);
	}

	public void setGuideRead(boolean read) {
		putBoolean(PREF_GUIDE_READ, read);
	}

	public boolean getGuideRead() {
		// Defaults to false until setGuideRead(true) is stored.
		return getBoolean(PREF_GUIDE_READ, false);
	}

	/** User preference setting */
	public void setUserId(String id) {
		putString(PREF_USER_ID, id);
	}

	public String getUserId() {
		// String getters return an empty string for a missing key, so an unset value and an empty
		// one look the same.
		return getString(PREF_USER_ID, "");
	}

	public void setUserAuthKey(String authkey) {
		putString(PREF_USER_AUTH_KEY, authkey);
	}

	public String getUserAuthKey() {
		return getString(PREF_USER_AUTH_KEY, "");
	}

	public void setUserPushKey(String pushkey) {
		putString(PREF_USER_PUSH_KEY, pushkey);
	}

	public String getUserPushKey() {
		return getString(PREF_USER_PUSH_KEY, "");
	}

	public void setUserPushKeyRegist(boolean regist) {
		putBoolean(PREF_USER_PUSH_KEY_REGIST, regist);
	}

	public boolean isUserPushKeyRegist() {
		return getBoolean(PREF_USER_PUSH_KEY_REGIST, false);
	}

	public void setUserName(String name) {
		putString(PREF_USER_NAME, name);
	}

	public String getUserName() {
		return getString(PREF_USER_NAME, "");
	}

	public void setUserProfileImage(String imageUrl) {
		putString(PREF_USER_PROFILE_IMAGE, imageUrl);
	}

	public String getUserProfileImage() {
		return getString(PREF_USER_PROFILE_IMAGE, "");
	}

	public void setUserIntroduce(String context) {
		putString(PREF_USER_INTRODUCE, context);
	}

	public String getUserIntroduce() {
		return getString(PREF_USER_INTRODUCE, "");
	}

	public void setUserEmail(String email) {
		putString(PREF_USER_EMAIL, email);
	}

	public String getUserEmail() {
		return getString(PREF_USER_EMAIL, "");
	}

	/**
	 * Time is kept as a string formatted by the caller; no parsing happens here.
	 */
	public void setCurrentTime(String time) {	putString(PREF_CURRENT_TIME, time);	}

	public String getCurrentTime() {	return getString(PREF_CURRENT_TIME,"");		}

	public void setUserState(String state) { putString(PREF_USER_STATE, state); }

	public String getUserState() {
		return getString(PREF_USER_STATE, "");
	}

	public void setUserGender(String gender) { putString(PREF_USER_GENDER, gender); }

	public String getUserGender() {
		return getString(PREF_USER_GENDER, "");
	}

	public void setUserIncome(String imcome) { putString(PREF_USER_INCOME, imcome); }

	public String getUserIncome() {
		return getString(PREF_USER_INCOME, "");
	}

	/** Stores the member a login (or join) answer gives. */
	public void setLogin(LoginRes res) {
		// Makes seven separate commits, one per field: name, authkey, mid stored as user id,
		// profile_img, introduce, income and state; email, gender and push values are left
		// untouched. A null field removes its key, after which its getter returns an empty string.
		// Commit results are ignored, so one failing write does not stop the rest.
		setUserName(res.name);
		setUserAuthKey(res.authkey);
		setUserId(res.mid);
		setUserProfileImage(res.profile_img);
		setUserIntroduce(res.introduce);
		setUserIncome(res.income);
		setUserState(res.state);
	}

	public void setPushToken(String token) {
		putString(PREF_PUSH_TOKEN, token);
	}

	public String getPushToken() {
		return getString(PREF_PUSH_TOKEN, "");
	}

	public String getString(String key,String defaultVal) {
		return pref.getString(key, defaultVal);
	}

	public int getInt(String key,int defaultVal) {
		return pref.getInt(key, defaultVal);
	}

	public long getLong(String key,long defaultVal) {
		return pref.getLong(key, defaultVal);
	}

	public boolean getBoolean(String key,boolean defaultVal) {
		return pref.getBoolean(key, defaultVal);
	}

	public void putString(String key,String val) {
		// Each put commits its own editor, so n setter calls mean n synchronous disk writes on the
		// calling thread.
		pref.edit().putString(key, val).commit();
	}

	public void putInt(String key,int val) {
		pref.edit().putInt(key, val).commit();
	}

	public void putLong(String key,long val) {
		pref.edit().putLong(key, val).commit();
	}

	public void putBoolean(String key,boolean val) {
		pref.edit().putBoolean(key, val).commit();
	}

	public void clear() {
		// Removes every key in kleo, including login values and the first-run flag, so
		// getFirstRun() returns true again.
		pref.edit().clear().commit();
	}

}
