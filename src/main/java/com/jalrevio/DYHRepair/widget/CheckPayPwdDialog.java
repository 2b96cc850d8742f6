/*
 * Bottom-docked dialog that shows an amount and takes a six-digit payment PIN from its own keypad,
 * drawing one dot per entered digit. Each digit key appends to the password string and the delete
 * key removes its last character. Both then call checkData, which redraws the dots from the string
 * length and, once the length reaches six, passes the digits to the OnPayPwdInputCompleteListener.
 * setMoney fills the amount label and setOnPayPwdInputComplete sets the receiver; neither touches
 * the keypad state.
 */
package com.jalrevio.DYHRepair.widget;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.util.NumFormatUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CheckPayPwdDialog extends Dialog {
    /**
     * Every constructor calls initContext after super; the field initializers for password and
     * format run before that call, so both are ready when the layout is built.
     */
    public CheckPayPwdDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public CheckPayPwdDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    protected CheckPayPwdDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContext(context);
    }

    private View vClose;
    private TextView vMoney;
    private View vDotPwd1;
    private View vDotPwd2;
    private View vDotPwd3;
    private View vDotPwd4;
    private View vDotPwd5;
    private View vDotPwd6;
    private View vLayoutNum1;
    private View vLayoutNum2;
    private View vLayoutNum3;
    private View vLayoutNum4;
    private View vLayoutNum5;
    private View vLayoutNum6;
    private View vLayoutNum7;
    private View vLayoutNum8;
    private View vLayoutNum9;
    private View vLayoutNum0;
    private View vLayoutNumDelete;

    /**
     * Digits typed so far; its length stays within 0 to 6 because digit keys append only below 6
     * and delete trims only above 0.
     */
    private String password = "";
    /**
     * Fixed two-decimal pattern with US symbols, so the decimal separator is '.' and setMoney can
     * split on it; 1234.5 formats as 1234.50.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private OnPayPwdInputCompleteListener mListener;

    private void initContext(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_pay_pwd, null, false);
        // Docks the dialog at the bottom of the window; the content spans Variable.WIDTH pixels
        // and wraps its height.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view, new ViewGroup.LayoutParams(Variable.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        initView(view);
        setListener();
    }

    private void initView(View view) {
        vClose = view.findViewById(R.id.close_img);
        vMoney = view.findViewById(R.id.tv_withdraw_money);
        vDotPwd1 = view.findViewById(R.id.dot_pwd1);
        vDotPwd2 = view.findViewById(R.id.dot_pwd2);
        vDotPwd3 = view.findViewById(R.id.dot_pwd3);
        vDotPwd4 = view.findViewById(R.id.dot_pwd4);
        vDotPwd5 = view.findViewById(R.id.dot_pwd5);
        vDotPwd6 = view.findViewById(R.id.dot_pwd6);
        vLayoutNum1 = view.findViewById(R.id.layout_num1);
        vLayoutNum2 = view.findViewById(R.id.layout_num2);
        vLayoutNum3 = view.findViewById(R.id.layout_num3);
        vLayoutNum4 = view.findViewById(R.id.layout_num4);
        vLayoutNum5 = view.findViewById(R.id.layout_num5);
        vLayoutNum6 = view.findViewById(R.id.layout_num6);
        vLayoutNum7 = view.findViewById(R.id.layout_num7);
        vLayoutNum8 = view.findViewById(R.id.layout_num8);
        vLayoutNum9 = view.findViewById(R.id.layout_num9);
        vLayoutNum0 = view.findViewById(R.id.layout_num0);
        vLayoutNumDelete = view.findViewById(R.id.layout_num_delete);
    }

    private void setListener() {
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        vLayoutNum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A seventh key press is ignored, so checkData is not re-run and the completion
                // callback does not fire again for the same six digits.
                if (password.length() != 6) {
                    password += "1";
                    checkData();
                }
            }
        });
        vLayoutNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "2";
                    checkData();
                }
            }
        });
        vLayoutNum3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "3";
                    checkData();
                }
            }
        });
        vLayoutNum4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "4";
                    checkData();
                }
            }
        });
        vLayoutNum5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "5";
                    checkData();
                }
            }
        });
        vLayoutNum6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "6";
                    checkData();
                }
            }
        });
        vLayoutNum7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "7";
                    checkData();
                }
            }
        });
        vLayoutNum8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "8";
                    checkData();
                }
            }
        });
        vLayoutNum9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "9";
                    checkData();
                }
            }
        });
        vLayoutNum0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() != 6) {
                    password += "0";
                    checkData();
                }
            }
        });
        vLayoutNumDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() > 0) {
                    // Drops the last digit; on an empty string nothing is removed, but checkData
                    // still runs and leaves all dots hidden.
                    password = password.substring(0, password.length()-1);
                }
                checkData();
            }
        });
    }

    private void checkData() {
        // All six dots are hidden first so the switch only has to turn on the first N; a length of
        // 0 matches no case and leaves them all hidden.
        vDotPwd1.setVisibility(View.GONE);
        vDotPwd2.setVisibility(View.GONE);
        vDotPwd3.setVisibility(View.GONE);
        vDotPwd4.setVisibility(View.GONE);
        vDotPwd5.setVisibility(View.GONE);
        vDotPwd6.setVisibility(View.GONE);
        switch (password.length()) {
            case 6:
                vDotPwd1.setVisibility(View.VISIBLE);
                vDotPwd2.setVisibility(View.VISIBLE);
                vDotPwd3.setVisibility(View.VISIBLE);
                vDotPwd4.setVisibility(View.VISIBLE);
                vDotPwd5.setVisibility(View.VISIBLE);
                vDotPwd6.setVisibility(View.VISIBLE);
                break;
            case 5:
                vDotPwd1.setVisibility(View.VISIBLE);
                vDotPwd2.setVisibility(View.VISIBLE);
                vDotPwd3.setVisibility(View.VISIBLE);
                vDotPwd4.setVisibility(View.VISIBLE);
                vDotPwd5.setVisibility(View.VISIBLE);
                break;
            case 4:
                vDotPwd1.setVisibility(View.VISIBLE);
                vDotPwd2.setVisibility(View.VISIBLE);
                vDotPwd3.setVisibility(View.VISIBLE);
                vDotPwd4.setVisibility(View.VISIBLE);
                break;
            case 3:
                vDotPwd1.setVisibility(View.VISIBLE);
                vDotPwd2.setVisibility(View.VISIBLE);
                vDotPwd3.setVisibility(View.VISIBLE);
                break;
            case 2:
                vDotPwd1.setVisibility(View.VISIBLE);
                vDotPwd2.setVisibility(View.VISIBLE);
                break;
            case 1:
                vDotPwd1.setVisibility(View.VISIBLE);
                break;
        }
        // Fires each time the length becomes 6, so deleting one digit and typing another reports
        // the new six-digit string again; without a listener nothing happens.
        if (password.length() == 6 && mListener != null) mListener.onInputComplete(password);
    }

    public void setMoney(String money) {
        // The amount text is turned into a double by NumFormatUtils.stringToDouble and formatted
        // to two decimals. The integer part is wrapped in big after the ￥ sign and the '.xx' part
        // stays normal size, so '12.5' renders as ￥ with a large 12 followed by .50.
        String num = format.format(NumFormatUtils.stringToDouble(money));
        vMoney.setText(Html.fromHtml("￥<big>" + num.substring(0, num.indexOf(".")) + "</big>" + num.substring(num.indexOf("."))));
    }

    /**
     * The receiver gets the raw digit string; the dialog neither closes nor clears itself when
     * input completes.
     */
    public void setOnPayPwdInputComplete(OnPayPwdInputCompleteListener listener) {
        mListener = listener;
    }

    public interface OnPayPwdInputCompleteListener {
        void onInputComplete(String pwd);
    }
}
