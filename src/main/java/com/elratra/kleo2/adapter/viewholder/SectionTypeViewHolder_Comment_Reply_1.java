/*
 * Caches the views of the comment shown above its replies, looked up once when the holder is made.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * The comment at the top of the reply list (section_type_comment_reply_type_1).
 */
public class SectionTypeViewHolder_Comment_Reply_1 extends SuperViewHolder {

    public ImageView image;
    public TextView name;
    public TextView regdate;
    public TextView context;

    public SectionTypeViewHolder_Comment_Reply_1(View itemView) {
        super(itemView);
        // There is no mainView field here; code that needs the row's root uses the inherited
        // itemView.
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.name);
        regdate = (TextView) itemView.findViewById(R.id.regdate);
        context = (TextView) itemView.findViewById(R.id.context);
    }
}
