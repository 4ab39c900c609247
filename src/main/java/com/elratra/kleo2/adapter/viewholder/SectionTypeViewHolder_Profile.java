/*
 * Caches a member row's views once when the holder is made.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * A member row (section_type_profile): picture, name and introduction.
 */
public class SectionTypeViewHolder_Profile extends SuperViewHolder {
    public View mainView;
    public ImageView image;
    public TextView name;
    public TextView context;

    public SectionTypeViewHolder_Profile(View itemView) {
        super(itemView);
        mainView = itemView;
        // image, name and context map to member_image, member_name and member_introduce; context
        // holds the introduction text view.
        image = (ImageView) itemView.findViewById(R.id.member_image);
        name = (TextView) itemView.findViewById(R.id.member_name);
        context = (TextView) itemView.findViewById(R.id.member_introduce);
    }
}
