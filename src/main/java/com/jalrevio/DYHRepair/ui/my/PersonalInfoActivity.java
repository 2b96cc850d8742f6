/*
 * Lets the user view and edit their own profile: avatar, display name and gender, plus the login
 * mobile read from the local database. On create it posts a profile request, and the reply fills
 * the views and seeds the shared fields my and ossPath. Changing the avatar first checks camera
 * and storage permissions, then offers camera or gallery. The camera writes to localPath and
 * returns through onActivityResult; the gallery picker returns its path through a local broadcast.
 * Both paths go to a 1:1 crop, and the cropped bitmap is uploaded to OSS, where a successful
 * upload replaces ossPath. Saving posts ossPath, the trimmed name and the gender, then closes the
 * screen.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.info.UserMy;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.crop_image.AndroidCropImageActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.ImageUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 个人信息修改
 */
public class PersonalInfoActivity extends BaseActivity {

    /**
     * Request code for the app-settings page. onActivityResult checks it apart from the resultCode
     * check, because returning from settings need not report RESULT_OK.
     */
    private static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 51;

    private ImageView vAvatarImage;
    private EditText vUserNameEdit;
    private TextView vGender;
    private TextView vMobile;
    private Button vCommitButton;

    /** 本地待上传的图片地址 */
    private String localPath;//本地图片的绝对路径
    /**
     * Starts as the server's headImage and is replaced only by a successful upload. It is sent as
     * headImage on save, so it stays null if the profile never loaded and nothing was uploaded.
     */
    private String ossPath;//上传图片到oss服务器生成的图片名称
    /**
     * Set only by setDataToView; savePersonInfoRequest falls back to its gender when the user
     * never picked one.
     */
    private UserMy my;

    /**
     * "1" for man and "2" for woman, as set by the gender dialog; it stays null until the user
     * picks.
     */
    private String gender;

    /**
     * initView must run before setListener and before the profile reply arrives, because both use
     * the view fields. The receiver is registered here, before the gallery can be opened from the
     * avatar row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initToolBar("个人信息", "", R.color.white);

        initView();
        setListener();
        getSalesmanInfoRequest();
        initBroadCast();
        initUserLoginInfo();
    }

    @Override
    protected void initView() {
        vAvatarImage = (ImageView) findViewById(R.id.avatar);
        vUserNameEdit = (EditText) findViewById(R.id.et_user_name);
        vGender = (TextView) findViewById(R.id.tv_gender);
        vMobile = (TextView) findViewById(R.id.tv_user_mobile);

        vCommitButton = (Button) findViewById(R.id.submit_button);
    }

    /**
     * The avatar row goes through the permission check before any photo source is offered.
     */
    @Override
    protected void setListener() {

        findViewById(R.id.layout_head_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissionTakingPictures();
            }
        });

        findViewById(R.id.layout_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderSelectWayDialog();
            }
        });

        vCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePersonInfoRequest();
            }
        });
    }

    /** 添加头像图片获取广播 */
    private static final String ADD_AVATAR_PHOTO = "com.jalrevio.DYHRepair.avatar.photo";
    private LocalBroadcastManager mLocalBroadcastManager;//本地广播

    /**
     * The receiver stays registered for the whole life of the activity and is removed in
     * onDestroy.
     */
    private void initBroadCast() {
        // 广播接收者，接收从相册选择页面中选中的图片地址
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_AVATAR_PHOTO);
        // Kept in a field so onDestroy unregisters the same instance that was registered.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ADD_AVATAR_PHOTO.equals(action)) {// 选择照片返回广播
                    List<String> paths = intent.getStringArrayListExtra("photos");
                    // A missing or empty list is ignored. Only the first path is used, since the
                    // picker is opened with allow_count 1.
                    if (paths != null && paths.size() > 0) {
                        localPath = paths.get(0);
                        startCropImage(localPath);
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Seeds ossPath from headImage, so saving without a new upload resends the current avatar. The
     * gender field is not set here, so an untouched choice falls back to my.getGender().
     */
    private void setDataToView(UserMy my) {
        this.my = my;
        ossPath = my.getHeadImage();
        int placeHolderId;
        // Only "1" counts as man; any other value, null included, shows the woman label and
        // placeholder.
        if (TextUtils.equals("1", my.getGender())){
            placeHolderId = R.mipmap.image_man;
            vGender.setText(R.string.man);
        } else {
            placeHolderId = R.mipmap.image_woman;
            vGender.setText(R.string.woman);
        }

        // The image URL is OSSConfig.IMAGE_URL_PRE plus the stored key. The gender placeholder is
        // shown while loading and also if loading fails.
        Glide
                .with(mContext)
                .load( OSSConfig.IMAGE_URL_PRE + my.getHeadImage())
                .centerCrop()
                .diskCacheStrategy( DiskCacheStrategy.SOURCE)
                .placeholder(placeHolderId)
                .error(placeHolderId)
                .into(vAvatarImage);
        vUserNameEdit.setText(my.getMaintainerName());
        vUserNameEdit.setSelection(my.getMaintainerName().length());//设置光标移动到后面
    }

    // 拍照权限
    private void requestPermissionTakingPictures() {
        // Check Camera permission:
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The yes-callback ignores its argument, so passing null when every permission is
            // already held is harmless.
            getPermissionYes(null);
        } else {
            // Request Camera:
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission(Manifest.permission.CAMERA
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    /**
     * Ties the AndPermission request to the two annotated callbacks below through their annotation
     * value.
     */
    private static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 17;
    /**
     * Kept so it can be dismissed before a new one is built and when the user comes back from
     * settings.
     */
    private ConfirmCancelDialog vGetPermissionDialog;

    /**
     * Reached either after the user grants the permissions or directly when they were already
     * held.
     */
    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions) {
        showPhotoSelectWayDialog();
    }

    /**
     * An ordinary denial does nothing. Only a permanent denial, where the system will no longer
     * prompt, shows the dialog that leads to settings.
     */
    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions) {

        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    // 权限处理
    private void showGetPermissionDialog() {
        // Dismisses any earlier instance so two dialogs never stack.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                // 如果用户继续：跳转到权限设置页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI with this app's package name opens this app's own details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The return is handled in onActivityResult under
                // TO_SET_THE_REQUEST_CODE_OF_THE_PAGE.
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
        // Back and outside taps are disabled, so the user must press confirm or cancel.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    /**
     * 选择性别对话框
     */
    private void showGenderSelectWayDialog() {
        SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        List<String> data = new ArrayList<String>();
        data.add(getString(R.string.man));
        data.add(getString(R.string.woman));

        dialog.setListData(data);
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                // Position 0 stores "1" and position 1 stores "2", the same codes setDataToView
                // reads. Only the label changes now; the server sees the choice on save.
                switch (position) {
                    case 0:
                        gender = "1";
                        vGender.setText(R.string.man);
                        break;
                    case 1:
                        gender = "2";
                        vGender.setText(R.string.woman);
                        break;

                    default:
                        break;
                }
            }
        });

        dialog.show();
    }

    /**
     * 选择照片方式的对话框
     */
    private void showPhotoSelectWayDialog() {
        SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        List<String> data = new ArrayList<String>();
        data.add("拍照");
        data.add("从相册");

        dialog.setListData(data);
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                // The camera result comes back through onActivityResult. The gallery result comes
                // back as a broadcast with ADD_AVATAR_PHOTO.
                switch (position) {
                    case 0:
                        fromCamera(FROM_CAMERA_CODE);
                        break;
                    case 1:
                        fromPhone(ADD_AVATAR_PHOTO);
                        break;

                    default:
                        break;
                }
            }
        });

        dialog.show();
    }


    /**
     * The picker is started with startActivity, not for a result. Its selection returns only
     * through the broadcast action passed in select_action, which here is limited to one photo.
     */
    private void fromPhone(String actionBroadcast) {
        Intent galleryIntent = new Intent(mContext, ImgFileListActivity.class);
        galleryIntent.putExtra("select_action", actionBroadcast);
        galleryIntent.putExtra("allow_count", 1);
        galleryIntent.putExtra("is_multi_photo", false);
        mContext.startActivity(galleryIntent);
    }
    /** 从相机获取图片 */
    private static final int FROM_CAMERA_CODE = 17;

    /**
     * Does nothing but show a toast when the device reports no camera. Otherwise the camera writes
     * the full image to a new file at localPath, instead of returning it in the result.
     */
    private void fromCamera(final int fromCameraCode) {
        if (mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The output directory is created first, since the camera app writes only the file
            // itself.
            if (!(new File(Utils.getPath() + "compress/").exists()))
                new File(Utils.getPath() + "compress/").mkdirs();
            // 照片的文件名
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyyMMdd_HHmmssSSS");
            // The timestamp carries milliseconds, so each capture gets its own file name under
            // compress/.
            String filename = timeStampFormat.format(new Date());
            // localPath is set before launch, because onActivityResult reads this same field to
            // find the photo.
            localPath = Utils.getPath() + "compress/" + filename + ".jpg";
            File outFile = new File(localPath);

            Uri uri;
            // When Utils.hasN() is true, the file is shared as a content URI through FileProvider.
            // The authority is the package name plus ".provider"; otherwise a plain file URI is
            // used.
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                uri = FileProvider.getUriForFile(mContext, authority, outFile);
            } else {
                uri = Uri.fromFile(outFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(intent, fromCameraCode);

        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    /**
     * Request code for the crop screen; onActivityResult reads the cropped bitmap under it.
     */
    private static final int PHOTO_REQUEST_CUT = 34;

    /**
     * Asks the crop screen for a square 1:1 crop scaled to 300 by 300. Because return-data is
     * true, the bitmap comes back in the result extras under "data", which onActivityResult reads.
     */
    private void startCropImage(final String imagePath) {

        Intent intent = new Intent(mContext, AndroidCropImageActivity.class);
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or crop leaves localPath and ossPath
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CUT:
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        // Every crop is saved to the same crop.jpg under Utils.getPath(),
                        // overwriting the last one. The path SaveBitmap returns is what gets
                        // uploaded.
                        String imagePath = ImageUtil.SaveBitmap(photo, Utils.getPath() + "crop.jpg");
                        sendImageFileToOSS(imagePath);
                        // The progress dialog is dismissed by either upload callback.
                        showProgressDialog(R.string.wait_moment);
                    }
                    break;
                case FROM_CAMERA_CODE:// 通过拍照返回的方式
                    System.out.println("FROM_CAMERA_CODE");
                    // Catches the camera returning OK without writing the photo: a file that
                    // doesn't exist also reports a length of 0.
                    if (TextUtils.isEmpty(localPath)
                            || (new File(localPath).length() == 0)) {
                        showToast(R.string.please_take_photo_try_again);
                        return;
                    }
                    startCropImage(localPath);
                    break;


                default:
                    break;
            }
        }

        // Runs for any result code, because this return is checked outside the RESULT_OK block.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE && vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
    }

    /**
     * Holds the running upload so onDestroy can cancel it.
     */
    private OSSAsyncTask<PutObjectResult> mOSSAsyncTask;

    /**
     * Uploads to OSSConfig.OSS_BUCKET under OSSConfig.PATH + "image/avatar/" + a key built from
     * the logged-in user name. UI work from both callbacks is posted to mHandler.
     */
    private void sendImageFileToOSS(String localPath) {
        // Construct a PutObjectRequest
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET,
                OSSConfig.PATH + "image/avatar/" + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName()), localPath);
        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
            }
        });

        mOSSAsyncTask = MainApplication.oss.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, PutObjectResult result) {

                        // ossPath changes only here. A failed upload keeps the previous key, so
                        // saving then resends the old avatar.
                        ossPath = request.getObjectKey();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide
                                        .with(mContext)
                                        .load( OSSConfig.IMAGE_URL_PRE + ossPath)
                                        .centerCrop()
                                        .diskCacheStrategy( DiskCacheStrategy.SOURCE)
                                        .placeholder(R.mipmap.image_product_default)
                                        .error(R.mipmap.image_product_default)
                                        .into(vAvatarImage);
                                dimissProgressDialog();
                                showToast("上传成功");
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          final ClientException clientException, final ServiceException serviceException) {
                        // 请求异常
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A cancelled task, such as one cancelled in onDestroy, arrives as
                                // a ClientException whose message contains "This task is
                                // cancelled". It gets its own toast; any other failure shows the
                                // network error.
                                dimissProgressDialog();
                                // 本地异常中任务被取消的情况单独提示
                                if (clientException != null && clientException.getMessage()
                                        .contains("This task is cancelled"))
                                    showToast(R.string.cancel_upload_image);
                                else
                                    showNetErrorInfo();
                            }
                        });
                    }
                });
    }

    /**
     * The mobile shown is the username of the first stored auto-login record. Nothing is shown if
     * the table is empty.
     */
    private void initUserLoginInfo() {
        List<AutoLoginInfo> userInfos = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao().loadAll();
        if (userInfos != null && userInfos.size() > 0) {
            AutoLoginInfo userInfo = userInfos.get(0);
            vMobile.setText(userInfo.getUsername());
        }
    }

    /**
     * 获取业务员的基本信息
     */
    private void getSalesmanInfoRequest() {
        // The progress dialog is dismissed on both the parsed-reply path and the network-error
        // path.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/user/my";
        Map<String, String> params = new ArrayMap<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                // executeParseData attaches a UserMy only when resultCode is "1". onResult casts
                // the response object only under the same check, so the cast never sees a missing
                // object.
                ParseDataHandler parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, s);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String responseStr) {
                        BaseResponseData responseData = JsonUtil.toObject(responseStr, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            UserMy my = JsonUtil.parseUserMy(responseStr);
                            responseData.setResponseObject(my);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())) {
                            UserMy my = (UserMy) responseData.getResponseObject();
                            setDataToView(my);

                        } else {
                            handlerException(responseData);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // Sends the session cookie in the headers. The TAG tag lets Volley cancel these requests
        // as a group.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }
    /**
     * 保存个人信息
     */
    private void savePersonInfoRequest() {
        // The name is trimmed but otherwise unchecked, so an empty name is sent as an empty
        // string.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/user/update";
        Map<String, String> params = new ArrayMap<>();

        params.put("headImage", ossPath);
        params.put("userName", vUserNameEdit.getText().toString().trim());
        // gender is set only by the gender dialog, so an untouched choice resends the value loaded
        // from the server. my is set only after getSalesmanInfoRequest succeeds; until then null is
        // sent.
        params.put("gender", TextUtils.isEmpty(gender) ? (my != null ? my.getGender() : null) : gender);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, s);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String responseStr) {
                        BaseResponseData responseData = JsonUtil.toObject(responseStr, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        // On success the screen closes through goBack; on failure it stays open so
                        // the user can retry.
                        if ("1".equals(responseData.getResultCode())) {
                            showToast(R.string.update_success);
                            goBack();

                        } else {
                            handlerException(responseData);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // The same cookie header and TAG tagging as the profile request.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Unregisters the gallery receiver and cancels any upload still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }

        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
        }
    }

}
