package com.elratra.kleo2.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common base of the app's list row holders.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    public SuperViewHolder(View itemView) {
        super(itemView);
    }
}
