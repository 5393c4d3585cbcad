/*
 * Gathers before-wash photos of a vehicle and saves them with it as a pending invoice on the
 * server. Photos come from the Camera helper and are kept twice: converted strings for the
 * request, and Uris for the thumbnail strip and large preview. The start and new-process buttons
 * both send the current photo strings together with the intent's vehicle_id. On success, start
 * copies the returned invoice, vehicle and wash details into Gdata and opens TimerActivity, while
 * new process returns to a fresh MainActivity.
 */
package com.solbevex.petrowash.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Adapters.OnItemAdapterClickListener;
import com.solbevex.petrowash.Adapters.PhotosAdapter;
import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.NFCVehicleRequest;
import com.solbevex.petrowash.Helper.Camera;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.Models.SavePending;
import com.solbevex.petrowash.R;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class BeforeActivity extends AppCompatActivity implements View.OnClickListener, OnItemAdapterClickListener<Uri> {

    private ImageView shownPhoto;
    private MKLoader mkLoader;

    /**
     * The request payload: one Camera.convert string per captured photo, in capture order, passed
     * unchanged by callApi.
     */
    private final ArrayList<String> photos_arrayList = new ArrayList<>();
    private final ArrayList<Uri> photos_arrayList_uri = new ArrayList<>();
    private PhotosAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before);
        LoginSession.getToken(this);

        initView();
    }

    private void initView() {

        photos_arrayList.clear();
        photos_arrayList_uri.clear();

        shownPhoto = findViewById(R.id.shown_photo);
        mkLoader = findViewById(R.id.mkLoader);


        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.start_btn).setOnClickListener(this);
        findViewById(R.id.add_new).setOnClickListener(this);
        findViewById(R.id.newprocess_btn).setOnClickListener(this);

        initRecyclerView();


        // While CurrentWashingProcessActivity.firstPhoto is set, the camera opens as soon as the
        // screen appears; a capture clears the flag.
        if (CurrentWashingProcessActivity.firstPhoto)
            addPhoto();
    }

    private void initRecyclerView() {

        RecyclerView mRecyclerView = findViewById(R.id.PhotosRecycler);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new PhotosAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Shows the loader for the length of the call, and both callbacks hide it again. next chooses
     * where a successful save leads: true goes to the timer, false goes back to the main screen.
     */
    private void savePendingInvoice(NFCVehicleRequest nfcVehicleRequest,boolean next) {
        mkLoader.setVisibility(View.VISIBLE);

        RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().savePendingInvoice(nfcVehicleRequest), new OnCallApiListener<SavePending>() {
            @Override
            public void onSuccess(SavePending savePending, String message) {
                mkLoader.setVisibility(View.INVISIBLE);
                if(next) {
                    // Numeric fields become strings by concatenation, e.g. an id of 42 becomes
                    // "42". Every successful start overwrites all of these Gdata statics, so they
                    // describe the last invoice saved this way.
                    Gdata.bill_id = "" + savePending.getId();

                    Gdata.vehicle_img = savePending.getVehicle().getVehicle_image();
                    Gdata.plate_type_img = savePending.getVehicle().getPlate_image();
                    Gdata.cost = "" + savePending.getWashing_type().getPrice();
                    Gdata.vehicle_brand = savePending.getVehicle().getCar_brand();
                    Gdata.vehicle_model = savePending.getVehicle().getCar_model();
                    Gdata.plate_ar_num = savePending.getVehicle().getCar_plate_numbers_ar();
                    Gdata.plate_en_num = savePending.getVehicle().getCar_plate_numbers_en();
                    Gdata.plate_ar_let = savePending.getVehicle().getCar_plate_letters_ar();
                    Gdata.plate_en_let = savePending.getVehicle().getCar_plate_letters_en();

                    Gdata.type_wash = savePending.getWashing_type().getTitle();
                    Gdata.desc_wash = savePending.getWashing_type().getDescription();

                    startActivity(new Intent(BeforeActivity.this, TimerActivity.class));

                }else
                {

                    startActivity(new Intent(BeforeActivity.this, MainActivity.class));
                    // finishAffinity closes this activity and those beneath it with the same
                    // affinity, so pressing back from the new MainActivity doesn't return into the
                    // washing flow.
                    finishAffinity();
                }

            }

            @Override
            public void onError(ApiMessage onErrorType, String message) {
                mkLoader.setVisibility(View.INVISIBLE);
                // An unauthenticated response clears the stored session through LoginSession.
                // ERROR shows the server's message, and any other type shows the generic wentwrong
                // text.
                if (onErrorType == ApiMessage.UNAUTHENTICATED) {
                    LoginSession.clearData(BeforeActivity.this);
                } else if (onErrorType == ApiMessage.ERROR) {
                    DialogHelper.errorBottomSheetDialog(BeforeActivity.this, message);
                } else
                    DialogHelper.errorBottomSheetDialog(BeforeActivity.this, getString(R.string.wentwrong));
            }
        });
    }


    private void callApi(boolean next) {
        // No request is made offline; a network error sheet appears instead. The vehicle id comes
        // from the launching intent's vehicle_id extra. The list is read at click time, so photos
        // added later are not part of this save.
        if (Utils.checkInternetConnection(this)) {
            savePendingInvoice(new NFCVehicleRequest(getIntent().getStringExtra("vehicle_id")
                    , photos_arrayList),next);
        } else
            DialogHelper.errorBottomSheetDialog(this, getString(R.string.Networkconnectionfailed));

    }


    /**
     * Below Android 6 the camera opens directly. From 6 on it opens only with camera and both
     * storage permissions; otherwise those are requested with code 3.
     */
    private void addPhoto() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Camera.showCamera(this);
        } else {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Camera.showCamera(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture counts only for code 1888 with RESULT_OK. The path is added, then replaced by
        // Camera.convert of the image scaled to 400 by 400, so two captures leave [c1, c2] and
        // [u1, u2], and the strip reloads from the Uri list. A FileNotFoundException only prints
        // and leaves the raw path in place.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            CurrentWashingProcessActivity.firstPhoto = false;
            String imagePath = Camera.getPath(this, Camera.fileUri);
            photos_arrayList.add(imagePath);
            photos_arrayList_uri.add(Camera.fileUri);
            try {
                Bitmap myBitmap = Camera.decodeUri(this, Camera.fileUri);
                shownPhoto.setImageBitmap(myBitmap);


                Bitmap scaledImage = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(Camera.getPath(this, Camera.fileUri)), 400, 400, true);
                photos_arrayList.remove(Camera.getPath(this, Camera.fileUri));
                photos_arrayList.add(Camera.convert(scaledImage));


                if (photos_arrayList.size() != 0) {
                    mAdapter.clearItems();
                    mAdapter.addItems(photos_arrayList_uri);
                    mAdapter.notifyDataSetChanged();

                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // With no capture but photos already taken, the flag is cleared so the camera won't
            // reopen by itself. With no photos at all, the flag is set again and the screen
            // closes.
            if (photos_arrayList.size() > 0) {
                CurrentWashingProcessActivity.firstPhoto = false;
            } else {
                CurrentWashingProcessActivity.firstPhoto = true;
                photos_arrayList_uri.clear();
                mAdapter.clearItems();
                finish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.start_btn:
                callApi(true);
                break;

            case R.id.add_new:
                addPhoto();
                break;
            // Saves the same pending invoice, but then returns to the main screen instead of
            // starting the timer.
            case R.id.newprocess_btn:
                callApi(false);
                break;

        }
    }

    @Override
    public void onItemClicked(Uri uri) {
        try {
            shownPhoto.setImageBitmap(Camera.decodeUri(this, uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
