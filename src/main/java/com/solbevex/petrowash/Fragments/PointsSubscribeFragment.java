/*
 * Collects a cost and a fuel type, plus either a mobile number or a scanned QR code, and sends
 * them as a points subscription. The boolean argument "scan_qrcode" picks the mode. When false,
 * the mobile number, cost and fuel are validated and confirm runs directly. When true, the mobile
 * field is hidden and the button launches ScanQRCodeActivity, whose result supplies the code
 * before confirm runs. Fuel types start from three local entries and are replaced by the server's
 * list. showProgress and hideProgress bracket every request, and a successful subscription
 * restarts MainActivity.
 */
package com.solbevex.petrowash.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Activities.ScanQRCodeActivity;
import com.solbevex.petrowash.Adapters.FuelAdapter;
import com.solbevex.petrowash.Adapters.OnItemAdapterClickListener;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.SubscribeRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.Fuel;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

public class PointsSubscribeFragment extends Fragment implements OnItemAdapterClickListener<Fuel> {

    /**
     * The adapter is given this fragment as its click listener, so a tapped row arrives in
     * onItemClicked. It is created once per fragment instance.
     */
    private final FuelAdapter mAdapter = new FuelAdapter(this);
    /**
     * Set only from a scan result. In mobile mode it stays null and confirm sends null as the
     * code.
     */
    private String mQrCode = null;
    private EditText mEtMobile;
    private EditText mEtCost;
    private Button mBtnConfirm;
    private MKLoader mkLoader;
    /**
     * Null until a row is tapped. Both validators refuse to continue while it is null.
     */
    private Fuel mFuel;
    private RecyclerView mRvTypeOfFuel;
    private boolean mScanQrCode = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_points_subscribe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, or no such key, the screen stays in mobile mode.
        if (getArguments() != null)
            mScanQrCode = getArguments().getBoolean("scan_qrcode", false);
        initView(view);
        // Both of these use views bound in initView. typeOfFuel's showProgress needs mkLoader, the
        // inputs and the button.
        fuelRecyclerView();
        typeOfFuel();
        // Runs after initView, since it changes the text of mBtnConfirm.
        if (mScanQrCode)
            scanQrCodeView(view);
    }

    private void initView(View view) {
        mkLoader = view.findViewById(R.id.mkLoader);
        mEtMobile = view.findViewById(R.id.etMobile);
        mEtCost = view.findViewById(R.id.etCost);
        mRvTypeOfFuel = view.findViewById(R.id.rvTypeOfFuel);
        mBtnConfirm = view.findViewById(R.id.btnConfirm);
        mBtnConfirm.setOnClickListener(v -> {
            Utils.hideKeyboard(v);
            if (mScanQrCode) {
                // Request code 301 is the one onActivityResult matches before reading the scanned
                // code.
                if (validateQrCode())
                    startActivityForResult(new Intent(requireContext(), ScanQRCodeActivity.class), 301);
            } else {
                // In mobile mode the request is sent straight away, with no scan.
                if (validateMobile()) confirm();
            }
        });

        // Local defaults show choices before the server answers, in place of what a rebuilt view's
        // adapter still holds. A successful typeOfFuel clears and replaces them. On error they
        // remain.
        ArrayList<Fuel> fuel = new ArrayList<>();
        fuel.add(new Fuel("1", "91"));
        fuel.add(new Fuel("2", "95"));
        fuel.add(new Fuel("3", "Diesel"));

        mAdapter.clearItems();
        mAdapter.addItems(fuel);
    }

    /**
     * Only the views are hidden. confirm still reads mEtMobile, so in this mode the request sends
     * whatever text that field holds.
     */
    private void scanQrCodeView(View view) {
        view.findViewById(R.id.flMobileNumber).setVisibility(View.GONE);
        view.findViewById(R.id.tvCode).setVisibility(View.GONE);
        mBtnConfirm.setText(getString(R.string.scan_qrcode));
    }

    private void fuelRecyclerView() {
        mRvTypeOfFuel.setHasFixedSize(true);
        mRvTypeOfFuel.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRvTypeOfFuel.setAdapter(mAdapter);
    }

    /**
     * The confirm button is hidden and the inputs disabled, so no second request starts while one
     * is running.
     */
    private void showProgress() {
        mkLoader.setVisibility(View.VISIBLE);
        mBtnConfirm.setVisibility(View.INVISIBLE);
        mEtMobile.setEnabled(false);
        mEtCost.setEnabled(false);
        mRvTypeOfFuel.setEnabled(false);
    }

    private void hideProgress() {
        mkLoader.setVisibility(View.INVISIBLE);
        mBtnConfirm.setVisibility(View.VISIBLE);
        mEtMobile.setEnabled(true);
        mEtCost.setEnabled(true);
        mRvTypeOfFuel.setEnabled(true);
    }

    private boolean validateMobile() {
        // Empty is tested on trimmed text, so spaces alone count as missing.
        if (mEtMobile.getText().toString().trim().isEmpty() ||
                mEtCost.getText().toString().trim().isEmpty()) {
            Logging.toast(requireContext(), getString(R.string.error_field_required));
        } else if (mEtMobile.getText().toString().length() < 9) {
            Logging.toast(requireContext(), getString(R.string.error_mobile_number));
        } else if (mFuel == null) {
            Logging.toast(requireContext(), getString(R.string.error_choose_type_of_fuel));
        } else return true;
        return false;
    }

    private boolean validateQrCode() {
        // No mobile number is required here, since the QR code stands in for it.
        if (mEtCost.getText().toString().trim().isEmpty())
            Logging.toast(requireContext(), getString(R.string.enter_the_amount));
        else if (mFuel == null) {
            Logging.toast(requireContext(), getString(R.string.error_choose_type_of_fuel));
        } else return true;
        return false;
    }

    private void typeOfFuel() {
        // Called only from onViewCreated, while the fragment is attached, so requireContext does
        // not throw here.
        if (Utils.checkInternetConnection(requireContext())) {
            showProgress();
            RetrofitApi.getInstance().dataApi(
                    RetrofitApi.getInstance().getUserService().typeOfFuel(Gdata.language),
                    new OnCallApiListener<ArrayList<Fuel>>() {
                        @Override
                        public void onSuccess(ArrayList<Fuel> response, String message) {
                            hideProgress();
                            // Clearing first makes the server list replace the three local
                            // defaults instead of adding to them.
                            mAdapter.clearItems();
                            mAdapter.addItems(response);
                        }

                        @Override
                        public void onError(ApiMessage apiMessage, String errorMessage) {
                            // The screen may have been left while the request ran.
                            if (!isAdded()) return;
                            if (apiMessage == ApiMessage.UNAUTHENTICATED)
                                LoginSession.clearData(requireActivity());
                            else if (apiMessage == ApiMessage.ERROR)
                                DialogHelper.errorBottomSheetDialog(PointsSubscribeFragment.this, errorMessage);
                            else
                                DialogHelper.errorBottomSheetDialog(PointsSubscribeFragment.this, getString(R.string.wentwrong));
                            // Input is re-enabled after the dialog is shown; the local fuel
                            // defaults stay in the list.
                            hideProgress();
                        }
                    });
        } else {
            DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));
        }
    }

    private void confirm() {
        if (isAdded()) {
            if (Utils.checkInternetConnection(requireContext())) {
                showProgress();
                // The cost text is sent as typed, without parsing. mFuel is known to be non-null
                // because every path here passed a validator first.
                RetrofitApi.getInstance().dataApi(
                        RetrofitApi.getInstance().getUserService().subscribeToPoints(
                                new SubscribeRequest(mEtMobile.getText().toString(), mQrCode, mEtCost.getText().toString(), mFuel.getId())),
                        new OnCallApiListener<String>() {
                            @Override
                            public void onSuccess(String response, String message) {
                                if (isAdded()) {
                                    hideProgress();
                                    Logging.toast(requireContext(), message);
                                    startActivity(new Intent(requireContext(), MainActivity.class));
                                    // Finishes this activity and those below it with the same
                                    // affinity, so going back does not return to the form.
                                    requireActivity().finishAffinity();
                                }
                            }

                            @Override
                            public void onError(ApiMessage apiMessage, String errorMessage) {
                                if (isAdded()) {
                                    try {
                                        // Progress is hidden before any branch, so the inputs come
                                        // back even if showing a dialog throws.
                                        hideProgress();
                                        if (apiMessage == ApiMessage.UNAUTHENTICATED)
                                            LoginSession.clearData(requireActivity());
                                        else if (apiMessage == ApiMessage.ERROR)
                                            DialogHelper.errorBottomSheetDialog(PointsSubscribeFragment.this, errorMessage);
                                        else
                                            DialogHelper.errorBottomSheetDialog(PointsSubscribeFragment.this, getString(R.string.wentwrong));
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 302 with data continues. Any other result leaves mQrCode as it was and
        // sends nothing.
        if (requestCode == 301 && resultCode == 302 && data != null) {
            mQrCode = data.getStringExtra("qrCode");
            // No new validation is done here, because validateQrCode already passed before the
            // scanner was launched.
            confirm();
        }
    }

    @Override
    public void onItemClicked(Fuel fuel) {
        // Only stores the choice. Clearing the adapter later does not reset it, so an earlier pick
        // stays set.
        mFuel = fuel;
    }
}
