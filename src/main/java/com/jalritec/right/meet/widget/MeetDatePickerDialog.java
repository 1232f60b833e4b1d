package com.jalritec.right.meet.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker for the start of a new activity: it opens on the given date and lets no day before
 * today be picked.
 */
public class MeetDatePickerDialog extends DatePickerDialog {

    public MeetDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        setTitle("选择日期");
        getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
    }
}
