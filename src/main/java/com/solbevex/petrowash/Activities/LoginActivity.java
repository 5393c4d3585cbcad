/*
 * Logs the washer in, following the server's redirects until a server answers without a new base
 * URL. onCreate clears any saved server URL and fetches a Firebase token when none is stored; the
 * login button checks both fields and calls login. A successful answer either shows a stopped-user
 * message, or saves the session and opens MainActivity, or switches Gdata.SERVER_URL and sends the
 * same request again there.
 */
package com.solbevex.petrowash.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.DataResponse;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.UserRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.SharedPreferencesManager;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.Register;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import retrofit2.Call;

public class LoginActivity extends AppCompatActivity {
    private EditText mEtUserName, mEtPassword;
    /**
     * Trimmed values from the last login tap, reused unchanged when login retries on another
     * server.
     */
    private String mUserName, mPassword;

    private MKLoader mkLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        /* Reset the saved server URL */
        SharedPreferencesManager.getInstance().saveServerUrl(null);

        initView();

        /** Get Firebase Token **/
        if (SharedPreferencesManager.getInstance().getFCMToken().isEmpty()) {
            // Runs asynchronously; the token is saved whenever it arrives, apart from the login
            // flow.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                // Log and save
                Logging.log("Firebase Token received");

                SharedPreferencesManager.getInstance().saveFCMToken(token);
            });
        }
    }

    private void initView() {
        mEtUserName = findViewById(R.id.username);
        mEtPassword  = findViewById(R.id.password);
        mkLoader = findViewById(R.id.mkLoader);

        findViewById(R.id.forgetpassword).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ForgetActivity.class)));

        findViewById(R.id.login_btn).setOnClickListener(v -> {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);

            mUserName = mEtUserName.getText().toString().trim();
            mPassword = mEtPassword.getText().toString().trim();

            // Both fields must be non-empty after trimming; the first attempt always goes to
            // Gdata.URL.
            if (!mUserName.isEmpty() && !mPassword.isEmpty())
                login(Gdata.URL + "login");
            else
                DialogHelper.errorBottomSheetDialog(LoginActivity.this, getString(R.string.validregesterfalse));
        });
    }

    private void login(String url) {
        if (!Utils.checkInternetConnection(this)) {
            DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));
            return;
        }
        mkLoader.setVisibility(View.VISIBLE);

        Call<DataResponse<Register>> call = RetrofitApi.getInstance().getUserService().login(url, new UserRequest(mUserName, mPassword));
        RetrofitApi.getInstance().dataApi(call, new OnCallApiListener<Register>() {
            @Override
            public void onSuccess(Register response, String message) {
                // A null base_url means this server handles the user itself.
                if (response.getBase_url() == null) // No other server returned
                {
                    // Only a stop value of exactly 1 blocks the user, and the session is not saved
                    // in that case.
                    if (response.getStop() == 1) // User is Stop
                        DialogHelper.errorBottomSheetDialog(LoginActivity.this, response.getStoped_msg());
                    else // User is Not Stop
                    {
                        Logging.toast(LoginActivity.this, message);

                        Gdata.username = mUserName;
                        // The token must be saved first, because Gdata.Authorization is read back
                        // from the saved session on the next line.
                        LoginSession.saveToken(LoginActivity.this, response);
                        Gdata.Authorization = LoginSession.getToken(LoginActivity.this);


                        // Go to Home Activity
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finishAffinity();
                    }
                } else { // Retry the login on the returned server
                    // The base URL is joined directly with "login", so it must end with its own
                    // separator, e.g. a base of "X/" gives "X/login".
                    Gdata.SERVER_URL = response.getBase_url();

                    // Stored in preferences as well as Gdata so the chosen server lasts beyond
                    // this login; onCreate clears it the next time this screen opens.
                    SharedPreferencesManager.getInstance().saveServerUrl(response.getBase_url());

                    login(Gdata.SERVER_URL + "login");
                    // The retried login shows the loader until its own answer.
                    return;
                }

                mkLoader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(ApiMessage errorCode, String message) {
                // ERROR shows the server's message; any other code shows a generic one.
                DialogHelper.errorBottomSheetDialog(LoginActivity.this, errorCode == ApiMessage.ERROR ? message : getString(R.string.wentwrong));
                mkLoader.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void fakeData() {
        mEtUserName.setText("washer");
        mEtPassword.setText("PASSWORD_PLACEHOLDER");
    }
}
