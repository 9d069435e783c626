package com.dallavan.solitaire.helper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The month the calendar shows, and the dates of its grid.
 */
public class CalendarHelper {
    /** Held on the first of the displayed month, so stepping months never skips one. */
    private static final Calendar displayed = Calendar.getInstance();

    static {
        // Runs once per process, when the class is first used, so it shows the month of that
        // moment.
        initMonth();
    }

    /** Shows this month. */
    public static void initMonth() {
        displayed.setTimeInMillis(System.currentTimeMillis());
        // From 31 Jan, adding a month gives the last day of Feb; from 1 Jan it gives 1 Feb.
        displayed.set(Calendar.DAY_OF_MONTH, 1);
    }

    public static void previousMonth() {
        displayed.add(Calendar.MONTH, -1);
    }

    public static void nextMonth() {
        displayed.add(Calendar.MONTH, 1);
    }

    public static Calendar getDisplayedCalendar() {
        // The live object, not a copy, so the caller's changes move the displayed month.
        return displayed;
    }

    /** The grid's dates: whole weeks, Sunday first, from the week of the 1st to the week of the last day. */
    public static ArrayList<Date> getMonthDays() {
        Calendar day = (Calendar) displayed.clone();
        // A month that starts on a Wednesday gives 4 - 1 = 3 leading days.
        int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rounded up to whole weeks: 3 leading days plus 31 days is 34, so 35 cells.
        int cells = (lead + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        day.add(Calendar.DAY_OF_MONTH, -lead);

        ArrayList<Date> days = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            days.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The short name of a weekday in the default locale: 0 Sunday .. 6 Saturday. */
    public static String getWeekdayName(int day) {
        // getShortWeekdays is indexed by the Calendar constants, with Sunday as 1, hence the
        // offset.
        return new DateFormatSymbols(Locale.getDefault()).getShortWeekdays()[Calendar.SUNDAY + day];
    }
}
