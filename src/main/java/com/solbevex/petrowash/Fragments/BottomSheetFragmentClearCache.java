/*
 * Bottom sheet that takes a password and, on yes, posts it to the server's clear-cache endpoint
 * inside a UserRequest. A password that is empty or only spaces stops at a toast before any
 * request is made. On success the server's message is toasted, the sheet closes, and
 * LoginSession.clearDataCache runs with the activity. On failure, UNAUTHENTICATED clears the
 * session, ERROR toasts the server text, and any other value shows a generic error sheet. No
 * loader is shown while the request runs.
 */
package com.solbevex.petrowash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.UserRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.R;

public class BottomSheetFragmentClearCache extends BottomSheetDialogFragment {


    /**
     * Read twice per send: once trimmed for the empty check, and once untrimmed as the value sent.
     */
    private EditText mEtCachePassword;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_fragment_clear_cache, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        Button Yes=view.findViewById(R.id.Yes);
        TextView no=view.findViewById(R.id.no);
        mEtCachePassword = view.findViewById(R.id.cachePassword);
        Yes.setOnClickListener(v -> {
            // Trimming applies only to this check: "  " is rejected, but " abc " passes and is
            // sent with its spaces.
            if(mEtCachePassword.getText().toString().trim().isEmpty()){
                Toast.makeText(getContext(),getString(R.string.enterpassword), Toast.LENGTH_LONG).show();
            }else {
                clearCache();
            }
        });
        no.setOnClickListener(v -> dismiss());
    }

    private void clearCache() {
        // isAdded() guards requireContext(), which throws on a detached fragment.
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().clearCache(new UserRequest(mEtCachePassword.getText().toString())),
                        new OnCallApiListener<String>() {
                            @Override
                            public void onSuccess(String data, String message) {
                                if (isAdded()) {
                                    // The toast shows the server's message argument; the String
                                    // data value is not used.
                                    Logging.toast(getContext(), message);
                                    dismiss();
                                    LoginSession.clearDataCache(getActivity());
                                }
                            }

                            @Override
                            public void onError(ApiMessage errorMessage, String message) {
                                if (isAdded()) {
                                    try {
                                        if (errorMessage == ApiMessage.UNAUTHENTICATED) {
                                            LoginSession.clearData(getActivity());
                                        } else if (errorMessage == ApiMessage.ERROR)
                                            Logging.toast(getContext(), message);
                                        else
                                            DialogHelper.errorBottomSheetDialog(BottomSheetFragmentClearCache.this, getString(R.string.wentwrong));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

            } else {
                // Offline, no request is made and the error sheet is shown with this fragment.
                DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));
            }
        }
    }
}
