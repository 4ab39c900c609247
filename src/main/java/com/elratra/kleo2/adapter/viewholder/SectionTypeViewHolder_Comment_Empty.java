package com.elratra.kleo2.adapter.viewholder;

import android.view.View;

/**
 * The "no comments" / "no replies" row; nothing in it is bound.
 */
public class SectionTypeViewHolder_Comment_Empty extends SuperViewHolder {

    public SectionTypeViewHolder_Comment_Empty(View itemView) {
        super(itemView);
    }
}
