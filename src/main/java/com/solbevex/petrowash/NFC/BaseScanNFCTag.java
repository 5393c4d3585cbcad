/*
 * Lets a subclass activity receive NFC tags while it is in front and turns each tag into a server
 * check of the vehicle. onCreate builds a PendingIntent that returns tags to this same instance,
 * onResume enables foreground dispatch and onPause disables it, so tags reach onNewIntent only
 * between those two calls. A tag id that arrives while the LoginSession scan flag is set becomes a
 * request carrying the current plate text. On success the vehicle is stored and the washing type
 * screen opens; on failure a message sheet is shown or the session is cleared.
 */
package com.solbevex.petrowash.NFC;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.NFCVehicleRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.OpenFragment;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.Vehicle;
import com.solbevex.petrowash.R;

/**
 * Receives NFC tags for this activity while it is in front and checks the vehicle behind a tag
 * (or a QR code) with the server. A device without NFC simply gets no tags.
 */
public abstract class BaseScanNFCTag extends AppCompatActivity {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    /**
     * The view shown while a tag is being checked.
     */
    public abstract int tagLinearLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag intent reach onNewIntent of the running instance
        // instead of starting a new copy of the activity.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            if (!mNfcAdapter.isEnabled())
                DialogHelper.showWirelessSettingsDialog(this);
            // Dispatch is enabled even while NFC is off, right after the settings dialog appears;
            // null filters and tech lists send every tag to this activity.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch has to be switched off before the activity leaves the front, so the
        // call sits in onPause.
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    /**
     * Tags count only while the scan screen is up; the id is sent as upper-case hex.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id != null && LoginSession.NFCFragment) {
            StringBuilder serial = new StringBuilder();
            // Each byte becomes two upper-case hex digits; for example, bytes 0x04 and 0xA1 give
            // "04A1", and %02X keeps the leading zero.
            for (byte b : id)
                serial.append(String.format("%02X", b));
            checkNFCTag(new NFCVehicleRequest(serial.toString(), LoginSession.plate_str));
        }
    }

    public void checkNFCTag(NFCVehicleRequest request) {
        if (!Utils.checkInternetConnection(this)) {
            DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));
            return;
        }
        // The subclass's view id must exist in this activity's layout; the view stays visible
        // while the request is out.
        View tagView = findViewById(tagLinearLayout());
        tagView.setVisibility(View.VISIBLE);
        RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().checkNFCTag(request), new OnCallApiListener<Vehicle>() {
            @Override
            public void onSuccess(Vehicle vehicle, String message) {
                // Both callbacks hide the view first, so it never stays up once an answer has come
                // back.
                tagView.setVisibility(View.GONE);
                LoginSession.setNFCTagData(vehicle);
                // The id is stored as text; for example, id 42 becomes "42".
                Gdata.vehicle_id = vehicle.getId() + "";
                OpenFragment.washingType(getSupportFragmentManager());
            }

            @Override
            public void onError(ApiMessage apiMessage, String message) {
                tagView.setVisibility(View.GONE);
                // An unauthenticated answer clears the session instead of showing a sheet. An
                // ERROR answer shows the server's own message, and any other failure shows a
                // generic text.
                if (apiMessage == ApiMessage.UNAUTHENTICATED)
                    LoginSession.clearData(BaseScanNFCTag.this);
                else
                    DialogHelper.errorBottomSheetDialog(BaseScanNFCTag.this, apiMessage == ApiMessage.ERROR ? message : getString(R.string.wentwrong));
            }
        });
    }
}
