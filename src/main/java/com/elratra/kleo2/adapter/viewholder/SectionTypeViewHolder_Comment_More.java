package com.elratra.kleo2.adapter.viewholder;

import android.view.View;

/**
 * The "load more" row (section_type_comment_more); the whole row is the button.
 */
public class SectionTypeViewHolder_Comment_More extends SuperViewHolder {

    public View mainView;

    public SectionTypeViewHolder_Comment_More(View itemView) {
        super(itemView);
        mainView = itemView;
    }
}
