/*
 * Runs the main screen: a two-page pager (workbench at index 0, "my" at index 1) with a tab bar
 * whose highlight layers crossfade as the user swipes. It also has a button that starts or stops
 * order receiving, a location report sent every 20 seconds, a permission request and an app
 * version check. onCreate builds the views, attaches listeners, asks for permissions, checks the
 * version and starts the location loop; onResume fetches the receiving status from the server. The
 * status field is written only by setStatusToView and is read by the button listener, which
 * decides there whether to call the start or the stop URL. mLocationRunnable is one shared
 * instance that the location callbacks keep reposting on mHandler, and onDestroy cancels it.
 */
package com.jalrevio.DYHRepair.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.info.Version;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.BaiduMapLocationManager;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.UpdateVersionDialog;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;

import com.google.volleylib.toolbox.StringRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {

    /**
     * Has two pages. Its adapter is attached 50 ms after initView, not directly.
     */
    private ViewPager            vMyViewPager;

    /** 接单大厅 */
    private View                 vWorkbenchView;

    /** 我的 */
    private View                 vMyView;

    /** 接单大厅 深色背景 */
    private View                 vWorkbenchView1;

    /** 我的 深色背景 */
    private View                 vMyView1;

    /** 接单大厅 浅色背景 */
    private View                 vWorkbenchView2;

    /** 我的 浅色背景 */
    private View                 vMyView2;

    /** 开始接单 */
    private View                 vStartOrdering;

    /** 开始接单 文字 */
    private TextView             vStartOrderingText;

    /**
     * Filled in initView with the workbench fragment at index 0 and the my fragment at index 1.
     * FragmentAdapter reads it by page position.
     */
    private List<Fragment>       mFragments;

    /**
     * Time in milliseconds of the last back press. It is zero until the first press, so the first
     * press always shows the toast.
     */
    private long                 mBackPressed = 0;

    /**
     * Links the AndPermission request to the methods annotated with the same code.
     */
    private static final int REQUECT_CODE_LOCATION = 17;// 获取位置权限

    /**
     * When the settings screen returns with this code, onActivityResult checks the permissions
     * again.
     */
    private static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 34;// 转向设置页面的请求码

    /**
     * Created in startReportingLocation and reposted by the location listener. The same instance
     * is reused so that removeCallbacks can cancel a pending round; onDestroy removes it and sets
     * it to null.
     */
    private LocationRunnable     mLocationRunnable;

    private UpdateVersionDialog  mUpdateVersionDialog;

    /**
     * Created on the first startBaiduLocation call and reused afterwards with the same listener.
     */
    private BaiduMapLocationManager baiduMapLocationManager;

    /**
     * Only one dialog is kept: showGetPermissionDialog dismisses the old one before building a new
     * one.
     */
    private ConfirmCancelDialog vGetPermissionDialog;// 获取权限提醒dialog

    private MenuItem menuItem;

    /**
     * "1" means receiving. It is null until the first status response, so a tap before then sends
     * the start request.
     */
    private String status; // 接单状态

    /**
     * initView must run before setListener, because the listeners are attached to the views that
     * initView finds; reversing the order would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the layout can draw under it; operateStatusBar then
        // sets the transparent color.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        Variable.APP_RUNNING = true;
        initView();
        setListener();
        operateStatusBar(R.color.transparent);
        checkLocationPermission();
        getVersionRequest();
        // The first location round is posted right away; it does not wait for the permission
        // callbacks.
        startReportingLocation();
    }

    /**
     * When the activity is brought back with a "module" extra equal to "WorkbenchFragment", jumps
     * to page 0 without animation. Empty or other values are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String moudle = intent.getStringExtra("module");
        if (!TextUtils.isEmpty(moudle)) {
            switch (moudle) {
            case "WorkbenchFragment":
                vMyViewPager.setCurrentItem(0, false);
                break;
            }
        }
    }

    @Override
    protected void initView() {
        vMyViewPager = (ViewPager) findViewById(R.id.home_viewPager_fragmentContainer);
        vWorkbenchView = findViewById(R.id.layout_workbench);
        vMyView = findViewById(R.id.layout_my);
        vWorkbenchView1 = findViewById(R.id.layout_workbench1);
        vMyView1 = findViewById(R.id.layout_my1);
        vWorkbenchView2 = findViewById(R.id.layout_workbench2);
        vMyView2 = findViewById(R.id.layout_my2);
        // The fragments are created once here; the adapter hands out these instances rather than
        // new ones.
        mFragments = new ArrayList<>();
        mFragments.add(new WorkbenchFragment());
        mFragments.add(new MyFragment());

        // With only two pages, an offscreen limit of 2 keeps both fragments alive while swiping.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
                vMyViewPager.setAdapter(adapter);
                vMyViewPager.setOffscreenPageLimit(2);
            }
        }, 50);
        // 开始接单
        vStartOrdering = findViewById(R.id.layout_start_ordering);
        vStartOrderingText = (TextView) findViewById(R.id.tv_start_ordering);
    }

    @Override
    protected void setListener() {
        // Each tab click sets all four highlight alphas to the values a finished swipe would
        // leave, then jumps without animation.
        vWorkbenchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vWorkbenchView2.setAlpha(1.0f);
                vMyView2.setAlpha(0f);
                vWorkbenchView1.setAlpha(0f);
                vMyView1.setAlpha(1.0f);
                vMyViewPager.setCurrentItem(0, false);
            }
        });

        vMyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vWorkbenchView2.setAlpha(0f);
                vMyView2.setAlpha(1.0f);
                vWorkbenchView1.setAlpha(1.0f);
                vMyView1.setAlpha(0f);
                vMyViewPager.setCurrentItem(1, false);
            }
        });

        // Crossfades the tab highlights in step with the drag.
        vMyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset means the pager is at rest, so it is skipped and the alphas set by
                // a click stay as they are. Example: at position 0 with offset 0.3, workbench2
                // becomes 0.7, my2 0.3, workbench1 0.3 and my1 0.7.
                if (positionOffset > 0) {
                    if (position == 0) {
                        vWorkbenchView2.setAlpha(1.0f - positionOffset);
                        vMyView2.setAlpha(positionOffset);

                        vWorkbenchView1.setAlpha(positionOffset);
                        vMyView1.setAlpha(1.0f - positionOffset);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Chooses stop only when the last known status is "1"; any other value, including null,
        // sends start.
        vStartOrdering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(status, "1")){
                    switchReceivingOrderStatus(HttpHelper.HTTP_URL + "/app/matn/receiving/stop");
                }else{
                    switchReceivingOrderStatus(HttpHelper.HTTP_URL + "/app/matn/receiving/start");
                }
            }
        });
    }

    /** 实时上传地理位置 */
    private void sendRealTimeLocationRequest(String latitude,String longitude) {
        // Posts the coordinates as strings; the shown callbacks do nothing with the parsed result
        // or with errors.
        String url = HttpHelper.HTTP_URL + "/app/matn/location/report";
        Map<String, String> map = new ArrayMap<>();
        map.put("latitude", latitude);//纬度
        map.put("longitude", longitude);//经度
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.google.volleylib.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                        }
                        return data;
                    }
                    @Override
                    public void onResult(BaseResponseData responseData) {
                    }
                });
                handler.start();
            }
        }, new com.google.volleylib.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // All four requests in this activity follow the same setup: a header built from the stored
        // cookie, parameters converted by Utils.getParams, the tag TAG, then the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(this.mContext, this.mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Exits only on a second press within 2000 ms. Example: a press at 10000 shows the toast; a
     * press at 11500 exits because 12000 > 11500; a press at 12500 would only show the toast again
     * and restart the window.
     */
    @Override
    public void onBackPressed() {
        if (mBackPressed + 2000 > System.currentTimeMillis()) {
            // Before finishing, notifies JPush, clears the running flag and clears the static data
            // in DBUtil.
            JPushInterface.onKillProcess(mContext);
            Variable.APP_RUNNING = false;
            DBUtil.destoryStaticData();
            finish();
        } else {
            showToast(R.string.home_exit_tips);
        }
        // Runs after both branches, so every press restarts the two-second window.
        mBackPressed = System.currentTimeMillis();
    }

    /**
     * Serves the two fragments created in initView. If a slot is null, it builds a new fragment of
     * the right type for that position and stores it back in the list.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new WorkbenchFragment();
                        break;
                    case 1:
                        fragment = new MyFragment();
                        break;
                }
                mFragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two, which keeps getItem within the two list entries.
            return 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, so the button
        // follows the server's status.
        getReceivingOrderStatus();
    }

    /**
     * Stores the status for the button listener and shows the matching state: "1" gives the stop
     * background and text, anything else gives the begin ones.
     */
    private void setStatusToView(String status){
        this.status = status;
        if(TextUtils.equals("1", status)){
            vStartOrdering.setBackgroundResource(R.drawable.shape_order_stop);
            vStartOrderingText.setText("停止接单");
        }else{
            vStartOrdering.setBackgroundResource(R.drawable.shape_order_begin);
            vStartOrderingText.setText("开始接单");
        }
    }

    /**
     * Each run starts one location attempt; the listener in startBaiduLocation schedules the next
     * run.
     */
    private class LocationRunnable implements Runnable {

        @Override
        public void run() {
            startBaiduLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops further location rounds after the activity is
        // destroyed.
        super.onDestroy();
        if (mLocationRunnable != null) {
            mHandler.removeCallbacks(mLocationRunnable);
            mLocationRunnable = null;
        }
    }

    private void checkUpdateVersion() {
        mainApplication.getUserInfo();
    }

    /**
     * 开始上报地理位置
     */
    private void startReportingLocation(){
        // Posts the first round rather than calling it, so it runs after onCreate has finished.
        mLocationRunnable = new LocationRunnable();
        mHandler.post(mLocationRunnable);
    }

    /**
     * 检测地理位置权限
     */
    private void checkLocationPermission(){
        // All three permissions are checked together. If any is missing, all three are requested,
        // and the results go to the methods annotated with REQUECT_CODE_LOCATION.
        if (!AndPermission.hasPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AndPermission.with(this)
                    .requestCode(REQUECT_CODE_LOCATION)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    @PermissionYes(REQUECT_CODE_LOCATION)
    private void getLocationYes(List<String> grantedPermissions) {
        // 申请的权限都已经通过了
    }

    /**
     * Shows the settings dialog only when a permission is permanently denied. A plain denial does
     * nothing here; the request is made again the next time checkLocationPermission runs.
     */
    @PermissionNo(REQUECT_CODE_LOCATION)
    private void getLocationNo(List<String> deniedPermissions) {
        // 权限申请失败了
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 提示用户到设置中去打开
            showGetPermissionDialog();
        }
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so the user must pick cancel
     * or settings. Confirm opens this app's details page in system settings, and onActivityResult
     * checks the permissions again when the user returns.
     */
    private void showGetPermissionDialog(){
        if(vGetPermissionDialog != null){
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                if (vGetPermissionDialog != null) {
                    vGetPermissionDialog.dismiss();
                }
            }

            @Override
            public void setOnSingleListener() {
            }

            @Override
            public void setOnConfirmListener() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, TO_SET_THE_REQUEST_CODE_OF_THE_PAGE);
            }
        }, R.style.dialog);
        vGetPermissionDialog.setTips(R.string.warm_tip);
        vGetPermissionDialog.setMessage(R.string.open_location_tip);
        vGetPermissionDialog.setConfirmText(R.string.permission_setting);
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    /**
     * Only the settings request code is handled. The superclass still receives every result after
     * the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case TO_SET_THE_REQUEST_CODE_OF_THE_PAGE:
                checkLocationPermission();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The download URL must be non-null and contain "http"; otherwise a toast says it is missing.
     * A valid URL is opened with ACTION_VIEW.
     */
    private void showUpdateVersionDialog(String content, final String url){
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(content)
                .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(url != null && url.contains("http")){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivityNoAnim(intent);
                        }else {
                            showToast(R.string.not_obtain_app_download_url);
                        }
                    }
                })
                .show();
    }

    /**
     * Both listener callbacks stop the current location and schedule the same runnable 20 * 1000 =
     * 20000 ms later, so reporting repeats whether or not a fix is obtained.
     */
    private void startBaiduLocation(){
        if(baiduMapLocationManager == null){
            baiduMapLocationManager = new BaiduMapLocationManager(mainApplication);
            baiduMapLocationManager.setLocationListener(new BaiduMapLocationManager.LocationListener() {
                @Override
                public void locationFailure() {
                    baiduMapLocationManager.stopLocation();
                    mHandler.postDelayed(mLocationRunnable, 20*1000);
                }

                @Override
                public void getLocationInfo(final BDLocation loc) {
                    baiduMapLocationManager.stopLocation();
                    // The upload is posted to mHandler, so it runs on that handler's thread and
                    // not inside the location callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 上传地理位置
                            if(loc != null){
                                // The coordinates are turned into strings by concatenating them
                                // with an empty string.
                                sendRealTimeLocationRequest(loc.getLatitude()+"", loc.getLongitude()+"");//纬度，经度
                            }
                        }
                    });
                    // Removing first ensures only one pending round remains before the next one is
                    // queued.
                    mHandler.removeCallbacks(mLocationRunnable);
                    mHandler.postDelayed(mLocationRunnable, 20*1000);
                }
            });
        }
        baiduMapLocationManager.startLocation();
    }

    /** 获取接单状态 */
    private void getReceivingOrderStatus() {
        String url = HttpHelper.HTTP_URL + "/app/matn/receiving/status";
        ArrayMap<String, String> map = new ArrayMap<>();
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.google.volleylib.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseUserReceivingOrderStatus(response));
                        }
                        return data;
                    }
                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // Dismisses the progress dialog in every response path; this closes the
                        // dialog that switchReceivingOrderStatus opened when it called this
                        // method.
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())) {
                            String status = (String) responseData.getResponseObject();
                            setStatusToView(status);
                        }else{
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new com.google.volleylib.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(this.mContext, this.mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /** 切换接单状态 */
    private void switchReceivingOrderStatus(String url) {
        showProgressDialog(R.string.wait_moment);
        ArrayMap<String, String> map = new ArrayMap<>();
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.google.volleylib.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                        }
                        return data;
                    }
                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            getReceivingOrderStatus();
                        }else{
                            // On failure the refresh is not run, so the dialog is closed here.
                            dimissProgressDialog();
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new com.google.volleylib.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error closes the dialog and leaves the button as it was.
                dimissProgressDialog();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(this.mContext, this.mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /** 版本升级 */
    private void getVersionRequest() {
        String url = HttpHelper.HTTP_URL + "/app/version";
        Map<String, String> map = new ArrayMap<>();
        map.put("appType", "02");
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.google.volleylib.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseVersionData(response));
                        }
                        return data;
                    }
                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            Version version = (Version) responseData.getResponseObject();
                            String apkCode = version.getVersionApp();
                            String content = version.getModifyExplain();
                            String downloadLink = version.getDownloadLink();
                            int versionCode = Utils.getVersionCode(mContext);
                            // Any difference shows the dialog, not only a higher server version.
                            // Example: server "12" against local 11 shows it, and server "10"
                            // against local 11 shows it too.
                            if (NumFormatUtils.stringToInt(apkCode) != versionCode){
                                showUpdateVersionDialog(content, downloadLink);
                            }
                        }
                    }
                });
                handler.start();
            }
        }, new com.google.volleylib.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(this.mContext, this.mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }
}
