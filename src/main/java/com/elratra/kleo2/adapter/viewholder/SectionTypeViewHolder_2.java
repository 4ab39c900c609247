/*
 * Caches the half-width card's views at construction; unlike the full-width card it has no
 * subtitle field.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * A half-width posting card (section_type_2).
 */
public class SectionTypeViewHolder_2 extends SuperViewHolder {
    public View mainView;
    public ImageView image;
    public TextView title;
    public TextView tag;

    public SectionTypeViewHolder_2(View itemView) {
        super(itemView);
        // mainView is itemView itself, kept beside the looked-up child views.
        mainView = itemView;
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        tag = (TextView) itemView.findViewById(R.id.tag);
    }
}
