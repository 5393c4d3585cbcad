/*
 * Shows pending invoices in a list that loads further pages as the user scrolls, and offers a
 * button that restarts MainActivity. initView binds the views, then initRecyclerView attaches the
 * adapter and a scroll listener, then the first page is requested. Each request sends
 * Gdata.language and mPage as text, and a successful answer is appended to the adapter. The scroll
 * listener increments mPage before asking again, so mPage, the adapter and the loader are shared
 * between the scroll callback and the request callbacks. Requests are skipped while the fragment
 * is detached, and with no connection an error sheet replaces the request.
 */
package com.solbevex.petrowash.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Adapters.PendingAdapter;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.EndlessRecyclerViewScrollListener;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.PendingInvoice;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

/**
 * Lists pending invoices page by page, appending each page to the adapter. The adapter is created
 * once per fragment instance, so it outlives a rebuilt view and is emptied when the view is built.
 */
public class CurrentWashingFragment extends Fragment {

    private final PendingAdapter mAdapter = new PendingAdapter();
    private TextView mNoPendingYet;
    private MKLoader mkLoader;
    /**
     * Page number the next request asks for. Only page 1 treats an empty answer as having no
     * pending invoices at all.
     */
    private int mPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_washing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mNoPendingYet = view.findViewById(R.id.NoPendingyet);
        mkLoader = view.findViewById(R.id.mkLoader);
        // initRecyclerView resets mPage to 1 and empties the adapter, so it runs before the first
        // request; otherwise that request could use a page number left over from an earlier view.
        initRecyclerView(view);
        pendingInvoices();
        // Starts a new MainActivity and finishes this activity and those below it with the same
        // affinity, so going back does not return to this list.
        view.findViewById(R.id.newprocess_btn).setOnClickListener(clickedView -> {
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finishAffinity();
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView mRecyclerView = view.findViewById(R.id.PendingRecycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mPage = 1;
        mAdapter.clearItems();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Logging.log(page + "");
                // The listener's own page argument is only logged. The fragment keeps its own
                // counter, so after page 1 the next load asks for 2, then 3.
                mPage++;
                pendingInvoices();
            }
        });
    }

    private void pendingInvoices() {
        // requireContext throws when detached, so the guard must come before it.
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {
                mkLoader.setVisibility(View.VISIBLE);
                RetrofitApi.getInstance().dataApi(
                        RetrofitApi.getInstance().getUserService().pendingInvoices(Gdata.language, mPage + ""),
                        new OnCallApiListener<ArrayList<PendingInvoice>>() {
                            @Override
                            public void onSuccess(ArrayList<PendingInvoice> response, String message) {
                                // Answers can arrive after the fragment has left its activity;
                                // touching the adapter and loader is then skipped.
                                if (isAdded()) {
                                    mAdapter.addItems(response);
                                    mkLoader.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onError(ApiMessage apiMessage, String errorMessage) {
                                if (isAdded()) {
                                    try {
                                        if (apiMessage == ApiMessage.EMPTY_DATA) {
                                            // On page 1 an empty answer means there is nothing
                                            // pending, so the placeholder text appears. On later
                                            // pages it only marks the end of the list and nothing
                                            // is shown.
                                            if (mPage == 1)
                                                mNoPendingYet.setVisibility(View.VISIBLE);
                                        } else if (apiMessage == ApiMessage.UNAUTHENTICATED) {
                                            // An unauthenticated answer clears the stored login
                                            // through LoginSession instead of showing a dialog.
                                            LoginSession.clearData(requireActivity());
                                        } else {
                                            // ERROR carries a server message, which is shown as it
                                            // is; every other kind gets the generic text.
                                            DialogHelper.errorBottomSheetDialog(CurrentWashingFragment.this, apiMessage == ApiMessage.ERROR ? errorMessage : getString(R.string.wentwrong));
                                        }
                                        mkLoader.setVisibility(View.INVISIBLE);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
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
