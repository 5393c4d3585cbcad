/*
 * Shows a full-screen swipeable gallery of the image URLs in the photos intent extra, with a
 * circle indicator bound to the pager and a close button that finishes the screen.
 */
package com.solbevex.petrowash.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.solbevex.petrowash.Adapters.SlidingImage_Adapter;
import com.solbevex.petrowash.R;
import com.viewpagerindicator.CirclePageIndicator;

public class LargeSliderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_slider);

        initView();
    }

    private void initView() {
        ViewPager mPager = findViewById(R.id.pager);
        CirclePageIndicator indicator = findViewById(R.id.indicator);

        mPager.setAdapter(new SlidingImage_Adapter(getApplicationContext(), getIntent().getStringArrayListExtra("photos")));
        indicator.setViewPager(mPager);
        // Converts 5 dp to pixels, e.g. a density of 2.0 gives a radius of 10 px.
        indicator.setRadius(5 * getResources().getDisplayMetrics().density);

        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
