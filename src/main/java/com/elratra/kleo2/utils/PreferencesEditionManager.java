/*
 * Keeps a single, eagerly made instance that wraps the private SharedPreferences file
 * kleo.edition, kept apart from the main kleo file. load(Context) must run before any getter or
 * setter, because every accessor reads the pref field it sets. Each put opens its own editor and
 * commits synchronously, ignoring the returned result.
 */
package com.elratra.kleo2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesEditionManager {
	
	private static PreferencesEditionManager manager = new PreferencesEditionManager();
	
	private SharedPreferences pref;
	
	public static final String PREF_NAME				= "kleo.edition";
	
	public static final String PREF_USER_EDITION		= "user.edition";
	
	private PreferencesEditionManager() {
		
	}
	
	public static PreferencesEditionManager getInstance() {
		return manager;
	}
	
	public void load(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	public SharedPreferences getPrefernce() {
		
		return pref;
	}
	
	/** User preference setting */
	public void setUserEdition(String edition) {
		putString(PREF_USER_EDITION, edition);
	}
	
	public String getUserEdition() {
		// Returns an empty string when no edition has been stored.
		return getString(PREF_USER_EDITION, "");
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
		// Removes every key in this file only; the kleo file is left as it is.
		pref.edit().clear().commit();
	}

}
