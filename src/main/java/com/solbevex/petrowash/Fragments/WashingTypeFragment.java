/*
 * Lists the washing types for the vehicle and style ids held in Gdata.vehicle_id and
 * Gdata.style_id, in the language held in Gdata.language. onViewCreated clears
 * LoginSession.NFCFragment, sets the MainActivity toolbar title, sets up a vertical RecyclerView
 * with a TypesAdapter, and then requests the types. The returned list is handed to the adapter,
 * and errors map either to dialogs or to LoginSession.clearData. Both callbacks check isAdded, so
 * a reply that arrives after the fragment is detached does nothing.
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

import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Adapters.TypesAdapter;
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

public class WashingTypeFragment extends Fragment {

    private TypesAdapter mAdapter;
    private MKLoader mkLoader;

    public WashingTypeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_washing_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View v) {
        LoginSession.NFCFragment = false;
        ((MainActivity)getActivity()).setToolbarTitle(R.string.washing_type);
        mkLoader = v.findViewById(R.id.mkLoader);
        initRecyclerView(v);
        WashingTypes();
    }

    private void initRecyclerView(View v) {
        RecyclerView mRecyclerView = v.findViewById(R.id.WashingTypeRecycler);
        // setHasFixedSize lets RecyclerView skip resizing itself when the adapter's items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TypesAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reads the three Gdata values at the moment of the call, so they must be set before this
     * screen is shown. Offline, it shows the network error dialog and sends nothing.
     */
    private void WashingTypes() {
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {

                mkLoader.setVisibility(View.VISIBLE);
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService()
                                .washingTypes(Gdata.vehicle_id, Gdata.style_id, Gdata.language),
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
                                        // EMPTY_DATA shows the no-data text, UNAUTHENTICATED is
                                        // handed to LoginSession.clearData, ERROR shows the
                                        // server's own message, and any other code shows the
                                        // generic wentwrong text.
                                        if (messageId == ApiMessage.EMPTY_DATA) {
                                            DialogHelper.errorBottomSheetDialog(WashingTypeFragment.this,
                                                    getString(R.string.there_is_no_data));
                                        } else if (messageId == ApiMessage.UNAUTHENTICATED) {
                                            // requireActivity cannot throw here, because isAdded
                                            // was checked just above.
                                            LoginSession.clearData(requireActivity());
                                        } else {
                                            DialogHelper.errorBottomSheetDialog(WashingTypeFragment.this,
                                                    messageId == ApiMessage.ERROR ? error : getString(R.string.wentwrong));
                                        }
                                        // The loader is hidden after whichever branch ran,
                                        // including the clearData case.
                                        mkLoader.setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } else {
                DialogHelper.errorBottomSheetDialog(WashingTypeFragment.this,
                        getString(R.string.Networkconnectionfailed));
            }
        }
    }

}
