/*
 * Caches a comment row's views at construction so a recycled row is rebound by setting fields
 * only.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * One comment row (section_type_comment).
 */
public class SectionTypeViewHolder_Comment extends SuperViewHolder {

    public View mainView;
    public ImageView image;
    public TextView name;
    public TextView regdate;
    public TextView context;
    public TextView btnCommentCount;

    public SectionTypeViewHolder_Comment(View itemView) {
        super(itemView);
        mainView = itemView;
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.name);
        regdate = (TextView) itemView.findViewById(R.id.regdate);
        context = (TextView) itemView.findViewById(R.id.context);
        // btnCommentCount is typed as TextView, so the layout's view with that id must be a
        // TextView or a subclass, or the cast fails when the row is made.
        btnCommentCount = (TextView) itemView.findViewById(R.id.btnCommentCount);
    }
}
