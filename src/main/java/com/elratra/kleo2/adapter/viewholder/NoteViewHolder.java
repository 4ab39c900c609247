/*
 * Looks up the views of one mailbox row once, when the holder is made, so binding a recycled row
 * only sets values on these public fields instead of searching the view tree again.
 */
package com.elratra.kleo2.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * One row of the mailbox (note_row), bound by NoteAdapter.
 */
public class NoteViewHolder extends RecyclerView.ViewHolder {

    public View mainView;
    public ImageView image;
    public TextView name;
    public TextView regdate;
    public TextView context;
    public View btnReply;
    public CompoundButton check;
    public ImageView icon_check;
    public View tmp;

    public NoteViewHolder(View itemView) {
        super(itemView);
        // mainView is the same object as itemView, kept under its own name.
        mainView = itemView;
        // Each lookup gives null when note_row has no view with that id, and a cast fails at once
        // when the view found has another type.
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.name);
        regdate = (TextView) itemView.findViewById(R.id.regdate);
        context = (TextView) itemView.findViewById(R.id.context);
        btnReply = itemView.findViewById(R.id.btn_reply);
        check = (CompoundButton) itemView.findViewById(R.id.check);
        icon_check = (ImageView) itemView.findViewById(R.id.icon_check);
        tmp = itemView.findViewById(R.id.tmp);
    }
}
