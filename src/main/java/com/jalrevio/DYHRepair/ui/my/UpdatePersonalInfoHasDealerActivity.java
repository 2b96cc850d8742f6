/*
 * Loads the signed-in salesman's profile from the server, fills an editable form with it, and
 * posts the whole form back when the user submits. Text fields, gender, service areas and the two
 * ID images feed checkData, which enables the submit button only when the required ones are
 * filled. Service areas and the home area come back from other screens as EventBus events, and
 * picked gallery images come back as a local broadcast. Group and grade lists are fetched on
 * demand and chosen in a dialog. Each ID image goes through a chain: permission check, then camera
 * or gallery, then CompressImageTask, then an OSS upload, then addPhoto, with index and photos
 * tracking a multi-image batch.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.event.ServiceAreaSelectEvent;
import com.jalrevio.DYHRepair.model.Area;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ClientMessage;
import com.jalrevio.DYHRepair.model.SalesmanDetails;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.model.ServiceArea;
import com.jalrevio.DYHRepair.ui.address.SelectAreaActivity;
import com.jalrevio.DYHRepair.ui.client.SelectServiceAreaDialogActivity;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.SelectClientMessageDialog;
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
 * Screen state is kept in fields that the network callbacks, EventBus subscribers, broadcast
 * receiver and upload callbacks all write, and that checkData and saveUserInfoRequest read.
 */
public class UpdatePersonalInfoHasDealerActivity extends BaseActivity {

    /**
     * Used both as the receiver's IntentFilter action and as the "select_action" extra given to
     * the picker, so the picker's broadcast is routed back here; the two uses must stay the same
     * string.
     */
    private static final String ADD_CLIENT_SELECT_IMAGE_ACTION = "add.client.select.image.action";
    public final static int TAKING_PICTURES_FOR_PERMISSION_CODE = 17;
    /**
     * Request code for the app-settings screen; onActivityResult dismisses the permission dialog
     * when it sees this code.
     */
    public final static int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 51;
    /**
     * Limits how many images the gallery picker may return (MAX_IMAGE minus the current count);
     * checkData separately requires exactly two keys and the adapter hides the slot at position 2.
     */
    private final static int MAX_IMAGE = 2;
    private StatusSwitchLayout vStatusSwitchLayout;
    private ScrollView vScrollView;
    private RecyclerView vRecyclerView;
    private EditText vNameEdit;
    private TextView vGenderText;
    private EditText vEmergencyContactEdit;
    private TextView vServiceAreaText;
    private EditText vJobNumberEdit;
    private TextView vGroupText;
    private TextView vGradeText;
    private TextView vAreaText;
    private EditText vDetailAddressEdit;
    private EditText vOpeningBankEdit;
    private EditText vCardNumberEdit;
    private EditText vAlipayAccountEdit;
    private EditText vIdentityAccountEdit;
    private Button vSubmitButton;

    /**
     * Holds OSS object keys, not full URLs; the adapter prefixes them for display, and the same
     * list is sent as idImages on save.
     */
    private List<String> mPictureUrl = new ArrayList<>();
    private PictureAdapter mAdapter;

    /**
     * True only when the "is_not_complete" extra is exactly "1"; it affects nothing but the
     * toolbar title.
     */
    private boolean isNotComplete;
    /**
     * Server encoding: "1" for the first gender entry, "2" for the second, null until loaded or
     * chosen.
     */
    private String gender;
    /**
     * District-level areas whose parent code is a city code; together with citySet and provinceSet
     * it is either built from the server data or replaced whole by a ServiceAreaSelectEvent.
     */
    private List<Area> mAreas;
    private Set<Area> citySet;
    private Set<Area> provinceSet;
    private ClientMessage group;
    private ClientMessage grade;
    /**
     * Created up front so that the home codes loaded from the server are stored and sent even if
     * the user never opens the area picker.
     */
    private SelectArea selectArea = new SelectArea();
    private ConfirmCancelDialog vGetPermissionDialog;
    private String mImagePath;
    /**
     * Row chosen in the picture-source dialog: 0 leads to the camera, any other row to the
     * gallery.
     */
    private int getPicWay;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;
    public static final int FROM_CAMERA_CODE = 34;
    /**
     * Cursor into photos for a multi-image upload; it is advanced in the OSS success callback to
     * decide whether another image follows.
     */
    private int index;
    private List<String> photos = new ArrayList<>();
    /**
     * Only the most recent upload task is kept, so onDestroy can cancel only that one.
     */
    private OSSAsyncTask<PutObjectResult> mLicenseImageOSSAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_personal_info_has_dealer);
        initToolBar(" ", "", R.color.white);
        // Views must be looked up before initData starts the request, because the response handler
        // writes into them.
        initView();
        initData();
        // The receiver is registered before listeners are attached, so it is already listening by
        // the time the user can open the gallery picker.
        initBroadCast();
        setListener();
    }

    @Override
    protected void initView() {
        // The extra is compared as text, so a missing extra and any value other than "1" both give
        // the "update" title.
        isNotComplete = TextUtils.equals("1", getIntent().getStringExtra("is_not_complete"));
        vToolbar.setTitle(isNotComplete ? R.string.complete_info : R.string.update_personal_info);
        vStatusSwitchLayout = findViewById(R.id.status_layout);
        vScrollView = findViewById(R.id.scrollView);
        // The status layout switches between the request, content and failure states around the
        // scroll view.
        vStatusSwitchLayout.setContentView(vScrollView);
        vRecyclerView = findViewById(R.id.recyclerview);
        // Three columns of image tiles; the adapter shows at most two images plus an add tile.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false);
        vRecyclerView.setLayoutManager(layoutManager);
        vRecyclerView.setHasFixedSize(true);
        // The adapter is given the same list instance that addPhoto and the delete button change.
        mAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerView.setAdapter(mAdapter);
        vNameEdit = findViewById(R.id.et_name);
        vGenderText = findViewById(R.id.tv_gender);
        vEmergencyContactEdit = findViewById(R.id.et_emergency_contact);
        vServiceAreaText = findViewById(R.id.tv_service_area);
        vJobNumberEdit = findViewById(R.id.et_job_number);
        vGroupText = findViewById(R.id.tv_group);
        vGradeText = findViewById(R.id.tv_grade);
        vAreaText = findViewById(R.id.tv_area);
        vDetailAddressEdit = findViewById(R.id.et_detail_address);
        vOpeningBankEdit = findViewById(R.id.et_opening_bank);
        vCardNumberEdit = findViewById(R.id.et_card_number);
        vAlipayAccountEdit = findViewById(R.id.et_alipay_account);
        vIdentityAccountEdit = findViewById(R.id.et_identity_account);
        vSubmitButton = findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_select_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGenderDialog();
            }
        });
        // Tapping the failure view shows the loading state and repeats the profile request.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getPersonalInfoRequest();
            }
        });

        findViewById(R.id.layout_select_service_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectServiceAreaDialogActivity.class);
                // The service area picker is a separate activity; its result comes back through
                // onServiceAreaSelectFinish rather than onActivityResult.
                startActivityNoAnim(intent);
                //如果提前选择了服务区域 在传过去
                if (mAreas != null && citySet != null && provinceSet != null) {
                    // The 50 ms delay gives the picker time to start; post is not sticky, so a
                    // subscriber that is not yet registered would miss the event.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ServiceAreaSelectEvent event = new ServiceAreaSelectEvent();
                            event.areas = mAreas;
                            event.mCitySet = citySet;
                            event.mProvinceSet = provinceSet;
                            EventBus.getDefault().post(event);
                        }

                    }, 50);
                }
            }
        });

        findViewById(R.id.layout_select_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销售组
                getUserGroupRequest();
            }
        });
        findViewById(R.id.layout_select_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销售等级
                getUserGradeRequest();
            }
        });
        findViewById(R.id.layout_select_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //家庭住址所在地区
                Intent intent = new Intent(mContext, SelectAreaActivity.class);
                startActivity(intent);
            }
        });

        // Only the five text fields that checkData requires get watchers; emergency contact, job
        // number and detail address are optional and do not change the button state.
        vNameEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        vOpeningBankEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        vCardNumberEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        vAlipayAccountEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        vIdentityAccountEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                checkData();
            }
        });
        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交保存
                saveUserInfoRequest();
            }
        });
    }

    /**
     * Every input is trimmed first, so a field holding only spaces counts as empty.
     */
    private void checkData() {
        String name = vNameEdit.getText().toString().trim();
        String alipayAccount = vAlipayAccountEdit.getText().toString().trim();
        String idCode = vIdentityAccountEdit.getText().toString().trim();
        String openingBank = vOpeningBankEdit.getText().toString().trim();
        String cardNumber = vCardNumberEdit.getText().toString().trim();
        // Gender must be set, at least one service area chosen and exactly two image keys present;
        // for example one uploaded image gives size 1 and keeps the button disabled, while group,
        // grade and home area are never checked.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(alipayAccount) || TextUtils.isEmpty(idCode) ||
                TextUtils.isEmpty(openingBank) || TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(gender) ||
                mAreas == null || mAreas.size() == 0 || mPictureUrl.size() != 2) {
            vSubmitButton.setEnabled(false);
        } else {
            vSubmitButton.setEnabled(true);
        }
    }

    /**
     * Only the profile request is needed; group and grade lists are loaded lazily when their rows
     * are tapped.
     */
    private void initData() {
        getPersonalInfoRequest();
    }

    private void setDataToView(SalesmanDetails salesmanDetails) {
        vNameEdit.setText(salesmanDetails.getSalesManName());
        // Puts the cursor at the end of the loaded name; the server name must be non-null here
        // because its length is read.
        vNameEdit.setSelection(salesmanDetails.getSalesManName().length());
        String[] genders = getResources().getStringArray(R.array.gender);
        // "1" maps to the first entry of R.array.gender and any other non-empty value to the
        // second; an empty value leaves gender null so submit stays disabled until one is picked.
        if (!TextUtils.isEmpty(salesmanDetails.getGender())) {
            //1男 2 女
            if (TextUtils.equals("1", salesmanDetails.getGender())) {
                vGenderText.setText(genders[0]);
                gender = "1";
            } else {
                vGenderText.setText(genders[1]);
                gender = "2";
            }
        }
        vEmergencyContactEdit.setText(salesmanDetails.getEmergencyMobile());
        //服务区域CODE
        if (salesmanDetails.getServiceAreaCode().size() > 0) {
            List<ServiceArea> serviceAreas = salesmanDetails.getServiceAreaCode();
            mAreas = new ArrayList<>();
            citySet = new ArraySet<>();
            provinceSet = new ArraySet<>();
            for (ServiceArea serviceArea:serviceAreas){
                Area area = new Area();
                //市code
                area.setParent_area_code(serviceArea.getCityCode());
                //区县名
                area.setArea_name(serviceArea.getAreaName());
                //区县code
                area.setArea_code(serviceArea.getAreaCode());
                mAreas.add(area);
                Area cityArea = new Area();
                //省code
                cityArea.setParent_area_code(serviceArea.getProvinceCode());
                //市名
                cityArea.setArea_name(serviceArea.getCityName());
                //市code
                cityArea.setArea_code(serviceArea.getCityCode());
                citySet.add(cityArea);
                Area provinceArea = new Area();
                //省名
                provinceArea.setArea_name(serviceArea.getProvinceName());
                //省code
                provinceArea.setArea_code(serviceArea.getProvinceCode());
                provinceSet.add(provinceArea);
            }
            // Builds the service area label only when the server returned at least one area;
            // otherwise the text view keeps its layout default.
            setServiceAreaText();
        }
        vJobNumberEdit.setText(salesmanDetails.getEmpNo());
        // Group is kept only when both id and name are present; otherwise it stays null and is
        // sent as an empty groupId.
        if (!TextUtils.isEmpty(salesmanDetails.getGroupId()) && !TextUtils.isEmpty(salesmanDetails.getGroupName())) {
            group = new ClientMessage();
            group.setMessgaeId(salesmanDetails.getGroupId());
            group.setMessgaeName(salesmanDetails.getGroupName());
            vGroupText.setText(salesmanDetails.getGroupName());
        }
        if (!TextUtils.isEmpty(salesmanDetails.getGrade()) && !TextUtils.isEmpty(salesmanDetails.getGradeName())) {
            grade = new ClientMessage();
            grade.setMessgaeId(salesmanDetails.getGrade());
            grade.setMessgaeName(salesmanDetails.getGradeName());
            vGradeText.setText(salesmanDetails.getGradeName());
        }
        vAreaText.setText(salesmanDetails.getHomeAreaAddress());
        vDetailAddressEdit.setText(salesmanDetails.getHomeAddress());
        // Stores the loaded home codes so that saving without reopening the area picker sends the
        // existing address unchanged.
        selectArea.setProvince_code(salesmanDetails.getHomeProvinceCode());
        selectArea.setCity_code(salesmanDetails.getHomeCityCode());
        selectArea.setDistrict_code(salesmanDetails.getHomeAreaCode());
        selectArea.setStreet_code(salesmanDetails.getHomeStreetCode());
        vOpeningBankEdit.setText(salesmanDetails.getOpenBank());
        vCardNumberEdit.setText(salesmanDetails.getOpenAcount());
        vAlipayAccountEdit.setText(salesmanDetails.getAlipayId());
        vIdentityAccountEdit.setText(salesmanDetails.getIdCode());

        // Appends the stored image keys to the list the adapter holds, and checkData then sees
        // them toward the required count of two.
        mPictureUrl.addAll(salesmanDetails.getIdImages());

        // Re-evaluates the submit button after all fields are filled, since setText alone triggers
        // checkData before gender, areas and images are set.
        checkData();

    }


    /**
     * Runs on the main thread because it updates the label and the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceAreaSelectFinish(ServiceAreaSelectEvent serviceAreaSelectEvent) {
        //选择服务区域返回的内容
        mAreas = serviceAreaSelectEvent.areas;
        citySet = serviceAreaSelectEvent.mCitySet;
        provinceSet = serviceAreaSelectEvent.mProvinceSet;
        setServiceAreaText();
        checkData();
    }

    /**
     * 设置服务区域
     */
    private void setServiceAreaText() {
        // Builds "City(DistrictA,DistrictB),City2(DistrictC)": for city X with code c1 and
        // districts a and b whose parent is c1, it appends "X(a,b," then removes the last comma,
        // adds ")," and at the very end removes the final comma, giving "X(a,b)".
        StringBuilder sb = new StringBuilder();
        for (Area cityArea : citySet) {
            sb.append(cityArea.getArea_name());
            sb.append("(");
            for (int j = 0; j < mAreas.size(); j++) {
                if (TextUtils.equals(cityArea.getArea_code(), mAreas.get(j).getParent_area_code())) {
                    sb.append(mAreas.get(j).getArea_name());
                    sb.append(",");
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        vServiceAreaText.setText(sb.toString());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void selectAreaFinish(SelectAreaEvent selectAreaEvent) {
        selectArea = selectAreaEvent.selectArea;
        if (selectArea != null) {
            // The label is the province, city, district and street names joined with no separator.
            vAreaText.setText(selectArea.getProvince() + selectArea.getCity() + selectArea.getDistrict() + selectArea.getStreet());
        }
    }

    /**
     * 获取个人信息
     */
    private void getPersonalInfoRequest() {
        // A POST with an empty parameter map; identity comes only from the cookie header added
        // below.
        String url = HttpHelper.HTTP_URL + "/inter/salesman/getSalesmanDetails";
        Map<String, String> params = new ArrayMap<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parse = new ParseDataHandler<>(mHandler, response);
                parse.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseSalesmanDetails(jsonStr));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData object) {
                        if ("1".equals(object.getResultCode())) {
                            SalesmanDetails salesmanDetails = (SalesmanDetails) object.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            //设置返回的内容
                            setDataToView(salesmanDetails);
                        } else {
                            handlerException(object);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                parse.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show the same failure layout as server errors, so the retry tap
                // covers both.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Every request in this screen carries the app's cookie in its headers and is tagged with
        // TAG.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_CLIENT_SELECT_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked first because the switch on a null string would throw.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    switch (intent.getAction()) {
                        case ADD_CLIENT_SELECT_IMAGE_ACTION:
                            // The picker sends the selected file paths under the "photos" extra,
                            // and they are handed to the upload chain.
                            ArrayList<String> photos = intent.getStringArrayListExtra("photos");
                            addSelectPhotoImage(photos);
                            break;
                    }
                }

            }
        };
        // Registered with the local broadcast manager only, so it receives broadcasts sent inside
        // this app; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void showSelectGenderDialog() {
        SelectDialog mDialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.gender));
        mDialog.setListData(list);
        mDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                // Row 0 becomes "1" and row 1 becomes "2", matching the encoding setDataToView
                // reads from the server.
                gender = String.valueOf(position + 1);
                vGenderText.setText(list.get(position));
                checkData();
            }
        });
        mDialog.show();
    }

    /**
     * Compresses one image off the main thread and, on success, starts its upload; the compressed
     * file path replaces the original in filePath.
     */
    private class CompressImageTask extends AsyncTask<String, String, String> {
        private String filePath;

        @Override
        protected String doInBackground(String... strings) {
            filePath = strings[0];
            // Any exception during compression is reported as "Failure" instead of ending the
            // upload chain with a crash.
            try {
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
                // The upload starts only if the progress dialog is still showing, so dismissing it
                // stops the chain before the next upload.
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                }
            } else {
                // On failure the dialog is closed and a toast shown, which also ends any remaining
                // batch.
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
     * A camera photo is a batch of one: photos is cleared so that after its upload index becomes
     * 1, 1 < 0 is false and the dialog is dismissed.
     */
    private void addTakePhotoImage(String filePath) {
        showProgressDialog(R.string.wait_moment);
        index = 0;
        photos.clear();
        new CompressImageTask().execute(filePath);
    }

    /**
     * The picker's list becomes the batch; filePaths must hold at least one path because element 0
     * is read without a check.
     */
    private void addSelectPhotoImage(List<String> filePaths) {
        showProgressDialog(R.string.wait_moment);
        index = 0;
        photos = filePaths;
        // Only the first image is started here; each later one is started from the previous
        // upload's success callback.
        new CompressImageTask().execute(filePaths.get(index));
    }

    /**
     * Appends the uploaded key, points the adapter at the list again, and rechecks whether submit
     * can be enabled.
     */
    public void addPhoto(String objectKey) {
        mPictureUrl.add(objectKey);
        mAdapter.notifyDataSetChanged(mPictureUrl);
        checkData();
    }

    private void sendImageFileToOSS(String filePath) {
        // The object key is built from OSSConfig.PATH, a fixed "image/client/" folder and a name
        // Utils derives from the user name; the key, not a URL, is what gets stored.
        String objectKey = OSSConfig.PATH + "image/client/" + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName());

        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                //进度更新
            }
        });
        // The task handle is overwritten for each upload, so only the latest one can be cancelled.
        mLicenseImageOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                final String imageUrl = request.getObjectKey();
                // For a two-image batch: the first success sets index to 1, 1 < 2 starts the
                // second compression, and the second success sets index to 2, ending the batch and
                // dismissing the dialog.
                index++;
                if (index < photos.size()) {
                    new CompressImageTask().execute(photos.get(index));
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressDialog();
                        }
                    });
                }
                // The key is added through mHandler instead of directly in the SDK callback, so
                // the list and adapter are changed on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addPhoto(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                // 请求异常
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        // A cancelled task is recognised by the client exception's message text,
                        // which is what onDestroy's cancel produces; every other failure is
                        // reported as a network error.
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


    /**
     * Shows the uploaded keys followed by one extra "add" tile, so the item count is the list size
     * plus one.
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {
        private List<String> mList;

        PictureAdapter(List<String> list) {
            this.mList = list;
        }

        @Override
        public int getItemCount() {
            // With no list there is still one item, the add tile.
            return mList == null ? 1 : mList.size() + 1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
            // The last position is always the add tile: for 0 images it is position 0, for 1 image
            // position 1, for 2 images position 2.
            if (getItemCount() == position + 1) {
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
                        // The position is read at click time, so after an earlier removal the
                        // right key is still removed.
                        mPictureUrl.remove(mViewHolder.getAdapterPosition());
                        notifyDataSetChanged(mPictureUrl);
                        checkData();
                    }
                });
                // Holders are recycled, so a holder that was once the add tile must lose that
                // click listener when it shows an image.
                mViewHolder.vSelectImage.setOnClickListener(null);
                // Keys are turned into a loadable address by adding OSSConfig.IMAGE_URL_PRE; the
                // same default image covers both loading and failure.
                Glide.with((Context) mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + mList.get(position))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)  //缓存源资源
                        .placeholder(R.mipmap.image_product_default)   //设置占位图
                        .error(R.mipmap.image_product_default)      //设置错误图片 优先级高于placeholder
                        .into(mViewHolder.vSelectImage);
            }
            // Position 2 is only ever the add tile after two images, so hiding it stops a third
            // image from being added through the grid.
            if (position == 2) {
                mViewHolder.setVisibility(false);
            } else {
                mViewHolder.setVisibility(true);
            }
        }

        /**
         * Points the adapter at the given list and refreshes all items; callers pass mPictureUrl,
         * the same list already held.
         */
        public void notifyDataSetChanged(List<String> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vSelectImage;

            private View vDeleteImage;

            MyViewHolder(View itemView) {
                super(itemView);
                vSelectImage = itemView.findViewById(R.id.iv_select_image);
                vDeleteImage = itemView.findViewById(R.id.delete_image);
            }

            /**
             * Both visibility and layout size are set in each branch, because a recycled holder
             * hidden at position 2 may later be bound to a visible position and must be restored.
             */
            public void setVisibility(boolean isVisible) {
                RecyclerView.LayoutParams param =(RecyclerView.LayoutParams)itemView.getLayoutParams();
                if (isVisible){
                    param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);

                }else{
                    // A zero width and height, along with GONE, keep the hidden tile from taking
                    // space in the grid.
                    param.height = 0;
                    param.width = 0;
                    itemView.setVisibility(View.GONE);
                }
                itemView.setLayoutParams(param);
            }

        }

    }

    private void showGetPictureWayDialog() {
        SelectDialog mDialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.get_picture_way));
        mDialog.setListData(list);
        mDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                // The choice is stored before the permission request because the grant handler may
                // run later and reads getPicWay to pick camera or gallery.
                getPicWay = position;
                requestPermissionTakingPictures();
            }
        });
        mDialog.show();
    }

    /**
     * 从相册选择
     */
    private void fromPhone() {
        Intent intent = new Intent(mContext, ImgFileListActivity.class);
        intent.putExtra("select_action", ADD_CLIENT_SELECT_IMAGE_ACTION);
        // The picker may return only as many images as are still free: with one image already
        // present, allow_count is 2 - 1 = 1.
        intent.putExtra("allow_count", MAX_IMAGE - mPictureUrl.size());
        intent.putExtra("is_multi_photo", true);
        // The picker's result does not come back through onActivityResult; it is sent as a local
        // broadcast with the action passed above.
        mContext.startActivity(intent);
    }

    /**
     * 从相机拍摄
     */
    private void fromCamera() {
        // Devices without a camera get a toast instead of an intent nobody can handle.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            //启动相机程序
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File mCameraFile;
            // The target folder is created first so the camera app has somewhere to write the
            // file.
            boolean isHaveDir = new File(Utils.getPath() + "compress/").exists();
            if (!isHaveDir) {
                new File(Utils.getPath() + "compress/").mkdirs();
            }

            // A millisecond timestamp name keeps each capture in its own file; the path is kept in
            // a field because onActivityResult needs it.
            mImagePath = Utils.getPath() + "compress/" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
            mCameraFile = new File(mImagePath);
            Uri imageUri;
            if (Utils.hasN()) {
                //通过FileProvider创建一个content类型的Uri
                String providerName = getPackageName() + ".provider";
                imageUri = FileProvider.getUriForFile(mContext, providerName, mCameraFile);
            } else {
                imageUri = Uri.fromFile(mCameraFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityNoAnimForResult(intent, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    /**
     * Request permission for taking pictures from the camera or picking them from the gallery
     */
    private void requestPermissionTakingPictures() {
        // When all three permissions are already held, the grant handler is called directly with a
        // null list, which it does not read.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermissionYes(null);
        } else {
            // callback(this) lets AndPermission call the annotated methods below with this request
            // code.
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    /**
     * Privilege application to success.
     */
    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions) {
        // Runs both after a real grant and after the direct call above, and routes to camera or
        // gallery from getPicWay.
        if (getPicWay == 0) {
            fromCamera();
        } else {
            fromPhone();
        }
    }

    /**
     * Permission application failure.
     */
    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions) {
        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    /**
     * 访问相机权限提示框
     */
    private void showGetPermissionDialog() {
        // A dialog already on screen is closed first so repeated denials do not stack dialogs.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                // 跳转到应用设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's own details page in system settings, identified by a "package:"
                // Uri.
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
        // The dialog cannot be dismissed by Back or an outside tap, so the user must choose
        // settings or cancel.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA_CODE:   //调用相机后返回
                    // The camera can return OK without writing a file, so the path must be set and
                    // the file non-empty before compression starts.
                    if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0) {
                        addTakePhotoImage(mImagePath);
                    } else {
                        showToast(R.string.please_take_photo_try_again);
                    }
                    break;
            }
        }
        // Checked outside the RESULT_OK branch so the permission dialog is closed whatever result
        // code the settings screen returns.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE) {
            if (vGetPermissionDialog != null) {
                vGetPermissionDialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One dialog serves both lists: dialogState 1 stores the choice as group, 2 as grade; their
     * ids are sent on save, and checkData is not called because neither is required.
     */
    private void showMultipleChoiceDialog(List<ClientMessage> list, final int dialogState) {
        SelectClientMessageDialog mDialog = new SelectClientMessageDialog(mContext, R.style.dialog);
        mDialog.setListData(list);
        mDialog.setDialogClickCallBack(new SelectClientMessageDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectClientMessageDialog dialog, ClientMessage clientMessage) {
                dialog.dismiss();
                switch (dialogState) {
                    case 1:
                        vGroupText.setText(clientMessage.getMessgaeName());
                        group = clientMessage;
                        break;
                    case 2:
                        vGradeText.setText(clientMessage.getMessgaeName());
                        grade = clientMessage;
                        break;
                }
            }
        });
        mDialog.show();
    }

    //保存个人信息
    private void saveUserInfoRequest() {
        // The progress dialog stays up until the response or error arrives.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/user/modifyUserDetails";
        Map<String, Object> bodys = new ArrayMap<>();
        bodys.put("salesmanName", vNameEdit.getText().toString().trim());
        bodys.put("gender", gender);
        bodys.put("alipayId", vAlipayAccountEdit.getText().toString().trim());
        bodys.put("idCode", vIdentityAccountEdit.getText().toString().trim());
        // The list of stored keys is sent as is, so the order of images on screen is the order
        // sent.
        bodys.put("idImages", mPictureUrl);
        List<String> serviceAreaCode = new ArrayList<>();
        // Only district codes are sent; the city and province levels are not part of the request.
        for (Area area:mAreas) {
            serviceAreaCode.add(area.getArea_code());
        }
        bodys.put("serviceAreaCodes",serviceAreaCode);
        bodys.put("emergencyMobile", vEmergencyContactEdit.getText().toString().trim());
        bodys.put("empNo", vJobNumberEdit.getText().toString().trim());
        // An unset group or grade is sent as an empty string rather than left out.
        bodys.put("groupId", group == null ? "" : group.getMessgaeId());
        bodys.put("gradeId", grade == null ? "" : grade.getMessgaeId());
        bodys.put("homeAddress", vDetailAddressEdit.getText().toString().trim());
        bodys.put("openBank", vOpeningBankEdit.getText().toString().trim());
        bodys.put("openAcount", vCardNumberEdit.getText().toString().trim());
        // Home codes come from the loaded profile or the last SelectAreaEvent, whichever was set
        // last.
        bodys.put("homeProvinceCode",selectArea.getProvince_code());
        bodys.put("homeCityCode",selectArea.getCity_code());
        bodys.put("homeAreaCode",selectArea.getDistrict_code());
        bodys.put("homeStreetCode",selectArea.getStreet_code());

        // The whole body is sent as one JSON string under the single "requestData" parameter.
        String bodysStr = JsonUtil.map2json(bodys);
        Map<String, String> params = new ArrayMap<>();
        params.put("requestData", bodysStr);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed as soon as any response arrives, before it is parsed.
                dimissProgressDialog();
                ParseDataHandler<BaseResponseData> parse = new ParseDataHandler<BaseResponseData>(mHandler, response);
                parse.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData object) {
                        // Only result code "1" counts as saved; the screen then shows a toast and
                        // goes back, and any other code is reported without leaving.
                        if ("1".equals(object.getResultCode())) {
                            showToast(R.string.user_msg_is_complate);
                            goBack();
                        } else {
                            handlerException(object);
                        }
                    }
                });
                parse.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Shows a progress dialog, fetches the group list, and opens the choice dialog in group mode
     * (state 1) on success.
     */
    private void getUserGroupRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/salesman/getSalesmanGroups";
        Map<String, String> params = new ArrayMap<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parse = new ParseDataHandler<>(mHandler, response);
                parse.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseSalesmanGroupList(jsonStr));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData object) {
                        // The dialog is closed on every parsed result as well as on transport
                        // errors, so it never stays up after this request.
                        dimissProgressDialog();
                        if ("1".equals(object.getResultCode())) {
                            List<ClientMessage> list = (List<ClientMessage>) object.getResponseObject();
                            showMultipleChoiceDialog(list, 1);
                        } else {
                            handlerException(object);
                        }
                    }
                });
                parse.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Same flow as the group request, but for grades, opening the choice dialog in grade mode
     * (state 2).
     */
    private void getUserGradeRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/salesman/getSalesmanGrades";
        Map<String, String> params = new ArrayMap<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parse = new ParseDataHandler<>(mHandler, response);
                parse.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseSalesmanGradeList(jsonStr));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData object) {
                        dimissProgressDialog();
                        if ("1".equals(object.getResultCode())) {
                            List<ClientMessage> list = (List<ClientMessage>) object.getResponseObject();
                            showMultipleChoiceDialog(list, 2);
                        } else {
                            handlerException(object);
                        }
                    }
                });
                parse.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera app can cause this activity to be destroyed while it is in front; saving the
        // path lets onActivityResult still find the photo after recreation.
        outState.putString("mImagePath", mImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored after super, so the path is back in place before the camera result is
        // delivered.
        mImagePath = savedInstanceState.getString("mImagePath");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            // Unregisters the receiver added in initBroadCast so it no longer receives picker
            // broadcasts after the activity is gone.
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        if (mLicenseImageOSSAsyncTask != null) {
            // Cancelling the latest upload makes its failure callback take the "cancelled" branch;
            // uploads started earlier in a batch are not held and are not cancelled.
            mLicenseImageOSSAsyncTask.cancel();
        }
    }
}
