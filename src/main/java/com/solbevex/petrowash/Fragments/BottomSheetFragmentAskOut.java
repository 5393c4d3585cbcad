/*
 * Bottom sheet asking whether to leave. Yes dismisses the sheet and finishes the hosting activity,
 * while no only dismisses. The style set in onCreate applies MyBottomSheetDialogTheme to the
 * sheet.
 */
package com.solbevex.petrowash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solbevex.petrowash.R;

public class BottomSheetFragmentAskOut extends BottomSheetDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before the dialog is created, so it takes the theme.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.MyBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_fragment_ask_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.Yes).setOnClickListener(v -> {
            dismiss();
            // Finishing the host activity is what actually leaves the screen; dismiss() alone
            // would only close the sheet.
            getActivity().finish();
        });
        view.findViewById(R.id.no).setOnClickListener(v -> dismiss());
    }


}
