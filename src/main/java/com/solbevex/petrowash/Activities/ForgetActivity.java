/*
 * Sends a password reset request for the typed email and, when the server accepts it, returns the
 * user to a new MainActivity task. The send button hides the keyboard, trims the input and rejects
 * an empty value before forgetPassword runs; forgetPassword checks the connection, shows the
 * loader and posts the email through RetrofitApi, and each callback hides the loader again.
 */
package com.solbevex.petrowash.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.DataResponse;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.ComplaintRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import retrofit2.Call;

public class ForgetActivity extends AppCompatActivity {

    private TextInputEditText mEtEmail;
    /**
     * Trimmed email from the last send tap; forgetPassword reads it, so it must be set before that
     * call.
     */
    private String mEmail;

    private MKLoader mkLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        initView();
    }

    private void initView() {
        mEtEmail = findViewById(R.id.email);
        mkLoader = findViewById(R.id.mkLoader);

        findViewById(R.id.send_btn).setOnClickListener(v -> {
            // The keyboard is closed through the focused view's window token, so nothing is hidden
            // when no view has focus.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            mEmail = mEtEmail.getText().toString().trim();

            // Input made only of spaces is trimmed to empty and is rejected here too.
            if (mEmail.equals(""))
                Logging.toast(ForgetActivity.this, R.string.validregesterfalse);
            else
                forgetPassword();
        });
    }

    private void forgetPassword() {
        if (!Utils.checkInternetConnection(this)) {
            DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));
            return;
        }

        mkLoader.setVisibility(View.VISIBLE);

        // The email is sent inside a ComplaintRequest body.
        Call<DataResponse<String>> call = RetrofitApi.getInstance().getUserService().forgetPassword(new ComplaintRequest(mEmail));
        RetrofitApi.getInstance().dataApi(call, new OnCallApiListener<String>() {
            @Override
            public void onSuccess(String data, String message) {
                mkLoader.setVisibility(View.INVISIBLE);
                // The server message is shown as a toast, which outlives this screen. The task is
                // then replaced by MainActivity.
                Logging.toast(ForgetActivity.this, message);

                startActivity(new Intent(ForgetActivity.this, MainActivity.class));
                finishAffinity();
            }

            @Override
            public void onError(ApiMessage errorCode, String message) {
                mkLoader.setVisibility(View.INVISIBLE);

                // UNAUTHENTICATED clears the stored session and shows no error; ERROR shows the
                // server's own message, and any other code shows a generic one.
                if (errorCode == ApiMessage.UNAUTHENTICATED)
                    LoginSession.clearData(ForgetActivity.this);
                else if (errorCode == ApiMessage.ERROR)
                    DialogHelper.errorBottomSheetDialog(ForgetActivity.this, message);
                else
                    DialogHelper.errorBottomSheetDialog(ForgetActivity.this, getString(R.string.wentwrong));
            }
        });
    }
}
