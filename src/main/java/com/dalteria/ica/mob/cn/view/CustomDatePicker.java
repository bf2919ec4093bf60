/*
 * Shows a bottom-anchored dialog of five NumberPickerViews whose indices stand for date fields.
 * The year index counts from startYear, month and day indices are one below the shown number, and
 * hour and minute indices equal their values. show() turns a time string into these indices, and
 * year or month changes recompute the length of the day list. Confirm turns the indices back into
 * text for the handler. Build the picker once, then call show each time it opens.
 */
package com.dalteria.ica.mob.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.dalteria.ica.mob.cn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择弹窗: year, month, day, hour and minute pickers between the years of the start and
 * end times; confirming hands the choice to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	private Dialog dialog;
	private NumberPickerView year, month, day, hour, minute;
	private int startYear;

	public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
		dialog = new Dialog(context, R.style.time_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_date_picker);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		year = (NumberPickerView) dialog.findViewById(R.id.year_pv);
		month = (NumberPickerView) dialog.findViewById(R.id.month_pv);
		day = (NumberPickerView) dialog.findViewById(R.id.day_pv);
		hour = (NumberPickerView) dialog.findViewById(R.id.hour_pv);
		minute = (NumberPickerView) dialog.findViewById(R.id.minute_pv);
		// Only the first four characters of each string are read. A start year Y and an end year
		// Y+15 give 16 year entries, and year index 0 is Y.
		startYear = Integer.parseInt(startDate.substring(0, 4));
		year.refreshByNewDisplayedValues(range(startYear, Integer.parseInt(endDate.substring(0, 4))));
		month.refreshByNewDisplayedValues(range(1, 12));
		day.refreshByNewDisplayedValues(range(1, 31));
		hour.refreshByNewDisplayedValues(range(0, 23));
		minute.refreshByNewDisplayedValues(range(0, 59));
		// Year and month share one listener because either can change the month's length, such as
		// February in a leap year.
		NumberPickerView.OnValueChangeListener monthChanged = new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				refreshDays();
			}
		};
		year.setOnValueChangedListener(monthChanged);
		month.setOnValueChangedListener(monthChanged);
		dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each index is mapped back to its field: year index 3 gives startYear+3, month
				// index 1 gives "02", day index 27 gives "28" and hour 9 gives "09".
				handler.handle(String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", startYear + year.getValue(),
						month.getValue() + 1, day.getValue() + 1, hour.getValue(), minute.getValue()));
				dialog.dismiss();
			}
		});
	}

	private static String[] range(int from, int to) {
		// The range is inclusive: range(1, 12) gives 12 strings, "01" to "12".
		String[] values = new String[to - from + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.format(Locale.CHINA, "%02d", from + i);
		}
		return values;
	}

	/** Fits the day picker to the chosen month. */
	private void refreshDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time's fields, so only the year, month and day set next count.
		c.clear();
		// The month index is already zero-based like Calendar's months. Day 1 keeps the date valid
		// whichever day is chosen.
		c.set(startYear + year.getValue(), month.getValue(), 1);
		// The day picker clamps its index: day index 30 (the 31st) becomes 29 when April's 30
		// entries arrive.
		day.refreshByNewDisplayedValues(range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/** Opens at the given "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" time. */
	public void show(String time) {
		Calendar c = Calendar.getInstance();
		try {
			// The pattern is chosen by whether the string contains a space. On a ParseException, c
			// keeps the current time.
			c.setTime(new SimpleDateFormat(time.contains(" ") ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Expects the year to lie between the start and end years, so that the index falls inside
		// the year list.
		year.setValue(c.get(Calendar.YEAR) - startYear);
		month.setValue(c.get(Calendar.MONTH));
		// The day list must fit the month before the day index is applied, or a late day could
		// fall outside the old list.
		refreshDays();
		day.setValue(c.get(Calendar.DAY_OF_MONTH) - 1);
		hour.setValue(c.get(Calendar.HOUR_OF_DAY));
		minute.setValue(c.get(Calendar.MINUTE));
		dialog.show();
	}

	/** Shows or hides the hour and minute pickers. */
	public void showSpecificTime(boolean show) {
		hour.setVisibility(show ? View.VISIBLE : View.GONE);
		minute.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setIsLoop(boolean loop) {
		year.setWrapSelectorWheel(loop);
		month.setWrapSelectorWheel(loop);
		day.setWrapSelectorWheel(loop);
		hour.setWrapSelectorWheel(loop);
		minute.setWrapSelectorWheel(loop);
	}
}
