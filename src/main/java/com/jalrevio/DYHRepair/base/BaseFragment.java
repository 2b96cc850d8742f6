/*
 * Base for page fragments. onAttach takes the shared request queue from the application. The
 * progress, toast and failure helpers reuse BaseActivity's static helpers, so screens and pages
 * show dialogs and server refusals alike. The page's inflated view must already sit in
 * mContentView when initToolBar runs, because the toolbar views are looked up there. On destroy
 * the page closes its dialog and cancels the queued requests tagged with its TAG. Nothing here
 * registers with EventBus.
 */
package com.jalrevio.DYHRepair.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.jalrevio.DYHRepair.MainApplication;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;

/**
 * What every page fragment has, as {@link BaseActivity} for screens. The fragment keeps its
 * view in {@link #mContentView}; initToolBar looks for the toolbar of
 * {@code layout/layout_toolbar.xml} in it.
 */
public class BaseFragment extends Fragment {
    // One tag per fragment, so that two pages of one class do not cancel each other's requests.
    protected final String TAG = getClass().getSimpleName() + "@" + System.identityHashCode(this);
    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected RequestQueue queue;
    protected MainApplication mainApplication;
    protected LayoutInflater mInflater;
    protected View mContentView;
    protected MyProgressDialog mMyProgressDialog;
    protected Toolbar vToolbar;
    protected TextView vMenuText;

    /**
     * onAttach runs before the fragment's view is created, so mContext and queue are set before
     * any page code can send a request or show a dialog.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mainApplication = (MainApplication) context.getApplicationContext();
        queue = mainApplication.getRequestQueue();
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    /** Sets up the page's toolbar: title and menu text (0 for none). */
    protected void initToolBar(int titleId, int menuTextId) {
        // A NullPointerException is thrown here if mContentView is still null or the layout lacks
        // the included toolbar.
        vToolbar = (Toolbar) mContentView.findViewById(R.id.toolbar);
        vMenuText = (TextView) mContentView.findViewById(R.id.tv_menu);
        vToolbar.setTitle(titleId);
        // A menuTextId of 0 hides the menu text instead of looking up resource 0.
        if (menuTextId == 0) {
            vMenuText.setVisibility(View.GONE);
        } else {
            vMenuText.setVisibility(View.VISIBLE);
            vMenuText.setText(menuTextId);
        }
    }

    public void showProgressDialog(int messageId) {
        // The returned dialog is kept, so later calls reuse that one dialog rather than stacking
        // new ones.
        mMyProgressDialog = BaseActivity.showProgress(mContext, mMyProgressDialog, mContext.getString(messageId));
    }

    public void dimissProgressDialog() {
        BaseActivity.dismissProgress(mMyProgressDialog);
    }

    public void showToast(int messageId) {
        showToast(mContext.getString(messageId));
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public void showNetErrorInfo() {
        showToast(R.string.net_error);
    }

    public void handlerException(BaseResponseData data) {
        showToast(BaseActivity.failureMessage(mContext, data));
    }

    @Override
    public void onDestroy() {
        // The dialog is closed first so it does not outlive the page. Cancelling every request
        // tagged TAG then keeps Volley from delivering callbacks to a destroyed fragment.
        dimissProgressDialog();
        if (queue != null) {
            queue.cancelAll(TAG);
        }
        super.onDestroy();
    }
}
