/*
 * Builds centred toasts from the custom_toast layout and keeps the last one in a static field, so
 * each new call cancels the previous toast before replacing it. Both makeText overloads end in
 * getToast, and the returned toast is not shown, so callers must call show().
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevio.DYHRepair.R;

/**
 * 创建自定义的toast类
 */
public class CustomToast {
    private static Toast toast;

    /**
     * 调用makeText()代码创建时，直接传入要显示的字符串
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return getToast(context, text, duration);
    }

    /**
     * 调用makeText()代码创建时，所显示的字符串来自于资源
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return getToast(context, context.getString(resId), duration);
    }

    /**
     * 定义一个公共方法，用于返回Toast对象，两个makeText()都调用这个方法
     */
    private static Toast getToast(Context context, CharSequence text, int duration) {
        // Cancelling the old toast first makes a quick series of messages replace one another
        // instead of queuing.
        if (toast != null) {
            toast.cancel();
        }
        LinearLayout layout = (LinearLayout) LinearLayout.inflate(context, R.layout.custom_toast, null);
        TextView message = (TextView) layout.findViewById(R.id.message);
        message.setText(text);

        toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);

        return toast;
    }
}
