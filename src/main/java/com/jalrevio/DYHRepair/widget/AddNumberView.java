/*
 * A quantity stepper view with a minus button, a plus button and a number label. Taps on minus or
 * plus never change the stored number themselves; they report the requested value to an
 * AddReduceListener, and the owner must call setNum to apply it. Tapping the label opens a dialog
 * where a value can be typed or stepped and is then checked against min and max before it is
 * reported. The min/max bounds and the enabled state of the buttons together keep out-of-range
 * values from being requested.
 */
package com.jalrevio.DYHRepair.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.util.Utils;

public class AddNumberView extends RelativeLayout {

    /**
     * Upper bound used by setMax, setNum and the dialog checks; setMax stores 0 for any value at
     * or below zero.
     */
    private int max = 999999;
    private int min = 1;
    /**
     * Current value, changed only by setNum; the buttons report num ± 1 from it.
     */
    private int num = 1;
    private TextView vNumText;
    private View vAddView;
    private View vReduceView;
    private AddReduceListener addReduceListener;
    /**
     * Only one dialog at a time; showDialog dismisses any earlier one held here before building a
     * new one.
     */
    private Dialog dialog;
    private Context context;

    public AddNumberView(Context context) {
        super(context);
        initWithContext(context, null);
    }

    public AddNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public AddNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context, attrs);
    }

    public AddNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context, attrs);
    }

    /**
     * Shared by every constructor so that XML-inflated and code-created views set up the same way.
     */
    private void initWithContext(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddReduceNumView);
        // Styleable index 0 may supply a custom layout; that layout must still contain
        // reduce_image, add_image and num_text, because they are looked up by id below.
        int layout = typedArray.getResourceId(0, R.layout.add_num_widget_layout);
        typedArray.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layout, this);
        vReduceView = findViewById(R.id.reduce_image);
        vAddView = findViewById(R.id.add_image);
        vNumText = (TextView) findViewById(R.id.num_text);
        // The label's text from the layout must be a plain integer, or parseInt throws here. The
        // parsed value is a local that only sets the first enabled states; the field num keeps 1
        // until setNum is called.
        int num = Integer.parseInt(vNumText.getText().toString());
        if (num == min) {
            vReduceView.setEnabled(false);
        } else {
            vReduceView.setEnabled(true);
        }
        if (num == max) {
            vAddView.setEnabled(false);
        } else {
            vAddView.setEnabled(true);
        }
        setListener();
    }

    /**
     * The reduce and add handlers do no bounds checks of their own. They rely on the disabled
     * state set by setNum and setMax, since a disabled Android view does not fire its click
     * listener.
     */
    private void setListener() {
        vReduceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addReduceListener != null) {
                    addReduceListener.onClickListener(num - 1);
                }
            }
        });

        vAddView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addReduceListener != null) {
                    addReduceListener.onClickListener(num + 1);
                }
            }
        });

        vNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    //设置最小值
    public void setMin(int min) {
        this.min = min;
    }

    //设置最大值
    public void setMax(int max) {
        if (max <= 0) {
            max = 0;
        }
        this.max = max;
        if (this.num >= max) {
            vAddView.setEnabled(false);
        } else {
            vAddView.setEnabled(true);
        }

    }

    //设置要显示的num
    public void setNum(int num) {
        if (num > min) {
            vReduceView.setEnabled(true);
        } else {
            vReduceView.setEnabled(false);
        }
        if (num >= max) {
            vAddView.setEnabled(false);
            this.num = num;
            vNumText.setText(String.valueOf(num));
        } else {
            vAddView.setEnabled(true);
            this.num = num;
            vNumText.setText(String.valueOf(this.num));
        }
    }

    //获取要显示num
    public int getNum() {
        return num;
    }

    @SuppressLint("InflateParams")
    private void showDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_num_layout, null);
        final EditText numEditText = (EditText) dialogView.findViewById(R.id.product_num_et);
        ImageView reduceView = (ImageView) dialogView.findViewById(R.id.reduce);
        ImageView addView = (ImageView) dialogView.findViewById(R.id.add);
        View cancelView = dialogView.findViewById(R.id.tv_cancel);
        View confirmView = dialogView.findViewById(R.id.tv_confirm);

        // The dialog is 80% of Variable.WIDTH, capped at 1100 px. For example, a width of 1080
        // gives 864, and 1500 gives 1200, which is capped to 1100.
        double screenWidth = (double) Variable.WIDTH * 0.8;
        int with  = (int) screenWidth > 1100 ? 1100 : (int) screenWidth;

        numEditText.requestFocus();
        numEditText.setText(num + "");
        numEditText.setSelection(numEditText.getText().toString().length());//将光标移至文字末尾

        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(with,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        // In the dialog, minus and plus only edit the text field and never reach the listener.
        // Empty text or text that does not fit an int makes parseInt throw, and that shows the
        // error toast.
        reduceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = numEditText.getText().toString().trim();
                try {
                    int num = Integer.parseInt(numStr);
                    num--;
                    if (num >= min) {
                        numEditText.setText(num + "");
                        numEditText.setSelection(numEditText.getText().toString().length());//将光标移至文字末尾
                    } else {
                        CustomToast.makeText(context, R.string.num_smaller_min, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    CustomToast.makeText(context, R.string.num_is_error_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = numEditText.getText().toString().trim();
                try {
                    int num = Integer.parseInt(numStr);
                    num++;
                    if (num <= max) {
                        numEditText.setText(num + "");
                        numEditText.setSelection(numEditText.getText().toString().length());//将光标移至文字末尾
                    } else {
                        CustomToast.makeText(context, R.string.num_bigger_max, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    CustomToast.makeText(context, R.string.num_is_error_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closes the dialog without reporting anything; the soft keyboard is hidden first so it
        // does not stay open after the dialog goes.
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(v);
                dialog.dismiss();
            }
        });

        // The value is reported and the dialog closed only when min <= value <= max; otherwise a
        // toast explains why and the dialog stays open for correction.
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = numEditText.getText().toString().trim();
                try {
                    int num = Integer.parseInt(numStr);
                    if (num < min) {
                        CustomToast.makeText(context, R.string.num_smaller_min, Toast.LENGTH_SHORT).show();
                    } else if (num <= max) {
                        if (addReduceListener != null) {
                            addReduceListener.onClickListener(num);
                        }
                        dialog.dismiss();
                    } else {
                        CustomToast.makeText(context, R.string.num_bigger_max, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    CustomToast.makeText(context, R.string.num_is_error_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    public void setAddReduceListener(AddReduceListener addReduceListener) {
        this.addReduceListener = addReduceListener;
    }

    /**
     * Receives the requested value from minus, plus or dialog confirm; the implementer decides
     * whether to accept it by calling setNum.
     */
    public interface AddReduceListener {
        void onClickListener(int num);
    }
}
