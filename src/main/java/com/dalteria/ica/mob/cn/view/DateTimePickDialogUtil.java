/*
 * Parses initDateTime into a Calendar and seeds a DatePicker and a 24-hour TimePicker from it. The
 * two pickers are stacked in a vertical LinearLayout shown in an AlertDialog. The positive button
 * writes the pickers' fields back into that Calendar and formats it into the EditText. Each
 * dateTimePickDialog call builds and shows a new dialog.
 */
package com.dalteria.ica.mob.cn.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dalteria.ica.mob.cn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time choice in a dialog; it starts at the given time ("yyyy年MM月dd日 HH:mm") and
 * writes the chosen one, in the same form, into the field.
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String initDateTime;
	/**
	 * One pattern is used for both parsing and output, so text this writes can seed a later
	 * dialog.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePickDialog(final EditText inputDate) {
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		final TimePicker timePicker = new TimePicker(activity);
		// DatePicker months are zero-based like Calendar's, so they pass straight through. The
		// listener is null because the values are read only on confirm.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		return new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(activity.getString(R.string.sousuo_main_queding), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Seconds left from the initial time stay in the calendar, but the format
						// drops them.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute());
						inputDate.setText(format.format(calendar.getTime()));
					}
				})
				.setNegativeButton(activity.getString(R.string.cancle), null).show();
	}
}
