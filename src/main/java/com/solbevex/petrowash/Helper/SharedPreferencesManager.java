/*
 * Keeps the FCM token and a server URL override in the private "wash_prefs" file behind a lazily
 * created singleton. init must be called with a context before any other method, since mPrefs
 * stays null until then.
 */
package com.solbevex.petrowash.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solbevex.petrowash.Connections.RetrofitApi;

public class SharedPreferencesManager {

    private static SharedPreferencesManager mInstance = null;
    private static final String PREFS_NAME = "wash_prefs";

    private SharedPreferences mPrefs;
    private static final String FCM_TOKEN = "fcm_token", SERVER_URL = "server_url";

    private SharedPreferencesManager() {
    }

    public static SharedPreferencesManager getInstance() {
        if (mInstance == null) mInstance = new SharedPreferencesManager();
        return mInstance;
    }

    public void init(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void saveObject(Object object, String key) {
        String jsonString = new Gson().toJson(object);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, jsonString);
        editor.apply();
    }

    public void saveFCMToken(String token) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(FCM_TOKEN, token);
        editor.apply();
    }

    public String getFCMToken() {
        return mPrefs.getString(FCM_TOKEN, "");
    }

    public void saveServerUrl(String url) {
        RetrofitApi.removeInstance();
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(SERVER_URL, url);
        // apply writes to disk asynchronously, but getServerUrl sees the new value at once from
        // the in-memory copy.
        editor.apply();
    }

    public String getServerUrl() {
        // Falls back to Gdata.URL when no URL has been saved.
        return mPrefs.getString(SERVER_URL, Gdata.URL);
    }
}
