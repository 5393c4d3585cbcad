/*
 * Hosts a two-tab washing-process screen that swaps an NFC tab and a QR code scanning tab in the
 * fl_layout child container. Building the view sets the shared LoginSession.NFCFragment flag, sets
 * the activity's toolbar title and shows the NFC tab first. Each tab tap restyles the two tab
 * labels through changeBackground and replaces the child fragment with a new instance. The NFC
 * card is hidden depending on LoginSession.stop_qr_code.
 */
package com.solbevex.petrowash.Fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solbevex.petrowash.Activities.MainActivity;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.R;

public class NFCParentFragment extends Fragment {

    private TextView mTvNFC;
    private TextView mTvQrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nfc_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // InvoicesFragment resets this static flag to false when its own view is built.
        LoginSession.NFCFragment = true;
        ((MainActivity) getActivity()).setToolbarTitle(R.string.washingprocess);
        CardView cvNfc = view.findViewById(R.id.cvNfc);
        mTvNFC = view.findViewById(R.id.tvScanNFC);
        mTvQrCode = view.findViewById(R.id.tvScanQr);
        mTvNFC.setOnClickListener(v -> nfcView());
        mTvQrCode.setOnClickListener(v -> qrCodeView());
        // The NFC tab is shown first without calling changeBackground, so the first styling of the
        // tabs comes from the layout.
        replaceFragment(new NFCFragment());

        // Any value other than "0" hides cvNfc. equals is called on the static field, so it must
        // not be null here.
        if (!LoginSession.stop_qr_code.equals("0"))
            cvNfc.setVisibility(View.GONE);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever fragment is in fl_layout, so tapping the same tab again builds
        // a fresh instance.
        transaction.replace(R.id.fl_layout, fragment);
        // commit schedules the transaction, so the child fragment appears after this method
        // returns, not during it.
        transaction.commit();
    }

    private void nfcView() {
        changeBackground(mTvNFC, mTvQrCode);
        replaceFragment(new NFCFragment());
    }

    private void qrCodeView() {
        changeBackground(mTvQrCode, mTvNFC);
        replaceFragment(new ScanQRCodeFragment());
    }

    /**
     * The styling runs inside the loop over compound drawables. A label with no compound drawable
     * keeps its colour and background, and one with several gets the same styling once for each.
     */
    private void changeBackground(@NonNull TextView textSelected, @NonNull TextView textNotSelected) {
        for (Drawable drawable : textSelected.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textSelected.getContext(), R.color.white), PorterDuff.Mode.SRC_IN));
                textSelected.setTextColor(ContextCompat.getColor(textSelected.getContext(), R.color.white));
                textSelected.setBackground(ContextCompat.getDrawable(textSelected.getContext(), R.drawable.curved_twenty_five));
            }
        }

        for (Drawable drawable : textNotSelected.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textNotSelected.getContext(), R.color.grey), PorterDuff.Mode.SRC_IN));
                textNotSelected.setTextColor(ContextCompat.getColor(textNotSelected.getContext(), R.color.grey));
                textNotSelected.setBackground(null);
            }
        }
    }


}
