/* Replacement for CalendarDay (com.prolificinteractive.materialcalendarview, not served): one day;
   the month is zero-based like java.util.Calendar's. */
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDay {
    final int year, month, day;

    CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Unlike the library's public from(Date), which gives null for a null date, this one throws;
     * its callers here check for null first.
     */
    static CalendarDay from(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** Midnight of this day, local time. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }

    boolean isAfter(CalendarDay o) {
        return year != o.year ? year > o.year : month != o.month ? month > o.month : day > o.day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && !isAfter((CalendarDay) o) && !((CalendarDay) o).isAfter(this);
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 32 + day;
    }
}
