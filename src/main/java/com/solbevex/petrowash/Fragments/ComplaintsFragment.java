/*
 * Form screen that collects name, email, mobile, subject and message, and posts them to the server
 * as a ComplaintRequest. Clicking send first checks that all five fields are non-blank; only then
 * is the request built and passed to sendComplaint. sendComplaint checks connectivity, shows the
 * loader and hands the call to RetrofitApi. A successful reply toasts the server message, starts
 * MainActivity and finishes the current affinity. Errors hide the loader and branch on ApiMessage
 * to either clear the session or show an error sheet.
 */
package com.solbevex.petrowash.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.ComplaintRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

public class ComplaintsFragment extends Fragment {

    /**
     * Inside the API callbacks, the String parameter named message shadows this EditText, so
     * message there means the server's text, not this field.
     */
    private EditText name, email, mobile, subject, message;
    private MKLoader mkLoader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complaints, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        LoginSession.NFCFragment = false;
        name = view.findViewById(R.id.name);
        email = view.findViewById(R.id.email);
        mobile = view.findViewById(R.id.mobile);
        subject = view.findViewById(R.id.subject);
        message = view.findViewById(R.id.message);
        mkLoader = view.findViewById(R.id.mkLoader);

        view.findViewById(R.id.send_btn).setOnClickListener(v -> {

            // Every check trims first, so a field holding only spaces counts as empty; email and
            // mobile get no format check.
            if (name.getText().toString().trim().isEmpty() || email.getText().toString().trim().isEmpty() ||
                    mobile.getText().toString().trim().isEmpty() || subject.getText().toString().trim().isEmpty() ||
                    message.getText().toString().trim().isEmpty()) {
                // This error sheet is given getActivity(), whereas the network and server error
                // sheets in this file are given the fragment itself.
                DialogHelper.errorBottomSheetDialog(getActivity(), getString(R.string.validDataFalse));
            } else {
                // Values are sent untrimmed: a subject typed as "  hi " goes out with its spaces.
                ComplaintRequest complaintRequest = new ComplaintRequest(name.getText().toString(), email.getText().toString(),
                        mobile.getText().toString(), subject.getText().toString(), message.getText().toString());

                sendComplaint(complaintRequest);

            }
        });
    }

    private void sendComplaint(ComplaintRequest complaintRequest) {
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {
                // The loader is shown only once a request will actually be made; the offline
                // branch never shows it.
                mkLoader.setVisibility(View.VISIBLE);
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().sendComplaint(complaintRequest),
                        new OnCallApiListener<String>() {
                            @Override
                            public void onSuccess(String data, String message) {
                                if (isAdded()) {
                                    mkLoader.setVisibility(View.INVISIBLE);
                                    Logging.toast(getContext(), message);
                                    startActivity(new Intent(getContext(), MainActivity.class));
                                    // finishAffinity() closes this activity and those below it
                                    // with the same affinity, so back navigation cannot return to
                                    // the submitted form.
                                    requireActivity().finishAffinity();
                                }
                            }

                            @Override
                            public void onError(ApiMessage errorMessage, String message) {
                                if (isAdded()) {
                                    try {
                                        mkLoader.setVisibility(View.INVISIBLE);
                                        if (errorMessage == ApiMessage.UNAUTHENTICATED) {
                                            // Inside the isAdded() check, requireActivity() has an
                                            // activity to return.
                                            LoginSession.clearData(requireActivity());
                                        } else if (errorMessage == ApiMessage.ERROR)
                                            DialogHelper.errorBottomSheetDialog(ComplaintsFragment.this, message);
                                        else
                                            DialogHelper.errorBottomSheetDialog(ComplaintsFragment.this, getString(R.string.wentwrong));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

            } else {
                DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));
            }
        }
    }
}
