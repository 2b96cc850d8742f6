/*
 * Collects user feedback: a category chosen from tags loaded from the server, text of up to 200
 * characters and up to three images. Images come from the camera or a picker after a permission
 * check. They are compressed and uploaded to OSS one at a time, and each resulting object key is
 * appended to mPictureUrl, which the grid adapter shares and renders. The upload chain is driven
 * by index and photos: each successful upload starts compressing the next path until the batch is
 * done, then the progress dialog closes. Submitting posts the chosen category's id, the
 * comma-joined keys and the text, then leaves the screen on success.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrevio.DYHRepair.info.OpinionType;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>功能描述：意见反馈</p>
 */
public class OpinionFeedbackActivity extends BaseActivity {
    /**
     * Sent to the picker as its select_action extra and used as the local receiver's filter, so
     * the picker's result can come back to this screen under the same action.
     */
    private static final String ADD_IMAGE_ACTION = "add.image.action";
    private BroadcastReceiver broadcastReceiver;
    private TagFlowLayout vFlowLayout;
    private EditText vOpinionEdit;
    private TextView vTextNumber;
    private Button vSubmitButton;
    /**
     * Starts true, so an untouched empty text box does not block submission; only onTextChanged
     * changes it.
     */
    private boolean canSubmit = true;
    /**
     * Kept in server order, because the positions the flow layout reports as selected are used as
     * indexes into this list when submitting.
     */
    private List<OpinionType> typeList;

    private RecyclerView vRecyclerView;

    private PictureAdapter mAdapter;
    /**
     * The same list object is handed to mAdapter, so adding, deleting and building the submit
     * parameter all act on one list. It holds OSS object keys, not full URLs; the adapter prefixes
     * them for display.
     */
    private List<String> mPictureUrl = new ArrayList<>();

    /**
     * Set in fromCamera just before the camera starts, and read back in onActivityResult to find
     * the captured file.
     */
    private String mImagePath; //拍照后图片的保存地址
    private static final int FROM_CAMERA_CODE = 34;
    private static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 51;     //去设置权限

    /**
     * Stored from the dialog position before the permission check, so getPermissionYes still knows
     * which source to open when the grant arrives later.
     */
    private int getPicWay; //图片获取方式,0：相机，1：相册
    private static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 17;//拍照权限申请
    private ConfirmCancelDialog vGetPermissionDialog;
    /**
     * Position in photos of the file now being compressed or uploaded; reset to 0 before each
     * batch and advanced only in the upload success callback.
     */
    private int index; //当前第几张图片
    /**
     * Paths still to be uploaded in the current batch. For a camera shot it is emptied, so the
     * chain stops after that single file.
     */
    private List<String> photos = new ArrayList<>(); // 选取的图片集合
    /**
     * Only the most recent upload task is held, and onDestroy cancels it.
     */
    private OSSAsyncTask<PutObjectResult> mOSSAsyncTask;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_feedback);

        // The views must be found before setListener attaches to them; the category request comes
        // last and fills the tags once it returns.
        initToolBar("意见反馈", "", R.color.white);
        initView();
        setListener();
        initBroadCast();
        getOpinionTypeRequest();
    }

    @Override
    protected void initView() {
        vFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        vOpinionEdit = (EditText) findViewById(R.id.et_opinion);
        vTextNumber = (TextView) findViewById(R.id.tv_text_num);
        vRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns, matching the three-image limit that onBindViewHolder enforces.
        vRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        vRecyclerView.setHasFixedSize(true);
        mAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerView.setAdapter(mAdapter);
        vSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {
        vOpinionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // For example, 201 characters gives canSubmit false, the counter shows "201/200"
                // in red and checkData disables the button.
                canSubmit = content.length() <= 200;
                Resources resources = getResources();
                vTextNumber.setTextColor(resources.getColor(canSubmit ? R.color.font_color_999 : R.color.red));
                vTextNumber.setText(content.length() + "/" + 200);
                // The button state is re-evaluated on every edit, because it depends on both the
                // text length and the tag selection.
                checkData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOpinionRequest();
            }
        });

    }

    private void checkData() {
        // Enabled only when at least one category tag is selected and the text is within 200
        // characters; empty text is allowed.
        if (vFlowLayout.getSelectedList().size() > 0 && canSubmit) {
            vSubmitButton.setEnabled(true);
        } else {
            vSubmitButton.setEnabled(false);
        }
    }

    private void setDataToView(List<OpinionType> list) {
        typeList = list;
        // Each tag shows a category's name. Its position in the layout is the index into list,
        // which is also stored in typeList.
        TagAdapter tagAdapter = new TagAdapter<OpinionType>(list) {

            @Override
            public View getView(FlowLayout parent, int position, OpinionType type) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_opinion_tag_item, parent, false);
                TextView vContent = (TextView) view.findViewById(R.id.tv_content);
                vContent.setText(type.getTypeName());
                return view;
            }

            @Override
            public void onSelected(int position, View view) {
                // The checked text and the check-mark image are toggled by hand on select and
                // unselect. INVISIBLE on unselect keeps the tag's width from changing.
                super.onSelected(position, view);
                ((AppCompatCheckedTextView) view.findViewById(R.id.tv_content)).setChecked(true);
                view.findViewById(R.id.iv_choose_image).setVisibility(View.VISIBLE);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                ((AppCompatCheckedTextView) view.findViewById(R.id.tv_content)).setChecked(false);
                view.findViewById(R.id.iv_choose_image).setVisibility(View.INVISIBLE);
            }
        };
        // Selection changes feed back into checkData, so picking or clearing a tag updates the
        // submit button.
        vFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                checkData();
            }
        });
        vFlowLayout.setAdapter(tagAdapter);
    }

    /**
     * 初始广播接收器
     */
    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without an action are ignored before the switch, which would otherwise
                // be handed a null string.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    String action = intent.getAction();
                    switch (action) {
                        case ADD_IMAGE_ACTION:
                            List<String> photos = intent.getStringArrayListExtra("photos");
                            // A missing or empty list is ignored, so addSelectPhotoImage, which
                            // reads photos.get(0), only ever receives at least one path.
                            if (photos != null && photos.size() > 0) {
                                addSelectPhotoImage(photos);
                            }
                            break;
                    }
                }
            }
        };

        // The receiver is registered for the activity's lifetime and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 显示图片获取方式的弹窗
     */
    private void showGetPictureWayDialog() {
        SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        dialog.setListData(Arrays.asList(getResources().getStringArray(R.array.get_picture_way)));
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                // Any position other than 0 opens the picker in getPermissionYes; 0 opens the
                // camera.
                getPicWay = position;
                requestPermissionTakingPictures();
            }
        });
        dialog.show();
    }

    /**
     * 如果手机获取拍照或者相册权限,获取权限
     */
    private void requestPermissionTakingPictures() {
        // If all three permissions are already held, getPermissionYes is called directly with null
        // and no request is made. Otherwise AndPermission requests them with code 17, and
        // callback(this) routes the answer to the method annotated with that code.
        if (AndPermission.hasPermission(this, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            getPermissionYes(null);
        } else {
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .callback(this)
                    .start();
        }
    }

    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> permission) {
        if (getPicWay == 0) {
            fromCamera();
        } else {
            fromPhone();
        }
    }

    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> permission) {
        // The settings prompt appears only for a permanent denial; after an ordinary denial
        // nothing happens, and tapping "+" asks again.
        if (AndPermission.hasAlwaysDeniedPermission(this, permission)) {
            showGetPermissionDialog();
        }
    }

    /**
     * 显示获取拍照权限的提示弹窗
     */
    private void showGetPermissionDialog() {
        // Any earlier dialog is dismissed first, so only one prompt is on screen.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                // Confirm opens this app's system details page. Request code 51 lets
                // onActivityResult close the prompt on return.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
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
        // The prompt cannot be dismissed by back or an outside tap; only cancel or returning from
        // settings closes it.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    /*从本地相册选取*/
    private void fromPhone() {
        Intent intent = new Intent(mContext, ImgFileListActivity.class);
        intent.putExtra("select_action", ADD_IMAGE_ACTION);
        // The picker's limit is the remaining room, for example one uploaded image gives an
        // allow_count of 2, so the total cannot pass three.
        intent.putExtra("allow_count", 3 - mPictureUrl.size());
        intent.putExtra("is_multi_photo", true);
        mContext.startActivity(intent);
    }

    /*拍照获取*/
    private void fromCamera() {
        // Devices without a camera get a toast instead of an intent that would have nothing to
        // handle it.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {        // 判断设备是否支持相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File compressFile = new File(Utils.getPath() + "compress/");
            if (!compressFile.exists()) {
                compressFile.mkdirs();
            }
            // The millisecond timestamp gives each shot its own file name in the compress folder,
            // which is created above if it is missing.
            mImagePath = Utils.getPath() + "compress/" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
            File file = new File(mImagePath);
            Uri photoUri;
            // When Utils.hasN() is true, a FileProvider content URI with the authority package
            // name plus ".provider" is used; otherwise a plain file URI is passed.
            if (Utils.hasN()) {
                String authority = this.getPackageName() + ".provider";
                photoUri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                photoUri = Uri.fromFile(file);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityNoAnimForResult(intent, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA_CODE:
                    // A RESULT_OK alone is not trusted: the file must exist with a non-zero
                    // length, otherwise the user is asked to take the photo again.
                    if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0) {
                        addTakePhotoImage(mImagePath); //添加拍照图片
                    } else {
                        showToast(R.string.please_take_photo_try_again);
                    }
                    break;
            }
        }

        // Checked outside the RESULT_OK block, because returning from the settings page must close
        // the prompt whatever result code comes back.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE) { //从手机权限设置页返回后
            if (vGetPermissionDialog != null) {
                vGetPermissionDialog.dismiss();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {
        private List<String> mList;

        PictureAdapter(List<String> list) {
            mList = list;
        }

        /**
         * One extra item is counted for the "+" cell; for example two keys give three items, and
         * position 2 is the add button.
         */
        @Override
        public int getItemCount() {
            //末尾多出一项作为"+"按钮
            return mList != null ? mList.size() + 1 : 1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The last position is always the add button. Holders are recycled, so each branch
            // resets the delete icon's visibility and the click listener.
            if (getItemCount() == position + 1) { //最后一项为添加按钮
                holder.vDeleteImage.setVisibility(View.GONE);
                holder.vSelectImage.setImageResource(R.mipmap.ic_add_image);
                holder.vSelectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGetPictureWayDialog();
                    }
                });
            } else {
                holder.vDeleteImage.setVisibility(View.VISIBLE);
                holder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not the bound position, so
                        // an earlier removal cannot shift the delete onto the wrong entry.
                        mPictureUrl.remove(holder.getAdapterPosition());
                        notifyDataSetChanged(mPictureUrl);
                    }
                });

                // Clears the add-button listener a recycled holder may still carry, so tapping an
                // image does not open the source dialog.
                holder.vSelectImage.setOnClickListener(null);
                // The stored object key is prefixed with OSSConfig.IMAGE_URL_PRE to form the
                // address to load; the default image covers loading and failure.
                Glide.with(mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + mList.get(position))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(holder.vSelectImage);
            }

            // Position 3 exists only when three images are present, and then it is the "+" cell;
            // hiding it caps the grid at three images.
            if (position == 3) {
                holder.setVisibility(false);
            } else {
                holder.setVisibility(true);
            }
        }

        /**
         * Replaces the adapter's list reference before refreshing. Callers pass mPictureUrl, so it
         * stays the same shared list.
         */
        public void notifyDataSetChanged(List<String> list) {
            mList = list;
            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vSelectImage;
            private View vDeleteImage;

            MyViewHolder(View itemView) {
                super(itemView);
                vSelectImage = (ImageView) itemView.findViewById(R.id.iv_select_image);
                vDeleteImage = itemView.findViewById(R.id.delete_image);
            }

            /**
             * GONE alone would still leave an empty grid cell, so the layout size is also set to
             * zero. Showing the cell restores wrap-content height and full width.
             */
            public void setVisibility(boolean isVisibly) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (isVisibly) {
                    params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                }
                itemView.setLayoutParams(params);
            }

        }
    }

    /**
     * 上传图片到OSS
     */
    private void sendImageFileToOSS(String filePath) {
        //构造上传请求
        String objectKey = Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName());
        // The object key is OSSConfig.PATH plus "image/opinion/" plus a key derived from the user
        // name, and the local compressed file is the source.
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, OSSConfig.PATH + "image/opinion/" + objectKey, filePath);
        // Progress is not shown; the callback is empty.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });

        mOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The full object key, prefix included, is what gets stored, displayed and
                // submitted.
                final String imageUrl = request.getObjectKey();
                // Trace for two photos: the first success makes index 1, which is below 2, so
                // photos[1] is compressed; the second makes index 2 and the dialog closes. For a
                // camera shot photos is empty, so the first success closes it.
                index++;
                if (index < photos.size()) {
                    new CompressImageTask().execute(photos.get(index));
                } else {
                    /* 全部图片上传完成*/
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressDialog();
                        }
                    });
                }

                // Each key is added through mHandler, so the list and the adapter change where the
                // UI work is posted.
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
                        // A client exception whose message contains the cancellation text, as left
                        // by onDestroy's cancel, shows the cancelled toast; any other failure
                        // shows the network error. Either way the batch stops here.
                        dimissProgressDialog();
                        // 请求异常
                        if (clientException != null && clientException.getMessage().contains("This task is cancelled")) {
                            // 如果是取消异常
                            showToast(R.string.cancel_upload_image);
                        } else {
                            showNetErrorInfo();
                        }
                    }
                });

                // Client exceptions cover local problems such as the network; service exceptions
                // carry the server's error code and request details, which are logged.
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

    /**
     * Appends one uploaded key and redraws the grid, which also moves the "+" cell and may hide it
     * at three images.
     */
    public void addPhoto(String imageUrl) {
        mPictureUrl.add(imageUrl);
        mAdapter.notifyDataSetChanged(mPictureUrl);
    }

    /**
     * 添加图片
     */
    private void addSelectPhotoImage(List<String> photos) {
        // The dialog is shown first, because CompressImageTask uploads only while it is showing.
        showProgressDialog(R.string.wait_moment);
        index = 0;
        // The broadcast's list becomes the batch; index 0 starts the chain with its first path.
        this.photos = photos;
        new CompressImageTask().execute(photos.get(0));
    }

    /*压缩拍照传来的图片*/
    private void addTakePhotoImage(final String imagePath) {
        showProgressDialog(R.string.wait_moment);
        index = 0;
        // The batch list is emptied, so after this single upload the chain sees nothing further
        // and closes the dialog.
        photos.clear();
        new CompressImageTask().execute(imagePath);
    }

    /*图片压缩处理*/
    private class CompressImageTask extends AsyncTask<String, String, String> {
        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // On success filePath is replaced with the compressed file's path, so that file is
                // uploaded instead. Any exception returns "Failure" and nothing is uploaded.
                File file = Utils.compressImageToFile(filePath, 720, 1280, 300);
                filePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                // The upload runs only while the progress dialog is showing; if it was dismissed,
                // the chain ends here without uploading.
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                }
            } else {
                // A compression failure closes the dialog and stops the batch; remaining paths are
                // not tried.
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

    private void getOpinionTypeRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/opinion/opinionType";
        Map<String, Object> param = new ArrayMap<>();
        param.put("appId", "02");
        // The POST carries the appId parameter, and the raw response is handed to ParseDataHandler
        // with mHandler.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                ParseDataHandler<BaseResponseData> parseData = new ParseDataHandler<>(mHandler, responseStr);
                parseData.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String jsonInfo) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonInfo, BaseResponseData.class);
                        // The category list is parsed only when resultCode is "1"; otherwise the
                        // response object is left as the plain parse produced it.
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parOpinionTypeList(jsonInfo));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        // On "1" the list fills the tags; any other code goes to handlerException.
                        // The dialog closes in both cases.
                        if ("1".equals(result.getResultCode())) {
                            List<OpinionType> list = (List<OpinionType>) result.getResponseObject();
                            setDataToView(list);
                        } else {
                            handlerException(result);
                        }
                    }
                });
                parseData.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors close the dialog and show the network error, and no tags are
                // shown.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(param);
        request.setTag(TAG);
        queue.add(request);
    }

    private void submitOpinionRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/opinion/add";
        Map<String, Object> param = new ArrayMap<>();
        param.put("appId", "02");
        // The selected set is copied to a list and its first element is taken. The button is
        // enabled only when the set is non-empty, so an element is there.
        List<Integer> selectPosSet = new ArrayList<>(vFlowLayout.getSelectedList());
        param.put("opinionType", typeList.get(selectPosSet.get(0)).getTypeId());
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < mPictureUrl.size(); i++) {
            images.append(mPictureUrl.get(i)).append(",");
        }
        // Keys ["a","b"] build "a,b," and the trailing comma is cut to "a,b"; with no images the
        // parameter is an empty string.
        String imagePath = images.length() > 0 ? images.substring(0, images.length() - 1) : "";
        param.put("opinionImages", imagePath);
        param.put("opinionIntro", vOpinionEdit.getText().toString());
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                ParseDataHandler<BaseResponseData> parseData = new ParseDataHandler<>(mHandler, responseStr);
                parseData.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonInfo) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonInfo, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {

                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        // On success a toast is shown and goBack leaves the screen; other result
                        // codes go to handlerException.
                        if ("1".equals(result.getResultCode())) {
                            showToast("提交反馈成功");
                            goBack();
                        } else {
                            handlerException(result);
                        }
                    }
                });
                parseData.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(param);
        // Requests are tagged with TAG like the category request, sent with the header built from
        // the stored cookie, and queued on the shared queue.
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            // Unregistering here pairs with the registration in initBroadCast.
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        if (mOSSAsyncTask != null) {
            // Stops an upload still running when the screen closes; onFailure checks for the
            // cancellation message and reports it as a cancelled upload.
            mOSSAsyncTask.cancel();
        }
    }
}
