/*
 * RecyclerView adapter listing washing types by title. Tapping a row stores that type's id as a
 * String in Gdata.style_id. It then calls OpenFragment.nfc with the fragment manager given to the
 * constructor, so the next step reads the chosen type from Gdata.
 */
package com.solbevex.petrowash.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Helper.Gdata;
import com.solbevex.petrowash.Helper.OpenFragment;
import com.solbevex.petrowash.Models.WashingType;
import com.solbevex.petrowash.R;

import java.util.ArrayList;

public class StylesAdapter extends RecyclerView.Adapter<StylesAdapter.ViewHolder> {

    private final ArrayList<WashingType> mList = new ArrayList<>();
    private final FragmentManager mSupportFragmentManager;


    /**
     * The fragment manager is passed to OpenFragment.nfc on each tap.
     */
    public StylesAdapter(FragmentManager supportFragmentManager) {
        mSupportFragmentManager = supportFragmentManager;
    }

    /**
     * Appends to the current items; no method here removes them.
     */
    public void addItems(ArrayList<WashingType> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.Title.setText(mList.get(position).getTitle());

        holder.all_item_view.setOnClickListener(view -> {
            // The id is turned into a String by appending "", and each tap overwrites the previous
            // choice.
            Gdata.style_id = mList.get(position).getId() + "";
            OpenFragment.nfc(mSupportFragmentManager);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the title and the clickable container once per created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout all_item_view;
        private final TextView Title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.title_item);
            all_item_view = itemView.findViewById(R.id.all_item_view);
            ImageView image_item = itemView.findViewById(R.id.image_item);
        }
    }
}
