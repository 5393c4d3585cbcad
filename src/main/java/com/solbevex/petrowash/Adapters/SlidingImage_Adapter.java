/*
 * ViewPager adapter that shows one image per URL string, loaded with Glide and center-cropped.
 * Each page inflates its own layout in instantiateItem and returns it as the page key. destroyItem
 * removes that same view, and isViewFromObject matches on it. saveState returns null and
 * restoreState is empty, so no pager state is kept across recreation.
 */
package com.solbevex.petrowash.Adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.solbevex.petrowash.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {

    private final ArrayList<String> mDataReceived;
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The list is kept by reference, and its size is the page count.
     */
    public SlidingImage_Adapter(Context context, ArrayList<String> dataList) {
        this.context = context;
        mDataReceived = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDataReceived.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup view, int position) {
        final View imageLayout = inflater.inflate(R.layout.slidingimages_layout_main, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.image);
        Glide.with(context).load(mDataReceived.get(position)).centerCrop().into(imageView);
        // The page view is added at index 0 of the container; ViewPager sets page positions
        // itself.
        view.addView(imageLayout, 0);

        view.setOnClickListener(v -> {

        });
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the view created for that page, because instantiateItem returns the view
        // itself as the key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
