/*
 * Lists invoices (Bill items) page by page in a recycler view, loading the next page when the
 * scroll listener asks for more. initView clears the shared LoginSession.NFCFragment flag,
 * prepares the list, then requests page 1. Each answer is appended to the adapter, and mPage is
 * shared between the scroll callback and the request callbacks. Errors are shown in a bottom
 * sheet, and an unauthenticated answer clears the stored login.
 */
package com.solbevex.petrowash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Adapters.InvoicesAdapter;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.EndlessRecyclerViewScrollListener;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.Bill;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

public class InvoicesFragment extends Fragment {

    private final InvoicesAdapter mAdapter = new InvoicesAdapter();
    private MKLoader mkLoader;
    private int mPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invoices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // NFCParentFragment sets this static flag to true when its view is built. After this
        // screen's view is built, the flag reads false until that happens again.
        LoginSession.NFCFragment = false;
        mkLoader = view.findViewById(R.id.mkLoader);
        // The list must be reset to page 1 before the first call to invoices.
        initRecyclerView(view);
        invoices();
    }

    private void initRecyclerView(View view) {
        RecyclerView mRecyclerView = view.findViewById(R.id.InvoicesRecycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Reset on every view creation, so the first request after it asks for page 1 and the
        // list starts empty.
        mPage = 1;
        mAdapter.clearItems();
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Logging.log(page + "");
                // Increments the fragment's own counter instead of using the listener's page
                // argument, which is only logged, so loads go 2, 3 and on.
                mPage++;
                invoices();
            }
        });
    }

    private void invoices() {
        // Guards requireContext and the views against a detached fragment.
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {
                mkLoader.setVisibility(View.VISIBLE);
                RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().invoices(Gdata.language, mPage + ""), new OnCallApiListener<ArrayList<Bill>>() {
                    @Override
                    public void onSuccess(ArrayList<Bill> response, String message) {
                        // A late answer for a fragment that has already left is dropped.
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
                                    // An empty first page shows a no-data sheet. An empty later
                                    // page is just the end of the list and is ignored.
                                    if (mPage == 1)
                                        DialogHelper.errorBottomSheetDialog(InvoicesFragment.this, getString(R.string.there_is_no_data));
                                } else if (apiMessage == ApiMessage.UNAUTHENTICATED) {
                                    LoginSession.clearData(getActivity());
                                } else {
                                    // A server message is shown only for ERROR; other failure
                                    // kinds get the generic text.
                                    DialogHelper.errorBottomSheetDialog(InvoicesFragment.this, apiMessage == ApiMessage.ERROR ? errorMessage : getString(R.string.wentwrong));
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
