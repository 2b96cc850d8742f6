/*
 * Runs one visit-task screen whose type, read from the launching intent, decides its title, which
 * inputs are shown and which are required. A location fix fills coordinates and an address. Each
 * photo goes from the camera through a background compression step to an OSS upload, and the
 * returned object key is added to mPictureUrl. That list is the same object the grid adapter
 * shows, with a trailing add tile. The submit menu first runs the per-type checks in checkData,
 * then posts everything as JSON with Volley; on success it posts a VisitFinishEvent and closes the
 * screen.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.MainApplication;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.VisitFinishEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.BaiduMapLocationManager;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位拍照
 */
public class LocationTakePicturesActivity extends BaseActivity {

    /**
     * Passed to AndPermission as the request code and also used to route its result to the
     * PermissionYes and PermissionNo methods.
     */
    public static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 17;//提示相机权限
    /**
     * On return from the app settings page this code only dismisses the permission dialog; the
     * permission is not checked again.
     */
    public static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 51;//去设置 请求码
    /**
     * Matched in onActivityResult to pick up the photo written to mImagePath.
     */
    public static final int FROM_CAMERA_CODE = 0x22;
    /**
     * The grid hides the add tile when it sits at this position, so it stops offering new photos
     * once five are present.
     */
    private static final int MAX_IMAGE = 5;

    /**
     * Set just before the camera is launched and saved in onSaveInstanceState, because the
     * activity may be recreated while the camera app is in front.
     */
    private String mImagePath;//拍照的图片路径
    private View vAgainLocation;
    private BaiduMapLocationManager baiduMapLocationManager;
    private RecyclerView vRecyclerView;
    private PictureAdapter mAdapter;
    private EditText vRemarkEdit;
    /**
     * Holds OSS object keys, not local paths. The adapter shares this same list, and it is sent as
     * imageUrlArray on submit.
     */
    private List<String> mPictureUrl = new ArrayList<>();

    private TextView vLocation;

    private TextView vPictureTitle;

    /**
     * One of DWPZ, CLZS, KCSC, JPTB or BFZJ. It selects both the layout branch in initView and the
     * rules in checkData.
     */
    private String visitType;//定位拍照任务类型
    private String storeId;
    private String planId;

    private OSSAsyncTask<PutObjectResult> mLicenseImageOSSAsyncTask;
    /**
     * Filled only by a successful location callback and stays null until then, which blocks a DWPZ
     * submission.
     */
    private String latitude;
    private String longitude;
    /**
     * Format resource for the picture title, filled with the current count and the fixed maximum
     * "5". Only JPTB switches it.
     */
    private int pictureRes = R.string.photo_upload;
    /**
     * Kept so an older dialog can be dismissed before it is replaced, and again when the user
     * returns from settings.
     */
    private ConfirmCancelDialog vGetPermissionDialog;//相机权限提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_take_pictures);
        // initView must run before setListener, since the listeners use views found there.
        // Location starts last because it writes to vAgainLocation and vLocation.
        initToolBar(" ", getString(R.string.submit), R.color.white);//设置标题， 菜单
        initView();//初始化众多的view
        setListener();//设置点击事件
        startBaiduLocation();
    }

    @Override
    protected void initView() {
        // All three extras are read before the switch below, which depends on visitType.
        visitType = getIntent().getStringExtra("visit_type");
        storeId = getIntent().getStringExtra("store_id");
        planId = getIntent().getStringExtra("plan_id");
        vMenuText.setTextColor(getResources().getColor(R.color.main_color));

        vLocation = (TextView) findViewById(R.id.tv_location);

        vPictureTitle = (TextView)findViewById(R.id.picture_title);
        vRemarkEdit = (EditText)findViewById(R.id.et_remark);
        View vUploadPictureLL = findViewById(R.id.layout_upload_pictures);
        View vLocationLL = findViewById(R.id.layout_location);
        View vPictureRed = findViewById(R.id.point_picture);
        View vRemarkRed = findViewById(R.id.point_remark);
        vAgainLocation = findViewById(R.id.layout_again_location);


        vRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns, so the photos and the add tile wrap in rows of three.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        vRecyclerView.setLayoutManager(gridLayoutManager);
        vRecyclerView.setHasFixedSize(true);
        mAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerView.setAdapter(mAdapter);

        // Here BFZJ hides the whole upload area and shows the remark marker, matching checkData,
        // where BFZJ needs only a remark. CLZS hides the picture marker because photos are
        // optional there. A type with no case keeps the title set by initToolBar.
        switch (visitType) {
            case "DWPZ": //定位拍照
                vLocationLL.setVisibility(View.VISIBLE);
                vToolbar.setTitle(R.string.location_take_pictures);
                break;
            case "CLZS": //陈列展示
                vToolbar.setTitle(R.string.show_case);
                vPictureRed.setVisibility(View.INVISIBLE);
                break;
            case "KCSC": //库存上传
                vToolbar.setTitle(R.string.upload_stock);
                break;
            case "JPTB": //竞品通报
                pictureRes = R.string.promotional_pictures;
                vToolbar.setTitle(R.string.competing_product_reported);
                break;
            case "BFZJ": //拜访总结
                vUploadPictureLL.setVisibility(View.GONE);
                vRemarkRed.setVisibility(View.VISIBLE);
                vToolbar.setTitle(R.string.visit_summary);
                break;
        }

        // At start the list is empty, so the format receives "0" and "5".
        vPictureTitle.setText(getString(pictureRes,mPictureUrl.size() + "","5"));
    }

    @Override
    protected void setListener() {
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData may show a toast, or for an empty CLZS leave the screen. The request
                // is sent only when it returns true.
                if (checkData()) {
                    submitVisitTaskRequest();
                }
            }
        });

        vAgainLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBaiduLocation();
            }
        });
    }

    private void startBaiduLocation() {
        // The button stays disabled until a callback enables it again, so location requests don't
        // overlap. The old address is cleared meanwhile.
        vAgainLocation.setEnabled(false);
        vLocation.setText("");
        // The manager and its listener are created once. Later calls, such as from the relocate
        // button, only restart locating.
        if (baiduMapLocationManager == null) {
            baiduMapLocationManager = new BaiduMapLocationManager(mainApplication);
            baiduMapLocationManager.setLocationListener(new BaiduMapLocationManager.LocationListener() {
                @Override
                public void locationFailure() {
                    // Locating stops after each single result, whether it failed or succeeded.
                    baiduMapLocationManager.stopLocation();
                    vAgainLocation.setEnabled(true);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vLocation.setText(R.string.located_failure);
                        }
                    });
                }

                @Override
                public void getLocationInfo(final BDLocation location) {
                    baiduMapLocationManager.stopLocation();
                    vAgainLocation.setEnabled(true);
                    // The UI is changed through mHandler rather than inside the callback itself.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (location != null) {
                                // Coordinates become strings by concatenation. They are
                                // overwritten only on a non-null location, so a later failed
                                // attempt leaves the earlier values in place.
                                latitude = location.getLatitude() + "";//纬度
                                longitude = location.getLongitude() + "";//经度
                                // The parts are joined without separators.
                                String address = location.getCity() + location.getDistrict() + location.getStreet() + location.getLocationDescribe();
                                vLocation.setText(address);
                            } else {
                                vLocation.setText(R.string.located_failure);
                            }
                        }
                    });
                }
            });
        }
        baiduMapLocationManager.startLocation();//开启定位
    }


    /**
     * 申请权限  拍照
     */
    public void requestPermissionTakingPictures() {

        // All three permissions are checked together. If any is missing, all are requested, and
        // the outcome arrives at the annotated methods because callback(this) is registered.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fromCamera();
        } else {
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    //拍照
    public void fromCamera() {
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {//判断是否有摄像头
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The compress directory is created first so the camera app has somewhere to write the
            // file.
            if (!new File(Utils.getPath() + "compress/").exists()) {
                new File(Utils.getPath() + "compress/").mkdirs();
            }
            // The timestamp has millisecond resolution, giving each capture its own file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            String filename = dateFormat.format(new Date(System.currentTimeMillis()));
            mImagePath = Utils.getPath() + "compress/" + filename + ".jpg";
            File imageFile = new File(mImagePath);
            Uri imageUri;
            // When Utils.hasN() is true, a content URI from FileProvider with the authority
            // packageName + ".provider" is used. Otherwise a plain file URI is passed.
            if (Utils.hasN()) {
                String authority = this.getPackageName() + ".provider";
                imageUri = FileProvider.getUriForFile(mContext, authority, imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The result returns to onActivityResult with FROM_CAMERA_CODE.
            startActivityNoAnimForResult(openCameraIntent, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    /**
     * 请求相机权限成功
     */
    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    public void getPermissionYes(@NonNull List<String> grantedPermissions) {
        // Once granted, the flow goes straight on to the camera.
        fromCamera();
    }

    /**
     * 权限拒绝
     */
    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    public void getPermissionNo(@NonNull List<String> deniedPermissions) {
        // 用户否勾选了不再提示并且拒绝权限，这时候，应该引导用户到设置中去打开权限。
        if (AndPermission.hasAlwaysDeniedPermission(LocationTakePicturesActivity.this, deniedPermissions)) {
            //设置开启权限或拒绝并不再提示的提示框
            showGetPermissionDialog();
        }
    }

    /**
     * 相机权限框框
     */
    public void showGetPermissionDialog() {
        // Any earlier dialog is closed before a new one replaces the field.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnSingleListener() {
            }

            @Override
            public void setOnConfirmListener() {
                //跳转到权限设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI for this app opens its own details page in settings.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                // Started for a result so that onActivityResult can close this dialog when the
                // user comes back.
                startActivityForResult(intent, TO_SET_THE_REQUEST_CODE_OF_THE_PAGE);
            }

            @Override
            public void setOnCancelListener() {
                if (vGetPermissionDialog != null) {
                    vGetPermissionDialog.dismiss();
                }
            }
        }, R.style.dialog);
        vGetPermissionDialog.setTips(R.string.warm_tip);
        vGetPermissionDialog.setMessage(R.string.open_camera_memory_tip);
        vGetPermissionDialog.setConfirmText(R.string.permission_setting);
        // Back and outside touches are disabled, so only the dialog buttons close it.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture does not return RESULT_OK, so nothing is added.
        if (resultCode == RESULT_OK && requestCode == FROM_CAMERA_CODE) {
            // File.length() is 0 both for a missing file and for an empty one. Either case asks
            // the user to take the photo again instead of uploading.
            if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0) {
                addTakePhotoImage(mImagePath);
            } else {
                showToast(R.string.please_take_photo_try_again);
            }
        }
        // Checked apart from resultCode, since returning from settings closes the dialog whatever
        // result comes back.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE) {
            if (vGetPermissionDialog != null) {
                vGetPermissionDialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addTakePhotoImage(String path) {//将拍照所得的图片装进集合并刷新适配器
        // The progress dialog stays up through compression and upload. CompressImageTask checks it
        // is still showing before it uploads.
        showProgressDialog(R.string.wait_moment);
        CompressImageTask mCompressImageTask = new CompressImageTask();
        mCompressImageTask.execute(path);
    }

    //这个时候就要对照片进行上传处理后再设置到页面上  存到照片服务器上
    private void sendImageFileToOSS(String path) {
        //构造上传请求
        String requestID = Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName());
        // The object key is the configured path plus "image/client/" plus a key derived from the
        // user name. Only this key, never a full URL, is stored.
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, OSSConfig.PATH + "image/client/" + requestID, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // Only the latest upload task is kept, so onDestroy can cancel it.
        mLicenseImageOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object key, including its path prefix, is what gets stored. The adapter adds
                // IMAGE_URL_PRE when it loads the image.
                final String imageUrl = request.getObjectKey();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        addPhoto(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException, ServiceException serviceException) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        // A cancellation, such as the one from onDestroy, is told apart by its
                        // message text and shows its own toast instead of the network error.
                        if (clientException != null && clientException.getMessage().contains("This task is cancelled")) {
                            showToast(R.string.cancel_upload_image);
                        } else {
                            showNetErrorInfo();
                        }
                    }
                });
            }
        });
    }

    //修改照片地址数据源并刷新适配器
    public void addPhoto(String url) {
        // Goes through the adapter's overloaded notify so the picture count in the title updates
        // too.
        mPictureUrl.add(url);
        mAdapter.notifyDataSetChanged(mPictureUrl);
    }

    /**
     * 检查是否符合上传的条件
     * @return
     */
    private boolean checkData() {
        // DWPZ needs both a location fix and at least one uploaded photo.
        if (TextUtils.equals("DWPZ", visitType)) {
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                showToast(R.string.located_failure_tip);
                return false;
            }
            if (mPictureUrl.size() == 0) {
                showToast(R.string.select_photo_tip);
                return false;
            }
        }
        if (TextUtils.equals("CLZS", visitType)) {
            // CLZS with neither photos nor remark leaves the screen without submitting. Either a
            // photo or a remark is enough to send the request.
            if (mPictureUrl.size() == 0 && TextUtils.isEmpty(vRemarkEdit.getText().toString().trim())) {
                goBack();
                return false;
            }
        }
        if (TextUtils.equals("KCSC", visitType)) {
            if (mPictureUrl.size() == 0) {
                showToast(R.string.select_photo_tip);
                return false;
            }
        }
        if (TextUtils.equals("JPTB", visitType)) {
            if (mPictureUrl.size() == 0) {
                showToast(R.string.select_photo_tip);
                return false;
            }
        }
        // BFZJ needs only a non-blank remark, since its photo area is hidden.
        if (TextUtils.equals("BFZJ", visitType)) {
            if (TextUtils.isEmpty(vRemarkEdit.getText().toString().trim())) {
                showToast(R.string.remark_is_empty_tip);
                return false;
            }
        }
        // A type that matches none of these checks passes.
        return true;
    }

    /**
     * 提交拜访任务
     * type 定位拍照DWPZ，陈列展示CLZS，库存上传KCSC，竞品通报JPTB
     * longitude,latitude 当type=DWPZ 时不能为空
     */
    private void submitVisitTaskRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/visit/submitVisitTask";
        // A raw ArrayMap allows mixed value types: the key list goes in as imageUrlArray, and
        // longitude and latitude may still be null for other types.
        ArrayMap requestParamMap = new ArrayMap();
        requestParamMap.put("storeId", storeId);
        requestParamMap.put("type", visitType);
        requestParamMap.put("longitude", longitude);
        requestParamMap.put("latitude", latitude);
        requestParamMap.put("remark", vRemarkEdit.getText().toString().trim());
        requestParamMap.put("imageUrlArray", mPictureUrl);
        requestParamMap.put("planId", planId);
        String requestData = JsonUtil.map2json(requestParamMap);

        Map<String, String> params = new ArrayMap<>();
        // The whole JSON payload is sent as one form field named requestData.
        params.put("requestData", requestData);

        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dimissProgressDialog();
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                        // The response object is parsed only when the result code is "1".
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseVisitTaskTime(response));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        // On success the event carries visitType, so subscribers know which task
                        // finished, and then the screen closes.
                        if ("1".equals(result.getResultCode())) {
                            showToast(R.string.visit_task_submit_success);
                            VisitFinishEvent event = new VisitFinishEvent();
                            event.visitType = visitType;
                            EventBus.getDefault().post(event);
                            goBack();
                        } else {
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // Headers are built from the cookie held by the application object.
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));//参数
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera path and the uploaded keys. The list is copied into an
        // ArrayList for putStringArrayList.
        outState.putString("mImagePath", mImagePath);
        outState.putStringArrayList("mPictureUrl", new ArrayList<>(mPictureUrl));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);//系统销毁时保存的图片路径
        // Called after onCreate, so mAdapter already exists when the grid and title are refreshed
        // below.
        mImagePath = savedInstanceState.getString("mImagePath");
        ArrayList<String> savedPictureUrl = savedInstanceState.getStringArrayList("mPictureUrl");
        if (savedPictureUrl != null) {
            mPictureUrl.clear();
            mPictureUrl.addAll(savedPictureUrl);
            mAdapter.notifyDataSetChanged(mPictureUrl);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (baiduMapLocationManager != null) {
            // The location manager is told to stop while the screen is not visible.
            baiduMapLocationManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLicenseImageOSSAsyncTask != null) {
            // Cancelling sends the upload into onFailure, which shows the cancelled-upload toast.
            mLicenseImageOSSAsyncTask.cancel();
        }
    }

    /**
     * imageUrl数量为0的时候显示一个默认图片提示选择，拍照完成上传oss返回imageUrl后，imageUrl数量由0变化到1，刷新适配器，显示图片和一个默认提示上传的图片。
     * imageUrl数量默认为0，返回一个默认图片，点击此默认图片，弹出照相提示对话框。构造陆续加上返回的imageUrl。
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {//mList从oss返回的imageUrl

        /**
         * After construction this is the same list object as mPictureUrl, so changes to either
         * show here.
         */
        private List<String> mList;

        private PictureAdapter(List<String> list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            // There is one extra slot for the add tile. For example, 2 keys give 3 items:
            // positions 0 and 1 are photos, and 2 is the add tile.
            return mList != null ? mList.size() + 1 : 1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
            // The last position is always the add tile; every other position shows a photo.
            if (getItemCount() == position + 1) {
                mViewHolder.vDeleteImage.setVisibility(View.GONE);
                mViewHolder.vSelectImage.setImageResource(R.mipmap.ic_add_image);
                mViewHolder.vSelectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionTakingPictures();
                    }
                });
            } else {
                mViewHolder.vDeleteImage.setVisibility(View.VISIBLE);
                mViewHolder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is used instead of the bound position, which may be
                        // stale after earlier removals. Removing from mPictureUrl also removes
                        // from mList, the same list.
                        mPictureUrl.remove(mViewHolder.getAdapterPosition());
                        notifyDataSetChanged(mPictureUrl);

                    }
                });
                // The listener is cleared because a recycled holder may still carry the add tile's
                // listener.
                mViewHolder.vSelectImage.setOnClickListener(null);
                Glide.with(mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + mList.get(position))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(mViewHolder.vSelectImage);
            }

            // With 5 keys, getItemCount is 6 and position 5 is the add tile, so it gets hidden.
            // Both branches run on every bind because holders are recycled.
            if (position == MAX_IMAGE) {
                mViewHolder.setVisibility(false);
            } else {
                mViewHolder.setVisibility(true);
            }

        }

        /**
         * Replaces the list, updates the count in the title and redraws the whole grid.
         */
        public void notifyDataSetChanged(List<String> list) {
            mList = list;
            vPictureTitle.setText(getString(pictureRes,mList.size() + "","5"));
            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView vSelectImage;
            private View vDeleteImage;

            private MyViewHolder(View itemView) {
                super(itemView);
                vSelectImage = (ImageView) itemView.findViewById(R.id.iv_select_image);
                vDeleteImage = itemView.findViewById(R.id.delete_image);
            }

            /**
             * A hidden cell gets zero size as well as GONE, so it takes no space in the grid.
             * Visible cells are set back to their normal size.
             */
            public void setVisibility(boolean bool) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (bool) {
                    params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    params.height = 0;
                    params.width = 0;
                    itemView.setVisibility(View.GONE);
                }
                itemView.setLayoutParams(params);
            }
        }
    }

    /**
     * 图片压缩
     */
    private class CompressImageTask extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read in onPostExecute.
         */
        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // On success the path is replaced with the compressed file's path, and that file
                // is what gets uploaded.
                File file = Utils.compressImageToFile(filePath, 720, 1280, 300);
                filePath = file.getAbsolutePath();
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
        }

        @Override
        protected void onPostExecute(String string) {
            // The upload runs only if the progress dialog is still showing. Otherwise the
            // compressed result is dropped.
            if (string.equals("Success")) {
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                }
            } else {
                // On failure the dialog is closed and a compression-failed toast is shown.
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

}
