package com.elratra.kleo2.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elratra.kleo2.R;

/**
 * One row of the edition chooser (wizard_edition_row): the edition's name; the whole row is tapped.
 */
public class WizardEditionViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public View mainView;

    public WizardEditionViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        name = (TextView) itemView.findViewById(R.id.name);
    }
}
