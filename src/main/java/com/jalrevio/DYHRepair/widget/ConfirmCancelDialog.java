/*
 * Builds a modal dialog from the dialog_confirm_cancel layout whose cancel, confirm and single
 * buttons forward their clicks to the one IOnCancelConfirmListener given at construction. The
 * constructor inflates and sizes the content and then wires the click handlers, so every setter
 * can be used right after construction. The setters change text, colour and visibility of the
 * inflated views, and the tips and message setters also make their views visible. No click handler
 * dismisses the dialog, so the listener decides what happens next.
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

public class ConfirmCancelDialog extends Dialog {

    private TextView vCancel, vConfirm, vSingle, vTips;
    private TextView vMessage;

    /**
     * May be null; each click handler checks it first, so with a null listener every button does
     * nothing.
     */
    private IOnCancelConfirmListener onCancelConfirmListener;
    private Context context;
    private View vMultiChooseView;
    private View view;

    public ConfirmCancelDialog(Context context, IOnCancelConfirmListener onCancelConfirmListener, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.onCancelConfirmListener = onCancelConfirmListener;
        // initView must run before setListener, because setListener reads the TextViews that
        // initView looks up.
        initView(context);
        setListener();
    }

    private void setListener() {
        vCancel.setOnClickListener(mCancelListener);
        vConfirm.setOnClickListener(mConfirmListener);
        vSingle.setOnClickListener(mSingleListener);
    }

    public void setCancelText(int id) {
        vCancel.setText(id);
    }

    public void setConfirmText(int id) {
        vConfirm.setText(id);
    }

    /**
     * Only true has an effect: it hides the two-button row and shows the single button, while
     * false leaves visibility as it is, so the switch works one way.
     */
    public void setSingleChoose(boolean isSingle) {
        if (isSingle) {
            vMultiChooseView.setVisibility(View.GONE);
            vSingle.setVisibility(View.VISIBLE);
        }
    }

    public void setSingleText(String text) {
        vSingle.setText(text);
    }

    public void setSingleText(int id) {
        vSingle.setText(id);
    }

    public void setTipsText(String tipsText) {
        vTips.setText(tipsText);
        vTips.setVisibility(View.VISIBLE);
    }

    public void setTips(int id) {
        setTipsText(context.getResources().getString(id));
    }

    public void setMessageText(String messageText) {
        vMessage.setText(messageText);
        vMessage.setVisibility(View.VISIBLE);
    }

    public void setMessageText(String messageText, int maxLine) {
        vMessage.setText(messageText);
        vMessage.setVisibility(View.VISIBLE);
    }

    public void setMessage(int id) {
        setMessageText(context.getResources().getString(id));
    }

    public void setMessage(int id, Object... formatArgs) {
        setMessageText(context.getResources().getString(id, formatArgs));
    }

    public void setConfirmTextColorDark() {
        vConfirm.setTextColor(context.getResources().getColor(R.color.grey_dark));
    }

    public void setCancelTextColorDark() {
        vCancel.setTextColor(context.getResources().getColor(R.color.grey_dark));
    }


    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onCancelConfirmListener != null) {
                onCancelConfirmListener.setOnCancelListener();
            }
        }
    };

    private View.OnClickListener mConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onCancelConfirmListener != null) {
                onCancelConfirmListener.setOnConfirmListener();
            }
        }
    };

    private View.OnClickListener mSingleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onCancelConfirmListener != null) {
                onCancelConfirmListener.setOnSingleListener();
            }
        }
    };

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_cancel, null);
        vMultiChooseView = view.findViewById(R.id.lay_multi_choose);
        vCancel = (TextView) view.findViewById(R.id.tv_cancel);
        vConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        vSingle = (TextView)view.findViewById(R.id.tv_single);
        vTips = (TextView) view.findViewById(R.id.tv_tips);
        vMessage = (TextView) view.findViewById(R.id.tv_message);

        // The width is 78% of Variable.WIDTH, truncated to int and capped at 1100: 1080 gives 842,
        // while 1600 gives 1248 and is cut to 1100.
        int dialogW = (int) (0.78 * Variable.WIDTH);
        if(dialogW>1100)    dialogW = 1100;
        // The layout params are passed here because the root was inflated with a null parent, so
        // its own layout_* attributes are not applied.
        setContentView(view, new ViewGroup.LayoutParams(dialogW, ViewGroup.LayoutParams.MATCH_PARENT));

        // Touches outside the dialog window do not close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Exposes the message view directly so callers can change properties the setters do not cover.
     */
    public TextView getMessageText(){
        return vMessage;
    }

    // 对外接口中的监听
    public interface IOnCancelConfirmListener {
        void setOnCancelListener();
        void setOnConfirmListener();
        void setOnSingleListener();
    }

}
