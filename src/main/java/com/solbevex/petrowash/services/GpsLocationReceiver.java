/*
 * Reacts to location provider changes. It first stops LocationService in every case, then restarts
 * it when GPS is on. When GPS is off, it sets the stored coordinates to -1 and opens
 * DialogLocationActivity, unless that dialog is already flagged as visible.
 */
package com.solbevex.petrowash.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbevex.petrowash.Activities.DialogLocationActivity;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;

public class GpsLocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.getAction().matches("android.location.PROVIDERS_CHANGED"))
            return;

        boolean onOff = Utils.isGPSAvailable(context);
        Logging.log("GPS Action - " + onOff);
        // Make an action or refresh an already managed state.
        context.stopService(new Intent(context, LocationService.class));
        if (onOff) {
            //Restart the service
            Utils.startService(context, new Intent(context, LocationService.class));
        } else {
            Gdata.gpsLat = -1;
            Gdata.gpsLong = -1;
            // The flag keeps repeated provider broadcasts from opening several copies of the
            // dialog, and NEW_TASK is required to start an activity from a receiver context.
            if (!LoginSession.dialogLocationVisible)
                context.startActivity(new Intent(context, DialogLocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
