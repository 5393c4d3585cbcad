/*
 * RecyclerView adapter that shows a list of image Uris as thumbnails. Each bind decodes the Uri
 * through Camera.decodeUri. A tap on an image reports its Uri to the callback. Items are appended
 * with addItems and removed together with clearItems.
 */
package com.solbevex.petrowash.Adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevex.petrowash.Helper.Camera;
import com.solbevex.petrowash.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    private final ArrayList<Uri> mList = new ArrayList<>();
    private final OnItemAdapterClickListener<Uri> mCallback;

    /**
     * The callback receives the Uri of the tapped image.
     */
    public PhotosAdapter(OnItemAdapterClickListener<Uri> callback) {
        mCallback = callback;
    }

    /**
     * Appends to the current items; call clearItems first to replace the list.
     */
    public void addItems(ArrayList<Uri> list) {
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        try {
            // The file is decoded on the main thread on every bind. If the file is not found, the
            // image view is emptied.
            holder.img_item.setImageBitmap(Camera.decodeUri(holder.itemView.getContext(), mList.get(position)));
        } catch (FileNotFoundException e) {
            holder.img_item.setImageBitmap(null);
            e.printStackTrace();
        }

        // The listener captures the position given to this bind and looks the Uri up in mList when
        // tapped.
        holder.img_item.setOnClickListener(v -> {
            mCallback.onItemClicked(mList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the single ImageView found once per created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item = itemView.findViewById(R.id.img_item);
        }
    }
}
