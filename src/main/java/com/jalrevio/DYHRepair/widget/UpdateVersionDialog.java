/*
 * A fixed-size update prompt that shows a message and forwards taps on the close icon and the
 * update button to IOnCancelConfirmListener. The dialog cannot be cancelled by the back key or an
 * outside touch. Neither button dismisses it, so closing is left to the listener's owner.
 */
package com.jalrevio.DYHRepair.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;

public class UpdateVersionDialog extends Dialog {

    private View view;
    private View vCloseDialogImage, vUpdate;
    private TextView vMessage;
    private Context context;
    private IOnCancelConfirmListener onCancelConfirmListener;

    public UpdateVersionDialog(Context context, IOnCancelConfirmListener listener, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.onCancelConfirmListener = listener;
        initView(context);
        setListener();
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update_version, null, false);
        vCloseDialogImage = view.findViewById(R.id.iv_close_dialog);
        vUpdate = view.findViewById(R.id.tv_update);
        vMessage = (TextView) view.findViewById(R.id.tv_message);
        // Takes 78% of Variable.WIDTH, capped at 1100, and sets the height to 68% of that width.
        // For example, 1080 gives 842 by 572, and 1600 is capped to 1100 by 748.
        int width = (int) (Variable.WIDTH * 0.78);
        if (width > 1100) {
            width = 1100;
        }
        setContentView(view, new ViewGroup.LayoutParams(width, (int) (width * 0.68)));
        setCanceledOnTouchOutside(false);
        // Together with the line above, this makes the two listener callbacks the only exits the
        // dialog offers.
        setCancelable(false);
    }

    private void setListener() {
        vCloseDialogImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the tap, with no null-listener fallback; the dialog stays on screen
                // until the owner dismisses it.
                if (onCancelConfirmListener != null) {
                    onCancelConfirmListener.setOnCancelListener();
                }
            }
        });

        vUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelConfirmListener != null) {
                    onCancelConfirmListener.setOnConfirmListener();
                }
            }
        });
    }

    /**
     * The text can be set by string or by resource id, and may be set again after the dialog is
     * built.
     */
    public void setMessageText(String message) {
        vMessage.setText(message);
    }

    public void setMessageText(int messageId) {
        vMessage.setText(messageId);
    }

    public interface IOnCancelConfirmListener {
        void setOnCancelListener();

        void setOnConfirmListener();
    }
}
