/*
 * Stateless device helpers: network and GPS checks, soft keyboard control, window sizing,
 * running-service lookup and foreground service start. Each method works only on the context or
 * view passed in.
 */
package com.solbevex.petrowash.Helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

public class Utils {

    //check if the phone is connected to the Internet
    public static boolean checkInternetConnection(Context context) {
        // A null context counts as offline.
        if (context == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != connectivityManager) {
            //check if connected
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        return true;
                    else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        return true;
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                // Older versions use the NetworkInfo API; an exception is logged and treated as
                // offline.
                try {
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                        Logging.log("update_status : " + "Network is available : true");
                        return true;
                    }
                } catch (Exception e) {
                    Logging.log("update_status : " + e.getMessage());
                }
                Logging.log("update_status : " + "Network is available : FALSE ");
            }
        }
        return false;
    }

    /**
     * Hides keyboard for view
     */
    public static void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager inputMethodMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard unconditionally; v supplies only the context and the
            // window token.
            inputMethodMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View v) {
        if (v != null) {
            InputMethodManager inputMethodMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so it can hide a keyboard that is already
            // open; v supplies only the context.
            inputMethodMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static boolean isGPSAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS counts here, unlike LocationPermission, which also accepts the network
        // provider.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void setWindowLayout(Activity context, double widthMultiplier, double heightMultiplier) {
        Window window = context.getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The cast truncates: on a 1080 x 2340 screen with multipliers 0.9 and 0.5, the window
            // becomes 972 x 1170 pixels.
            int width = (int) (displayMetrics.widthPixels * widthMultiplier);
            int height = (int) (displayMetrics.heightPixels * heightMultiplier);

            // Setting dialog width and height
            window.setLayout(width, height);

            // Setting dialog gravity center
            window.setGravity(Gravity.CENTER);
        }
    }


    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 8, getRunningServices returns only this app's own services; matching is by
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void startService(Context context, Intent serviceIntent) {
        // start service through the compat helper
        try {
            // On Android 8 and later this starts a foreground service, which must call
            // startForeground soon after; earlier versions start it normally. Any exception is
            // printed and swallowed, so the caller cannot tell that the start failed.
            ContextCompat.startForegroundService(context, serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
