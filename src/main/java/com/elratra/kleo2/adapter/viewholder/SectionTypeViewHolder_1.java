/*
 * Caches the card's views in public fields at construction, so a binder can fill a recycled
 * full-width card without new lookups.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * A full-width posting card (section_type_1).
 */
public class SectionTypeViewHolder_1 extends SuperViewHolder {
    public View mainView;
    public ImageView image;
    public TextView title;
    public TextView subTitle;
    public TextView tag;

    public SectionTypeViewHolder_1(View itemView) {
        super(itemView);
        mainView = itemView;
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        // subTitle holds the view with id sub_title; each field gets the view of the id given
        // here, whatever the field is called.
        subTitle = (TextView) itemView.findViewById(R.id.sub_title);
        tag = (TextView) itemView.findViewById(R.id.tag);
    }
}
