/*
 * Shows the app's dialogs: a prompt that opens wireless settings, a logout confirmation, and an
 * error bottom sheet. Tapping Yes in the logout view cancels the dialog and calls the server's
 * logout. Its callbacks hide the loader, and on success or an unauthenticated reply they wipe the
 * session through LoginSession.clearData. The two bottom-sheet overloads differ only in which
 * FragmentManager hosts the sheet and in how they check that the host can still show it.
 */
package com.solbevex.petrowash.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Fragments.NewBottomSheetDialogFragment;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

public class DialogHelper {

    /**
     * OK opens the system wireless settings screen from the given context; the message comes from
     * the nfc_disabled string resource.
     */
    public static void showWirelessSettingsDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.nfc_disabled);
        builder.setPositiveButton(android.R.string.ok,
                (dialog, id) -> context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)));
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> builder.setCancelable(true));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static void logoutDialog(Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.ask_for_out, null);
        alertDialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The dialog is cancelled before the request starts, and the loader shown during the call
        // is the one inside this dialog's inflated view.
        dialogView.findViewById(R.id.Yes).setOnClickListener(v -> {
            alertDialog.cancel();

            MKLoader mkLoader = dialogView.findViewById(R.id.mkLoader);
            logoutRetrofit(activity, mkLoader);
        });
        dialogView.findViewById(R.id.no).setOnClickListener(v -> alertDialog.cancel());
        alertDialog.show();
    }

    private static void logoutRetrofit(Activity activity, MKLoader mkLoader) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().logout(), new OnCallApiListener<String>() {
            @Override
            public void onSuccess(String response, String message) {
                mkLoader.setVisibility(View.INVISIBLE);
                LoginSession.clearData(activity);
            }

            @Override
            public void onError(ApiMessage apiMessage, String msg) {
                mkLoader.setVisibility(View.INVISIBLE);
                // Only ERROR shows the message and only UNAUTHENTICATED clears the session; any
                // other ApiMessage just hides the loader and leaves the user logged in.
                if (apiMessage == ApiMessage.ERROR)
                    Logging.toast(activity, msg);
                if (apiMessage == ApiMessage.UNAUTHENTICATED)
                    LoginSession.clearData(activity);
            }
        });
    }

    //Open fragment as Bottom Dialog
    public static void errorBottomSheetDialog(Activity fragmentActivity, String msgError) {
        if (fragmentActivity != null) {
            // The cast requires a FragmentActivity; any other Activity throws ClassCastException
            // here, before the destroyed check runs.
            FragmentManager fragmentManager = ((FragmentActivity) fragmentActivity).getSupportFragmentManager();
            if (!fragmentActivity.isDestroyed()) {
                try {
                    NewBottomSheetDialogFragment bottomSheetDialog = new NewBottomSheetDialogFragment();
                    // msgError is used only as the fragment tag passed to show. Showing after the
                    // host saved its state throws IllegalStateException, which is printed, so no
                    // sheet appears.
                    bottomSheetDialog.show(fragmentManager, msgError);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //Open fragment as Bottom Dialog
    public static void errorBottomSheetDialog(Fragment fragment, String msgError) {
        if (fragment != null && fragment.isAdded()) {
            try {
                NewBottomSheetDialogFragment bottomSheetDialog = new NewBottomSheetDialogFragment();
                bottomSheetDialog.show(fragment.getChildFragmentManager(), msgError);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

}
