/*
 * Inflates a layout holding a message TextView, refuses dismissal by a touch outside, and passes
 * the back key to an optional listener before the normal cancel.
 */
package com.jalrevio.DYHRepair.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;

/**
 * The "please wait" dialog: a spinner and a message. Back closes it after telling the
 * listener (screens use that to cancel their requests).
 */
public class MyProgressDialog extends Dialog {
    private final TextView vMessage;
    private OnBackPressedListener mOnBackPressedListener;

    public MyProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_my_progress, null);
        vMessage = (TextView) view.findViewById(R.id.tv_progress_message);
        setContentView(view);
        // Taps outside are ignored, which leaves back or code as the ways to close it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        vMessage.setText(message);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener != null) {
            mOnBackPressedListener.onBackPressed();
        }
        // The listener runs first, while the dialog is still showing; the super call then cancels
        // the dialog.
        super.onBackPressed();
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
