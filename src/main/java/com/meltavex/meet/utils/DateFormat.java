/*
 * Static helpers that turn millisecond timestamps into display strings. formatSmartTime and
 * formatSmartDate compare a time with local midnight today and choose a relative or absolute form.
 * Their labels come from the application's string resources. formatDate wraps SimpleDateFormat
 * with a default pattern. formatNow builds a digits-only stamp from a shared Calendar using pad2.
 */
package com.meltavex.meet.utils;

import android.text.TextUtils;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormat {
    public static String formatSmartTime(long millis) {
        long now = System.currentTimeMillis();
        String ret = "";
        // Times later than now get the full date and time.
        if (now - millis < 0) {
            ret = formatDate(new Date(millis), "yyyy-MM-dd HH:mm");
        } else {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(now);
            // Clearing hour, minute and second gives local midnight of the current day in today.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long today = calendar.getTimeInMillis();
            calendar.setTimeInMillis(millis);
            // 24*60*60*1000 = 86,400,000, which fits in int before it is widened to long.
            long oneday = 24*60*60*1000;
            // Comparisons are strict, so a time exactly at midnight falls into the yesterday
            // branch. Example: at 15:00, 09:30 today gives "09:30" and 22:10 yesterday gives the
            // yesterday label plus "22:10". Three days back gives "yyyy-MM-dd HH:mm".
            if(millis > today) {
                ret = formatDate(calendar.getTime(), "HH:mm");
            } else if (millis > today - oneday) {
                ret = yesterdayLabel + formatDate(calendar.getTime(), "HH:mm");
            } else if (millis > today - oneday*2) {
                ret = dayBeforeYesterdayLabel + formatDate(calendar.getTime(), "HH:mm");
            }else {
                ret = formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
            }
        }
        
        return ret;
    }
    /**
     * 当前时间，格式为 yyyyMMddHHmmss
     */
    private static Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    public static String formatNow(){
        // Points the shared calendar at the current time before any fields are read.
        calendar.setTime(new Date());
        StringBuffer formatTime=new StringBuffer("");
        //yyyyMMddHHmmss格式
        formatTime.append(calendar.get(Calendar.YEAR));
        // Calendar months are 0-based. The value goes to an abbreviation and back to the same 0-11
        // number, then +1 gives 1-12. Example: December is 11, becomes "Dec", then 11 again, then
        // 12, and is appended as "12".
        formatTime.append(pad2(monthIndex(monthAbbreviation(calendar.get(Calendar.MONTH))) + 1));
        formatTime.append(pad2(calendar.get(Calendar.DAY_OF_MONTH)));
        formatTime.append(pad2(calendar.get(Calendar.HOUR_OF_DAY)));
        formatTime.append(pad2(calendar.get(Calendar.MINUTE)));
        formatTime.append(pad2(calendar.get(Calendar.SECOND)));
        return formatTime.toString();
    }
    
 // Convert a 3-letter abbreviated month name to a numeric value (0-11)
    private static int monthIndex(String s) {
        // An unrecognised string, including null, gives 0, the same as "Jan".
        int i = 0;

        if ("Jan".equals(s)) {
            i = 0;
        } else if ("Feb".equals(s)) {
            i = 1;
        } else if ("Mar".equals(s)) {
            i = 2;
        } else if ("Apr".equals(s)) {
            i = 3;
        } else if ("May".equals(s)) {
            i = 4;
        } else if ("Jun".equals(s)) {
            i = 5;
        } else if ("Jul".equals(s)) {
            i = 6;
        } else if ("Aug".equals(s)) {
            i = 7;
        } else if ("Sep".equals(s)) {
            i = 8;
        } else if ("Oct".equals(s)) {
            i = 9;
        } else if ("Nov".equals(s)) {
            i = 10;
        } else if ("Dec".equals(s)) {
            i = 11;
        }
        return i;
    }
    
    // Give a month number (0-11) return a 3-letter abbreviated month name, e.g. "Dec".
    private static String monthAbbreviation(int m) {
        // A value outside 0-11 matches no case and returns "Jan".
        String month = "Jan";
        switch(m) {
            case Calendar.JANUARY:
                month = "Jan";
                break;
            case Calendar.FEBRUARY:
                month = "Feb";
                break;
            case Calendar.MARCH:
                month = "Mar";
                break;
            case Calendar.APRIL:
                month = "Apr";
                break;
            case Calendar.MAY:
                month = "May";
                break;
            case Calendar.JUNE:
                month = "Jun";
                break;
            case Calendar.JULY:
                month = "Jul";
                break;
            case Calendar.AUGUST:
                month = "Aug";
                break;
            case Calendar.SEPTEMBER:
                month = "Sep";
                break;
            case Calendar.OCTOBER:
                month = "Oct";
                break;
            case Calendar.NOVEMBER:
                month = "Nov";
                break;
            case Calendar.DECEMBER:
                month = "Dec";
                break;
        }
        return month;
    }

    public static String formatDate(Date date, String format) {
        // A null or empty pattern falls back to "yyyy/MM/dd HH:mm:ss".
        if (TextUtils.isEmpty(format))
            format = "yyyy/MM/dd HH:mm:ss";

        // A new formatter is built on every call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Return an integer as a 2-digit string, with a leading "0" if necessary
     */
    private static String pad2(int m)
    {
        // Example: 7 gives "07", 12 gives "12".
        if ( m < 10 )
        {
            return "0" + m;
        }
        else
        {
            return "" + m;
        }
    }

    private static String cachedDate = null;
    private static String cachedTime = null;
    
    /**
     * 显示为多久前，五小时以上显示时间或日期
     * @param time  时间戳
     * @return 多久前
     */
    public static String formatSmartDate(long time) {
        // A zero timestamp gives an empty string.
        if (0l == time) return "";

        long now = System.currentTimeMillis();
        long span = now - time;  
        // Future times show only month and day.
        if  (span < 0){
            return formatDate(new Date(time), "MM-dd");
        }else if (span < 60 * 1000) {
            // Seconds are rounded down but shown as at least 1. For example, 400 ms gives 1 and
            // 42,500 ms gives 42.
            span /= 1000;
            if (span == 0) {
                span = 1;
            }
            return RenrenApplication.getInstance().getResources().
                    getString(R.string.time_seconds_before, span);
        } else if (span < 60 * 60 * 1000) {
            // Example: 150,000 ms is 150 s, which gives 2 minutes.
            span /= 1000;
            span /= 60;
            return RenrenApplication.getInstance().getResources().
                    getString(R.string.time_minutes_before, span);
        }  else if (span < 5 * 60 * 60 * 1000) {
            span /= 1000;
            span /= 60;
            span /= 60;
            return RenrenApplication.getInstance().getResources().
                    getString(R.string.time_hours_before, span);
        } else {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // today is local midnight of the current day, found as in formatSmartTime.
            long today = calendar.getTimeInMillis();
            
            // Setting day 1 on the midnight calendar gives midnight on January 1 of the current
            // year.
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            long firstDayOfYear = calendar.getTimeInMillis();

            calendar.setTimeInMillis(time);
            long oneday = 24*60*60*1000;
            // Spans of five hours or more can still be today. For example, at 18:00 a time of
            // 08:00 gives "08:00". At 03:00, 21:00 yesterday is six hours back but before
            // midnight, so it gives the one-day label.
            if (time > today) {
                return formatDate(calendar.getTime(), "HH:mm");
            } else if (time > today - oneday) {
                return RenrenApplication.getInstance().getResources().
                        getString(R.string.date_days_before, 1);
            } else if (time > today - oneday*2) {
                return RenrenApplication.getInstance().getResources().
                        getString(R.string.date_days_before, 2);
            } else if (time > today - oneday*3) {
                return RenrenApplication.getInstance().getResources().
                        getString(R.string.date_days_before, 3);
            } else if (time > firstDayOfYear) {
                return formatDate(calendar.getTime(), "MM-dd");
            } else {
                return formatDate(calendar.getTime(), "yyyy-MM");
            }
        }
    }
    
    /**
     * These labels are read once, when the class initializes, through the application instance.
     * Later locale changes do not update them.
     */
    private static final String todayLabel = RenrenApplication.getInstance().getString(R.string.today);
    private static final String yesterdayLabel = RenrenApplication.getInstance().getString(R.string.yesterday);
    private static final String dayBeforeYesterdayLabel = RenrenApplication.getInstance().getString(R.string.daybeforeyesterday);

}
