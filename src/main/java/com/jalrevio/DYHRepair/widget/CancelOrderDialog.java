/*
 * Modal dialog that collects a free-text reason for cancelling an order and passes it to a
 * listener when confirm is tapped, while the cancel button just closes it.
 */
package com.jalrevio.DYHRepair.widget;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;

public class CancelOrderDialog extends Dialog {
    private Context context;
    private View view;
    private EditText vOpinion;
    private View vCancel;
    private View vConfirm;
    private OnDialogClickListener mOnDialogClickListener;

    public CancelOrderDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public CancelOrderDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_order, null);
        vOpinion = view.findViewById(R.id.et_opinion);
        vCancel = view.findViewById(R.id.tv_cancel);
        vConfirm = view.findViewById(R.id.tv_confirm);

        // Width is 78% of Variable.WIDTH, capped at 1100 pixels: 1080 gives 842, while 1600 would
        // give 1248 and is cut to 1100.
        int screenWidth = (int) (Variable.WIDTH * 0.78);
        if (screenWidth > 1100) {
            screenWidth = 1100;
        }
        setContentView(view, new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps outside the dialog are ignored, so only the buttons close it by touch.
        setCanceledOnTouchOutside(false);
        setListener();
    }

    private void setListener() {
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not close the dialog; the listener receives it with the typed text
                // and decides whether to dismiss.
                if (mOnDialogClickListener != null)
                    mOnDialogClickListener.onConfirm(CancelOrderDialog.this, vOpinion.getText().toString());
            }
        });
    }

    /**
     * Empties the reason box; nothing else in this class clears it.
     */
    public void clear() {
        vOpinion.setText("");
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mOnDialogClickListener = listener;
    }

    public interface OnDialogClickListener {
        void onConfirm(Dialog dialog, String reason);
    }
}
