/*
 * RecyclerView adapter for choosing one fuel from a list. Each bind styles the row from mSelected,
 * so recycled rows show the correct look. It also records the highlighted row's TextView so that
 * the next tap can reset that row directly. A tap updates the selection, restyles the two affected
 * rows and reports the fuel to the callback.
 */
package com.solbevex.petrowash.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Models.Fuel;
import com.solbevex.petrowash.R;

import java.util.ArrayList;

/**
 * A single-choice fuel list. The selected row is tracked by its TextView and its fuel rather than
 * by position.
 */
public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.ViewHolder> {

    private final ArrayList<Fuel> mList = new ArrayList<>();
    private final OnItemAdapterClickListener<Fuel> mCallback;
    /**
     * The TextView of the highlighted row. It stays null until the first tap.
     */
    private TextView mHolderTextView = null;
    /**
     * The fuel last tapped, so a recycled row is highlighted only while it shows that fuel.
     */
    private Fuel mSelected = null;
    /**
     * Set when the adapter is attached to a RecyclerView; every color and drawable lookup below
     * needs it, so binding before attachment would fail.
     */
    private Context mContext;

    public FuelAdapter(OnItemAdapterClickListener<Fuel> callback) {
        mCallback = callback;
    }

    /**
     * Appends to the current items; call clearItems first to replace the list.
     */
    public void addItems(ArrayList<Fuel> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }
    public void clearItems() {
        // Resets the highlighted row's look before clearing. mSelected keeps its value, so if the
        // same Fuel object is added again, its row is highlighted again.
        if (mHolderTextView != null)
            changeColor(R.color.black, R.drawable.curved_ten_stroke_grey);
        mList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fuel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    /**
     * Restyles mHolderTextView only, so callers must check that it is not null first.
     */
    private void changeColor(int color, int back) {
        mHolderTextView.setTextColor(ContextCompat.getColor(mContext, color));
        mHolderTextView.setBackground(ContextCompat.getDrawable(mContext, back));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tvName);
        }

        private void bindView(final Fuel item) {
            mTvName.setText(item.getTitle());
            // The comparison is by reference, not by equals. A new Fuel object with the same title
            // as the selected one is not highlighted.
            boolean selected = item == mSelected;
            mTvName.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.colorAccent : R.color.black));
            mTvName.setBackground(ContextCompat.getDrawable(mContext, selected ? R.drawable.curved_ten_stroke : R.drawable.curved_ten_stroke_grey));
            // Remembers the view now showing the selected fuel so the next tap can restore its
            // grey style.
            if (selected) mHolderTextView = mTvName;

            // Order matters: mSelected is set before restyling, so later binds agree with the
            // highlight, and the callback fires last with the chosen fuel.
            itemView.setOnClickListener(v -> {
                mSelected = item;
                itemSelectView();
                mCallback.onItemClicked(item);
            });
        }

        // Restores the previously selected item's look and highlights this one
        private void itemSelectView() {
            if (mHolderTextView != null)
                changeColor(R.color.black, R.drawable.curved_ten_stroke_grey);
            mHolderTextView = mTvName;
            changeColor(R.color.colorAccent,R.drawable.curved_ten_stroke);
        }

    }
}
