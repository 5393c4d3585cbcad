/*
 * RecyclerView adapter for invoice rows. Each row shows the vehicle brand and model, the _ar and
 * _en plate numbers and letters, the invoice id and its creation date. Each bind also builds a new
 * SlidingImage_Adapter over the invoice's after-washing image URLs and attaches a circle page
 * indicator to that pager. Tapping the whole row or any of the three largeSlider images opens
 * LargeSliderActivity with those image URLs in the "photos" extra.
 */
package com.solbevex.petrowash.Adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solbevex.petrowash.Activities.LargeSliderActivity;
import com.solbevex.petrowash.Models.Bill;
import com.solbevex.petrowash.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.ViewHolder> {

    private final ArrayList<Bill> mList = new ArrayList<>();

    /**
     * Items are appended; clearItems empties the list.
     */
    public void addItems(ArrayList<Bill> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Brand and model are joined with one space, for example "Toyota" and "Camry" give "Toyota
        // Camry".
        holder.vehicle_name.setText(mList.get(position).getVehicle().getCar_brand() + " "
                + mList.get(position).getVehicle().getCar_model());

        holder.number_ar.setText(mList.get(position).getVehicle().getCar_plate_numbers_ar());
        holder.number_en.setText(mList.get(position).getVehicle().getCar_plate_numbers_en());
        holder.letter_ar.setText(mList.get(position).getVehicle().getCar_plate_letters_ar());
        holder.letter_en.setText(mList.get(position).getVehicle().getCar_plate_letters_en());

        // Appending "" turns the id into a String so setText shows it as text.
        holder.item_operation_number.setText(mList.get(position).getId() + "");
        holder.item_date.setText(mList.get(position).getCreated().getDate());
        // A new pager adapter is created on every bind, so a recycled row never shows the previous
        // invoice's images.
        holder.pager.setAdapter(new SlidingImage_Adapter(holder.itemView.getContext(), mList.get(position).getImages_after_washing()));
        holder.indicator.setViewPager(holder.pager);
        // Density converts the 5 dp radius to pixels, for example a density of 2.0 gives a radius
        // of 10 px.
        final float density = holder.itemView.getContext().getResources().getDisplayMetrics().density;
        holder.indicator.setRadius( 5 * density);

        // Each listener captures the position given to this bind and reads the invoice from mList
        // when tapped.
        holder.largeSlider.setOnClickListener(v-> holder.openLargeActivity(mList.get(position)));
        holder.largeSlider2.setOnClickListener(v-> holder.openLargeActivity(mList.get(position)));
        holder.largeSlider3.setOnClickListener(v-> holder.openLargeActivity(mList.get(position)));
        holder.all_item_view.setOnClickListener(v-> holder.openLargeActivity(mList.get(position)));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once per created holder so binds only set values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView item_operation_number, item_date, vehicle_name, number_ar, number_en, letter_ar, letter_en;
        private final ViewPager pager;
        private final CirclePageIndicator indicator;
        private final ImageView largeSlider,largeSlider2,largeSlider3;
        private final LinearLayout all_item_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            all_item_view = itemView.findViewById(R.id.all_item_view);
            largeSlider = itemView.findViewById(R.id.largeSlider);
            largeSlider2 = itemView.findViewById(R.id.largeSlider2);
            largeSlider3 = itemView.findViewById(R.id.largeSlider3);
            item_date = itemView.findViewById(R.id.item_date);
            vehicle_name = itemView.findViewById(R.id.vehicle_name);
            item_operation_number = itemView.findViewById(R.id.item_operation_number);
            number_ar = itemView.findViewById(R.id.number_ar);
            number_en = itemView.findViewById(R.id.number_en);
            letter_ar = itemView.findViewById(R.id.letter_ar);
            letter_en = itemView.findViewById(R.id.letter_en);
            pager = itemView.findViewById(R.id.pager);
            indicator = itemView.findViewById(R.id.indicator);
            ImageView image = itemView.findViewById(R.id.image);
            ImageView plate_img = itemView.findViewById(R.id.plate_img);
        }

        /**
         * Passes only the after-washing image URL list, under the "photos" key, to the full-size
         * slider screen.
         */
        private void openLargeActivity(Bill item){
            Intent intent = new Intent(itemView.getContext(), LargeSliderActivity.class);
            intent.putStringArrayListExtra("photos",item.getImages_after_washing());
            itemView.getContext().startActivity(intent);
        }
    }
}
