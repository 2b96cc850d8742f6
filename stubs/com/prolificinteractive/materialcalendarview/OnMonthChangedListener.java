/* Replacement for MaterialCalendarView's listener (not served): called with the first day of the
   month the calendar pages to. */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
