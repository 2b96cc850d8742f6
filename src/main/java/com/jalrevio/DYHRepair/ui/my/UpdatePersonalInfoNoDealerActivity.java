/*
 * Screen for filling in or editing a user's profile: name, gender, service areas, a text account
 * field, an ID number and exactly two ID images. Unless the intent flag "is_not_complete" is "1",
 * it first fetches the stored details and fills the form; in that mode it only pre-fills the name.
 * Images come from the camera (onActivityResult) or a gallery picker (a local broadcast). Each one
 * is compressed on a background task and then uploaded to OSS, one after another, and its object
 * key is added to mPictureUrl. Service areas come back from a separate selection screen as an
 * EventBus event. Every input change runs checkData to enable or disable submit, and submit posts
 * everything as one JSON string.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.Manifest;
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
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.jalrevio.DYHRepair.event.ServiceAreaSelectEvent;
import com.jalrevio.DYHRepair.model.Area;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.SalesmanDetails;
import com.jalrevio.DYHRepair.model.ServiceArea;
import com.jalrevio.DYHRepair.ui.client.SelectServiceAreaDialogActivity;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;
import com.jalrevio.DYHRepair.util.JsonUtil;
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
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完善个人信息(无经销商)
 */

public class UpdatePersonalInfoNoDealerActivity extends BaseActivity {

    /**
     * Wraps vScrollView and switches between the loading, content and failure views around the
     * details request.
     */
    private StatusSwitchLayout vStatusSwitchLayout;

    private ScrollView vScrollView;

    private RecyclerView vRecyclerView;

    /**
     * Holds OSS object keys, not full URLs, of the uploaded ID images. The adapter holds this same
     * list object, checkData needs exactly two entries, and saveUserInfoRequest sends it as
     * "idImages".
     */
    private List<String> mPictureUrl = new ArrayList<>();

    private PictureAdapter mAdapter;

    private EditText vNameEdit;

    private TextView vGenderText;

    private TextView vServiceAreaText;

    private EditText vAlipayAccountEdit;

    private EditText vIdentityAccountEdit;

    private Button vSubmitButton;

    /**
     * Set in initView from the intent extra; initData and initView both read it to decide whether
     * the details request is made.
     */
    private boolean isNotComplete;//false: 正常走向   true:用户未完善资料


    /**
     * Sent to the picker as "select_action" and used as the receiver's filter. The two uses must
     * stay equal or picked photos never arrive.
     */
    private static final String ADD_CLIENT_SELECT_IMAGE_ACTION = "add.client.select.image.action";

    /**
     * Caps the images the picker may return: fromPhone passes MAX_IMAGE minus the current count,
     * so with one image already uploaded the picker allows one more.
     */
    private static final int MAX_IMAGE = 2;

    public static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 17;

    /**
     * Request code for the system settings page; on return onActivityResult closes the permission
     * dialog whatever the result code.
     */
    public static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 51;

    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    public static final int FROM_CAMERA_CODE = 34;

    private ConfirmCancelDialog vGetPermissionDialog;

    /**
     * Target file path for the camera shot. It is kept across recreation through the
     * instance-state methods so the result can still be found.
     */
    private String mImagePath;

    /**
     * Set from the source dialog before the permission request and read in getPermissionYes: 0
     * opens the camera, any other value the gallery.
     */
    private int getPicWay;//获取图片的途径  0：拍照 1：相册

    private LocalBroadcastManager localBroadcastManager;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Holds "1" or "2", or null until chosen or loaded; a null value keeps the submit button
     * disabled.
     */
    private String gender;

    /**
     * Selected districts, each with its city code as parent code. They are rebuilt from server
     * data or replaced by a selection event, and their area codes are what gets submitted.
     */
    private List<Area> mAreas;

    /**
     * Cities of the selected districts; setServiceAreaText uses them to group districts.
     */
    private Set<Area> citySet;

    /**
     * Provinces of the selected cities; only passed on to the selection screen and received back.
     */
    private Set<Area> provinceSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must exist before initData fills them and before
        // setListener attaches to them, and the receiver is registered before any picker can
        // broadcast.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_personal_info_no_dealer);
        initToolBar(" ", "", R.color.white);
        initView();
        initData();
        initBroadCast();
        setListener();
    }

    @Override
    protected void initView() {
        // Only the exact string "1" enables completion mode; a missing extra or any other value
        // means edit mode.
        isNotComplete = TextUtils.equals("1", getIntent().getStringExtra("is_not_complete"));
        vToolbar.setTitle(isNotComplete ? R.string.complete_info : R.string.update_personal_info);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vScrollView = (ScrollView) findViewById(R.id.scrollView);
        vStatusSwitchLayout.setContentView(vScrollView);
        // Completion mode makes no request, so the content is shown at once; in edit mode the
        // details request decides which view is shown.
        if (isNotComplete)
            vStatusSwitchLayout.showContentLayout();

        vRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three-column grid for the image cells, the last of which is the add cell.
        vRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        // 设置固定大小
        vRecyclerView.setHasFixedSize(true);
        mAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerView.setAdapter(mAdapter);

        vNameEdit = (EditText) findViewById(R.id.et_name);
        vGenderText = (TextView) findViewById(R.id.tv_gender);
        vServiceAreaText = (TextView) findViewById(R.id.tv_service_area);
        vAlipayAccountEdit = (EditText) findViewById(R.id.et_alipay_account);
        vIdentityAccountEdit = (EditText) findViewById(R.id.et_identity_account);
        vSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_select_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGenderDialog();
            }
        });
        // Opens the selection screen and, when all three collections are already set, posts them
        // as an event 50 ms later. This happens after startActivity has returned, so the new
        // screen can start with the current choice.
        findViewById(R.id.layout_select_service_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectServiceAreaDialogActivity.class);
                startActivityNoAnim(intent);
                if (mAreas != null && citySet != null && provinceSet != null)
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ServiceAreaSelectEvent serviceAreaSelectEvent = new ServiceAreaSelectEvent();
                            serviceAreaSelectEvent.areas = mAreas;
                            serviceAreaSelectEvent.mCitySet = citySet;
                            serviceAreaSelectEvent.mProvinceSet = provinceSet;
                            EventBus.getDefault().post(serviceAreaSelectEvent);
                        }
                    }, 50);
            }
        });
        // Tapping the failure view retries: it shows the loading view and repeats the details
        // request.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getPersonalInfoRequest();
            }
        });
        // The three text watchers do nothing except re-run checkData after each edit.
        vNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        vAlipayAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        vIdentityAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        // Only the text fields are read here; gender, areas and image keys come from fields inside
        // saveUserInfoRequest.
        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = vNameEdit.getText().toString().trim();
                String alipay = vAlipayAccountEdit.getText().toString().trim();
                String identityId = vIdentityAccountEdit.getText().toString().trim();
                saveUserInfoRequest(name, alipay, identityId);
            }
        });
    }

    /**
     * Enables submit only when all three trimmed texts are non-empty, gender is set, at least one
     * area is chosen and exactly two images are uploaded. For example, a complete form with one
     * image leaves the button disabled.
     */
    private void checkData() {
        String name = vNameEdit.getText().toString().trim();
        String alipay = vAlipayAccountEdit.getText().toString().trim();
        String identityId = vIdentityAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(alipay)
                || TextUtils.isEmpty(identityId)
                || TextUtils.isEmpty(gender)
                || mAreas == null
                || mAreas.size() == 0
                || mPictureUrl.size() != 2) {
            vSubmitButton.setEnabled(false);
        } else {
            vSubmitButton.setEnabled(true);
        }
    }

    private void initData() {
        // Edit mode loads existing details from the server; completion mode only pre-fills the
        // name from the logged-in user and puts the cursor at its end.
        if (!isNotComplete) {
            getPersonalInfoRequest();
        } else {
            vNameEdit.setText(mainApplication.getUserInfo().getUserName());
            vNameEdit.setSelection(vNameEdit.getText().toString().length());
        }
    }

    /**
     * Fills the form from server details and rebuilds the area collections, then re-checks submit.
     */
    private void setDataToView(SalesmanDetails salesmanDetails) {
        vNameEdit.setText(salesmanDetails.getSalesManName());
        String[] genders = getResources().getStringArray(R.array.gender);
        // An empty gender leaves both the label and the gender field untouched. "1" maps to the
        // first array entry, and any other non-empty value maps to the second entry and is stored
        // as "2".
        if (!TextUtils.isEmpty(salesmanDetails.getGender()))
            if (TextUtils.equals("1", salesmanDetails.getGender())) {
                vGenderText.setText(genders[0]);
                gender = "1";
            } else {
                vGenderText.setText(genders[1]);
                gender = "2";
            }
        List<ServiceArea> serviceAreas = salesmanDetails.getServiceAreaCode();
        // The collections are replaced, not merged, so earlier selections are discarded.
        mAreas = new ArrayList<>();
        citySet = new ArraySet<>();
        provinceSet = new ArraySet<>();
        // Each flat ServiceArea record yields three Area objects: a district whose parent is the
        // city, a city whose parent is the province, and a province. Cities and provinces go into
        // sets, while districts are kept in order in a list.
        for (ServiceArea serviceArea : serviceAreas) {
            Area area = new Area();
            area.setParent_area_code(serviceArea.getCityCode());
            area.setArea_name(serviceArea.getAreaName());
            area.setArea_code(serviceArea.getAreaCode());
            mAreas.add(area);

            Area city = new Area();
            city.setParent_area_code(serviceArea.getProvinceCode());
            city.setArea_name(serviceArea.getCityName());
            city.setArea_code(serviceArea.getCityCode());
            citySet.add(city);

            Area province = new Area();
            province.setArea_name(serviceArea.getProvinceName());
            province.setArea_code(serviceArea.getProvinceCode());
            provinceSet.add(province);
        }
        setServiceAreaText();
        vAlipayAccountEdit.setText(salesmanDetails.getAlipayId());
        vIdentityAccountEdit.setText(salesmanDetails.getIdCode());
        // Appends to the list the adapter shares, so the stored keys appear after any already
        // present.
        mPictureUrl.addAll(salesmanDetails.getIdImages());
        checkData();
    }

    /**
     * Runs on the main thread. It replaces all three collections with the selection screen's
     * result, then refreshes the label and the submit state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceAreaSelectFinish(ServiceAreaSelectEvent serviceAreaSelectEvent) {
        mAreas = serviceAreaSelectEvent.areas;
        citySet = serviceAreaSelectEvent.mCitySet;
        provinceSet = serviceAreaSelectEvent.mProvinceSet;
        setServiceAreaText();
        checkData();
    }

    /**
     * Builds text of the form City(District,District),City. For example, city X with code 10 and
     * districts A and B with parent 10 gives "X(A,B)". An empty citySet leaves the label blank.
     */
    private void setServiceAreaText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Area area : citySet) {
            stringBuilder.append(area.getArea_name()).append("(");
            for (int i = 0; i < mAreas.size(); i++) {
                if (TextUtils.equals(area.getArea_code(), mAreas.get(i).getParent_area_code())) {
                    stringBuilder.append(mAreas.get(i).getArea_name()).append(",");
                }
            }
            // Removes the comma after the last district of this city before the closing bracket is
            // appended.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")").append(",");
        }
        // 去掉末尾的逗号
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        vServiceAreaText.setText(stringBuilder.toString());
    }

    private void getPersonalInfoRequest() {
        // The request takes no parameters of its own; the empty map still goes through
        // Utils.getParams with the shared header and cookie.
        String url = HttpHelper.HTTP_URL + "/inter/salesman/getSalesmanDetails";
        Map<String, String> params = new ArrayMap<>();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ParseDataHandler receives mHandler and the raw response; executeParseData builds
                // the object and onResult acts on it.
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        // Only a result code of "1" attaches a SalesmanDetails object, so onResult
                        // casts it under the same check.
                        if ("1".equals(responseData.getResultCode())) {
                            SalesmanDetails salesmanDetails = JsonUtil.parseSalesmanDetails(data);
                            responseData.setResponseObject(salesmanDetails);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            SalesmanDetails salesmanDetails = (SalesmanDetails) responseData.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            setDataToView(salesmanDetails);
                        } else {
                            // A server-side failure is reported through handlerException and
                            // leaves the failure view up so a tap retries.
                            handlerException(responseData);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the error message and the retryable failure view.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        // Tagging with TAG groups this screen's requests in the shared Volley queue.
        request.setTag(TAG);
        queue.add(request);
    }

    private void initBroadCast() {
        // 获取 LocalBroadcastManager 对象
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // 设置广播消息接收事件
        IntentFilter filter = new IntentFilter();
        filter.addAction(ADD_CLIENT_SELECT_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked first because switching on a null String throws a
                // NullPointerException.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    switch (intent.getAction()) {
                        case ADD_CLIENT_SELECT_IMAGE_ACTION:
                            // The picker's chosen local paths. addSelectPhotoImage reads the first
                            // entry at once, so the list must hold at least one path.
                            List<String> photos = intent.getStringArrayListExtra("photos");
                            addSelectPhotoImage(photos);
                            break;
                    }
                }
            }
        };
        // Registered once here and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    private void showSelectGenderDialog() {
        final SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> listData = Arrays.asList(getResources().getStringArray(R.array.gender));
        selectDialog.setListData(listData);
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                // The stored code is the position plus one, so the first entry gives "1" and the
                // second gives "2", matching the mapping in setDataToView.
                gender = (position + 1) + "";
                vGenderText.setText(listData.get(position));
                checkData();
            }
        });
        selectDialog.show();
    }

    /**
     * Local image paths waiting for compression and upload; the upload callback walks through them
     * using index.
     */
    private List<String> photos = new ArrayList<>();

    /**
     * Position in photos of the image being processed. It is reset to 0 at each start and advanced
     * after each successful upload.
     */
    private int index;

    //压缩图片，上传oss
    private class CompressImageTask extends AsyncTask<String, String, String> {
        /**
         * Starts as the source path and is replaced by the compressed file's path, which
         * onPostExecute uploads.
         */
        private String filePath;

        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used; each task handles one image.
            filePath = strings[0];
            try {
                // Any exception from compression, including a missing file, ends this task with
                // "Failure".
                filePath = Utils.compressImageToFile(filePath, 720, 1280, 300).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            // The upload starts only while the progress dialog is still showing. If it has been
            // dismissed, the chain stops here and index no longer advances.
            if (result.equals("Success")) {
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                }
            } else {
                // On failure the dialog is closed and the rest of the queue is left unprocessed.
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

    private void addTakePhotoImage(String filePath) {
        showProgressDialog(R.string.wait_moment);
        // Clearing photos makes the upload callback end after this one image: index becomes 1, 1 <
        // 0 is false, and the dialog is dismissed.
        index = 0;
        photos.clear();
        new CompressImageTask().execute(filePath);
    }

    //从图库选择的图片，依次压缩后上传
    private void addSelectPhotoImage(final List<String> photos) {
        // Images are processed one at a time: only the first is compressed here, and each later
        // one is started from the previous upload's success.
        showProgressDialog(R.string.wait_moment);
        index = 0;
        // For example, with two paths: compress path 0 and upload it, index becomes 1 and 1 < 2
        // starts path 1; after that upload index is 2 and the dialog closes.
        this.photos = photos;
        new CompressImageTask().execute(photos.get(0));
    }

    /**
     * Adds an uploaded key, redraws the grid and re-checks submit; called on mHandler after each
     * upload.
     */
    public void addPhoto(String url) {
        mPictureUrl.add(url);
        mAdapter.notifyDataSetChanged(mPictureUrl);
        checkData();
    }

    /**
     * Only the most recent upload is kept here, since each upload overwrites it; onDestroy cancels
     * that one.
     */
    private OSSAsyncTask<PutObjectResult> mLicenseImageOSSAsyncTask;

    private void sendImageFileToOSS(String filePath) {
        // Key layout is OSSConfig.PATH, then "image/client/", then a name from
        // Utils.getImageObjectKey for the current user.
        final String objectKey = OSSConfig.PATH + "image/client/"
                + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName());
        PutObjectRequest request = new PutObjectRequest(OSSConfig.OSS_BUCKET, objectKey, filePath);
        // The progress callback is empty; progress is not shown beyond the dialog.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        mLicenseImageOSSAsyncTask = MainApplication.oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only the object key is stored; the adapter adds OSSConfig.IMAGE_URL_PRE when
                // loading it.
                final String imageUrl = request.getObjectKey();
                // The next image's compression starts before this key is posted to addPhoto. Keys
                // are still added in upload order, because each upload waits for the previous one.
                index++;
                if (index < photos.size()) {
                    new CompressImageTask().execute(photos.get(index));
                } else {
                    // UI work from the OSS callback is posted through mHandler rather than done
                    // directly.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressDialog();
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addPhoto(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientExcepion,
                                  ServiceException serviceException) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        // A client exception whose message contains the SDK's cancellation text
                        // gets the cancel toast; every other failure shows the general network
                        // error.
                        if (clientExcepion != null && clientExcepion.getMessage().contains("This task is cancelled")) {
                            showToast(R.string.cancel_upload_image);
                        } else {
                            showNetErrorInfo();
                        }
                    }
                });
            }
        });
    }

    /**
     * Grid adapter over the image keys, plus one trailing cell for adding an image.
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {

        private List<String> mList;

        PictureAdapter(List<String> list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            // One extra item for the add cell, so two images give three items; a null list shows
            // only the add cell.
            return mList == null ? 1 : mList.size() + 1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
            // The last position is always the add cell. It hides the delete mark and opens the
            // source dialog.
            if (getItemCount() == (position + 1)) {
                mViewHolder.vDeleteImage.setVisibility(View.GONE);
                mViewHolder.vSelectImage.setImageResource(R.mipmap.ic_add_image);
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
                        // Uses getAdapterPosition, the holder's current position, rather than the
                        // position it was bound at.
                        mPictureUrl.remove(mViewHolder.getAdapterPosition());
                        notifyDataSetChanged(mPictureUrl);
                        checkData();
                    }
                });
                // Image cells drop any click listener left from an earlier use as the add cell,
                // since holders are recycled.
                mViewHolder.vSelectImage.setOnClickListener(null);
                Glide.with((Context) mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + mList.get(position))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(mViewHolder.vSelectImage);
            }
            // Position 2 is always hidden. With two images that position is the add cell, so
            // adding is unavailable while the limit is reached.
            if (position == 2) {
                mViewHolder.setVisibility(false);
            } else {
                mViewHolder.setVisibility(true);
            }
        }

        /**
         * Points the adapter at the given list and redraws all cells.
         */
        public void notifyDataSetChanged(List<String> list) {
            mList = list;
            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vSelectImage;
            private View vDeleteImage;

            MyViewHolder(View view) {
                super(view);
                vSelectImage = (ImageView) view.findViewById(R.id.iv_select_image);
                vDeleteImage = view.findViewById(R.id.delete_image);
            }

            /**
             * Besides toggling visibility, it sets the size to 0×0 or back to wrap/match. Both
             * branches set every value because holders are reused across positions.
             */
            public void setVisibility(boolean visibility) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visibility) {
                    layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    itemView.setVisibility(View.GONE);
                }
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    private void showGetPictureWayDialog() {
        final SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        // The chosen position is stored in getPicWay. The same permission request runs for both
        // camera and gallery.
        selectDialog.setListData(Arrays.asList(getResources().getStringArray(R.array.get_picture_way)));
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                getPicWay = position;
                requestPermissionTakingPictures();
            }
        });
        selectDialog.show();
    }

    /*
      从手机相册中选择图片
     */
    @SuppressWarnings("unchecked")
    private void fromPhone() {
        // Opens the picker in multi-select mode, tells it which broadcast action to send back, and
        // allows the remaining slots; with no images that is 2.
        Intent intent = new Intent(mContext, ImgFileListActivity.class);
        intent.putExtra("select_action", ADD_CLIENT_SELECT_IMAGE_ACTION);
        intent.putExtra("allow_count", MAX_IMAGE - mPictureUrl.size());
        intent.putExtra("is_multi_photo", true);
        mContext.startActivity(intent);
    }

    /*
      打开相机拍照
    */
    private void fromCamera() {
        // Without a camera feature only a toast is shown.
        PackageManager pm = mContext.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!new File(Utils.getPath() + "compress/").exists())
                new File(Utils.getPath() + "compress/").mkdirs();

            // The file name is a timestamp down to milliseconds, so each shot gets its own path
            // under the "compress/" folder.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            mImagePath = Utils.getPath() + "compress/" + timeStampFormat.format(new Date()) + ".jpg";
            File file = new File(mImagePath);
            Uri imageUri;
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                imageUri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityNoAnimForResult(intent, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    @SuppressWarnings("unchecked")
    private void requestPermissionTakingPictures() {
        // The request is made if any one of the three permissions is missing. The callback(this)
        // call routes the outcome to the annotated methods by request code.
        if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AndPermission.with(this).requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE).permission(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).callback(this).start();
        } else {
            // With everything already granted, it calls the granted callback directly; the null
            // argument is never read.
            getPermissionYes(null);
        }
    }

    /*
      相机权限获取成功的回调
      @param grantedPermissions
     */
    @SuppressWarnings("unchecked")
    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions) {
        // Branches only on getPicWay, which the source dialog set before the request.
        if (getPicWay == 0)
            fromCamera();
        else
            fromPhone();
    }

    /*
      相机权限获取失败的回调
      @param deniedPermissions
     */
    @SuppressWarnings("unchecked")
    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions) {
        // Only a permanent denial opens the settings dialog; a plain denial does nothing, so the
        // user can tap again.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    /*
     显示打开权限的对话框
     */
    private void showGetPermissionDialog() {
        // Any dialog still open is closed first, so repeated denials never stack dialogs.
        if (vGetPermissionDialog != null)
            vGetPermissionDialog.dismiss();
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Opened for a result so that returning from settings closes this dialog in
                // onActivityResult.
                startActivityForResult(intent, TO_SET_THE_REQUEST_CODE_OF_THE_PAGE);
            }

            @Override
            public void setOnCancelListener() {
                if (vGetPermissionDialog != null)
                    vGetPermissionDialog.dismiss();
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);
        vGetPermissionDialog.setTips(R.string.warm_tip);
        vGetPermissionDialog.setMessage(R.string.open_camera_memory_tip);
        vGetPermissionDialog.setConfirmText(R.string.permission_setting);
        // Neither back nor an outside tap closes it; only its buttons do.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is used only with RESULT_OK, a known path and a non-empty file. A
        // zero-length file, meaning no photo was written, asks the user to try again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA_CODE:
                    if (!TextUtils.isEmpty(mImagePath)) {
                        File file = new File(mImagePath);
                        if (file.length() > 0)
                            addTakePhotoImage(mImagePath);
                        else
                            showToast(R.string.please_take_photo_try_again);
                    } else {
                        showToast(R.string.please_take_photo_try_again);
                    }
                    break;
            }
        }
        // Checked outside the RESULT_OK branch because the settings page is usually left with a
        // cancel result.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE && vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * It expects mAreas to be non-null, which holds whenever checkData has enabled the button.
     */
    private void saveUserInfoRequest(String name, String alipay, String identityId) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/user/modifyUserDetails";
        Map<String, Object> map = new ArrayMap<>();
        map.put("salesmanName", name);
        map.put("gender", gender);
        map.put("alipayId", alipay);
        map.put("idCode", identityId);
        map.put("idImages", mPictureUrl);

        // Only district codes are sent; cities and provinces are not submitted.
        List<String> areaCodes = new ArrayList<>();
        for (Area area : mAreas)
            areaCodes.add(area.getArea_code());

        map.put("serviceAreaCodes", areaCodes);
        // The whole map is serialised once and sent as the single form field "requestData".
        String data = JsonUtil.map2json(map);

        Map<String, String> params = new ArrayMap<>();
        params.put("requestData", data);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog closes as soon as any response arrives, before it is parsed.
                dimissProgressDialog();
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {

                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // Success shows a toast and leaves the screen; any other code is passed to
                        // handlerException and the form stays open.
                        if ("1".equals(responseData.getResultCode())) {
                            showToast(R.string.user_msg_is_complate);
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
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera file path, because the activity can be destroyed and recreated while
        // the camera app is in front.
        outState.putString("mImagePath", mImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path so onActivityResult can still find the captured file.
        mImagePath = savedInstanceState.getString("mImagePath");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the picker receiver and cancels the latest OSS upload so no callback arrives
        // after destruction.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        if (mLicenseImageOSSAsyncTask != null)
            mLicenseImageOSSAsyncTask.cancel();
    }
}
