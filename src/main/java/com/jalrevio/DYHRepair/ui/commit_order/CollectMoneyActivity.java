/*
 * Checkout screen for an order. It shows the amount due (the full total or a deposit share), lists
 * bank accounts fetched from the server, and lets the user pay by bank transfer with up to three
 * proof photos, by WeChat, or by Alipay. Intent extras are read in initView, the account list
 * comes from getPayinfoList, and the pay button sends one of three server requests depending on
 * payType. Proof photos go from camera or gallery through CompressImageTask and sendImageFileToOSS
 * into mPictureUrl, driven by the shared index and photos fields. verifyInputInfo must run after
 * every change to payType, the photos or the chosen account, because it is what enables the pay
 * button.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.MainApplication;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.event_new.PaySuccessEvent;
import com.jalrevio.DYHRepair.event_new.WXPayEvent;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.info.PayInfo;
import com.jalrevio.DYHRepair.info.PayResult;
import com.jalrevio.DYHRepair.info.WXSign;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.SelectDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.photopicker.ImgFileListActivity;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收款台
 */
public class CollectMoneyActivity extends BaseActivity {

    private SwipeRefreshLayout vSwipeRefreshLayout;
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    private View vLayoutTransfer,vLayoutWechat,vLayoutAlipay;
    private CheckBox vCbTransfer,vCbWechat,vCbAlipay;
    private RecyclerView vRecyclerView;
    private Button vPay;
    private TextView vPayable;
    private ConfirmCancelDialog vGetPermissionDialog;

    /**
     * Order passed in the "order" extra. Its order id is sent with every server request here, so
     * it must be set before getPayinfoList runs at the end of onCreate.
     */
    private CommitOrder order;
    /**
     * All five are string extras. total and scale are parsed to doubles, payModel "01" selects
     * deposit mode, and type "0" marks a repeat payment from the order list rather than a new
     * checkout.
     */
    private String total, scale, payMoney, payModel, type;

    /**
     * Action handed to ImgFileListActivity as select_action and registered in initBroadCast. The
     * picker's chosen paths come back as a local broadcast with this action.
     */
    private static final String ADD_IDENTITY_CARD_IMAGE_ACTION = "add.register.image.action";
    /**
     * Request code that AndPermission uses to route grant and denial results to getPermissionYes
     * and getPermissionNo.
     */
    private static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 17;
    private static final int FROM_CAMERA_CODE = 34;//来自相机采集
    private static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 51;//跳转到页面请求的code
    /**
     * Target path of the current camera shot. fromCamera sets it before the camera starts, and
     * onActivityResult reads it back.
     */
    private String mImagePath;
    /**
     * index is the position in photos currently being compressed and uploaded. getPicWay is the
     * dialog choice: 0 means camera and any other value means gallery.
     */
    private int index,getPicWay;

    private PictureAdapter mImageAdapter;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Bank account rows shown by PayinfoAdapter, refilled in place by getPayinfoList.
     */
    private List<PayInfo> mList = new ArrayList<>();
    private PayinfoAdapter adapter;
    /**
     * mPictureUrl holds uploaded object keys and is the same list instance PictureAdapter shows,
     * so adding or removing here changes the grid. photos holds the local paths of the batch being
     * uploaded.
     */
    private List<String> mPictureUrl = new ArrayList<>(),photos = new ArrayList<>();
    /**
     * Handle to the latest upload, kept so onDestroy can cancel it.
     */
    private OSSAsyncTask<PutObjectResult> mOSSAsyncTask;
    private int payType = 0;//0线下银行转账，1微信，2支付宝

    private IWXAPI mWXAPI;
    /**
     * Two-decimal format with US symbols, so the separator is always a dot; the indexOf(".")
     * splitting in initView depends on this.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 2 is what the pay thread in getAlipaySignRequest sends, with the result map
                // as obj.
                case 2:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (TextUtils.equals("0",type)){
                            onPaySuccessInOrderList();
                        }else{
                            onPaySuccessInCart();
                        }
                    } else {
                        showToast("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下单支付成功
     */
    private void onPaySuccessInCart(){
        // Passes the same order to the success screen and closes this one, so Back does not return
        // to checkout.
        showToast("支付成功");
        Intent intent = new Intent(mContext,OrderCommitSuccessActivity.class);
        intent.putExtra("order",order);
        startActivity(intent);
        finish();
    }

    /**
     * 订单列表重复支付成功刷新
     */
    private void onPaySuccessInOrderList(){
        showToast("支付成功");
        // Posts PaySuccessEvent so that any subscriber can reload its orders, then closes this
        // screen.
        EventBus.getDefault().post(new PaySuccessEvent());
        finish();
    }

    /**
     * 微信支付成功
     * @param wxPayEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPaySuccess(WXPayEvent wxPayEvent){
        // The WeChat result reaches this screen only as a WXPayEvent on the main thread. The same
        // type check as the Alipay path picks what happens next.
        if (TextUtils.equals("0",type)){
            onPaySuccessInOrderList();
        }else{
            onPaySuccessInCart();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collect_money);

        initToolBar("收银台","",R.color.white);
        
        // The order of these steps matters. initView reads the extras and builds the adapters that
        // setListener and the broadcast handler use, and getPayinfoList needs order to be set.
        initView();
        
        setListener();
        
        initBroadCast();
        
        getPayinfoList();
    }

    @Override
    protected void initView() {
        // Extras are read first because payMoney and the amount label below are derived from them.
        order = getIntent().getParcelableExtra("order");
        payModel = getIntent().getStringExtra("payModel");
        total = getIntent().getStringExtra("total");
        scale = getIntent().getStringExtra("scale");
        type = getIntent().getStringExtra("type");

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // The status layout switches between this content and a failure view, as getPayinfoList
        // decides.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        
        vListView = (ListView) findViewById(R.id.listView);
        View view = getLayoutInflater().inflate(R.layout.header_collect_money,vListView,false);
        View view2 = getLayoutInflater().inflate(R.layout.footer_collect_money,vListView,false);
        // The amount and the transfer option sit in the header, and WeChat, Alipay and the photo
        // grid sit in the footer, so everything scrolls with the bank rows between them.
        vListView.addHeaderView(view);
        vListView.addFooterView(view2);
        
        vPayable = (TextView) view.findViewById(R.id.tv_payable);
        // Example: total "200" gives totalText "200.00", and payMoney defaults to that full
        // amount.
        String totalText = format.format(NumFormatUtils.stringToDouble(total));
        payMoney = totalText;
        if (TextUtils.equals("01",payModel)){
            //定金预约模式
            double earnest = NumFormatUtils.stringToDouble(total) * NumFormatUtils.stringToDouble(scale);
            payMoney = "" + earnest;
            // In deposit mode, a deposit of zero or less leaves the label unset.
            if (earnest > 0){
                vPayable.setText(Html.fromHtml("￥<big>"+
                        totalText.substring(0,totalText.indexOf(".")) +
                        "</big>"+totalText.substring(totalText.indexOf("."))) +
                        "（定金:" + format.format(earnest) + ")");
            }
        }else{
            // The amount is split at the dot, and the integer part is wrapped in big: "200.00"
            // becomes "200" inside big, then ".00".
            vPayable.setText(Html.fromHtml("￥<big>"+
                    totalText.substring(0,totalText.indexOf(".")) +
                    "</big>"+totalText.substring(totalText.indexOf("."))));
        }

        vLayoutTransfer = view.findViewById(R.id.layout_transfer);
        vCbTransfer = (CheckBox) view.findViewById(R.id.cb_transfer);

        vLayoutWechat = view2.findViewById(R.id.layout_wechat);
        vCbWechat = (CheckBox) view2.findViewById(R.id.cb_wechat);

        vLayoutAlipay = view2.findViewById(R.id.layout_alipay);
        vCbAlipay = (CheckBox) view2.findViewById(R.id.cb_alipay);

        vPay = (Button) findViewById(R.id.button_pay);

        vRecyclerView = (RecyclerView) view2.findViewById(R.id.recyclerview);
        // Three-column grid for the proof photos plus the add tile.
        vRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext,
                3, GridLayoutManager.VERTICAL, false));
        vRecyclerView.setHasFixedSize(true);

        // The adapter gets mPictureUrl itself, not a copy, so the list and the grid stay in step.
        mImageAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerView.setAdapter(mImageAdapter);

        adapter = new PayinfoAdapter(mList);
        vListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // Each option row acts as a radio button by hand. It checks its own box, clears the other
        // two, sets payType and re-evaluates the pay button.
        vLayoutTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCbTransfer.setChecked(true);
                vCbWechat.setChecked(false);
                vCbAlipay.setChecked(false);
                payType = 0;
                verifyInputInfo();
            }
        });

        vLayoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCbTransfer.setChecked(false);
                vCbWechat.setChecked(true);
                vCbAlipay.setChecked(false);
                // Choosing WeChat clears any selected bank account, so switching back to transfer
                // requires picking one again.
                if (adapter != null){
                    adapter.clearSelect();
                }
                payType = 1;
                verifyInputInfo();
            }
        });

        vLayoutAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCbTransfer.setChecked(false);
                vCbWechat.setChecked(false);
                vCbAlipay.setChecked(true);
                // The same clearing as for WeChat keeps a stale account from enabling a later
                // transfer.
                if (adapter != null){
                    adapter.clearSelect();
                }
                payType = 2;
                verifyInputInfo();
            }
        });

        vPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType picks the flow: 0 submits the transfer proof, 1 asks the server for
                // WeChat prepay fields, and any other value asks for an Alipay order string.
                if (payType == 0){
                    //线下银行转账
                    submitOfflinePay();
                }else if(payType == 1){
                    //微信
                    mWXAPI = WXAPIFactory.createWXAPI(mContext,null);
                    // The API is created and registered before the sign request, because that
                    // request's onResult uses mWXAPI to send the pay request.
                    mWXAPI.registerApp(Variable.WX_APPID);
                    getWeChatPaySignRequest();
                }else{
                    //支付宝
                    getAlipaySignRequest();
                }
            }
        });
    }

    /**
     * 验证输入信息
     */
    private void verifyInputInfo(){
        // Bank transfer needs at least one uploaded photo and a selected account. WeChat and
        // Alipay always enable the button.
        switch (payType){
            case 0:
                if (mPictureUrl.size() > 0 && adapter != null && adapter.getSelectInfo() != null){
                    vPay.setEnabled(true);
                }else{
                    vPay.setEnabled(false);
                }
                break;
            case 1:
                vPay.setEnabled(true);
                break;
            case 2:
                vPay.setEnabled(true);
                break;
        }
    }

    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_IDENTITY_CARD_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    String action = intent.getAction();
                    int msg = -1;
                    // Matching takes two steps. The switch on the hash narrows the candidates, and
                    // the string comparison confirms ADD_IDENTITY_CARD_IMAGE_ACTION before msg
                    // becomes 0. Any other action leaves msg at -1 and is ignored.
                    switch (action.hashCode()) {
                        case 1341115911:
                            switch (action) {
                                case ADD_IDENTITY_CARD_IMAGE_ACTION:
                                    msg = 0;
                                    break;
                            }
                            break;
                    }
                    switch (msg) {
                        // 选择图片返回
                        case 0:
                            List<String> photos = intent.getStringArrayListExtra("photos");
                            // A missing or empty selection does nothing. This matters because
                            // addSelectPhotoImage reads the first element without checking.
                            if (photos != null && photos.size() > 0) {
                                addSelectPhotoImage(photos);
                            }
                            break;
                    }
                }
            }
        };
        // Registered with the local manager; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }
    
    /**
     * 获取图片方式对话框
     */
    private void showGetPictureWayDialog() {
        final SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        // Options come from a string array resource. The chosen position is stored in getPicWay
        // and acted on only after permission is granted.
        List<String> data = Arrays.asList(getResources().getStringArray(R.array.get_picture_way));
        dialog.setListData(data);
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                getPicWay = position;
                requestPermissionTakingPictures();
            }
        });
        dialog.show();
    }
    
    /**
     * 获取照相权限
     */
    private void requestPermissionTakingPictures() {
        // If all three permissions are already held, the grant handler is called directly with
        // null and no request is made.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermissionYes(null);
        } else {
            // AndPermission calls back into this activity, matching the annotated methods by
            // request code.
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    @SuppressWarnings("unused")
    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions) {
        // Camera for position 0; gallery picker otherwise.
        if (getPicWay == 0){
            fromCamera();
        }else{
            fromPhone();
        }
    }

    @SuppressWarnings("unused")
    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions) {
        // 用户选中不再提示拒绝后，调用AndPermission.hasAlwaysDeniedPermission(this,
        // deniedPermissions)方法会返回true，提醒用户需要手动授权
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    private void showGetPermissionDialog() {
        // Any earlier dialog is dismissed first, so repeated denials do not stack dialogs.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                // Opens this app's details page in system settings, where the permissions can be
                // granted by hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Started for a result so that onActivityResult can close this dialog on return.
                startActivityForResult(intent, TO_SET_THE_REQUEST_CODE_OF_THE_PAGE);
            }

            @Override
            public void setOnCancelListener() {
                if (vGetPermissionDialog != null) {
                    vGetPermissionDialog.dismiss();
                }
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);
        vGetPermissionDialog.setTips(R.string.warm_tip);
        vGetPermissionDialog.setMessage(R.string.open_camera_memory_tip);
        vGetPermissionDialog.setConfirmText(R.string.go_to_setting);
        // Neither Back nor a tap outside closes it; only its buttons do.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }
    
    private void fromPhone() {
        Intent intentPhoto = new Intent(mContext, ImgFileListActivity.class);
        intentPhoto.putExtra("select_action", ADD_IDENTITY_CARD_IMAGE_ACTION);
        // The picker may return at most the free slots: with one photo uploaded, allow_count is 2.
        intentPhoto.putExtra("allow_count", 3 - mPictureUrl.size());
        intentPhoto.putExtra("is_multi_photo", true);
        // The picked paths come back through the local broadcast, not through onActivityResult.
        mContext.startActivity(intentPhoto);
    }
    
    /**
     * 通过拍照添加照片
     */
    private void fromCamera() {
        // A device without a camera gets a toast instead of the capture intent.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 保存拍照的照片
            Uri originalUri;
            if (!new File(Utils.getPath() + "compress/").exists()) {
                new File(Utils.getPath() + "compress/").mkdirs();
            }
            // The file name is a timestamp down to milliseconds, so successive shots get distinct
            // files in the compress folder created above.
            mImagePath = Utils.getPath() + "compress/"
                    + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
            File vFile = new File(mImagePath);
            // When Utils.hasN() is true, the file is shared through a FileProvider content URI
            // with the package name plus ".provider" as authority; otherwise a plain file URI is
            // used.
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                originalUri = FileProvider.getUriForFile(mContext, authority, vFile);
            } else {
                originalUri = Uri.fromFile(vFile);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
            // The camera writes the image to mImagePath, and onActivityResult picks it up under
            // FROM_CAMERA_CODE.
            startActivityNoAnimForResult(openCameraIntent, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    /**
     * 发送文件到OSS
     *
     * @param filePath filePath
     */
    private void sendImageFileToOSS(final String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET,
                OSSConfig.PATH + "image/pay/" + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName()), filePath);
        // The object key is OSSConfig.PATH plus "image/pay/" plus a key made from the user name.
        // The progress callback does nothing.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // The upload runs asynchronously, and all UI work from its callbacks is posted to
        // mHandler.
        mOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object key, not a full URL, is stored. PictureAdapter adds
                // OSSConfig.IMAGE_URL_PRE when loading it.
                final String imageUrl = request.getObjectKey();
                index++;
                // Uploads are chained: each success advances index and starts compressing the next
                // path. With three photos, index goes 1, 2, 3, and after the third upload the
                // progress dialog is dismissed.
                if (index < photos.size()) {
                    CompressImageTask task = new CompressImageTask();
                    task.execute(photos.get(index));
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressDialog();
                        }
                    });
                }
                // The key is added after every success, including the last, so mPictureUrl grows
                // by one per uploaded photo.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addPhoto(imageUrl);
                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        // A task cancelled by onDestroy gets the cancel toast; any other failure
                        // gets the network error. No further compression is started, so the rest
                        // of the batch is not uploaded.
                        if (clientException != null && clientException.getMessage().contains("This task is cancelled")) {
                            showToast(R.string.cancel_upload_image);
                        } else {
                            showNetErrorInfo();
                        }
                    }
                });
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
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

    public void addPhoto(String url) {
        // Appends the key, refreshes the grid and re-checks the pay button, since the first photo
        // may be what the transfer was waiting for.
        mPictureUrl.add(url);
        mImageAdapter.notifyDataSetChanged(mPictureUrl);
        verifyInputInfo();
    }
    
    private void addSelectPhotoImage(List<String> photos) {
        // The progress dialog must be showing, because CompressImageTask uploads only while it is.
        // The list passed in must not be empty.
        showProgressDialog(R.string.wait_moment);
        index = 0;
        // The new batch replaces photos, and the upload callback walks it by index.
        this.photos = photos;
        CompressImageTask task = new CompressImageTask();
        task.execute(photos.get(0));
    }

    private void addTakePhotoImage(String filePath) {
        showProgressDialog(R.string.wait_moment);
        index = 0;
        // Clearing photos makes the camera shot a batch of one. After its upload, index becomes 1,
        // which is not below a size of 0, so the dialog closes.
        photos.clear();
        CompressImageTask task = new CompressImageTask();
        task.execute(filePath);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA_CODE) {
                // A missing or empty file means nothing was saved, so the user is asked to take
                // the photo again.
                if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0) {
                    addTakePhotoImage(mImagePath);
                } else {
                    showToast(R.string.please_take_photo_try_again);
                }
            }
        }

        // This check is outside the RESULT_OK test, so coming back from settings closes the
        // permission dialog whatever the result code.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE) {
            if (vGetPermissionDialog != null) {
                vGetPermissionDialog.dismiss();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid of uploaded proof photos followed by one add tile. Positions before the tile map
     * directly to mPictureUrl indexes.
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {

        private List<String> mList;

        PictureAdapter(List<String> list) {
            this.mList = list;
        }

        @Override
        public int getItemCount() {
            // One extra slot for the add tile. Two photos give a count of 3: positions 0 and 1
            // show images and position 2 is the tile.
            int count = 1;
            if (null != mList) {
                count += mList.size();
            }
            return count;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder mViewHolder, final int position) {
            // The last position is always the add tile. It hides the delete mark and opens the
            // camera-or-gallery dialog.
            if (getItemCount() == position+1) {
                mViewHolder.vDeleteImage.setVisibility(View.GONE);
                mViewHolder.vSelectImage.setImageResource(R.mipmap.ic_add_image_upload);
                mViewHolder.vSelectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGetPictureWayDialog();
                    }
                });
            } else {
                mViewHolder.vDeleteImage.setVisibility(View.VISIBLE);
                mViewHolder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the holder's current adapter position, so the right key is removed
                        // even after earlier removals have shifted the rows.
                        mPictureUrl.remove(mViewHolder.getAdapterPosition());
                        notifyDataSetChanged(mPictureUrl);
                        verifyInputInfo();
                    }
                });

                // Clears the click listener a recycled holder may still carry from having been the
                // add tile.
                mViewHolder.vSelectImage.setOnClickListener(null);
                Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + mList.get(position)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default).error(R.mipmap.image_product_default).into(mViewHolder.vSelectImage);
            }

            // Position 3 exists only when three photos are uploaded, and then it is the add tile.
            // Collapsing it caps the grid at three images.
            if(position==3){
                mViewHolder.setVisibility(false);
            }else{
                mViewHolder.setVisibility(true);
            }
        }

        /**
         * Swaps the backing list and redraws. Callers pass mPictureUrl, the same instance.
         */
        public void notifyDataSetChanged(List<String> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView vSelectImage;
            private View vDeleteImage;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                vSelectImage = (ImageView) itemView.findViewById(R.id.iv_select_image);
                vDeleteImage = itemView.findViewById(R.id.delete_image);
            }

            /**
             * 隐藏View，设置View的高和宽为0，设置可见性为不可见
             *
             * @param visibility 是否可见布尔值
             */
            public void setVisibility(boolean visibility) {
                // Hiding sets the size to zero and the view to GONE. Showing restores wrap-content
                // height, match-parent width and VISIBLE, which undoes an earlier hide on a
                // recycled holder.
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visibility) {
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    param.height = 0;
                    param.width = 0;
                    itemView.setVisibility(View.GONE);
                }
                itemView.setLayoutParams(param);
            }
        }
    }

    /**
     * 线下支付账号
     */
    private void getPayinfoList() {
        // POSTs the order id; the response lists the bank accounts for offline transfer.
        String url = HttpHelper.HTTP_URL + "/app/settings/payinfo";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderId",order.getOrderId());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ParseDataHandler takes the raw response and mHandler. executeParseData builds
                // the result object, and onResult then updates the views.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler,response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData d = JsonUtil.toObject(data,BaseResponseData.class);
                        // The account list is parsed only for result code "1"; otherwise the
                        // object goes unchanged to handlerException.
                        if ("1".equals(d.getResultCode())){
                            d.setResponseObject(JsonUtil.parsePayInfoList(data));
                        }
                        return d;
                    }

                    @Override
                    public void onResult(BaseResponseData d) {
                        // Stops any refresh spinner whether or not the call succeeded.
                        vSwipeRefreshLayout.setRefreshing(false);
                        
                        if("1".equals(d.getResultCode())){
                            List<PayInfo> list = (List<PayInfo>) d.getResponseObject();
                            // Refills mList in place, so the adapter built in initView sees the
                            // new rows.
                            mList.clear();
                            mList.addAll(list);
                            
                            if (adapter == null){
                                adapter = new PayinfoAdapter(list);
                                vListView.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged(mList);
                            }
                            vStatusSwitchLayout.showContentLayout();
                        }else {
                            handlerException(d);
                            // The failure layout is shown only when no adapter exists yet.
                            if (adapter == null){
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                if (adapter == null){
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        // Every request here uses the same header built from the session cookie, form parameters
        // from the map, and the TAG.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Bank account rows. selectIndex is the chosen row, with -1 meaning none, and getSelectInfo is
     * what verifyInputInfo checks for a transfer.
     */
    private class PayinfoAdapter extends BaseAdapter{
        private List<PayInfo>list;
        private int selectIndex = -1;

        private PayinfoAdapter(List<PayInfo> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null?0:list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view gets a ViewHolder stored as its tag; a recycled view reads it back.
            final PayInfo payInfo = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.item_payinfo,parent,false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.vLayoutTransfer.setEnabled(false);
            viewHolder.vCompanyName.setText(payInfo.getCompanyName());
            viewHolder.vBankCard.setText(payInfo.getBankAccount());
            viewHolder.vOpenBankName.setText(payInfo.getOpenBankName());
            // Only the selected row's layout ends up enabled; the earlier setEnabled(false) is
            // overwritten here.
            viewHolder.vLayoutTransfer.setEnabled(selectIndex == position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row selects it and forces the transfer method. It then redraws so
                    // that only this row is enabled.
                    selectIndex = position;
                    vCbTransfer.setChecked(true);
                    vCbWechat.setChecked(false);
                    vCbAlipay.setChecked(false);
                    payType = 0;
                    verifyInputInfo();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private void clearSelect(){
            // Resets to no selection, so getSelectInfo returns null and transfer stays disabled
            // until a row is tapped.
            selectIndex = -1;
            notifyDataSetChanged();
        }
        
        private PayInfo getSelectInfo(){
            if (selectIndex >= 0){
                return list.get(selectIndex);
            }
            return null;
        }

        public void notifyDataSetChanged(List<PayInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder{
            private View vLayoutTransfer;
            private TextView vCompanyName,vBankCard,vOpenBankName;
            ViewHolder(View view) {
                vLayoutTransfer = view.findViewById(R.id.layout_transfer);
                vCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
                vBankCard = (TextView) view.findViewById(R.id.tv_bank_card);
                vOpenBankName = (TextView) view.findViewById(R.id.tv_open_bank_name);
            }
        }    
    }

    /**
     * 压缩图片后上传
     */
    private class CompressImageTask extends AsyncTask<String, String, String> {

        /**
         * Path of the compressed file, written in the background step and read in onPostExecute.
         */
        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // Calls Utils.compressImageToFile with 720, 1280 and 300. On any exception the
                // original path stays in filePath and "Failure" is returned.
                File compressImage = Utils.compressImageToFile(filePath, 720, 1280, 300);
                filePath = compressImage.getAbsolutePath();
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Failure";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                // Uploads only while the progress dialog is still showing; if it has been
                // dismissed, the chain ends here.
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                }
            } else {
                // On failure the dialog closes and the batch stops, so later photos are not
                // processed.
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

    /**
     * 支付宝支付获取后台返回签名信息
     */
    private void getAlipaySignRequest() {
        // The progress dialog stays up until the sign request answers.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/order/alipay/sign";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderId", order.getOrderId());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData d = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(d.getResultCode())) {
                            // The signed order string is parsed only for result code "1".
                            d.setResponseObject(JsonUtil.parseAlipaySign(data));
                        }
                        return d;
                    }

                    @Override
                    public void onResult(BaseResponseData d) {
                        dimissProgressDialog();
                        if ("1".equals(d.getResultCode())) {
                            // Checks that some app can handle the alipays scheme. If none does,
                            // the user is told to install Alipay and no payment starts.
                            Uri uri = Uri.parse("alipays://platformapi/startApp");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            ComponentName componentName = intent.resolveActivity(getPackageManager());
                            if (componentName == null) {
                                showToast("该手机尚未安装支付宝程序，请于应用市场下载安装支付宝后再进行支付。");
                                return;
                            }
                            final String sign = (String) d.getResponseObject();
                            // payV2 blocks until payment finishes, so it runs on its own thread
                            // and returns the result map to mHandler as message 2.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(CollectMoneyActivity.this);
                                    Map<String, String> result = alipay.payV2(sign, true);
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            handlerException(d);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 微信支付获取后台返回签名信息
     */
    private void getWeChatPaySignRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/order/wxpay/pre";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderId", order.getOrderId());
        // appType "02" is sent along with the order id.
        map.put("appType","02");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData d = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(d.getResultCode())) {
                            d.setResponseObject(JsonUtil.parseWXSign(data));
                        }
                        return d;
                    }

                    @Override
                    public void onResult(BaseResponseData d) {
                        dimissProgressDialog();
                        if ("1".equals(d.getResultCode())) {
                            // Copies the server's signed prepay fields into a PayReq, with
                            // packageValue fixed to "Sign=WXPay". The outcome comes back later as
                            // a WXPayEvent.
                            WXSign sign = (WXSign) d.getResponseObject();
                            PayReq request = new PayReq();
                            request.appId = sign.getAppId();
                            request.partnerId = sign.getPartnerId();
                            request.prepayId = sign.getPrepayId();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = sign.getNonceStr();
                            request.timeStamp = sign.getTimestamp();
                            request.sign = sign.getSign();
                            // mWXAPI was created in the pay click just before this request was
                            // sent.
                            mWXAPI.sendReq(request);
                        } else {
                            handlerException(d);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 线下转账提交
     */
    private void submitOfflinePay() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/order/offline/pay";

        Map<String, String> map = new ArrayMap<>();
        map.put("orderId",order.getOrderId());
        // scene "01" is sent with the order id and the image keys.
        map.put("scene","01");

        StringBuilder builder = new StringBuilder();
        // Joins the uploaded keys with commas and no trailing comma: ["a", "b", "c"] becomes
        // "a,b,c", and an empty list gives "".
        for (int i=0;i<mPictureUrl.size();i++){
            builder.append(mPictureUrl.get(i));
            if (i != mPictureUrl.size()-1){
                builder.append(",");
            }
        }
        map.put("images",builder.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData d = JsonUtil.toObject(data, BaseResponseData.class);
                        // Nothing extra is parsed for this call; only the result code is used.
                        if ("1".equals(d.getResultCode())) {
                        }
                        return d;
                    }

                    @Override
                    public void onResult(BaseResponseData d) {
                        dimissProgressDialog();
                        if ("1".equals(d.getResultCode())) {
                            // Success opens the same confirmation screen as a paid cart checkout.
                            showToast("订单提交成功");
                            Intent intent = new Intent(mContext,OrderCommitSuccessActivity.class);
                            intent.putExtra("order",order);
                            startActivity(intent);
                            finish();
                        } else {
                            handlerException(d);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            // Removes the receiver registered in initBroadCast, so later picker broadcasts do not
            // reach a destroyed screen.
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        // Cancels any upload still running. The failure callback recognises a cancelled task by
        // its message.
        if (mOSSAsyncTask != null) mOSSAsyncTask.cancel();
    }
}
