/*
 * Callback adapters invoke with the item of the tapped row.
 */
package com.solbevex.petrowash.Adapters;

public interface OnItemAdapterClickListener<T> {
    void onItemClicked(T item);
}
