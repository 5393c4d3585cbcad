/*
 * Shows the signed-in user's profile fields and an Arabic/English language switch. Once the view
 * exists, initView binds the widgets, highlights the language held in LoginSession.langSaved,
 * fetches the profile through RetrofitApi and wires up the two language tiles. Picking a language
 * sets Gdata.language and the process default locale, saves it through LoginSession, then starts
 * MainActivity and finishes every activity in the task, so all screens are rebuilt in the new
 * locale. Server callbacks check isAdded before touching views, because the fragment may already
 * be detached when a reply arrives.
 */
package com.solbevex.petrowash.Fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.UserRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.Locale;

public class ProfileFragment extends Fragment {

    /**
     * Bound in initView and filled only by the success callback in profile.
     */
    private TextInputEditText mEtUsername, mEtEmail, mEtMobile;
    private MKLoader mkLoader;
    /**
     * Each language is a tile made of a layout and its label; languageSelected restyles both tiles
     * together, so exactly one of them looks selected.
     */
    private LinearLayout mLlAr, mLlEn;
    private TextView mTvAr, mTvEn;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View v) {
        mkLoader = v.findViewById(R.id.mkLoader);
        mEtUsername = v.findViewById(R.id.Username);
        mEtEmail = v.findViewById(R.id.email);
        mEtMobile = v.findViewById(R.id.mobile);
        mLlAr = v.findViewById(R.id.ar_layout);
        mTvAr = v.findViewById(R.id.txt_lang_ar);
        mLlEn = v.findViewById(R.id.en_layout);
        mTvEn = v.findViewById(R.id.txt_lang_en);

        // Any saved value other than "ar" selects English; langSaved must not be null here,
        // because equals is called on it.
        boolean isEn = !LoginSession.langSaved.equals("ar");
        languageSelected(isEn);

        profile();
        // false means Arabic and true means English, the same isEn flag that changeLanguage and
        // languageSelected take.
        mLlAr.setOnClickListener(view -> changeLanguage(false));
        mLlEn.setOnClickListener(view -> changeLanguage(true));
    }

    /**
     * Gdata.language is set before saveLang and before the restart, so requests made after it,
     * such as vehicleStyles in VehicleWashingFragment, send the new language code.
     */
    private void changeLanguage(boolean isEn) {
        languageSelected(isEn);
        String languageToLoad = isEn ? "en" : "ar";
        Gdata.language = languageToLoad;
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        // A fresh Configuration carries only the locale; updateConfiguration applies it to this
        // fragment's Resources, so strings loaded afterwards come from the chosen language.
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
        LoginSession.saveLang(getActivity());
        // Starting MainActivity and then calling finishAffinity clears the old back stack, so no
        // screen left behind still shows text from the previous locale.
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finishAffinity();
    }

    /**
     * With true, the English tile is drawn selected with white text and the Arabic tile unselected
     * with grey text; false does the reverse.
     */
    private void languageSelected(boolean isEn) {
        mLlEn.setBackgroundResource(isEn ?
                R.drawable.language_frame_selected :
                R.drawable.frame_lang_not_selected);
        mTvEn.setTextColor(Color.parseColor(isEn ? "#ffffff" : "#6e6e6e"));
        mLlAr.setBackgroundResource(isEn ?
                R.drawable.frame_lang_not_selected :
                R.drawable.language_frame_selected);
        mTvAr.setTextColor(Color.parseColor(isEn ? "#6e6e6e" : "#ffffff"));
    }

    /**
     * Runs only while the fragment is attached. With no connection it shows the network error
     * dialog and sends no request; otherwise the loader is shown before the call and hidden in
     * both callbacks.
     */
    private void profile() {
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {

                mkLoader.setVisibility(View.VISIBLE);
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().profile(),
                        new OnCallApiListener<UserRequest>() {
                            @Override
                            public void onSuccess(UserRequest data, String msg) {
                                // The reply can arrive after the user has left this screen, so the
                                // views are only updated while the fragment is still added.
                                if (isAdded()) {
                                    mkLoader.setVisibility(View.INVISIBLE);
                                    mEtUsername.setText(data.getUsername());
                                    mEtEmail.setText(data.getEmail());
                                    mEtMobile.setText(data.getMobile());
                                }
                            }

                            @Override
                            public void onError(ApiMessage messageId, String error) {
                                if (isAdded()) {
                                    try {
                                        mkLoader.setVisibility(View.INVISIBLE);
                                        // An unauthenticated reply is handed to
                                        // LoginSession.clearData instead of a dialog; ERROR shows
                                        // the server's own text, and any other code falls back to
                                        // the generic wentwrong string.
                                        if (messageId == ApiMessage.UNAUTHENTICATED) {
                                            LoginSession.clearData(getActivity());
                                        } else if (messageId == ApiMessage.ERROR) {
                                            DialogHelper.errorBottomSheetDialog(ProfileFragment.this,
                                                    error);
                                        } else {
                                            DialogHelper.errorBottomSheetDialog(ProfileFragment.this,
                                                    getString(R.string.wentwrong));
                                        }
                                    } catch (Exception e) {
                                        // Exceptions thrown while reacting to the error are
                                        // printed and otherwise swallowed, so the callback never
                                        // propagates them.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } else {
                DialogHelper.errorBottomSheetDialog(ProfileFragment.this,
                        getString(R.string.Networkconnectionfailed));
            }
        }
    }

}
