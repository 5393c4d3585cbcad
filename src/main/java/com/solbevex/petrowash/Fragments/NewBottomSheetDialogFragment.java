/*
 * A bottom sheet that shows a single line of text and closes when its continue button is pressed.
 */
package com.solbevex.petrowash.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solbevex.petrowash.R;

public class NewBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        TextView bottomSheetTxt = view.findViewById(R.id.bottomSheet_txt);
        // The fragment tag given when the sheet is shown is used as the message. With no tag the
        // text is empty rather than null.
        bottomSheetTxt.setText(getTag() != null ? getTag() : "");
        view.findViewById(R.id.bottomSheet_continue_btn).setOnClickListener(v -> {
            // Dismissing the sheet is all the button does; the caller gets no result.
            dismiss();
        });
    }
}
