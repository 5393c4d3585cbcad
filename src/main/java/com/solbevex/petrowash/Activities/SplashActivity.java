/*
 * Shows the splash layout and prepares shared global state in Gdata: the language, the server URL
 * and the app's version name. It then loads the stored login session. When a token is present, it
 * swaps in the saved language and sets the bearer Authorization value. It sends an invoices
 * request to check whether the token is still accepted. The outcome decides what happens next: go
 * on to MainActivity with the chosen locale applied, clear the session, or show a retry dialog. A
 * LocationService is started after the check has been issued.
 */
package com.solbevex.petrowash.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.SharedPreferencesManager;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.Bill;
import com.solbevex.petrowash.R;
import com.solbevex.petrowash.services.LocationService;

import java.util.ArrayList;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The resource language is only a default; initView replaces it with the saved language
        // when a stored token exists.
        Gdata.language = getString(R.string.lang);
        Gdata.SERVER_URL = SharedPreferencesManager.getInstance().getServerUrl();

        try {
            // If the package lookup throws NameNotFoundException, Gdata.version_name keeps
            // whatever value it held before.
            Gdata.version_name = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.e("456456789",Gdata.version_name);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initView();
        Utils.startService(this, new Intent(this, LocationService.class));
    }

    private void initView() {
        // LoginSession.tokenUser is read right after this call, and an empty string there means no
        // stored login.
        LoginSession.getToken(this);
        if (!LoginSession.tokenUser.equals("")) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
            Gdata.language = LoginSession.langSaved;
            // The header value is the token with a "Bearer " prefix, so a token "abc" becomes
            // "Bearer abc".
            Gdata.Authorization = "Bearer " + LoginSession.tokenUser;
        }
        // The check runs whether or not a token was found, so without one the request goes out
        // with whatever Gdata.Authorization already holds.
        checkTokenValid();
    }

    /**
     * Builds a Locale from Gdata.language, makes it the JVM default and pushes it into the
     * application resources, so the next screen loads its strings in that language.
     */
    private void addLocale() {
        Locale myLocale = new Locale(Gdata.language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getApplicationContext().getResources().updateConfiguration(config, null);
    }

    private void goToMainScreen() {
        addLocale();
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // finishAffinity removes this activity and those below it in the task, so Back from
        // MainActivity does not return to the splash.
        finishAffinity();
    }

    private void networkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.Networkconnectionfailed));
        // The OK button reruns initView, which reloads the session and sends the check again; each
        // network failure shows the dialog anew.
        builder.setNegativeButton(R.string.ok, (dialog, which) -> initView());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // A cheap authenticated request tells whether the stored token is still accepted
    private void checkTokenValid() {
        RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().invoices(Gdata.language, "0"), new OnCallApiListener<ArrayList<Bill>>() {
            @Override
            public void onSuccess(ArrayList<Bill> data, String message) {
                goToMainScreen();
            }

            @Override
            public void onError(ApiMessage errorCode, String message) {
                // An unauthenticated reply clears the stored session and a network failure offers
                // a retry. Any other error code still proceeds to the main screen.
                if (errorCode == ApiMessage.UNAUTHENTICATED)
                    LoginSession.clearData(SplashActivity.this);
                else if (errorCode == ApiMessage.INTERNET)
                    networkDialog();
                else
                    goToMainScreen();
            }
        });
    }

}
