/*
 * Lets a user file a recharge application for a store: they enter an amount, pick a payment way,
 * may add a short remark and, for every way except cash, attach one voucher photo taken with the
 * camera or chosen in a gallery picker. On submit, cash posts the form at once; the other ways
 * first compress the photo on a background task, upload it to object storage through
 * MainApplication.oss, and then post the form with the stored object key. The gallery broadcast,
 * the camera result, the delete dialog and the upload all read or change mImagePath. After each
 * input change, checkData recomputes whether the delete icon shows and whether submit is enabled.
 * Pressing back on the loading dialog cancels whichever stage is running.
 */
package com.jalrevio.DYHRepair.ui.balance;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.MainApplication;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
import com.jalrevio.DYHRepair.widget.SelectDialog;
import com.jalrevio.photopicker.ImgFileListActivity;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RechargeApplyActivity extends BaseActivity{

    /**
     * Codes sent as rechargeType. Each one equals the position of its entry in showPayWayDialog's
     * list, so position 0 gives "0", position 2 gives "2", and so on.
     */
    private final static String ALIPAY_WAY = "1";

    private final static String WEIXIN_PAY_WAY = "0";

    private final static String CASH_WAY = "2";

    private final static String BANK_TRANSFER_WAY = "3";

    /**
     * Request code for the capture intent, matched in onActivityResult to handle the shot.
     */
    private final static int FROM_CAMERA_CODE = 0x0022;

    /**
     * AndPermission binds getPermissionYes and getPermissionNo to this code through their
     * annotations, so all three values must stay equal.
     */
    private final static int TAKING_PICTURES_FOR_PERMISSION_CODE = 0x0011;

    /**
     * Returned when the app settings page closes; onActivityResult then dismisses the permission
     * dialog.
     */
    private final static int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 0x0033;

    /**
     * Longer remarks are cut back to this many characters as they are typed.
     */
    private final static int MAX_REMARK_LENGTH = 20;

    /**
     * Passed to the picker as "select_action"; the picker broadcasts the chosen photos back under
     * this action, and initBroadCast listens for it.
     */
    private final static String ADD_RECHARGE_APPLY_IMAGE_ACTION = "add.recharge.apply.image.action";

    private LocalBroadcastManager localBroadcastManager;

    private BroadcastReceiver broadcastReceiver;

    private TextView vStoreName;
    private EditText vRechargeMoneyEdit;
    private View vRechargeWayView;
    private TextView vRechargeWay;
    private EditText vRechargeRemarkEdit;//充值备注
    private View vRechargeCertificateView;
    private View vDeleteImageView;
    private ImageView vRechargeCertificateImage;

    /**
     * Stays null until a way is picked, and checkData keeps submit disabled while it is null.
     */
    private String payWay;
    private String storeName;

    /**
     * Kept so that a back-press on the loading dialog, or onDestroy, can cancel compression.
     */
    private AsyncTask<?, ?, ?> mCompressPicAyncTask;

    /**
     * Path of the current voucher file. A gallery pick sets it, fromCamera sets it before the
     * camera even opens, and delete clears it; null or empty means no photo.
     */
    private String mImagePath;

    /**
     * Holds the path from before the last camera launch, so a cancelled shot can restore it.
     */
    private String mPreImagePath;

    /**
     * Position chosen in the picture-way dialog: 0 opens the camera, any other position opens the
     * gallery picker.
     */
    private int getPicWay;

    private ConfirmCancelDialog vGetPermissionDialog;

    private ConfirmCancelDialog vApplySuccessDialog;

    private ConfirmCancelDialog vDeleteImageDialog;

    /**
     * Object key of the uploaded voucher, sent as voucherImage; set to "" for cash.
     */
    private String mOSSPath;//OSS路径

    /**
     * Handle of the running upload, cancelled on back-press or destroy.
     */
    private OSSAsyncTask<PutObjectResult> mOSSAsyncTask;

    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_apply);
        initToolBar(R.string.recharge_apply, R.string.submit, R.color.white);
        // initView must run before setListener, because it creates mMyProgressDialog and
        // setListener attaches a listener to it.
        initView();
        setListener();
        // The receiver registered here is unregistered in onDestroy.
        initBroadCast();
    }

    @Override
    protected void initView() {
        storeId = getIntent().getStringExtra("store_id");
        storeName = getIntent().getStringExtra("store_name");
        vStoreName = (TextView) findViewById(R.id.store_name);
        vRechargeMoneyEdit = (EditText) findViewById(R.id.recharge_money_et);
        vRechargeWayView = findViewById(R.id.select_recharge_way);
        vRechargeWay = (TextView) findViewById(R.id.recharge_way_tv);
        vRechargeRemarkEdit = (EditText) findViewById(R.id.recharge_remark_et);
        vRechargeCertificateView = findViewById(R.id.recharge_certificate_layout);
        vDeleteImageView = findViewById(R.id.delete_image_view);
        vRechargeCertificateImage = (ImageView) findViewById(R.id.recharge_certificate_image);
        vStoreName.setText(storeName);
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);//初始化loading
        // Submit starts disabled; only checkData enables it, once amount, way and (if needed)
        // photo are present.
        vMenuText.setEnabled(false);
    }

    @Override
    protected void setListener() {

        // Back on the loading dialog stops the flow at whatever stage it has reached: upload,
        // compression, or a Volley request tagged TAG.
        mMyProgressDialog.setOnBackPressedListener(new MyProgressDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if(mOSSAsyncTask != null) mOSSAsyncTask.cancel();
                if(mCompressPicAyncTask != null) mCompressPicAyncTask.cancel(true);
                if(queue != null) queue.cancelAll(TAG);
            }
        });

        vRechargeMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every amount edit re-evaluates whether submit may be enabled.
                checkData();
            }
        });

        vRechargeRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text over the cap, e.g. 25 pasted characters, is cut to the first 20 with the
                // cursor at the end. The setText call fires this watcher again, but the length is
                // then 20, so it does not loop.
                if(editable.toString().length() > MAX_REMARK_LENGTH){
                    vRechargeRemarkEdit.setText(editable.toString().substring(0, MAX_REMARK_LENGTH));
                    vRechargeRemarkEdit.setSelection(MAX_REMARK_LENGTH);
                    showToast(R.string.recharge_remark_max_length_tip);
                }
            }
        });

        vRechargeWayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPayWayDialog();
            }
        });

        vDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteImageDialog();
            }
        });

        vRechargeCertificateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGetPictureWayDialog();
            }
        });

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cash needs no voucher, so the form posts directly. mOSSPath is reset first so
                // that a key from an earlier upload is not sent with it.
                if(CASH_WAY.equals(payWay)){
                    showProgressDialog(R.string.wait_moment);
                    mOSSPath = "";
                    rechargeApplyRequest();
                }else{
                    showProgressDialog(R.string.upload_recharge_certificate);
                    // mImagePath is non-empty here because checkData enables submit for non-cash
                    // ways only when that file has content.
                    mCompressPicAyncTask = new CompressImageTask().execute(mImagePath);
                }
            }
        });
    }

    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_RECHARGE_APPLY_IMAGE_ACTION);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards against a null action before the string switch, which would throw on
                // null.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    switch (intent.getAction()) {
                        case ADD_RECHARGE_APPLY_IMAGE_ACTION:
                            List<String> selectPhotoList = intent.getStringArrayListExtra("photos");
                            // A null or empty list is ignored, so the previously chosen photo is
                            // kept; only the first path is used, since the picker was asked for
                            // one photo.
                            if(selectPhotoList != null && selectPhotoList.size() > 0){
                                mImagePath = selectPhotoList.get(0);
                                // Shows a square thumbnail a quarter of the screen width wide,
                                // with disk caching off so the file is read directly.
                                Glide.with(mainApplication)
                                        .load(new File(selectPhotoList.get(0)))
                                        .override(Variable.WIDTH / 4, Variable.WIDTH / 4)
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .placeholder(R.mipmap.image_product_default)
                                        .error(R.mipmap.image_product_default)
                                        .into(vRechargeCertificateImage);
                                checkData();
                            }
                            break;
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * Posts the application form. Both submit branches end here: directly for cash, or from the
     * upload success callback.
     */
    private void rechargeApplyRequest(){
        String url = HttpHelper.HTTP_URL + "/inter/rechargeApply/saveRechargeApply";
        Map<String, String> params = new ArrayMap<>();
        params.put("storeId", storeId);
        params.put("rechargeMoney", vRechargeMoneyEdit.getText().toString().trim());
        params.put("rechargeType", payWay);
        params.put("remark", vRechargeRemarkEdit.getText().toString().trim());
        // A null key becomes "", so the field is always present.
        params.put("voucherImage", TextUtils.isEmpty(mOSSPath) ? "" : mOSSPath);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response:" + response);
                // ParseDataHandler is given mHandler and the raw response. executeParseData turns
                // the text into BaseResponseData, and onResult acts on it.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonParseText) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonParseText, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {

                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        dimissProgressDialog();
                        // Result code "1" counts as success and shows the success dialog; any
                        // other code goes to handlerException.
                        if("1".equals(data.getResultCode())){
                            rechargeApplySuccessDialog();
                        }else{
                            handlerException(data);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the loading dialog is closed so the user can submit again.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        // The tag lets the loading dialog's back-press remove this request through
        // queue.cancelAll.
        request.setTag(TAG);
        queue.add(request);
    }

    private void showPayWayDialog() {
        SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        // The order of this list fixes the position-to-code mapping in the switch below.
        List<String> listData = new ArrayList<>();
        listData.add(getString(R.string.weixin_pay));
        listData.add(getString(R.string.alipay));
        listData.add(getString(R.string.cash));
        listData.add(getString(R.string.bank_transfer));
        selectDialog.setListData(listData);
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                switch (position) {
                    case 0:
                        vRechargeWay.setText(R.string.weixin_pay);
                        payWay = WEIXIN_PAY_WAY;
                        // The voucher section is hidden only for cash and shown again for any
                        // other way.
                        if(vRechargeCertificateView.getVisibility() == View.GONE){
                            vRechargeCertificateView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        vRechargeWay.setText(R.string.alipay);
                        payWay = ALIPAY_WAY;
                        if(vRechargeCertificateView.getVisibility() == View.GONE){
                            vRechargeCertificateView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        vRechargeWay.setText(R.string.cash);
                        payWay = CASH_WAY;
                        if(vRechargeCertificateView.getVisibility() == View.VISIBLE){
                            vRechargeCertificateView.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        vRechargeWay.setText(R.string.bank_transfer);
                        payWay = BANK_TRANSFER_WAY;
                        if(vRechargeCertificateView.getVisibility() == View.GONE){
                            vRechargeCertificateView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                // Re-checks submit, because switching to or from cash changes whether a photo is
                // required.
                checkData();
            }
        });
        selectDialog.show();
    }

    /**
     * The picker returns its result as a local broadcast rather than an activity result. The
     * extras limit it to a single photo.
     */
    private void fromPhone() {
        Intent intent = new Intent(mContext,ImgFileListActivity.class);
        intent.putExtra("select_action", ADD_RECHARGE_APPLY_IMAGE_ACTION);
        intent.putExtra("allow_count", 1);
        intent.putExtra("is_multi_photo",false);
        mContext.startActivity(intent);
    }

    private void fromCamera() {
        // Devices without a camera only get a toast, and mImagePath is left untouched.
        if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(!new File(Utils.getPath() + "compress/").exists()){
                new File(Utils.getPath() + "compress/").mkdirs();
            }
            // Saved before mImagePath is overwritten, so onActivityResult can restore it if the
            // shot is cancelled.
            mPreImagePath = mImagePath;
            // The timestamp includes milliseconds, so each shot gets its own file in the compress
            // folder created just above.
            mImagePath = Utils.getPath() + "compress/" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
            File file = new File(mImagePath);
            Uri imageUri ;
            // When Utils.hasN() is true, the camera gets a FileProvider content URI using the
            // authority package name plus ".provider". Otherwise it gets a plain file URI.
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                imageUri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            // The camera app writes the full-size photo to this URI, at the path already stored in
            // mImagePath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
            startActivityNoAnimForResult(intent, FROM_CAMERA_CODE);
        }else{
            showToast(R.string.device_not_support_camera);
        }
    }

    private void requestPermissionTakingPictures(){
        // If all three permissions are already granted, the success handler is called directly; it
        // ignores its list, so null is passed.
        if(AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            getPermissionYes(null);
        }else{
            // Otherwise the request result comes back through the annotated methods of this
            // activity, passed as the callback.
            AndPermission.with(this).requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE).permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).callback(this).start();
        }
    }

    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions) {
        // Uses the way stored before the permission request, because the grant can arrive
        // asynchronously.
        if(getPicWay == 0){
            fromCamera();
        }else{
            fromPhone();
        }
    }

    /**
     * Only when a permission was denied with "don't ask again" does the user get a dialog pointing
     * to app settings; an ordinary denial does nothing.
     */
    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions) {
        // 权限申请失败回调。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    private void showGetPictureWayDialog() {
        SelectDialog selectDialog = new SelectDialog(mContext,R.style.dialog);
        // The choices come from a string array resource; position 0 must stay the camera entry to
        // match getPermissionYes.
        selectDialog.setListData(Arrays.asList(getResources().getStringArray(R.array.get_picture_way)));
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                getPicWay = position;
                requestPermissionTakingPictures();
            }
        });
        selectDialog.show();
    }

    private void showGetPermissionDialog(){
        // Any earlier instance is closed before a new one is made, so dialogs do not stack.
        if(vGetPermissionDialog != null){
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Opened for a result so that onActivityResult can dismiss this dialog when the
                // user returns.
                startActivityForResult(intent, TO_SET_THE_REQUEST_CODE_OF_THE_PAGE);
            }

            @Override
            public void setOnSingleListener() {

            }

            @Override
            public void setOnCancelListener() {
                if(vGetPermissionDialog != null) vGetPermissionDialog.dismiss();
            }
        }, R.style.dialog);
        vGetPermissionDialog.setTips(R.string.warm_tip);
        vGetPermissionDialog.setMessage(R.string.open_camera_memory_tip);
        vGetPermissionDialog.setConfirmText(R.string.permission_setting);
        // Back and outside taps are blocked; only the buttons close it.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    private void rechargeApplySuccessDialog(){
        if(vApplySuccessDialog != null){
            vApplySuccessDialog.dismiss();
        }
        vApplySuccessDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {

            }

            @Override
            public void setOnSingleListener() {
                vApplySuccessDialog.dismiss();
                goBack();
            }

            @Override
            public void setOnCancelListener() {

            }
        }, R.style.dialog);
        vApplySuccessDialog.setMessage(R.string.recharge_apply_success);
        // Single-button mode, so only setOnSingleListener fires; it closes the dialog and leaves
        // the screen.
        vApplySuccessDialog.setSingleChoose(true);
        vApplySuccessDialog.show();
    }

    /**
     * Runs the compression off the UI thread and reports "Success" or "Failure". The compressed
     * path travels to onPostExecute in filePath.
     */
    private class CompressImageTask extends AsyncTask<String, String, String> {
        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // On success, filePath is replaced by the path of the compressed copy, which is
                // the file that gets uploaded.
                filePath = Utils.compressImageToFile(filePath,720,1280,300).getAbsolutePath();
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
        }

        @Override
        protected void onPostExecute(String resultCode) {
            if (resultCode.equals("Success")) {
                // The upload starts only while the loading dialog is still showing, so compression
                // that finishes after the dialog is gone starts nothing.
                if(mMyProgressDialog.isShowing()){
                    sendImageFileToOSS(filePath);
                }
            }else{
                // On failure the loading dialog is closed and a toast explains that compression
                // failed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        showToast(R.string.compress_image_failure);
                    }
                });
            }
        }
    }

    private void sendImageFileToOSS(String paths) {
        // The object key is OSSConfig.PATH plus "image/client/" plus a name from
        // Utils.getImageObjectKey built on the user name, stored in OSSConfig.OSS_BUCKET.
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, OSSConfig.PATH + "image/client/" + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName()), paths);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        mOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The key recorded here is what rechargeApplyRequest sends as voucherImage.
                mOSSPath = request.getObjectKey();
                // The callback's UI work is posted through mHandler, which switches the loading
                // text before the form is posted.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(R.string.wait_moment);
                    }
                });
                rechargeApplyRequest();
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException, ServiceException serviceException) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        // A cancellation, recognised by its exception message, gets its own toast;
                        // every other failure shows the network error.
                        if(clientException != null && clientException.getMessage().contains("This task is cancelled")){
                            showToast(R.string.cancel_upload_image);
                        }else{
                            showNetErrorInfo();
                        }
                    }
                });
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                // Service-side failures are logged field by field for diagnosis; the user already
                // saw the generic message.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == FROM_CAMERA_CODE){
                // A RESULT_OK alone is not trusted: the target file must exist and have content,
                // otherwise the user is asked to shoot again.
                if(!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0){
                    Glide.with(mainApplication)
                            .load(new File(mImagePath))
                            .override(Variable.WIDTH / 4, Variable.WIDTH / 4)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.image_product_default)
                            .error(R.mipmap.image_product_default)
                            .into(vRechargeCertificateImage);
                    checkData();
                }else{
                    showToast(R.string.please_take_photo_try_again);
                }
            }
        }else if(requestCode == FROM_CAMERA_CODE){
            // A cancelled shot keeps the photo that was selected before.
            mImagePath = mPreImagePath;
            // Re-checks, because the restored path may be null and submit state and placeholder
            // must follow.
            checkData();
        }
        // Returning from app settings closes the permission dialog whatever the result code.
        if(requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE){
            if(vGetPermissionDialog != null) vGetPermissionDialog.dismiss();
        }
        // The superclass still receives every result after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the delete icon, the add-image placeholder and the submit button consistent with the
     * current amount, way and photo.
     */
    private void checkData(){
        if(TextUtils.isEmpty(mImagePath)){
            // INVISIBLE rather than GONE keeps the layout from shifting when the icon hides.
            vDeleteImageView.setVisibility(View.INVISIBLE);
            vRechargeCertificateImage.setImageResource(R.mipmap.ic_add_image);
        }else{
            vDeleteImageView.setVisibility(View.VISIBLE);
        }

        // Submit is enabled when the trimmed amount is non-empty and a way is chosen, and the way
        // is cash or the photo file has content. File.length gives 0 for a missing file. For
        // example, amount "100" with bank transfer and no photo stays disabled, and choosing cash
        // enables it.
        if(!TextUtils.isEmpty(vRechargeMoneyEdit.getText().toString().trim()) && payWay != null){
            if(CASH_WAY.equals(payWay)){
                vMenuText.setEnabled(true);
            }else{
                if(mImagePath != null && new File(mImagePath).length() > 0){
                    vMenuText.setEnabled(true);
                }else{
                    vMenuText.setEnabled(false);
                }
            }
        }else{
            vMenuText.setEnabled(false);
        }
    }

    private void showDeleteImageDialog(){
        if(vDeleteImageDialog != null && vDeleteImageDialog.isShowing()){
            vDeleteImageDialog.dismiss();
        }
        vDeleteImageDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                vDeleteImageDialog.dismiss();
                // Clearing the path is enough: checkData then restores the placeholder, hides the
                // delete icon and disables submit for non-cash ways.
                mImagePath = null;
                checkData();
            }

            @Override
            public void setOnSingleListener() {

            }

            @Override
            public void setOnCancelListener() {
                vDeleteImageDialog.dismiss();
            }
        },R.style.dialog);
        vDeleteImageDialog.setMessage(R.string.confirm_delete_certificate_photo_message);
        vDeleteImageDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both paths are saved so that, if the activity is recreated while the camera is open, the
        // camera result still finds its target file and can fall back to the previous one.
        outState.putString("mImagePath", mImagePath);
        outState.putString("mPreImagePath", mPreImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored after onCreate has run, so initView does not overwrite these values.
        mImagePath = savedInstanceState.getString("mImagePath");
        mPreImagePath = savedInstanceState.getString("mPreImagePath");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the picker receiver and stops any compression or upload still in progress
        // for this screen.
        if(localBroadcastManager != null) localBroadcastManager.unregisterReceiver(broadcastReceiver);
        if(mCompressPicAyncTask != null) mCompressPicAyncTask.cancel(true);
        if(mOSSAsyncTask != null) mOSSAsyncTask.cancel();
    }

}
