package com.jalrevio.DYHRepair.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.jalrevio.DYHRepair.MainApplication;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * What every screen has: the shared request queue, a main-thread handler, the progress dialog,
 * toasts, and the toolbar of {@code layout/layout_toolbar.xml} (a Toolbar {@code @id/toolbar}
 * with a menu text {@code @id/tv_menu}; include it in the layout, then call initToolBar).
 * Back, from the key or the toolbar, goes through {@link #goBack()}.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Requests are cancelled in onDestroy by this tag. It is the class name alone, so all live
     * screens of one class share it.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected RequestQueue queue;
    protected MainApplication mainApplication;
    protected MyProgressDialog mMyProgressDialog;
    protected Toolbar vToolbar;
    protected TextView vMenuText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The manifest must name MainApplication as the application class, or this cast throws.
        mainApplication = (MainApplication) getApplication();
        queue = mainApplication.getRequestQueue();
    }

    /** A screen with @Subscribe methods gets its events while it lives (unless it registered itself). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A subclass may already have registered in onCreate, and registering the same object
        // twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe methods: nothing to receive
            }
        }
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    /**
     * Sets up the toolbar: title, menu text (0 for none) and background colour.
     */
    protected void initToolBar(int titleId, int menuTextId, int colorId) {
        // A 0 id becomes an empty string, which the String overload treats as no title or no menu.
        initToolBar(titleId == 0 ? "" : getString(titleId), menuTextId == 0 ? "" : getString(menuTextId), colorId);
    }

    /**
     * Sets up the toolbar: title, menu text (empty for none) and background colour.
     */
    protected void initToolBar(String title, String menuText, int colorId) {
        // Call this after setContentView with a layout that includes layout_toolbar. Otherwise
        // these lookups return null and the next lines throw.
        vToolbar = (Toolbar) findViewById(R.id.toolbar);
        vMenuText = (TextView) findViewById(R.id.tv_menu);
        vToolbar.setTitle(title);
        // colorId is a colour resource id, not a colour value.
        vToolbar.setBackgroundColor(ContextCompat.getColor(this, colorId));
        vToolbar.setNavigationIcon(R.mipmap.ic_back);
        vToolbar.setNavigationContentDescription(R.string.back);
        vToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // A null or empty menu text hides the view rather than showing it blank.
        if (TextUtils.isEmpty(menuText)) {
            vMenuText.setVisibility(View.GONE);
        } else {
            vMenuText.setVisibility(View.VISIBLE);
            vMenuText.setText(menuText);
        }
    }

    /** Colours the status bar. */
    protected void operateStatusBar(int colorId) {
        Window window = getWindow();
        // Without this flag the status bar colour set next has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, colorId));
    }

    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    public void showProgressDialog(String message) {
        // The field keeps the one dialog, so later messages and dimissProgressDialog reach the
        // same instance.
        mMyProgressDialog = showProgress(this, mMyProgressDialog, message);
    }

    public void dimissProgressDialog() {
        dismissProgress(mMyProgressDialog);
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user the request did not reach the server. */
    public void showNetErrorInfo() {
        showToast(R.string.net_error);
    }

    /** Shows why the server refused a request (its resultMsg). */
    public void handlerException(BaseResponseData data) {
        showToast(failureMessage(this, data));
    }

    /** Shows the progress dialog (made on first use) with the message; returns it. */
    static MyProgressDialog showProgress(Context context, MyProgressDialog dialog, String message) {
        // Built on first use with the given context. Later calls only change the text.
        if (dialog == null) {
            dialog = new MyProgressDialog(context, R.style.dialog);
        }
        dialog.setMessage(message);
        // Shows only if hidden, so a new message on an open dialog just updates it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    static void dismissProgress(MyProgressDialog dialog) {
        // Does nothing when no dialog was ever made or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** The server's message of a refused request, or a general one if it sent none. */
    static String failureMessage(Context context, BaseResponseData data) {
        if (data != null && !TextUtils.isEmpty(data.getResultMsg())) {
            return data.getResultMsg();
        }
        return context.getString(R.string.request_failure);
    }

    public void goBack() {
        // Both the back key and the toolbar arrow end here. Subclasses override this to do more
        // than finish.
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void startActivityNoAnim(Intent intent) {
        startActivity(intent);
        // The 0, 0 pair turns off the transition and must follow the start call directly.
        overridePendingTransition(0, 0);
    }

    public void startActivityNoAnimForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Unregister first so no event arrives while the screen is being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Close the dialog before the window goes, so it is not left attached to a destroyed
        // screen.
        dimissProgressDialog();
        if (queue != null) {
            // Cancels only requests tagged with this screen's TAG. Untagged requests still
            // deliver.
            queue.cancelAll(TAG);
        }
        super.onDestroy();
    }
}
