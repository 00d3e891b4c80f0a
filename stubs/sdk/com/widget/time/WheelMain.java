/*
 * Stand-in for com.widget.time.WheelMain, the wheel date/time picker that the app shipped as
 * outside code no registry serves. A small working replacement with the members the app calls:
 * it drives the NumberPickers (ids year, month, day, hour, min) of the timepicker layout and
 * reads the chosen time back as "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd" without the time wheels).
 */
package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.valrovia.ics.ui.R;

import java.util.Calendar;
import java.util.Locale;

public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/**
	 * Nothing in this stub reads screenheight, so it changes no size here, unlike the wheel
	 * picker, which scales its wheel text from it.
	 */
	public int screenheight;

	private final View view;
	private final boolean hasSelectTime;
	private NumberPicker wvYear;
	private NumberPicker wvMonth;
	private NumberPicker wvDay;
	private NumberPicker wvHours;
	private NumberPicker wvMins;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** Date wheels only; month is zero-based as in Calendar. */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** Date and time wheels; month is zero-based as in Calendar. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		wvYear = picker(R.id.year, START_YEAR, END_YEAR, year);
		wvMonth = picker(R.id.month, 1, 12, month + 1);
		wvDay = picker(R.id.day, 1, daysIn(year, month + 1), day);
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				wvDay.setMaxValue(daysIn(wvYear.getValue(), wvMonth.getValue()));
			}
		};
		wvYear.setOnValueChangedListener(dayRange);
		wvMonth.setOnValueChangedListener(dayRange);
		wvHours = picker(R.id.hour, 0, 23, hour);
		wvMins = picker(R.id.min, 0, 59, minute);
		int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
		wvHours.setVisibility(timeVisibility);
		wvMins.setVisibility(timeVisibility);
	}

	/** The chosen time, e.g. "2026-12-16 09:30"; without time wheels "2026-12-16". */
	public String getTime() {
		String date = String.format(Locale.US, "%04d-%02d-%02d", wvYear.getValue(),
				wvMonth.getValue(), wvDay.getValue());
		if (!hasSelectTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d", wvHours.getValue(), wvMins.getValue());
	}

	private NumberPicker picker(int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
		return picker;
	}

	private static int daysIn(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
