/*
 * Final confirmation step for a wash bill. It shows vehicle, plate and wash details taken from
 * Gdata and collects a code typed across four EditTexts that pass focus along as the user types.
 * On confirm, it sends Gdata.bill_id, the joined code and AfterActivity.photos_arrayList to the
 * addBill API. On success it opens DoneActivity and ends the task's earlier activities, so Back
 * cannot return to the flow.
 */
package com.solbevex.petrowash.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.petrowash.Connections.ApiMessage;
import com.solbevex.petrowash.Connections.OnCallApiListener;
import com.solbevex.petrowash.Connections.RetrofitApi;
import com.solbevex.petrowash.Connections.request.NFCVehicleRequest;
import com.solbevex.petrowash.Helper.DialogHelper;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.LoginSession;
import com.solbevex.petrowash.Helper.Utils;
import com.solbevex.petrowash.R;
import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProcessConfirmationActivity extends AppCompatActivity {

    private ImageView vehicleImg, backBtn;
    /**
     * Detail views that setData fills once from Gdata during initView. They are not refreshed
     * afterwards.
     */
    private TextView nameItem, desc, price, itemModel, numberAr, numberEn, letterAr, letterEn, type;
    private EditText editText1, editText2, editText3, editText4;
    private Button confirmBtn;
    private MKLoader mkLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_confirmation);
        initView();
        clickListener();

    }

    private void initView() {
        backBtn = findViewById(R.id.back_btn);
        vehicleImg = findViewById(R.id.vehicle_img);
        nameItem = findViewById(R.id.name_item);
        itemModel = findViewById(R.id.item_model);
        numberAr = findViewById(R.id.number_ar);
        numberEn = findViewById(R.id.number_en);
        letterAr = findViewById(R.id.letter_ar);
        letterEn = findViewById(R.id.letter_en);
        type = findViewById(R.id.type);
        desc = findViewById(R.id.desc);
        price = findViewById(R.id.price);
        editText1 = findViewById(R.id.edit_text_1);
        editText2 = findViewById(R.id.edit_text_2);
        editText3 = findViewById(R.id.edit_text_3);
        editText4 = findViewById(R.id.edit_text_4);
        mkLoader = findViewById(R.id.mkLoader);
        confirmBtn = findViewById(R.id.confirm_btn);
        ImageView newproc = findViewById(R.id.newprocess_btn);
        ImageView plateimg = findViewById(R.id.plate_img);
        CircleImageView image_Type = findViewById(R.id.image_type);
        setData();
        // Chains the code fields so typing moves focus 1→2→3→4. A null next field marks the last
        // field, which hides the keyboard instead.
        requestFocus(editText1, editText2);
        requestFocus(editText2, editText3);
        requestFocus(editText3, editText4);
        requestFocus(editText4, null);

    }

    @SuppressLint("SetTextI18n")
    private void clickListener() {
        backBtn.setOnClickListener(view -> finish());
        confirmBtn.setOnClickListener(view -> {
            // Checks connectivity before building the request. Without a connection, an error
            // bottom sheet is shown and nothing is sent.
            if(Utils.checkInternetConnection(this)){
                // Joins the four trimmed fields in order. For example "1", "2", "3" and "4" give
                // "1234", and a field holding only spaces adds nothing.
                String verificationCode =editText1.getText().toString().trim() + editText2.getText().toString().trim() + editText3.getText().toString().trim() + editText4.getText().toString().trim();
                addBill(new NFCVehicleRequest(Gdata.bill_id, verificationCode, AfterActivity.photos_arrayList));
            }else {
                DialogHelper.errorBottomSheetDialog(this ,getString(R.string.Networkconnectionfailed));
            }

            });

    }

    private void addBill(NFCVehicleRequest request) {
        // If either GPS coordinate in Gdata equals -1, the bill is not sent and
        // DialogLocationActivity is opened instead. The user must confirm again after returning.
        if (Gdata.gpsLat == -1 || Gdata.gpsLong == -1) {
            startActivity(new Intent(this, DialogLocationActivity.class));
        } else {
            // The loader stays visible until one of the callbacks hides it, and both callbacks do
            // so before doing anything else.
            mkLoader.setVisibility(View.VISIBLE);
            RetrofitApi.getInstance().dataApi(RetrofitApi.getInstance().getUserService().addBill(request), new OnCallApiListener<String>() {
                @Override
                public void onSuccess(String response, String message) {
                    mkLoader.setVisibility(View.INVISIBLE);
                    startActivity(new Intent(ProcessConfirmationActivity.this, DoneActivity.class));
                    // finishAffinity closes this activity and those below it in the task, leaving
                    // DoneActivity as the only screen of this flow.
                    finishAffinity();
                }

                @Override
                public void onError(ApiMessage message, String errorMessage) {
                    mkLoader.setVisibility(View.INVISIBLE);
                    // UNAUTHENTICATED clears the stored session. ERROR shows the server's message,
                    // and every other outcome shows the generic wentwrong text.
                    if (message == ApiMessage.UNAUTHENTICATED) {
                        LoginSession.clearData(ProcessConfirmationActivity.this);
                    } else if(message == ApiMessage.ERROR){
                        DialogHelper.errorBottomSheetDialog(ProcessConfirmationActivity.this ,errorMessage);
                    }else {
                        DialogHelper.errorBottomSheetDialog(ProcessConfirmationActivity.this ,getString(R.string.wentwrong));
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        Picasso.with(this).load(Gdata.vehicle_img).fit().into(vehicleImg);
        price.setText(Gdata.cost);
        nameItem.setText(Gdata.vehicle_brand);
        itemModel.setText(Gdata.vehicle_model);
        numberAr.setText(Gdata.plate_ar_num);
        numberEn.setText(Gdata.plate_en_num);
        letterAr.setText(Gdata.plate_ar_let);
        letterEn.setText(Gdata.plate_en_let);
        type.setText(Gdata.type_wash);
        desc.setText(Gdata.desc_wash);
    }

    /**
     * Adds a watcher that moves focus based on how many characters the latest edit inserted.
     */
    private void requestFocus(EditText editText, EditText editTextNext) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Zero means a deletion, so focus
                // stays on this field; any inserted text moves focus on to the next field.
                if (count == 0) {
                    editText.requestFocus();
                } else {
                    if (editTextNext == null) {
                        hideKeyBoard();
                    } else {
                        editTextNext.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of whichever view currently has focus.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
