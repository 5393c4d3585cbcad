/*
 * RecyclerView adapter for pending invoices. Each row shows the vehicle brand, model and the _ar
 * and _en plate numbers and letters. A tap copies the invoice's id, cost, vehicle and plate
 * images, brand, model, plate parts and washing type title and description into static Gdata
 * fields. It then starts TimerActivity. The screens that follow read those fields rather than
 * intent extras, so the values from the last tapped row are the ones they see.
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

import com.solbevex.petrowash.Activities.TimerActivity;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Models.PendingInvoice;
import com.solbevex.petrowash.R;

import java.util.ArrayList;

public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {

    private final ArrayList<PendingInvoice> mList = new ArrayList<>();

    /**
     * Items are appended; clearItems empties the list.
     */
    public void addItems(ArrayList<PendingInvoice> list) {
        // Appends to the current items; call clearItems first to replace the list.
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.name_item.setText(mList.get(position).getVehicle().getCar_brand());
        holder.item_model.setText(mList.get(position).getVehicle().getCar_model());
        holder.number_ar.setText(mList.get(position).getVehicle().getCar_plate_numbers_ar());
        holder.number_en.setText(mList.get(position).getVehicle().getCar_plate_numbers_en());
        holder.letter_ar.setText(mList.get(position).getVehicle().getCar_plate_letters_ar());
        holder.letter_en.setText(mList.get(position).getVehicle().getCar_plate_letters_en());

        // The selected pending invoice is handed to the next screens through Gdata
        holder.all_item_view.setOnClickListener(view -> {
            Intent intent = new Intent(holder.itemView.getContext(), TimerActivity.class);
            // Id and cost become Strings by appending "", since the Gdata fields hold text.
            Gdata.bill_id = mList.get(position).getId()+"";
            Gdata.vehicle_img = mList.get(position).getVehicle().getVehicle_image();
            Gdata.plate_type_img = mList.get(position).getVehicle().getPlate_image();
            Gdata.cost = mList.get(position).getCost()+"";
            Gdata.vehicle_brand = mList.get(position).getVehicle().getCar_brand();
            Gdata.vehicle_model = mList.get(position).getVehicle().getCar_model();
            Gdata.plate_ar_num = mList.get(position).getVehicle().getCar_plate_numbers_ar();
            Gdata.plate_en_num = mList.get(position).getVehicle().getCar_plate_numbers_en();
            Gdata.plate_ar_let = mList.get(position).getVehicle().getCar_plate_letters_ar();
            Gdata.plate_en_let = mList.get(position).getVehicle().getCar_plate_letters_en();
            Gdata.type_wash = mList.get(position).getWashing_type_title();
            Gdata.desc_wash = mList.get(position).getWashing_type_description();

            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the row's context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.itemView.getContext().startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's text views and the clickable container once per created holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name_item, item_model, number_ar, number_en, letter_ar, letter_en;
        private LinearLayout all_item_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            all_item_view = itemView.findViewById(R.id.all_item_view);
            name_item = itemView.findViewById(R.id.name_item);
            item_model = itemView.findViewById(R.id.item_model);
            number_ar = itemView.findViewById(R.id.number_ar);
            number_en = itemView.findViewById(R.id.number_en);
            letter_ar = itemView.findViewById(R.id.letter_ar);
            letter_en = itemView.findViewById(R.id.letter_en);
            all_item_view = itemView.findViewById(R.id.all_item_view);
            ImageView img_item = itemView.findViewById(R.id.img_item);
            ImageView plate_img = itemView.findViewById(R.id.plate_img);
            ImageView img_type_item = itemView.findViewById(R.id.img_type_item);
        }
    }
}
