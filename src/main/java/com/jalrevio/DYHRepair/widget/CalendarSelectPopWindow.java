/*
 * Shows a full-width month calendar in a pop-up whose content slides down into place while a
 * background view fades in, and slides back up before the window really closes. The constructor
 * inflates the layout, limits picking to today or earlier and wires the listeners. The content
 * height is captured on the first layout pass and drives both the slide distance and the fade.
 * Date taps go to OnDateClickListener together with this window, while background taps and any
 * dismiss() call run the slide-out, which calls PopupWindow.dismiss only when it ends.
 */
package com.jalrevio.DYHRepair.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.Date;

public class CalendarSelectPopWindow extends PopupWindow {
    private View view;
    private Context mContext;
    private View vContent;
    private View vBgView;
    private MaterialCalendarView vCalendar;
    /**
     * Measured height of the content view in pixels; it is 0 until the first layout pass, and
     * animIn does nothing while it is 0.
     */
    private int mHeight;
    private OnDateClickListener mListener;
    private TextView vTitle;

    public CalendarSelectPopWindow(Context context, OnDateClickListener listener) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_calendar_select, null, false);
        setContentView(view);
        vContent = view.findViewById(R.id.layout_content);
        vBgView = view.findViewById(R.id.view_bg);
        vCalendar = view.findViewById(R.id.calendar);
        vCalendar.setTopbarVisible(false);
        // Today is preselected and also set as the maximum date, so future days cannot be picked.
        vCalendar.setSelectedDate(new Date());
        vCalendar.state().edit().setMaximumDate(new Date()).commit();
        vTitle = view.findViewById(R.id.tv_title);
        CalendarDay day = vCalendar.getCurrentDate();
        // The calendar's own top bar is hidden, so this TextView shows the month as year + 年 +
        // month + 月, adding one to the month value, so a value of 4 is shown as 5月.
        vTitle.setText(day.getYear()+"年"+(day.getMonth()+1)+"月");

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListener = listener;
        setListener();
    }

    private void setListener() {
        vContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the height is captured and the
                // slide-in started only once; later shows reuse mHeight through showAsDropDown.
                vContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = vContent.getHeight();
                animIn();
            }
        });
        vCalendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Keeps the title in step when the user swipes to another month.
                vTitle.setText(date.getYear()+"年"+(date.getMonth()+1)+"月");
            }
        });
        vCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The window stays open here; the receiver gets this window so it can dismiss it
                // after handling the date.
                if (mListener != null) mListener.onClick(CalendarSelectPopWindow.this, date);
            }
        });
        vBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Closing is deferred: animOut slides the content away and calls PopupWindow.dismiss from
        // its end callback, so both the background tap and outside callers get the animation.
        animOut();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above the height becomes the space from the anchor's bottom edge to the
        // bottom of the display, e.g. a 1920-pixel display and an anchor ending at 300 gives 1620.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
        // On the first show mHeight is still 0, so this call returns at once and the global layout
        // listener starts the animation instead.
        animIn();
    }

    private void animIn() {
        if (mHeight == 0) return;
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(-mHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int transferY = (int) valueAnimator.getAnimatedValue();
                // Alpha is 1 - y/(-mHeight): at y = -mHeight it is 0 and at 0 it is 1; with
                // mHeight 600 and y -300 it is 0.5.
                vBgView.setAlpha(0 + (1 - ( 0+transferY) / (float)(-mHeight)));
                vContent.setTranslationY(transferY);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // With a listener set, the background is disabled while the animation runs, so a
                // tap cannot start a dismiss mid-slide, and is enabled again at the end.
                if (mListener == null) return;
                mListener.onAnimationStart();
                vBgView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener == null) return;
                mListener.onAnimationEnd();
                vBgView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400L);
        animator.start();
    }

    private void animOut() {
        ValueAnimator animator = new ValueAnimator();
        // Runs the slide-in in reverse, so the same alpha formula fades the background from 1 to
        // 0.
        animator.setIntValues(0, -mHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int transferY = (int) valueAnimator.getAnimatedValue();
                vBgView.setAlpha(0 + (1 - ( 0+transferY) / (float)(-mHeight)));
                vContent.setTranslationY(transferY);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener == null) return;
                mListener.onAnimationStart();
                vBgView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The window closes before the listener check, so it closes even when no listener
                // was given.
                CalendarSelectPopWindow.super.dismiss();
                if (mListener == null) return;
                mListener.onAnimationEnd();
                vBgView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * Receives date taps together with the window that raised them, plus start and end notices for
     * both slide animations.
     */
    public interface OnDateClickListener {
        void onClick(CalendarSelectPopWindow popWindow, CalendarDay date);
        void onAnimationStart();
        void onAnimationEnd();
    }
}
