package com.example.opensourse;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker dialog MyView opens; its buttons are set by the caller.
 */
public class CommonDatePickerDialog extends DatePickerDialog {

	public CommonDatePickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
