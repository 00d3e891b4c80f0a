/*
 * Caches the "com.valrovia.ics.service" preferences file in fields: the keep-login flag, user
 * name, password, user key, receive-push flag and push-registration flag. The constructor loads
 * every field, and the getters return only these cached copies. Each setter commits synchronously
 * and updates its cached field only when the commit succeeds, so the fields never get ahead of
 * disk. getInstance builds a new object on every call, so other instances see a write only after
 * load().
 */
package com.valrovia.ics.service;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager extends BaseBizFlow {
	
	/**
	 * Every key is prefixed with the file name, so keys stay unique within the file.
	 */
	private static final String PREFERENCES_NAME = "com.valrovia.ics.service";
	private static final String KEY_IS_KEEP_LOGIN = PREFERENCES_NAME + ".preferences.KEY_IS_KEEP_LOGIN";
	private static final String KEY_USERNAME = PREFERENCES_NAME + ".preferences.KEY_USERNAME";
	private static final String KEY_PASSWORD = PREFERENCES_NAME + ".preferences.KEY_PASSWORD";
	private static final String KEY_USERKEY = PREFERENCES_NAME + ".preferences.KEY_USERKEY";
	private static final String KEY_RECEIVE_PUSH = PREFERENCES_NAME + ".preferences.KEY_RECEIVE_PUSH";
	private static final String KEY_IS_SUCCESS_REGIST_PUSH = PREFERENCES_NAME+".preferences.IS_SUCCESS_REGIST_PUSH";

	private SharedPreferences mPreferences;
	
	private boolean isKeepLogin;
	private String userName;
	private String password;
	private String userKey;
	private boolean isReceivePush;
	private boolean isRegist;
	
	public static PreferencesManager getInstance(Context ctx) {
		return new PreferencesManager(ctx);
	}
	
	public PreferencesManager(Context ctx) {
		mPreferences = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		load();
	}
	
	/**
	 * When a key is missing, keep-login and receive-push default to true, registration to false,
	 * and the strings to "".
	 */
	public void load() {
		isKeepLogin = mPreferences.getBoolean(KEY_IS_KEEP_LOGIN, true);
		userName = mPreferences.getString(KEY_USERNAME, "");
		password = mPreferences.getString(KEY_PASSWORD, "");
		userKey = mPreferences.getString(KEY_USERKEY, "");
		isReceivePush = mPreferences.getBoolean(KEY_RECEIVE_PUSH, true);
		isRegist = mPreferences.getBoolean(KEY_IS_SUCCESS_REGIST_PUSH, false);
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getPassword(){
		return password;
	}
	
	public boolean isKeepLogin() {
		return isKeepLogin;
	}
	
	public boolean isRecivePush() {
		return isReceivePush;
	}
	public boolean isRegist() {
		return isRegist;
	}
	
	public void setKeepLogin(boolean isKeepLogin) {
		SharedPreferences.Editor theEditor = mPreferences.edit();
		theEditor.putBoolean(KEY_IS_KEEP_LOGIN, isKeepLogin);
		
		if (theEditor.commit()) {
			this.isKeepLogin = isKeepLogin;
		}
	}
	
	public String getUserKey(){
		return userKey;
		
	}
	
	/**
	 * The three values are written in one commit, so either all three cached fields change or none
	 * does.
	 */
	public void setValue(String userName,String password,String userKey) {
		SharedPreferences.Editor theEditor = mPreferences.edit();
		theEditor.putString(KEY_USERNAME, userName);
		theEditor.putString(KEY_PASSWORD, password);
		theEditor.putString(KEY_USERKEY, userKey);
		
		if (theEditor.commit()) {
			this.userName = userName;
			this.password = password;
			this.userKey = userKey;
		}
	}
	
	public void setReceivePush(boolean isreceive) {
		SharedPreferences.Editor theEditor = mPreferences.edit();
		theEditor.putBoolean(KEY_RECEIVE_PUSH, isreceive);
		
		if (theEditor.commit()) {
			this.isReceivePush = isreceive;
		}
	}
	
	public void setSuccessRegist(boolean isRegist) {
		SharedPreferences.Editor theEditor = mPreferences.edit();
		theEditor.putBoolean(KEY_IS_SUCCESS_REGIST_PUSH, isRegist);
		
		if (theEditor.commit()) {
			this.isRegist = isRegist;
		}
	}
}
