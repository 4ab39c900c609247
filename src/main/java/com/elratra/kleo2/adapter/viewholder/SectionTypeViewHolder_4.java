/*
 * Looks up a list row's views once at construction, including the check box and check icon of the
 * edit mode, so binding a recycled row only sets these fields.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * A list row (section_type_4) with the check controls of the edit mode.
 */
public class SectionTypeViewHolder_4 extends SuperViewHolder {
    public View mainView;
    public ImageView image;
    public TextView cateory;
    public TextView title;
    public TextView name;
    public TextView tag;
    public CheckBox check;
    public ImageView icon_check;
    public View tmp;

    public SectionTypeViewHolder_4(View itemView) {
        super(itemView);
        mainView = itemView;
        image = (ImageView) itemView.findViewById(R.id.image);
        // The field cateory holds the view with id category; the id, not the field's name, decides
        // which view it is.
        cateory = (TextView) itemView.findViewById(R.id.category);
        title = (TextView) itemView.findViewById(R.id.title);
        // name holds the view with id writer.
        name = (TextView) itemView.findViewById(R.id.writer);
        tag = (TextView) itemView.findViewById(R.id.tag);
        // The view with id check must be a CheckBox, or the cast fails when the row is made.
        check = (CheckBox) itemView.findViewById(R.id.check);
        icon_check = (ImageView) itemView.findViewById(R.id.icon_check);
        // tmp holds the view with id check_cover.
        tmp = itemView.findViewById(R.id.check_cover);
    }
}
