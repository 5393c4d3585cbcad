/*
 * Collects after-wash photos: each capture from the Camera helper is shown full size and added to
 * a horizontal thumbnail strip, and the confirm button opens ProcessConfirmationActivity. initView
 * resets the photo lists and may open the camera at once. onActivityResult records each capture
 * and reloads the adapter from the Uri list. Tapping a thumbnail shows that photo again in the
 * large view.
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
import com.solbevex.petrowash.Helper.Camera;
import com.solbevex.petrowash.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AfterActivity extends AppCompatActivity implements View.OnClickListener, OnItemAdapterClickListener<Uri> {

    private ImageView shownPhoto;
    private PhotosAdapter mAdapter;

    /**
     * Static, so its contents outlive this instance; initView empties it every time the activity
     * is created. After each handled capture it holds one converted string per photo.
     */
    public static ArrayList<String> photos_arrayList = new ArrayList<>();
    /**
     * Captured Uris in capture order; these feed the thumbnail strip and the large preview.
     */
    private final ArrayList<Uri> photos_arrayList_uri = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after);
        initView();
    }

    private void initView() {
        shownPhoto = findViewById(R.id.shown_photo);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.add_new).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        photos_arrayList.clear();
        photos_arrayList_uri.clear();
        initRecyclerView();


        // Opens the camera on arrival while the flag is set; a successful capture clears it, so
        // later recreations don't reopen the camera unprompted.
        if (TimerActivity.after_firstPhoto)
            addPhoto();

    }

    private void initRecyclerView() {

        RecyclerView mRecyclerView = findViewById(R.id.PhotosRecycler);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new PhotosAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void addPhoto() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Camera.showCamera(this);
        } else {
            // From Android 6 the camera opens only if camera and both storage permissions are
            // held; otherwise all three are requested with code 3, and the camera doesn't open in
            // this call.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            ) {
                Camera.showCamera(this);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1888 with RESULT_OK counts as a capture. The file path is added, then swapped
        // for Camera.convert of the image scaled to 400 by 400, so one photo leaves one converted
        // string and one Uri. If the file can't be opened, the raw path stays in the list and the
        // strip isn't refreshed.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            TimerActivity.after_firstPhoto = false;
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
            // A cancelled or failed capture with photos already taken just clears the flag. With
            // none taken, it sets CurrentWashingProcessActivity.firstPhoto, empties the strip and
            // closes the screen.
            if (photos_arrayList.size() > 0) {
                TimerActivity.after_firstPhoto = false;
            } else {
                CurrentWashingProcessActivity.firstPhoto = true;
                photos_arrayList_uri.clear();
                mAdapter.clearItems();
                finish();
            }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // Opens the confirmation screen without finishing this one, so pressing back
                // returns here.
                startActivity(new Intent(getApplicationContext(), ProcessConfirmationActivity.class));
                break;

            case R.id.add_new:
                addPhoto();
                break;


        }
    }
}
