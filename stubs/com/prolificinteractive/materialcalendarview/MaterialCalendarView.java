/* Replacement for MaterialCalendarView (com.prolificinteractive, not served; only what the app
   calls): a top bar (< month >), the week days and a grid of one month's days. A tap on a day
   selects it and calls the OnDateSelectedListener; the arrows or a horizontal swipe page the month
   and call the OnMonthChangedListener; days after the maximum date are disabled and the calendar
   does not page past that month. The selected day is drawn in white on blue, disabled days grey. */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class MaterialCalendarView extends LinearLayout {
    private final LinearLayout topbar;
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final GestureDetector swipe;
    private CalendarDay current;
    private CalendarDay selected;
    private CalendarDay maximum;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topbar = row();
        topbar.addView(cell("<", v -> page(-1)));
        title = cell("", null);
        topbar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        topbar.addView(cell(">", v -> page(1)));
        LinearLayout week = row();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        // Weeks always start on Sunday here; the library by default starts them on the locale's
        // first day of the week.
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            week.addView(cell(names[d], null));
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout row = row();
            for (int c = 0; c < 7; c++) {
                TextView cell = cell("", v -> {
                    if (v.isEnabled()) {
                        select((CalendarDay) v.getTag());
                    }
                });
                cell.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled},
                        {android.R.attr.state_selected}, {}}, new int[]{0xFFBBBBBB, 0xFFFFFFFF, 0xFF333333}));
                StateListDrawable bg = new StateListDrawable();
                bg.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xFF1E88E5));
                cell.setBackground(bg);
                cells[r * 7 + c] = cell;
                row.addView(cell);
            }
        }
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    page(vx < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
        Calendar now = Calendar.getInstance();
        current = new CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        show();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text, OnClickListener click) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        v.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (click != null) {
            v.setOnClickListener(click);
        }
        return v;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipe.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSelectedDate(Date date) {
        selected = date == null ? null : CalendarDay.from(date);
        show();
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return current;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay max = maximum;

        public StateBuilder setMaximumDate(Date date) {
            max = date == null ? null : CalendarDay.from(date);
            return this;
        }

        public void commit() {
            maximum = max;
            if (maximum != null && current.isAfter(maximum)) {
                current = new CalendarDay(maximum.year, maximum.month, 1);
            }
            show();
        }
    }

    private void select(CalendarDay day) {
        selected = day;
        show();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    private void page(int months) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(current.year, current.month + months, 1);
        CalendarDay next = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        if (maximum != null && next.isAfter(maximum)) {
            return;
        }
        current = next;
        show();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, current);
        }
    }

    private void show() {
        // The library's default title shows the month name and year; here it is numeric
        // year-month, the zero-based month plus one.
        title.setText(current.year + "-" + (current.month + 1));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(current.year, current.month, 1);
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int d = i - offset + 1;
            TextView cell = cells[i];
            if (d < 1 || d > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setEnabled(false);
                cell.setSelected(false);
                continue;
            }
            CalendarDay day = new CalendarDay(current.year, current.month, d);
            cell.setText(String.valueOf(d));
            cell.setTag(day);
            cell.setEnabled(maximum == null || !day.isAfter(maximum));
            cell.setSelected(day.equals(selected));
        }
    }
}
