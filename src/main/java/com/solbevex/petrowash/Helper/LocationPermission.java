/*
 * Asks for fine and coarse location, checks that a location provider is on, and streams location
 * fixes. A caller first runs requestPermissions, which either reports at once or asks the system.
 * The host activity must then pass the system's answer to onRequestPermissions, which reports
 * through the listener stored by requestPermissions. findLocation registers one listener per
 * enabled provider and removeUpdates unregisters them, so the two are used as a pair. getContext
 * picks the activity, or else the plain context, for every system call.
 */
package com.solbevex.petrowash.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.solbevex.petrowash.Activities.DialogLocationActivity;
import com.solbevex.petrowash.R;

import java.util.ArrayList;
import java.util.List;

public class LocationPermission {
    private final int REQUEST_PICK_LOCATION = 901;
    private Activity mActivity = null;
    private Context mContext = null;

    private LocationManager mLocationManager;
    private final List<LocationListener> mLocationListener = new ArrayList<>();

    private OnLocationPermissionListener mPermission;

    public LocationPermission(Activity activity) {
        mActivity = activity;
    }

    /**
     * With this constructor mActivity stays null, so requestPermissions can only succeed when
     * permission is already held, because the system request needs an activity.
     */
    public LocationPermission(Context context) {
        this.mContext = context;
    }

    public void requestPermissions(OnLocationPermissionListener permission) {
        mPermission = permission;
        if (checkLocationPermission()) {
            // With both permissions held but no provider on, the location dialog may open and no
            // callback is made.
            if (checkIfGPSEnable(true)) {
                mPermission.onPermissionSuccess();
            }
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PICK_LOCATION);
        }
    }

    public void onRequestPermissions(int requestCode, int[] grantResults, boolean showGPSDialog) {
        if (requestCode == REQUEST_PICK_LOCATION) {
            // Only grantResults[0] is read, which is fine location since it is first in the
            // requested array; both permissions are then checked again.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                mPermission.onPermissionFailed(false);
            } else if (checkLocationPermission()) {
                if (checkIfGPSEnable(showGPSDialog)) {
                    mPermission.onPermissionSuccess();
                } else {
                    // Reached only with showGPSDialog true and both providers off; true tells the
                    // listener that the provider, not the permission, failed.
                    mPermission.onPermissionFailed(true);
                }
            } else {
                mPermission.onPermissionFailed(false);
            }
        }
    }

    private Boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkIfGPSEnable(boolean showGPSDialog) {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            if (showGPSDialog) {
                // LoginSession.dialogLocationVisible is read here but not set in this class; while
                // it is true no second DialogLocationActivity is started.
                if (!LoginSession.dialogLocationVisible) {
                    getContext().startActivity(new Intent(getContext(), DialogLocationActivity.class));
                }
            } else {
                // Without the dialog, the granted permission alone counts as success.
                return true;
            }
        }
        return false;
    }

    public void findLocation(final OnLocationListener onLocationListener) {
        // One-element array that the anonymous listeners write each new fix into; all listeners
        // from one call share it.
        final LatLng[] latLng = new LatLng[1];
        // Only fine location is checked here; without it the listener gets null and false at once
        // and nothing is registered.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, so with all of them off no listener
            // is added and onLocation never fires.
            List<String> providers = mLocationManager.getProviders(true);
            // Read once at registration, so every later fix reports this snapshot rather than the
            // current provider state.
            boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            for (int i = 0; i < providers.size(); i++) {

                mLocationListener.add(new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        latLng[0] = new LatLng(location.getLatitude(), location.getLongitude());
                        onLocationListener.onLocation(latLng[0], gpsEnabled || networkEnabled);
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        Logging.toast(getContext(), R.string.gps_network_not_enabled);
                    }
                });
                // Each enabled provider delivers updates at most every 3000 ms with no minimum
                // distance.
                mLocationManager.requestLocationUpdates(providers.get(i), 3000, 0, mLocationListener.get(mLocationListener.size() - 1));
            }
        } else {
            onLocationListener.onLocation(null, false);
        }
    }

    public void removeUpdates() {
        if (mLocationManager != null) {
            // The list is never cleared, so it holds the listeners from every findLocation call so
            // far, and each one is unregistered.
            for (LocationListener locationListener : mLocationListener) {
                mLocationManager.removeUpdates(locationListener);
            }
        }
    }

    private Context getContext() {
        if (mActivity != null) {
            return mActivity;
        } else return mContext;
    }

    public interface OnLocationPermissionListener {
        void onPermissionSuccess();

        void onPermissionFailed(boolean showAlert);
    }

    public interface OnLocationListener {
        void onLocation(LatLng latLng, boolean isAvailable);
    }
}
