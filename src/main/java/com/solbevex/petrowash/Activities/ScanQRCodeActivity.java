/*
 * Hosts ScanQRCodeFragment full-screen and returns its first scanned code to the caller. The
 * result carries the "qrCode" extra with result code 302, and the screen then closes.
 */
package com.solbevex.petrowash.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solbevex.petrowash.Fragments.ScanQRCodeFragment;
import com.solbevex.petrowash.R;

public class ScanQRCodeActivity extends AppCompatActivity implements ScanQRCodeFragment.OnQrCodeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_layout, new ScanQRCodeFragment());
        transaction.commit();

        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    @Override
    public void onQrCode(String qrcode) {
        // Callers must check for result code 302, not RESULT_OK, to read the "qrCode" extra.
        setResult(302, new Intent().putExtra("qrCode", qrcode));
        finish();
    }
}
