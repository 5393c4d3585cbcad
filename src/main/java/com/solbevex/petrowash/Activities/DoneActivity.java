/*
 * Final screen of a wash: each button restarts MainActivity as the only activity in the task, and
 * only the bill button asks it to open the invoices fragment.
 */
package com.solbevex.petrowash.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.petrowash.R;

public class DoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);

        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(v -> goToMainActivity(false));
        findViewById(R.id.new_btn).setOnClickListener(v -> goToMainActivity(false));
        findViewById(R.id.bill_btn).setOnClickListener(v -> goToMainActivity(true));
    }

    /**
     * The invoicesFragment extra is always set, true or false; finishAffinity removes this screen
     * and the ones below it.
     */
    private void goToMainActivity(boolean invoicesFragment) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("invoicesFragment", invoicesFragment);
        startActivity(intent);
        finishAffinity();
    }
}
