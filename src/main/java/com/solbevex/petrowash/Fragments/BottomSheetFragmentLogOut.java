/*
 * Bottom sheet confirming logout. Yes dismisses the sheet and passes the hosting activity to
 * LoginSession.clearData, while no only dismisses. Unlike the ask-out sheet, it sets no custom
 * style.
 */
package com.solbevex.petrowash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.R;

public class BottomSheetFragmentLogOut extends BottomSheetDialogFragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_fragment_log_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        View Yes=view.findViewById(R.id.Yes);
        View no=view.findViewById(R.id.no);
        Yes.setOnClickListener(v -> {
            dismiss();
            // This is the same call the screens make when the server answers UNAUTHENTICATED, so
            // user-requested logout and rejected sessions take one path.
            LoginSession.clearData(getActivity());
        });
        no.setOnClickListener(v -> dismiss());
    }
}
