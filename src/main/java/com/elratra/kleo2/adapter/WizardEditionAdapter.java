/*
 * Shows a list of edition names for the user to choose from, and drives a start button passed in
 * from outside. Names and their codes arrive through addAll and addAllLocationCode as two lists
 * that are matched by position. Tapping a row stores its position in choiceNum, enables the start
 * button and rebinds so only that row is highlighted. The start button then saves the code at
 * choiceNum as the user's edition and moves on to the main screen.
 */
package com.elratra.kleo2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elratra.kleo2.MainActivity;
import com.elratra.kleo2.R;
import com.elratra.kleo2.adapter.viewholder.WizardEditionViewHolder;
import com.elratra.kleo2.utils.PreferencesEditionManager;

import java.util.ArrayList;

public class WizardEditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private Activity activity;
	public Button btnStart;
	private ArrayList<String> datas = new ArrayList<>();
	private ArrayList<String> code_datas = new ArrayList<>();
	/**
	 * Chosen row position; -1 means no row has been picked yet.
	 */
	private int choiceNum = -1;

	public WizardEditionAdapter(Activity activity, Button button) {
		this.activity = activity;
		this.btnStart = button;

		// The adapter itself handles the start button's clicks through its onClick below.
		this.btnStart.setOnClickListener(this);
	}

	/**
	 * Replaces the current names with the given list rather than appending to it.
	 */
	public void addAll(ArrayList<String> datas) {
		this.datas = datas;
	}

	public void addAllLocationCode(ArrayList<String> datas) {
		this.code_datas = datas;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WizardEditionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wizard_edition_row, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		String name = datas.get(position);

		final WizardEditionViewHolder viewHolder = (WizardEditionViewHolder) holder;
		viewHolder.name.setText(name);

		// The chosen row gets the point color and every other row the default font color; for
		// example, after tapping row 2 only row 2 is highlighted.
		if (choiceNum == position) {
			viewHolder.name.setTextColor(viewHolder.name.getContext().getResources().getColor(R.color.point_color));
		}
		else {
			viewHolder.name.setTextColor(viewHolder.name.getContext().getResources().getColor(R.color.font_color_04));
		}

		viewHolder.mainView.setTag(position);
		viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the tag, and all rows are redrawn so the previous
				// highlight is cleared.
				choiceNum = (Integer) v.getTag();

				btnStart.setEnabled(true);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	@Override
	public void onClick(View v) {
		// Only the view with id btn_start is handled, and the code list must line up with the name
		// list so that the code at choiceNum matches the chosen name.
		switch (v.getId()) {
			case R.id.btn_start:
				PreferencesEditionManager.getInstance().setUserEdition(code_datas.get(choiceNum));

				// The edition is saved before the main screen starts, and the wizard is finished
				// so it leaves the back stack.
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.finish();
				break;
		}
	}
}
