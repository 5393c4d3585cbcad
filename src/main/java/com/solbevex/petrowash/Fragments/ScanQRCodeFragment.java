/*
 * Scans a QR code from the camera and reports its text once to the host activity. onViewCreated
 * builds a BarcodeDetector limited to QR codes and a CameraSource that feeds it frames. The camera
 * starts when the preview surface is created, or after the camera permission is granted if it was
 * missing. The detector's processor takes the first code it sees, sets isScanned, and posts to the
 * UI thread to vibrate, pass the text to the host's OnQrCodeListener and stop the camera. The host
 * activity is expected to implement OnQrCodeListener, since onAttach casts its context to it.
 */
package com.solbevex.petrowash.Fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.solbevex.petrowash.Helper.Logging;
import com.solbevex.petrowash.R;

import java.io.IOException;

public class ScanQRCodeFragment extends Fragment {

    /**
     * Implemented by the host activity, which receives the decoded text of the scanned code.
     */
    public interface OnQrCodeListener {
        void onQrCode(String scanResult);
    }

    private OnQrCodeListener mCallBack;
    private SurfaceView mSvCameraPreview;
    private TextView mTvResult;
    private BarcodeDetector mBarcodeDetector;
    private CameraSource mCameraSource;
    /**
     * Latched on the first detection and never cleared in this class, so each fragment instance
     * delivers at most one result.
     */
    private boolean isScanned = false;
    /**
     * Request code matched in onRequestPermissionsResult, where the camera is started once the
     * permission is granted.
     */
    private final int RequestCameraPermissionID = 1001;

    public ScanQRCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scan_qrcode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSvCameraPreview = view.findViewById(R.id.cameraPreview);
        mTvResult = view.findViewById(R.id.text_result);
        // The detector must exist before initCamera runs, because the CameraSource is built around
        // it.
        initQrCode();
        initCamera();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast failure is only printed and
            // mCallBack stays null.
            mCallBack = (OnQrCodeListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initQrCode() {

        // Restricting formats to QR_CODE stops other barcode types from being reported to the
        // processor.
        mBarcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // When several codes are in one frame, valueAt(0) takes the entry with the
                // smallest key in the SparseArray.
                final SparseArray<Barcode> qrCodes = detections.getDetectedItems();
                if (qrCodes.size() != 0 && !isScanned) {
                    // displayValue is the text handed to the host; rawValue appears only in the
                    // log line.
                    final String scanResult = qrCodes.valueAt(0).displayValue;
                    Logging.log("QrCodeScan : " + qrCodes.valueAt(0).rawValue + "//////" + qrCodes.valueAt(0).displayValue);
                    // Set here, on the detector's thread, so the frames that follow are dropped
                    // before the UI thread runs.
                    isScanned = true;
                    scanned(scanResult);
                }
            }
        });
    }

    private void initCamera() {

        // Asks for a 640x480 preview; CameraSource uses the closest size the device supports.
        mCameraSource = new CameraSource.Builder(getContext(), mBarcodeDetector)
                .setRequestedPreviewSize(640, 480)
                .build();

        mSvCameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // Without permission, the request is made and this method returns. The start is
                // then retried in onRequestPermissionsResult, because by then the surface already
                // exists.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, RequestCameraPermissionID);
                    return;
                }

                try {
                    mCameraSource.start(mSvCameraPreview.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                    // If start throws an IOException, the result label shows camera_error and no
                    // preview is shown.
                    mTvResult.setText(R.string.camera_error);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the preview whenever the surface goes away; a later surfaceCreated starts
                // it again.
                mCameraSource.stop();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the camera and releases it and the detector; onViewCreated builds new ones.
        mCameraSource.release();
    }

    /**
     * Called on the detector's background thread. post moves the vibration, the callback and the
     * camera stop onto the UI thread, using the result label as the handler.
     */
    private void scanned(final String scanResult) {
        mTvResult.post(() -> {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 1000 ms, one second, as feedback that a code was read.
            v.vibrate(1000);
            // The camera is stopped only after the host has the result.
            mCallBack.onQrCode(scanResult);
            mCameraSource.stop();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RequestCameraPermissionID: {
                // grantResults is empty when the request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the permission check that CameraSource.start requires; if it fails,
                    // nothing is started.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    try {
                        mCameraSource.start(mSvCameraPreview.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                        mTvResult.setText(R.string.camera_error);
                    }
                }
            }
        }
    }
}
