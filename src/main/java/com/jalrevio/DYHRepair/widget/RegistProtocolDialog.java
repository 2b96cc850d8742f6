/*
 * A bottom-anchored dialog that loads an agreement page into a WebView as soon as the dialog is
 * built, and reports confirm clicks to an optional listener. Each of the three constructors runs
 * the same setup: inflate, position the window, set the size, find the views, start loading, and
 * attach the click handlers. Cancel and tapping outside both close the dialog. Confirm leaves
 * closing to the listener.
 */
package com.jalrevio.DYHRepair.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;

public class RegistProtocolDialog extends Dialog {
    private WebView vWebView;
    private View vCancel, vConfirm;

    public RegistProtocolDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public RegistProtocolDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    protected RegistProtocolDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContext(context);
    }

    private void initContext(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_regist_protocol, null);
        Window window = getWindow();
        // The window sits at the bottom edge. setGravity must run before the dialog is shown to
        // take effect on first display.
        window.setGravity(Gravity.BOTTOM);
        // The full Variable.WIDTH is used as the width, and the height wraps the content.
        setContentView(view, new ViewGroup.LayoutParams(Variable.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the other dialogs in this package, a tap outside this one cancels it.
        setCanceledOnTouchOutside(true);
        initView(view);
        setListener(view);
    }

    private void initView(View view) {
        vWebView = view.findViewById(R.id.webView);
        vCancel = view.findViewById(R.id.layout_cancel);
        vConfirm = view.findViewById(R.id.layout_confirm);

        vWebView.getSettings().setDefaultTextEncodingName("utf-8");
        vWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to an external browser.
        vWebView.setWebViewClient(new WebViewClient());
        // Loading starts at construction, so the page may already be loaded by the time show() is
        // called.
        vWebView.loadUrl(HttpHelper.HTTP_URL + "/document/toProtocol?id=4");
    }

    private void setListener(View view) {
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss. The listener receives the dialog and closes it when it
                // is ready.
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.OnConfirm(RegistProtocolDialog.this);
                }
            }
        });
    }


    private OnDialogClickListener mOnDialogClickListener;

    public void setOnDialogClickListener(OnDialogClickListener mOnDialogClickListener) {
        this.mOnDialogClickListener = mOnDialogClickListener;
    }

    public interface OnDialogClickListener {
        void OnConfirm(Dialog dialog);
    }
}
