/*
 * Shows an about screen whose title and body text come from the server's settings call, plus a
 * share button that sends a plain-text link to the app's store page through the system chooser.
 * Once the view exists, initView binds the widgets and then calls settings(), which fires the
 * request. On success the callback fills both text views, picking the English or Arabic title from
 * Gdata.language. On failure it hides the loader and then either clears the login session or shows
 * an error bottom sheet. Each callback first checks isAdded(), since the reply can arrive after
 * the fragment has left its activity.
 */
package com.solbevex.petrowash.Fragments;

import android.content.Intent;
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

public class AboutFragment extends Fragment {

    /**
     * Only the settings success callback writes to these text views; after an error they keep
     * whatever the layout gave them.
     */
    private TextView mTvAbout,mTvTitle;
    private MKLoader mkLoader;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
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
        mTvTitle = view.findViewById(R.id.about_title);
        mTvAbout = view.findViewById(R.id.about_txt);
        mkLoader = view.findViewById(R.id.mkLoader);
        // Runs after the findViewById calls because settings() shows mkLoader at once and its
        // callback writes to both text views.
        settings();
        view.findViewById(R.id.share_btn).setOnClickListener(v -> {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
            // The running app's package name forms the end of the shared link, so the text follows
            // the installed package rather than a fixed id.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            startActivity(Intent.createChooser(sendIntent, "Share URL"));
        });
    }

    private void settings() {
        // isAdded() guards requireContext(), which throws on a detached fragment; when detached,
        // nothing is requested or shown.
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {
                mkLoader.setVisibility(View.VISIBLE);
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().settings(),
                        new OnCallApiListener<Setting>() {
                            @Override
                            public void onSuccess(Setting data, String message) {
                                if (isAdded()) {
                                    mkLoader.setVisibility(View.INVISIBLE);
                                    // Any language value other than "en" selects the Arabic title:
                                    // "en" gives getTitle_en(), while "ar" or "fr" both give
                                    // getTitle_ar().
                                    mTvTitle.setText(Gdata.language.equals("en") ? data.getTitle_en() : data.getTitle_ar());
                                    // The body has a single field used for both languages.
                                    mTvAbout.setText(data.getAbout_us());
                                }
                            }

                            @Override
                            public void onError(ApiMessage errorMessage, String message) {
                                if (isAdded()) {
                                    try {
                                        mkLoader.setVisibility(View.INVISIBLE);
                                        // UNAUTHENTICATED clears the session, ERROR shows the
                                        // server's own message, and any other value shows the
                                        // generic wentwrong string.
                                        if (errorMessage == ApiMessage.UNAUTHENTICATED) {
                                            LoginSession.clearData(getActivity());
                                        } else if (errorMessage == ApiMessage.ERROR)
                                            DialogHelper.errorBottomSheetDialog(AboutFragment.this, message);
                                        else
                                            DialogHelper.errorBottomSheetDialog(AboutFragment.this, getString(R.string.wentwrong));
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
