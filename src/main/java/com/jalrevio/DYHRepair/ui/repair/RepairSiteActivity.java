/*
 * Collects on-site evidence for a repair order: it shows the order's contact details, fixes the
 * device location, takes and uploads photos, and posts the result to the server. Order data and
 * any earlier location, remark and photo keys arrive as intent extras. Photos go from the camera
 * to a timestamped file, are compressed on a background task and uploaded to OSS; the returned
 * object key is appended to mPictureUrl, the same list the grid adapter draws from. Submitting
 * requires a non-empty location and at least one photo, then sends the order id, location text,
 * remark and comma-joined keys in one POST.
 */
package com.jalrevio.DYHRepair.ui.repair;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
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
import com.baidu.location.Poi;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.MainApplication;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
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

public class RepairSiteActivity extends BaseActivity {

    private String orderId;
    private String location;
    private String latitude;
    private String longitude;
    private TextView vLocation;
    private View vAgainLocation;
    private RecyclerView vRecyclerView;
    private EditText vRemarkEdit;
    private PictureAdapter mAdapter;
    /**
     * Holds OSS object keys, not full URLs; the adapter holds this same list instance, so adding
     * or removing here changes what the grid shows once it is notified.
     */
    private List<String> mPictureUrl = new ArrayList<>();
    private BaiduMapLocationManager baiduMapLocationManager;
    private ConfirmCancelDialog vGetPermissionDialog;
    /**
     * Path the camera is told to write to, kept across the camera round trip and saved in the
     * instance state so the result can still find the file if the activity is recreated meanwhile.
     */
    private String mImagePath;
    private TextView vPictureTitle;
    /**
     * Caps the grid: once this many photos exist, the trailing add tile falls at index MAX_IMAGE
     * and is collapsed.
     */
    private static final int MAX_IMAGE = 5;
    public static final int FROM_CAMERA_CODE = 0x22;
    public static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 0x33;
    public static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 0x11;
    /**
     * Kept so onDestroy can cancel an upload still in flight.
     */
    private OSSAsyncTask<PutObjectResult> mLicenseImageOSSAsyncTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_site);
        initToolBar(R.string.repair_site, R.string.submit, R.color.white);
        initView();
        setListener();
        // Locating starts automatically only when no location came with the intent; initView must
        // run first because startBaiduLocation touches vAgainLocation and vLocation.
        if(TextUtils.isEmpty(location)){
            startBaiduLocation();
        }
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        location = getIntent().getStringExtra("location");
        String troubleIntro = getIntent().getStringExtra("trouble_intro");
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        TextView vOrderCode = (TextView) findViewById(R.id.tv_order_code);
        TextView vContactName = (TextView) findViewById(R.id.tv_contact_name);
        TextView vContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        TextView vClientAddress = (TextView) findViewById(R.id.tv_client_address);
        vOrderCode.setText(getIntent().getStringExtra("order_code"));
        vContactName.setText(getIntent().getStringExtra("name"));
        vContactPhone.setText(getIntent().getStringExtra("phone"));
        vClientAddress.setText(getIntent().getStringExtra("address"));
        vMenuText.setTextColor(getResources().getColor(R.color.main_color));
        vLocation = (TextView) findViewById(R.id.tv_location);
        vPictureTitle = (TextView) findViewById(R.id.picture_title);
        vRemarkEdit = (EditText) findViewById(R.id.et_remark);
        vAgainLocation = findViewById(R.id.layout_again_location);
        vRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        vRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        vRecyclerView.setHasFixedSize(true);
        // Prefilled keys are copied into mPictureUrl before the adapter is built, so they show
        // immediately and count toward the title.
        if (images != null && images.size() > 0) {
            mPictureUrl.addAll(images);
        }
        mAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerView.setAdapter(mAdapter);
        vPictureTitle.setText(getString(R.string.photo_upload, mPictureUrl.size() + "", MAX_IMAGE + ""));
        if(!TextUtils.isEmpty(location)){
            vLocation.setText(location);
        }
        if(!TextUtils.isEmpty(troubleIntro)){
            vRemarkEdit.setText(troubleIntro);
            vRemarkEdit.setSelection(troubleIntro.length());
        }

    }

    @Override
    protected void setListener() {
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkData passes; it shows its own toast when it fails.
                if (checkData()) {
                    submitRepairSiteRequest();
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

    private void startBaiduLocation(){
        // The retry control stays disabled until a success or failure callback re-enables it, so a
        // second request cannot start while one is pending.
        vAgainLocation.setEnabled(false);
        vLocation.setText("");
        // The manager and its listener are built once and reused; later retries only call
        // startLocation again.
        if (baiduMapLocationManager == null) {
            baiduMapLocationManager = new BaiduMapLocationManager(mainApplication);
            baiduMapLocationManager.setLocationListener(new BaiduMapLocationManager.LocationListener() {
                @Override
                public void locationFailure() {
                    // Stopping on the first failure means each start yields a single callback.
                    baiduMapLocationManager.stopLocation();
                    // The button is re-enabled in the post, together with the text update.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vAgainLocation.setEnabled(true);
                            vLocation.setText(R.string.located_failure);
                            // Clearing location makes checkData reject a submit until a later fix
                            // succeeds.
                            location = "";
                        }
                    });
                }

                @Override
                public void getLocationInfo(final BDLocation loc) {
                    // Stopped after the first fix so one request produces one result.
                    baiduMapLocationManager.stopLocation();
                    // The UI work is posted through mHandler so the views are touched on the
                    // handler's thread, not the location callback's.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vAgainLocation.setEnabled(true);
                            if (loc != null) {
                                latitude = loc.getLatitude() + "";
                                longitude = loc.getLongitude() + "";
                                String description;
                                // The first POI name is preferred; only without POIs does the code
                                // fall back to the location description, trimmed of its leading
                                // and trailing words.
                                if (loc.getPoiList() != null && loc.getPoiList().size() > 0) {
                                    description = ((Poi) loc.getPoiList().get(0)).getName();
                                } else {
                                    description = loc.getLocationDescribe() == null ? "" : loc.getLocationDescribe();
                                    // 去掉“在”开头
                                    if (description.startsWith("在")) {
                                        description = description.substring(1, description.length());
                                    }
                                    // 去掉“附近”结尾
                                    if (description.endsWith("附近")) {
                                        description = description.substring(0, description.length() - "附近".length());
                                    }
                                }
                                // Parts are joined with no separator, so province, city, district,
                                // street and description read as one string; this string is what
                                // gets sent as serviceLocationAddress.
                                String mergeLocation = loc.getProvince() + loc.getCity() + loc.getDistrict() + loc.getStreet() + description;
                                vLocation.setText(mergeLocation);
                                location = mergeLocation;
                            } else {
                                location = "";
                                vLocation.setText(R.string.located_failure);
                            }
                        }
                    });

                }
            });
        }
        baiduMapLocationManager.startLocation();
    }

    public void requestPermissionTakingPictures() {
        // The camera opens at once only when all three permissions are already held; otherwise
        // AndPermission asks and routes the result, by TAKING_PICTURES_FOR_PERMISSION_CODE, to
        // getPermissionYes or getPermissionNo on this activity.
        if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AndPermission.with(this).requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE).permission(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(this).start();
        } else {
            fromCamera();
        }
    }

    public void fromCamera() {
        PackageManager packageManager = mContext.getPackageManager();
        // Devices without a camera feature get a toast and no intent is launched.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(Utils.getPath() + "compress/");
            // The compress folder is created on demand so the camera has somewhere to write.
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name comes from the current time to the millisecond, so each shot gets its
            // own file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
             mImagePath = Utils.getPath() + "compress/" + sdf.format(new Date()) + ".jpg";
            File fileImage = new File(mImagePath);
            Uri uri;
            //判断版本,兼容7.0权限问题
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                // FileProvider builds a content URI whose authority is the package name plus
                // ".provider", which has to match a provider declared for the app.
                uri = FileProvider.getUriForFile(mContext, authority, fileImage);
            } else {
                uri = Uri.fromFile(fileImage);
            }
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityNoAnimForResult(intentCamera, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    public void getPermissionYes(List<String> grantPermissions) {
        fromCamera();
    }

    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    public void getPermissionNo(List<String> deniedPermissions) {
        // 是否有不再提示并拒绝的权限。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    public void showGetPermissionDialog() {
        // Any earlier dialog is dismissed before a new one replaces the field, so at most one is
        // on screen.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                // Opens this app's details page in system settings; the return is handled in
                // onActivityResult under TO_SET_THE_REQUEST_CODE_OF_THE_PAGE.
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
        vGetPermissionDialog.setConfirmText(R.string.permission_setting);
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if((resultCode==RESULT_OK)&&(requestCode==FROM_CAMERA_CODE)){//拍照返回
            // A zero-length file counts as no photo, for example when the camera returned without
            // writing to mImagePath.
            if((!TextUtils.isEmpty(mImagePath))&&(new File(mImagePath).length()>0)){//返回数据，对数据进行操作
                addTakePhotoImage(mImagePath);
            }else{
                showToast(R.string.please_take_photo_try_again);
            }
        }
        // Coming back from settings only closes the dialog; permissions are checked again the next
        // time the add tile is tapped.
        if(requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE){
            if (vGetPermissionDialog != null) {
                vGetPermissionDialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addTakePhotoImage(String path) {
        // The progress dialog stays up across compression and upload and is dismissed by whichever
        // step ends the chain.
        showProgressDialog(R.string.wait_moment);
        new CompressImageTask().execute(path);
    }

    private class CompressImageTask extends AsyncTask<String, String, String> {

        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // On success filePath points at the compressed copy; if compression throws,
                // "Failure" is returned and nothing is uploaded.
                filePath = Utils.compressImageToFile(filePath, 720, 1280, 300).getAbsolutePath();
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("Success")) {
                // The upload starts only while the progress dialog is still showing; if it was
                // dismissed in the meantime, the compressed file is not sent.
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                }
            } else {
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

    private void sendImageFileToOSS(String filePath) {
        // 构造上传请求。
        String objectKey = Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName());
        // The key combines the configured path, the fixed image/repair/ folder and a key derived
        // from the user name, all in the configured bucket.
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, OSSConfig.PATH + "image/repair/" + objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        mLicenseImageOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only the object key is stored; the adapter adds OSSConfig.IMAGE_URL_PRE when it
                // loads the image.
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
            public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        // A cancel from onDestroy reaches this failure callback; its message picks
                        // the cancel toast, while any other failure shows the network error.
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

    public void addPhoto(String imageUrl) {
        // Goes through the adapter's own notifyDataSetChanged so the photo count in the title
        // updates along with the grid.
        mPictureUrl.add(imageUrl);
        mAdapter.notifyDataSetChanged(mPictureUrl);
    }

    private boolean checkData() {
        if (TextUtils.isEmpty(location)) {
            showToast(R.string.located_failure_tip);
            return false;
        }
        // The remark is optional; location and at least one photo are required.
        if (mPictureUrl.size() == 0) {
            showToast(R.string.select_photo_tip);
            return false;
        }
        return true;
    }

    private void submitRepairSiteRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/location";
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("orderId", orderId);
        map.put("serviceLocationAddress", location);
        map.put("troubleIntro", vRemarkEdit.getText().toString().trim());
        StringBuilder builder = new StringBuilder();
        // Keys are joined with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c";
        // with no photos it would be empty, which checkData prevents.
        for (int i = 0; i < mPictureUrl.size(); i++) {
            builder.append(mPictureUrl.get(i));
            if (i != mPictureUrl.size() - 1) {
                builder.append(",");
            }
        }
        map.put("troubleImages", builder.toString());
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so it is gone whether the result is success
                // or an error code.
                dimissProgressDialog();
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(
                        mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseData = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(baseData.getResultCode())) {
                            //尝试解析VisitTaskTime类型的 time
                            baseData.setResponseObject(JsonUtil.parseVisitTaskTime(json));
                        }
                        return baseData;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        // "1" is treated as success both when parsing and here; any other code
                        // goes to handlerException.
                        if ("1".equals(result.getResultCode())) {
                            showToast("提交维修现场成功");
                            // On success the screen closes right after the toast.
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
        // Headers are built with the stored cookie, and the request is tagged with TAG before
        // joining the queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(map);
        request.setTag(TAG);
        queue.add(request);
    }

    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {
        private List<String> mList;

        private PictureAdapter(List<String> list) {
            this.mList = list;
        }

        @Override
        public int getItemCount() {
            // One extra item is always added for the trailing add tile; with two photos there are
            // three items, positions 0 and 1 being photos and 2 the add tile.
            return mList != null ? (mList.size() + 1) : 1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The last position is always the add tile; it has no delete badge and opens the
            // permission and camera flow.
            if ((getItemCount() == position + 1)) {
                holder.vDeleteImage.setVisibility(View.GONE);
                holder.vSelectImage.setImageResource(R.mipmap.ic_add_image);
                holder.vSelectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionTakingPictures();
                    }
                });
            } else {
                holder.vDeleteImage.setVisibility(View.VISIBLE);
                holder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time through getAdapterPosition, so it
                        // matches the list even after earlier removals shifted items; mList and
                        // mPictureUrl are the same list.
                        mPictureUrl.remove(holder.getAdapterPosition());
                        notifyDataSetChanged(mPictureUrl);
                    }
                });
                // Holders are recycled, so a photo cell clears the click listener it may have kept
                // from being the add tile.
                holder.vSelectImage.setOnClickListener(null);
                Glide.with((Context) mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + mList.get(position))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(holder.vSelectImage);
            }
            // Only index MAX_IMAGE is collapsed: with five photos that is the add tile, so a sixth
            // photo cannot be added from the grid; every other position is made visible again
            // because recycled holders may arrive collapsed.
            if(position==MAX_IMAGE){
                holder.setVisibility(false);
            }else{
                holder.setVisibility(true);
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vSelectImage;
            private View vDeleteImage;

            private MyViewHolder(View itemView) {
                super(itemView);
                vSelectImage = (ImageView) itemView.findViewById(R.id.iv_select_image);
                vDeleteImage = itemView.findViewById(R.id.delete_image);
            }

            public void setVisibility(boolean isVisible) {
                // Both the size and the visibility are changed so a collapsed cell takes no space
                // in the grid; the full state is restored for visible cells.
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (isVisible) {
                    param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    param.height = 0;
                    param.width = 0;
                    itemView.setVisibility(View.GONE);
                }
                itemView.setLayoutParams(param);
            }

        }

        public void notifyDataSetChanged(List<String> tempList) {
            this.mList = tempList;
            // The title is refreshed from the list size on every change, e.g. three keys with
            // MAX_IMAGE five give the counts 3 and 5.
            vPictureTitle.setText(getString(R.string.photo_upload, mList.size() + "", MAX_IMAGE + ""));
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending camera path so onActivityResult can still find the photo after
        // recreation.
        outState.putString("mImagePath",mImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path written by onSaveInstanceState before any pending camera result is
        // handled.
        mImagePath = savedInstanceState.getString("mImagePath");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The manager exists only if locating was started at least once.
        if (baiduMapLocationManager != null) {
            baiduMapLocationManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling surfaces in the upload's failure callback, which shows the cancel toast.
        if (mLicenseImageOSSAsyncTask != null) {
            mLicenseImageOSSAsyncTask.cancel();
        }
    }

}
