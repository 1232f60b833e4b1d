package com.jalritec.right.meet.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker for the start of a new activity on the date already picked (year, month, day):
 * on today's date a time before now moves back to the current time.
 */
public class MeetTimePikerDialog extends TimePickerDialog {
    private final int year;
    private final int month;
    private final int day;

    public MeetTimePikerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourView, int year, int month, int day) {
        super(context, listener, hourOfDay, minute, is24HourView);
        this.year = year;
        this.month = month;
        this.day = day;
        setTitle("选择时间");
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        Calendar now = Calendar.getInstance();
        boolean today = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month
                && now.get(Calendar.DAY_OF_MONTH) == day;
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);
        if (today && (hourOfDay < nowHour || (hourOfDay == nowHour && minute < nowMinute))) {
            updateTime(nowHour, nowMinute);
            return;
        }
        super.onTimeChanged(view, hourOfDay, minute);
    }
}
