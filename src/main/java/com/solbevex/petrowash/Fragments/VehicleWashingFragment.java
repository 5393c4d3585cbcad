/*
 * Lists the vehicle wash styles fetched from the server in the language held in Gdata.language.
 * onViewCreated clears LoginSession.NFCFragment, sets up a vertical RecyclerView backed by a
 * StylesAdapter, then requests the styles and hands the returned list to the adapter. The adapter
 * is given the activity's support FragmentManager. Both callbacks check isAdded first, so a reply
 * that arrives after the fragment is detached changes nothing.
 */
package com.solbevex.petrowash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Adapters.StylesAdapter;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.WashingType;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

public class VehicleWashingFragment extends Fragment {

    private MKLoader mkLoader;
    private StylesAdapter mAdapter;

    public VehicleWashingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vehicle_washing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View v) {
        LoginSession.NFCFragment = false;
        mkLoader = v.findViewById(R.id.mkLoader);
        initRecyclerView(v);
        vehicleStyles();
    }

    private void initRecyclerView(View v) {
        RecyclerView mRecyclerView = v.findViewById(R.id.StylesRecycler);
        // setHasFixedSize tells RecyclerView that adapter changes never alter its own size, so it
        // can skip relayout of itself when items are added.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getActivity is non-null here because this runs from onViewCreated, while the fragment is
        // attached.
        mAdapter = new StylesAdapter(getActivity().getSupportFragmentManager());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Runs only while the fragment is attached and online. Offline, it shows the network error
     * dialog and sends no request; otherwise the loader is shown before the call and hidden in
     * both callbacks.
     */
    private void vehicleStyles() {
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {

                mkLoader.setVisibility(View.VISIBLE);
                // Gdata.language is read when the request is built, so a language change made
                // after this point does not affect this list.
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService()
                                .vehicleStyles(Gdata.language),
                        new OnCallApiListener<ArrayList<WashingType>>() {
                            @Override
                            public void onSuccess(ArrayList<WashingType> data, String msg) {
                                if (isAdded()) {
                                    // The list is given to the adapter as the server returned it,
                                    // and the loader is hidden afterwards.
                                    mAdapter.addItems(data);
                                    mkLoader.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onError(ApiMessage messageId, String error) {
                                if (isAdded()) {
                                    try {
                                        // EMPTY_DATA shows the no-data dialog; every other error
                                        // code, not only an unauthenticated one, is handed to
                                        // LoginSession.clearData.
                                        if (messageId == ApiMessage.EMPTY_DATA) {
                                            DialogHelper.errorBottomSheetDialog(VehicleWashingFragment.this,
                                                    getString(R.string.there_is_no_data));
                                        } else {
                                            LoginSession.clearData(getActivity());
                                        }
                                        mkLoader.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } else {
                DialogHelper.errorBottomSheetDialog(VehicleWashingFragment.this,
                        getString(R.string.Networkconnectionfailed));
            }
        }
    }

}
