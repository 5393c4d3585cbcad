/*
 * Shows washing types as a scrollable list of cards with a title and description. A tap on a card
 * stores that type's id in Gdata.type_id and opens CurrentWashingProcessActivity.
 * NFCVehicleRequest copies Gdata.type_id into washing_type_id when it is built, so later requests
 * carry the last type tapped.
 */
package com.solbevex.petrowash.Adapters;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Activities.CurrentWashingProcessActivity;
import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Models.WashingType;
import com.solbevex.petrowash.R;

import java.util.ArrayList;

public class TypesAdapter extends RecyclerView.Adapter<TypesAdapter.ViewHolder> {

    /**
     * Backing list for the rows. The adapter owns this list and copies items into it, so later
     * changes to the caller's list don't reach it.
     */
    private final ArrayList<WashingType> mList = new ArrayList<>();

    /**
     * Appends to the items already shown rather than replacing them, so duplicates stay.
     * notifyDataSetChanged then redraws every row.
     */
    public void addItems(ArrayList<WashingType> values) {
        mList.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public TypesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_washing_type, parent, false);
        return new TypesAdapter.ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        // Each bind reads the item at this position again, so the row always matches the list's
        // current content.
        holder.Title.setText(mList.get(position).getTitle());
        holder.desc.setText(mList.get(position).getDescription());
        // The listener is replaced on every bind. It captures the position it was bound with, so
        // it reads the item from that position when tapped.
        holder.all_item_view.setOnClickListener(v -> {
            // Adding an empty string turns the numeric id into text, for example 3 becomes "3".
            Gdata.type_id = mList.get(position).getId() + "";
            Log.e("Gdata.type_id", mList.get(position).getId() + "");
            v.getContext().startActivity(new Intent(v.getContext(), CurrentWashingProcessActivity.class));
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView Title;
        private final TextView desc;
        private LinearLayout all_item_view;

        /**
         * Looks up the row's views once per inflated layout, so each bind only sets text.
         */
        public ViewHolder(View v) {
            super(v);
            all_item_view = v.findViewById(R.id.all_item_view);
            Title = v.findViewById(R.id.title_item);
            desc = v.findViewById(R.id.item_desc);
            all_item_view = v.findViewById(R.id.all_item_view);
            TextView price = v.findViewById(R.id.item_price);
            ImageView image_item = v.findViewById(R.id.image_item);
        }

    }
}
