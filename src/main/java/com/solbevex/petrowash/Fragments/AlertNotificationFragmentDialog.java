/*
 * Shows a message in a dialog with an ok and an exit button, where ok's action depends on the
 * type, link and blank strings given to newInstance. newInstance packs the four strings into one
 * array in the arguments. onViewCreated unpacks that array by position, so the order type,
 * message, link, blank must match at both ends. For type "update", ok opens the link with
 * ACTION_VIEW and leaves the dialog up. For other types, ok dismisses the dialog, forces the soft
 * keyboard visible, and then opens the link outside the app or in WebViewActivity. Exit only
 * dismisses.
 */
package com.solbevex.petrowash.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solbevex.petrowash.Activities.WebViewActivity;
import com.solbevex.petrowash.R;

public class AlertNotificationFragmentDialog extends DialogFragment {

    /**
     * Read from the arguments, which Android keeps when it restores the dialog.
     */
    private String  type_val,message_val, link_val,blank_val;

    /**
     * Array positions are 0 type, 1 message, 2 link, 3 blank; onViewCreated reads them back by
     * these same indexes.
     */
    public static AlertNotificationFragmentDialog newInstance(String type,String message, String link,String blank) {
        Bundle args = new Bundle();
        args.putStringArray("values", new String[]{type, message, link, blank});
        AlertNotificationFragmentDialog dialog = new AlertNotificationFragmentDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert_notifi_fragment_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments() throws if the dialog was created without newInstance, because then no
        // arguments were set.
        String[] values = requireArguments().getStringArray("values");
        type_val = values[0];
        message_val = values[1];
        link_val = values[2];
        blank_val = values[3];
        TextView mAlertText = view.findViewById(R.id.alertText);
        mAlertText.setText(message_val);

        view.findViewById(R.id.ok).setOnClickListener(view1 -> {
            // The update path dismisses only when starting the view intent throws, for example
            // when no app can handle the parsed URI; otherwise the dialog stays up behind the
            // opened link.
            if (type_val.equals("update")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_val));
                    startActivity(intent);
                } catch (Exception e) {
                    dismiss();
                }
            } else {
                {
                    // Non-update types close the dialog first, then set the host window's soft
                    // input mode and toggle the keyboard before any link is handled.
                    dismiss();
                    ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // A non-blank blank value means open externally: blank "1" with a non-empty
                    // link starts ACTION_VIEW. Blank "" with the same link starts WebViewActivity,
                    // passing the link under the "link" extra. An empty link does nothing more in
                    // the first case and calls dismiss again in the second.
                    if(!blank_val.trim().isEmpty()){
                        if (!link_val.trim().isEmpty()) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_val));
                                startActivity(intent);
                            } catch (Exception e) {
                                dismiss();
                            }
                        }
                    }else {
                        if (!link_val.trim().isEmpty()) {
                            Intent intent=new Intent(getContext(),WebViewActivity.class);
                            intent.putExtra("link",link_val);
                            startActivity(intent);
                        }else {
                            dismiss();
                        }
                    }
                }
            }



        });

        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
