/*
 * Shows the vehicle held in the login session and lets the washer leave or go on to taking photos.
 * onCreate reads the vehicle, initView finds the views and fills them through setData, and
 * clickListener wires the buttons last, so every view exists before text or a listener is set.
 * Cancelling restarts MainActivity and clears the task, and the photo button passes the vehicle id
 * to BeforeActivity.
 */
package com.solbevex.petrowash.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Models.Vehicle;
import com.solbevex.petrowash.R;
import com.squareup.picasso.Picasso;

public class CurrentWashingProcessActivity extends AppCompatActivity {
    private ImageView backBtn, imgItem, plateImg, mIvTakePhotos;
    private TextView cancelProcess, nameItem, itemModel, numberEn, letterEn, numberAr, letterAr;
    private Vehicle mVehicle;

    /**
     * Static, so one value is shared by every instance in the process; the photo button sets it
     * back to true before each launch of BeforeActivity.
     */
    public static boolean firstPhoto = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washing_proccess);

        // The vehicle comes from the session, not from the intent. If it is null, setData leaves
        // every view untouched and the take-photos button does nothing.
        mVehicle = LoginSession.getNFCTagData();

        initView();

        clickListener();
    }

    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        cancelProcess = findViewById(R.id.cancelProcess);

        imgItem = findViewById(R.id.img_item);
        nameItem = findViewById(R.id.name_item);
        itemModel = findViewById(R.id.item_model);
        plateImg = findViewById(R.id.plate_img);

        numberAr = findViewById(R.id.number_ar);
        numberEn = findViewById(R.id.number_en);
        letterAr = findViewById(R.id.letter_ar);
        letterEn = findViewById(R.id.letter_en);
        mIvTakePhotos = findViewById(R.id.takephotos);

        // Runs at the end of initView because it writes into the views looked up above; calling it
        // before those lookups would hit null fields.
        setData();
    }

    private void clickListener() {
        backBtn.setOnClickListener(view -> finish());
        cancelProcess.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // finishAffinity closes this activity and every one below it in the task, so back from
            // the new MainActivity does not return to this screen.
            finishAffinity();
        });

        mIvTakePhotos.setOnClickListener(v -> {
            // Without a vehicle from the session there is nothing to photograph.
            if (mVehicle == null) return;
            Intent intent = new Intent(getApplicationContext(), BeforeActivity.class);
            // The id is turned into a String by concatenation with an empty string, e.g. id 42 is
            // sent as "42".
            intent.putExtra("vehicle_id", ""+mVehicle.getId());
            Log.e("vehicle_id", ""+ mVehicle.getId());
            firstPhoto = true;
            startActivity(intent);
        });
    }

    private void setData() {
        if (mVehicle != null) {
            String vehicleImg = mVehicle.getVehicle_image();
            String plateImg = mVehicle.getPlate_image();

            // Each image loads only when its URL is non-null; fit() scales it to the size of the
            // target view.
            if (vehicleImg != null) Picasso.with(this).load(vehicleImg).fit().into(imgItem);
            if (plateImg != null) Picasso.with(this).load(plateImg).fit().into(this.plateImg);

            nameItem.setText(mVehicle.getCar_brand());
            itemModel.setText(mVehicle.getCar_model());
            numberAr.setText(mVehicle.getCar_plate_numbers_ar());
            numberEn.setText(mVehicle.getCar_plate_numbers_en());
            letterAr.setText(mVehicle.getCar_plate_letters_ar());
            letterEn.setText(mVehicle.getCar_plate_letters_en());
        }
    }
}
