/*
 * Wraps a NumberPicker in an AlertDialog for choosing a year from 1930 up to five years before the
 * current year. The constructor inflates the picker layout once. build must run next: it creates
 * the dialog, sets the range and start value, and reuses the same view, so it can be called again.
 * show refuses to run before build. getSelectedYear and the two setters also need build, because
 * the picker reference is only looked up there.
 */
package com.elratra.kleo2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.elratra.kleo2.R;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class YearPicker {
	private static final int MIN_YEAR = 1930;

	private Activity activity;
	private View view;
	private NumberPicker yearNumberPicker = null;
	private AlertDialog.Builder builder;
	private AlertDialog pickerDialog;
	/**
	 * This is zero until build, which reads the calendar on every call.
	 */
	private int currentYear;
	private boolean build = false;

	public YearPicker(Activity activity) {
		this.activity = activity;
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.year_picker_view, null);
	}

	public void build(String title,
							  String positiveButtonText, String negativeButtonText,
							  int oldYear,
							  DialogInterface.OnClickListener positiveButtonListener,
							  DialogInterface.OnClickListener negativeButtonListener) {
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// If the current year is Y, the picker runs from 1930 to Y minus 5, so a start value of Y
		// minus 2 becomes Y minus 5.
		int MAX_YEAR = currentYear - 5;

		// Out-of-range years, including -1 because it is below MIN_YEAR, fall back to the latest
		// year the picker offers.
		if(oldYear < MIN_YEAR || oldYear > MAX_YEAR) {
			oldYear = MAX_YEAR;
		}
		if(oldYear == -1) {
			oldYear = currentYear;
		}

		builder = new AlertDialog.Builder(activity);
		// An earlier dialog may still hold the view; it can have only one parent.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		builder.setView(view);

		yearNumberPicker = (NumberPicker) view.findViewById(R.id.yearNumberPicker);
		yearNumberPicker.setMinValue(MIN_YEAR);
		yearNumberPicker.setMaxValue(MAX_YEAR);
		yearNumberPicker.setValue(oldYear);
		// Keeps the picker's text field from taking focus, so the value changes only by scrolling.
		yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		builder.setTitle(title);
		builder.setPositiveButton(positiveButtonText, positiveButtonListener);
		builder.setNegativeButton(negativeButtonText, negativeButtonListener);
		this.build = true;
		pickerDialog = builder.create();
	}

	public void show() {
		if(!build) {
			throw new IllegalStateException("Build picker before use");
		}
		pickerDialog.show();
	}

	public int getSelectedYear() {
		return yearNumberPicker.getValue();
	}

	public int getCurrentYear() {
		return currentYear;
	}

	/**
	 * The listener stays on the picker after a later build, since the same view is reused.
	 */
	public void setYearValueChangedListener(NumberPicker.OnValueChangeListener valueChangeListener) {
		yearNumberPicker.setOnValueChangedListener(valueChangeListener);
	}

	public void setYearWrapSelectorWheel(boolean wrap) {
		yearNumberPicker.setWrapSelectorWheel(wrap);
	}
}
