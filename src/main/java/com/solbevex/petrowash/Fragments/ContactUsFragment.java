/*
 * Contact screen that fills address, email and phone from the same settings call the about screen
 * uses. initView binds the widgets and calls settings(), which shows the loader when online and
 * shows a network error sheet when offline. On success the callback picks the English or Arabic
 * address from Gdata.language and copies email and phone unchanged. On error it clears the
 * session, shows the server message, or shows a generic message, depending on ApiMessage. Each
 * callback checks isAdded() before touching views.
 */
package com.solbevex.petrowash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.Setting;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

public class ContactUsFragment extends Fragment {
    /**
     * Only the success callback fills these text views; on any error or when offline they keep the
     * layout's text.
     */
    private TextView mTvAddress,mTvEmail,mTvPhone;
    private MKLoader mkLoader;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Resets the static LoginSession.NFCFragment flag to false each time this screen's view is
        // built.
        LoginSession.NFCFragment = false;

        mkLoader = view.findViewById(R.id.mkLoader);
        mTvAddress = view.findViewById(R.id.address);
        mTvEmail = view.findViewById(R.id.email);
        mTvPhone = view.findViewById(R.id.phone);

        // Must follow the findViewById calls, since settings() uses mkLoader at once and its
        // callback writes to the three text views.
        settings();
    }

    private void settings() {
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {
                mkLoader.setVisibility(View.VISIBLE);
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().settings(),
                        new OnCallApiListener<Setting>() {
                            @Override
                            public void onSuccess(Setting data, String message) {
                                if (isAdded()) {
                                    mkLoader.setVisibility(View.INVISIBLE);
                                    // Any language other than "en" selects the Arabic address:
                                    // "en" gives getAddress_en(), while any other value gives
                                    // getAddress_ar().
                                    mTvAddress.setText(Gdata.language.equals("en") ? data.getAddress_en() : data.getAddress_ar());
                                    // Email and phone have no language variants and are shown
                                    // exactly as received.
                                    mTvEmail.setText(data.getEmail());
                                    mTvPhone.setText(data.getPhone());
                                }
                            }

                            @Override
                            public void onError(ApiMessage errorMessage, String message) {
                                if (isAdded()) {
                                    try {
                                        mkLoader.setVisibility(View.INVISIBLE);
                                        if (errorMessage == ApiMessage.UNAUTHENTICATED) {
                                            LoginSession.clearData(requireActivity());
                                        } else if (errorMessage == ApiMessage.ERROR)
                                            DialogHelper.errorBottomSheetDialog(ContactUsFragment.this, message);
                                        else
                                            DialogHelper.errorBottomSheetDialog(ContactUsFragment.this, getString(R.string.wentwrong));
                                    } catch (Exception e) {
                                        // An exception thrown while handling the error is only
                                        // logged, and the user sees no message.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

            } else {
                // Offline, no request is made and the loader stays in its layout state.
                DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));
            }
        }
    }


}
