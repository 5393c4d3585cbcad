/*
 * Holds the screen until the app has location permission and a fix in Gdata.gpsLat and
 * Gdata.gpsLong. onCreate asks for permission through LocationPermission; on success it starts
 * LocationService and reads the last known fused location into Gdata. runHandler and mRunnable
 * then check once a second until neither coordinate is -1.0, and finish the activity, returning
 * Gdata.LOCATION_RESULT when the apiCheck extra is true. With GPS off the checks stop until
 * onResume starts them again.
 */
package com.solbevex.petrowash.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LocationPermission;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.R;
import com.solbevex.petrowash.services.LocationService;

/**
 * This is full screen transparent dialog to display Location and GPS permission
 * 1- Location Permission allow/dismiss/rationale(Never allow)
 * 2- "Open Location Setting" button
 * 3- Then get location from Google or Native GPS when api is available
 */
public class DialogLocationActivity extends AppCompatActivity {
    private TextView mTvMessage, mTvOpenSettings, mTvTimer;
    private ProgressBar mProgress;

    /**
     * Created in onCreate before the first request; onRequestPermissionsResult forwards the
     * system's answer to it, so it must exist before any permission dialog returns.
     */
    private LocationPermission mLocationPermission;

    /**
     * Raised on each check while GPS is on; hideProgress sets it back to 1.
     */
    private int mCount = 1;
    /**
     * Copied from the apiCheck intent extra; when true, a found location is reported to the caller
     * through the Gdata.LOCATION_RESULT result code.
     */
    private boolean mApiCheck = false;
    /**
     * Chooses what the settings button and runHandler do: true opens location settings and keeps
     * checking, false shows the permission prompt and the button asks for permission again. Set by
     * the permission callbacks.
     */
    private boolean mPermissionSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        Utils.setWindowLayout(DialogLocationActivity.this, 1.0, 1.0);

        mApiCheck = getIntent().getBooleanExtra("apiCheck", false);

        initView();

        /**
         * Helper Class to request Permission
         */
        mLocationPermission = new LocationPermission(this);
        requestPermissions();
    }

    private void initView() {
        mTvMessage = findViewById(R.id.tvMessage);
        mTvOpenSettings = findViewById(R.id.tvOpenSettings);
        mProgress = findViewById(R.id.pbLocation);
        mTvTimer = findViewById(R.id.tvTimer);

        mTvOpenSettings.setOnClickListener(v -> {
            if (mPermissionSuccess)
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            else {
                requestPermissions();
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so mRunnable runs there and may
     * update views.
     */
    private final Handler mHandler = new Handler();
    private void runHandler() {
        if (mPermissionSuccess) {
            // Start the native location service if it is not running
            if (!Utils.isMyServiceRunning(DialogLocationActivity.this, LocationService.class))
                Utils.startService(DialogLocationActivity.this, new Intent(DialogLocationActivity.this, LocationService.class));

            // Each call schedules a single check one second later; mRunnable calls runHandler
            // again while coordinates are missing, which forms the loop.
            mHandler.postDelayed(mRunnable, 1000);
        } else {
            showAllowPermission();
        }
    }

    /**
     * One check. With GPS on it shows the waiting state and either schedules the next check or
     * finishes; with GPS off it shows the settings prompt and schedules nothing.
     */
    private final Runnable mRunnable = () -> {
        if (Utils.isGPSAvailable(DialogLocationActivity.this)) {
            mCount ++;
            showProgress();

            // -1.0 marks a coordinate not yet received, e.g. a latitude of 24.7 with longitude
            // still -1.0 keeps the loop going.
            if (Gdata.gpsLat == -1.0 || Gdata.gpsLong == -1.0)
                runHandler();
            else {
                if (mApiCheck)
                    setResult(Gdata.LOCATION_RESULT);

                finish(); // After get location from Google or Native GPS
            }
        } else {
            // GPS Location is not available
            hideProgress();
        }
    };

    private void requestPermissions() {
        mLocationPermission.requestPermissions(new LocationPermission.OnLocationPermissionListener() {
            @Override
            public void onPermissionSuccess() {
                // Start the native location service
                Utils.startService(DialogLocationActivity.this, new Intent(DialogLocationActivity.this, LocationService.class));

                mPermissionSuccess = true;

                runHandler();

                displayGoogleLocation();
            }

            @Override
            public void onPermissionFailed(boolean showManyTimeRationale) {
                // A denial still counts as success when showManyTimeRationale is true, so
                // runHandler keeps checking; otherwise runHandler shows the permission prompt.
                mPermissionSuccess = showManyTimeRationale;

                // The service is stopped here, and runHandler starts it again if the flag set
                // above is true.
                stopService(new Intent(DialogLocationActivity.this, LocationService.class));

                runHandler();
            }
        });
    }

    private void showAllowPermission() {
        mProgress.setVisibility(View.INVISIBLE);
        mTvOpenSettings.setVisibility(View.VISIBLE);
        mTvMessage.setText(getString(R.string.must_approve_permission));
        mTvOpenSettings.setText(getString(R.string.permission));
    }

    /**
     * Only reached from onPermissionSuccess, so location permission is held when getLastLocation
     * runs.
     */
    @SuppressLint("MissingPermission")
    private void displayGoogleLocation() {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(DialogLocationActivity.this);

        if (status == ConnectionResult.SUCCESS) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(DialogLocationActivity.this);
            // getLastLocation can yield null, e.g. with no cached fix; Gdata is then left
            // unchanged and the check loop keeps waiting.
            fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    Gdata.gpsLat = location.getLatitude();
                    Gdata.gpsLong = location.getLongitude();

                    final String gpsLocation = "Current Location Google Lat: " + Gdata.gpsLat + " - Long: " + Gdata.gpsLong;

                    // Log the location
                    Logging.log(gpsLocation);
                }
            });
        } else {
            Logging.log("Current Location Google not support => " + status);
        }
    }

    private void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mTvOpenSettings.setVisibility(View.INVISIBLE);
        mTvMessage.setText(getString(R.string.wait_for_location));

        mTvTimer.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgress.setVisibility(View.INVISIBLE);

        mTvOpenSettings.setVisibility(View.VISIBLE);

        mTvMessage.setText(getString(R.string.gps_network_not_enabled));
        mTvOpenSettings.setText(getString(R.string.open_location_settings));

        mTvTimer.setVisibility(View.INVISIBLE);

        mCount = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();

        LoginSession.dialogLocationVisible = true;

        // Starts checking again after returning, e.g. from the location settings screen, but only
        // once GPS is on.
        if (Utils.isGPSAvailable(DialogLocationActivity.this))
            runHandler();
    }

    @Override
    protected void onDestroy() {
        LoginSession.dialogLocationVisible = false;

        // Removes any pending check so mRunnable cannot call finish or touch views after the
        // activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Back is disabled until a location is available
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mLocationPermission.onRequestPermissions(requestCode, grantResults, true);
    }
}
