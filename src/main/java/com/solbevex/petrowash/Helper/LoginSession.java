/*
 * Stores the login session in the "loginData" preferences file and mirrors it into public static
 * fields. saveToken writes the server's Register values and the current Gdata.language. getToken
 * reads them all back into the static fields and builds the authorization header. clearData and
 * clearDataCache wipe this file and the default preferences, then leave the screen. The NFC
 * vehicle is held here too, in memory only.
 */
package com.solbevex.petrowash.Helper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbevex.petrowash.Activities.LoginActivity;
import com.solbevex.petrowash.Models.Register;
import com.solbevex.petrowash.Models.Vehicle;

public class LoginSession {

    public static final String LOGIN_FILE = "loginData";
    private static final String TOKEN = "TOKEN", LANG = "LANG",
            EXPIrateIOnDATE = "expirateion_date", IS_LOGIN_KEY = "is_login",
            STOP_points = "stop_points", STOP_QRCode = "stop_qrcode", ENABLE_points_by = "enable_points_by";

    public static String  tokenUser = "", langSaved = ""
            , enable_points_by = "", expiration_date = ""
            ,stop_points = "",stop_qr_code = "";
    public static String plate_str = "";
    /**
     * Shared flags read by other classes; LocationPermission checks dialogLocationVisible before
     * it opens its location dialog.
     */
    public static boolean dialogLocationVisible = false, NFCFragment = false;

    public static SharedPreferences loginFile;

    // ********************************** SAVE TOKEN **********************************

    public static void saveToken(Activity _activity, Register register) {
        loginFile = _activity.getSharedPreferences(LOGIN_FILE, 0);
        SharedPreferences.Editor editor = loginFile.edit();
        editor.putString(TOKEN, register.getToken());
        editor.putString(STOP_QRCode, register.getStop_qrcode());
        editor.putString(STOP_points, register.getStop_points());
        editor.putString(ENABLE_points_by, register.getEnable_points_by());
        editor.putString(EXPIrateIOnDATE, String.valueOf(register.getExpirateion_date()));
        editor.putString(LANG, Gdata.language);
        editor.putBoolean(IS_LOGIN_KEY, true);

        // Mode 0 is MODE_PRIVATE. The language is also copied into the default preferences under
        // "lang", through a separate editor.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_activity);
        settings.edit().putString("lang", Gdata.language).apply();

        //Commit the edits!
        editor.apply();
    }

    public static void saveLang(Activity _activity) {
        loginFile = _activity.getSharedPreferences(LOGIN_FILE, 0);
        SharedPreferences.Editor editor = loginFile.edit();
        editor.putString(LANG, Gdata.language);

        //Commit the edits!
        editor.apply();
    }

    /**
     * Besides returning the header, this refreshes every static session field from disk, so those
     * fields are only current after a call here; with no token saved it returns "Bearer " followed
     * by nothing.
     */
    public static String getToken(Activity _activity) {
        loginFile = _activity.getSharedPreferences(LOGIN_FILE, 0);
        tokenUser = loginFile.getString(TOKEN, "");
        stop_qr_code = loginFile.getString(STOP_QRCode, "");
        stop_points = loginFile.getString(STOP_points, "");
        enable_points_by = loginFile.getString(ENABLE_points_by, "");
        expiration_date = loginFile.getString(EXPIrateIOnDATE, "");
        langSaved = loginFile.getString(LANG, "");
        return "Bearer " + tokenUser;
    }

    public static void clearData(final Activity activity) {
        // Both stores are cleared with apply, which writes asynchronously; the static fields keep
        // their old values until getToken runs again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
        loginFile = activity.getSharedPreferences(LOGIN_FILE, 0);
        SharedPreferences.Editor editor = loginFile.edit();
        editor.clear();
        editor.apply();

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so back cannot return to a logged-in screen.
        activity.finishAffinity();
    }

    public static void clearDataCache(final Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().apply();
        loginFile = activity.getSharedPreferences(LOGIN_FILE, 0);
        SharedPreferences.Editor editor = loginFile.edit();
        editor.clear();
        editor.apply();
        // Same wipe as clearData, but only this activity finishes and no login screen is started.
        activity.finish();
    }

    /**
     * Held in memory only and lost when the process ends; null until setNFCTagData is called.
     */
    private static Vehicle vehicle;

    public static void setNFCTagData(Vehicle vehicle) {
        LoginSession.vehicle = vehicle;
    }

    public static Vehicle getNFCTagData() {
        return vehicle;
    }
}
