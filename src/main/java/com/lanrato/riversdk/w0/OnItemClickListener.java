package com.lanrato.riversdk.w0;

import android.view.View;

/** The RecyclerView item-click listener. */
public interface OnItemClickListener<T> {
    /**
     * v is the clicked view; model and position identify the clicked item.
     */
    void onItemClick(View v, T model, int position);
}
