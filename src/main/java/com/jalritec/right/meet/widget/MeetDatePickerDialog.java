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
        // The start of today: a later minimum than the shown day's midnight breaks the calendar view.
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DATE), 0, 0, 0);
        getDatePicker().setMinDate(today.getTimeInMillis() - 1000L);
    }
}
