/*
 * Screen shown after a pending invoice is chosen, with three actions. Back closes it. Take photos
 * sets the shared after_firstPhoto flag and opens AfterActivity. New process restarts MainActivity
 * and clears the task.
 */
package com.solbevex.petrowash.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solbevex.petrowash.R;

public class TimerActivity extends AppCompatActivity {
    /**
     * Static flag shared with other screens; it is set to true each time AfterActivity is opened
     * from here.
     */
    public static boolean after_firstPhoto = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        initView();
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(view -> finish());
        findViewById(R.id.takephotos).setOnClickListener(view -> {
            after_firstPhoto = true;
            startActivity(new Intent(getApplicationContext(), AfterActivity.class));
        });
        findViewById(R.id.newprocess_btn).setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // Clears every activity in this task so the new process starts from a fresh
            // MainActivity.
            finishAffinity();
        });

    }
}
