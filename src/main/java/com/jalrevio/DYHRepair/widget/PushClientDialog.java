/*
 * A dialog that shows a client name, lets the user type a phone number, and passes confirm clicks
 * to a caller-supplied listener. The constructor inflates and wires the layout once. Each edit of
 * the phone field sends the field's full current text to an optional listener. Cancel closes the
 * dialog. Confirm only calls the listener and does not close the dialog, so the caller decides
 * when to dismiss it.
 */
package com.jalrevio.DYHRepair.widget;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;

public class PushClientDialog extends Dialog {
    private View view;

    private EditText vClientPhone;
    private TextView vClientName;
    private View vCancel, vConfirm;

    private Context context;

    private boolean phoneInputFinish = false;


    private OnDialogClickListener mOnDialogClickListener;

    public PushClientDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public PushClientDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_push_client, null);
        vClientPhone = (EditText) view.findViewById(R.id.et_client_phone);
        vClientName = (TextView) view.findViewById(R.id.tv_client_name);

        vCancel = (TextView) view.findViewById(R.id.tv_cancel);
        vConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        // Width is 78% of Variable.WIDTH, capped at 1100. For example, 1080 gives 842, while 1600
        // gives 1248, which is clamped to 1100.
        int dialogWidth = (int) (Variable.WIDTH * 0.78);
        if (dialogWidth > 1100) {
            dialogWidth = 1100;
        }
        // The width is fixed as computed above, and the height is MATCH_PARENT.
        setContentView(view, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        // The dialog can only be closed through the cancel view or by code, not by tapping outside
        // it.
        setCanceledOnTouchOutside(false);
        setListener();

    }

    private void setListener() {
        vClientPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without a listener, edits are ignored. The listener receives the whole text read
                // back from the EditText, not just the changed range.
                if (mOnPhoneInputTextChangeListener != null) {
                    mOnPhoneInputTextChangeListener.onPhoneInputTextChange(vClientPhone.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without telling any listener.
                dismiss();
            }
        });

        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after confirm. The listener gets the dialog so it can read
                // input elsewhere and dismiss it itself.
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onConfirm(PushClientDialog.this);
                }
            }
        });

    }

    public void setClientName(String value) {
        // A fixed label is placed before the given value. A null value is appended as the text
        // "null".
        vClientName.setText("客户名称：" + value);
    }

    private OnPhoneInputTextChangeListener mOnPhoneInputTextChangeListener;

    public void setOnPhoneInputTextChangeListener(OnPhoneInputTextChangeListener mOnPhoneInputTextChangeListener) {
        this.mOnPhoneInputTextChangeListener = mOnPhoneInputTextChangeListener;
    }

    public interface OnPhoneInputTextChangeListener {
        void onPhoneInputTextChange(String value);
    }

    public void setOnDialogClickListener(OnDialogClickListener mOnDialogClickListener) {
        this.mOnDialogClickListener = mOnDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onConfirm(Dialog dialog);
    }
}
