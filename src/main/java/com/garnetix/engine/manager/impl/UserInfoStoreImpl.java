/*
 * Persists login credentials, account and guest identities, tokens and a few flags in the
 * GARNETIX_USERINFO shared preferences file. Each save opens an editor, writes its keys and
 * commits synchronously. Each getter returns an empty string or false when its key is absent. The
 * constructor opens the file through the application instance, and init reopens it from the run
 * config's context. After release the field is null, so every save or get throws
 * NullPointerException until init runs again.
 */
package com.garnetix.engine.manager.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.manager.UserInfoStore;
import com.garnetix.utils.Logger;

public final class UserInfoStoreImpl implements UserInfoStore {
    private SharedPreferences preferences;

    /**
     * Keys are stored verbatim; renaming one leaves values saved under the old key unreadable.
     */
    private static final String USERNAME = "GARNETIX_USERNAME_";
    private static final String PASSWORD = "GARNETIX_PASSWORD_";
    private static final String USER_INFO = "GARNETIX_USERINFO";
    private static final String USER_TYPE = "GARNETIX_USERTYPE";
    private static final String USER_ID = "GARNETIX_USER_ID";
    private static final String DISPLAY_NAME = "GARNETIX_DISPLAY_NAME";
    private static final String LOGIN_TOKEN = "GARNETIX_LOGIN_TOKEN";
    private static final String TOURIST_USERID = "GARNETIX_TOURIST_USERID_KEY";
    private static final String TOURIST_LOGIN_TOKEN = "GARNETIX_TOURIST_LOGIN_TOKEN_KEY";
    private static final String LAST_TIME_LOGIN = "LAST_TIME_LOGIN_KEY";
    private static final String LAST_STAGE = "LAST_STAGE";
    private static final String EMAIL = "GARNETIX_EMAIL";
    private static final String PRIVACY = "PRIVACEAGREE";
    private static final String FIRST_LOGIN = "FIRST_LOGIN";
    private static final String CLICKNONELOGIN = "CLICKNONELOGIN";


    /**
     * UserManagerImpl creates short-lived instances just to read the privacy flag; each one opens
     * the same file as the engine's store.
     */
    public UserInfoStoreImpl() {
        preferences = GarnetixApplication.getInstance().getApplicationContext().getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
    }

    @Override
    public void saveUsername(String name) {
        Editor editor = preferences.edit();
        editor.putString(USERNAME, name);
        // commit writes synchronously and returns success; only saveLoginToken inspects that
        // result.
        editor.commit();
    }

    @Override
    public void savePassword(String password) {
        Editor editor = preferences.edit();
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    @Override
    public void saveLoginToken(String userId, String displayName, String loginToken) {
        Editor editor = preferences.edit();
        editor.putString(USER_ID, userId);
        editor.putString(DISPLAY_NAME, displayName);
        editor.putString(LOGIN_TOKEN, loginToken);
        if (editor.commit()) {
            Logger.info("from sp  logintoken save sucess");
        } else {
            Logger.info("from sp  logintoken save Error");
        }
    }

    @Override
    public void saveTouristToken(String userId, String loginToken) {
        Editor editor = preferences.edit();
        editor.putString(TOURIST_USERID, userId);
        editor.putString(TOURIST_LOGIN_TOKEN, loginToken);
        editor.commit();
    }

    @Override
    public void saveLastLoginTime(String loginTime) {
        Editor editor = preferences.edit();
        editor.putString(LAST_TIME_LOGIN, loginTime);
        editor.commit();
    }

    @Override
    public String getUsername() {
        // Empty when never saved; LoginManagerImpl treats an empty username or password as the cue
        // for guest login.
        return preferences.getString(USERNAME, "");
    }

    @Override
    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    @Override
    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    @Override
    public String getLoginToken() {
        return preferences.getString(LOGIN_TOKEN, "");
    }

    @Override
    public String getTouristUserId() {
        return preferences.getString(TOURIST_USERID, "");
    }

    @Override
    public String getTouristLoginToken() {
        return preferences.getString(TOURIST_LOGIN_TOKEN, "");
    }

    @Override
    public void init(GarnetixRunConfig config) {
        // Replaces the file opened by the constructor with one from the config's context, keeping
        // the same name.
        preferences = config.getContext().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
    }

    @Override
    public void release() {
        // After this, any save or get fails until init is called again.
        preferences = null;
    }


    @Override
    public void saveUserType(String usertype) {
        Editor editor = preferences.edit();
        editor.putString(USER_TYPE, usertype);
        editor.commit();
    }

    @Override
    public String getUserType() {
        // Empty when never saved; UserManagerImpl treats that as a first launch.
        return preferences.getString(USER_TYPE, "");
    }


    @Override
    public void saveLastStage(String lastStage) {
        Editor editor = preferences.edit();
        editor.putString(LAST_STAGE, lastStage);
        editor.commit();
    }

    @Override
    public void saveEmail(String email) {
        Editor editor = preferences.edit();
        editor.putString(EMAIL, email);
        editor.commit();
    }

    @Override
    public void saveFirstLogin(Boolean firstLogin) {
        Editor editor = preferences.edit();
        // The Boolean is unboxed, so passing null throws NullPointerException.
        editor.putBoolean(FIRST_LOGIN, firstLogin);
        editor.commit();
    }

    @Override
    public void saveClickNoneLogin(Boolean clickNoneLogin) {
        Editor editor = preferences.edit();
        editor.putBoolean(CLICKNONELOGIN, clickNoneLogin);
        editor.commit();
    }

    /**
     * Only ever writes true; nothing in this class resets the flag.
     */
    public void savePrivacyAgreed() {
        Editor editor = preferences.edit();
        editor.putBoolean(PRIVACY, true);
        editor.commit();
    }

    @Override
    public Boolean getClickNoneLogin() {
        return preferences.getBoolean(CLICKNONELOGIN, false);
    }

    public Boolean isPrivacyAgreed() {
        return preferences.getBoolean(PRIVACY, false);
    }
}
