/*
 * Shows one store's record, fetched from the server by the id passed in the intent, and lets the
 * user switch into edit mode and post the changed fields back. onCreate builds the views, then
 * getClientInfoRequest loads the record, and setDataToView fills the form before changePageState
 * locks it. The menu button flips isEdit: the first tap unlocks the form, the next runs checkData
 * and savaClientInfoRequest. Photos come from the camera or the gallery picker and are compressed
 * by CompressImageTask. Each is then uploaded with sendImageFileToOSS and added to mPictureUrl,
 * while mPendingImageCount keeps one progress dialog open until every image has finished.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.Manifest;
import android.app.DatePickerDialog;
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
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.jalrevio.DYHRepair.event.AddClientSucceesEvent;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ClientInfo;
import com.jalrevio.DYHRepair.model.ClientMessage;
import com.jalrevio.DYHRepair.model.Contact;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.ui.address.SelectAreaActivity;
import com.jalrevio.DYHRepair.util.BaiduMapLocationManager;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.FormatEditText;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditMyClientActivity extends BaseActivity {
    //地址选择器
    private View vSelectCity;
    /**
     * Shows province, city, district and, when present, street names joined with no separator. It
     * is filled from the loaded record or from a SelectAreaEvent.
     */
    private TextView vProvinces;
    private View vSelectCityArrow;
    //已选城市的地区码
    private SelectArea selectArea = new SelectArea();
    //图片列表
    private RecyclerView vRecyclerview;
    //图片数量标题
    private TextView vPictureTitle;
    /**
     * Built around the same list object as mPictureUrl, so adding to or removing from mPictureUrl
     * changes what the adapter shows once it is refreshed.
     */
    private PictureAdapter mAdapter;
    //联系人布局
    private LinearLayout vLayoutContact;
    //客户类型布局
    private View vSelectClientType;
    private View vSelectClientTypeArrow;
    //是否2次进货布局
    private View vSelectWhetherTwoBatch;
    private View vSelectWhetherTwoBatchArrow;
    //合作意向/店面合作模式布局
    private View vSelectCooperationModel;
    private View vSelectCooperationModelArrow;
    //业务分组布局
    private View vSelectSalesGroup;
    private View vSelectSalesGroupArrow;
    //店面抬头布局
    private View vSelectStoreHead;
    private View vSelectStoreHeadArrow;
    //重新获取位置布局
    private View vResetLocation;

    //客户名称
    private FormatEditText vClientNameEdit;
    //位置
    private TextView vLocation;
    //详细地址
    private FormatEditText vDetailAddressEdit;
    //客户类型
    private TextView vClientType;
    //是否二批
    private TextView vWhetherTwoBatch;
    //业务分组
    private TextView vSalesGroup;
    //合作模式
    private TextView vCooperationModel;
    //店面抬头
    private TextView vStoreHead;
    //投入成本
    private FormatEditText vInputCostsEdit;
    //包厢数量
    private FormatEditText vRoomsNumberEdit;
    //台桌数量
    private FormatEditText vMesaNumberEdit;
    //备注
    private FormatEditText vRemarkEdit;

    //必填项红点
    private View vRedPoint1;
    /**
     * Required-field markers. changePageState shows them only in edit mode; there is no fourth
     * marker.
     */
    private View vRedPoint2;
    private View vRedPoint3;
    private View vRedPoint5;
    private View vRedPoint6;
    private View vRedPoint7;
    private View vRedPoint8;

    private ScrollView vScrollView;
    private StatusSwitchLayout vStatusSwitchLayout;
    /**
     * Kept in a field so a later call, the cancel button, or the return from the settings screen
     * can dismiss the dialog that is currently shown.
     */
    private ConfirmCancelDialog vGetPermissionDialog;

    /**
     * addContactView refuses to add a row once the contact layout holds this many children.
     */
    private static final int MAX_CONTACT = 3;                           //最多3个联系人
    /**
     * Passed to the gallery picker as its select_action extra. The local receiver registered in
     * initBroadCast accepts only this action and reads the chosen paths from its photos extra.
     */
    private static final String ADD_CLIENT_SELECT_IMAGE_ACTION = "add.client.select.image.action";
    /**
     * Request code for the app-details settings screen. When that screen returns with this code,
     * onActivityResult dismisses the permission dialog.
     */
    private static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 0x33;
    /**
     * Caps the picker's allow_count and hides the add tile at this grid position. With 6 images in
     * edit mode, the adapter has 7 items and the add tile at position 6 is collapsed.
     */
    private static final int MAX_IMAGE = 6;                             //最多6张图片
    /**
     * Holds OSS object keys, both from the loaded record and from finished uploads, never full
     * URLs. The adapter prefixes OSSConfig.IMAGE_URL_PRE to display them, and the save request
     * sends them as storeImageUrlArray.
     */
    private List<String> mPictureUrl = new ArrayList<>();               //图片地址
    /**
     * Request code for the capture intent; onActivityResult accepts the photo only with this code
     * and RESULT_OK.
     */
    private static final int FROM_CAMERA_CODE = 34;                     //拍照请求码
    /**
     * Shared by the AndPermission request and the PermissionYes and PermissionNo annotations, so
     * all three must keep the same value.
     */
    private static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 17; //拍照权限请求码
    /**
     * Index chosen in the get_picture_way dialog. getPermissionYes treats 0 as the camera and any
     * other index as the gallery picker.
     */
    private int getPicWay;                                              //获取图片的方式
    /**
     * Number of images still being compressed or uploaded. It rises before the tasks start and
     * falls in finishOneImage. For example, picking 3 photos sets it to 3; two uploads bring it to
     * 1, and a failed third brings it to 0 and closes the dialog.
     */
    private int mPendingImageCount;
    /**
     * Compared with the is_my_client intent extra; any other value, including a missing extra,
     * means the store is not the user's own client.
     */
    public static final String TYPE_IS_MY_CLIENT = "1";              //是我的客户
    /**
     * When true, five selectors stay hidden for the life of the screen, and checkData skips the
     * client-type and second-batch checks.
     */
    private boolean isMyClient;                                         //是我的客户
    /**
     * Read by PictureAdapter's getItemCount and onBindViewHolder, so it must hold the new mode
     * before the adapter is refreshed in changePageState.
     */
    private boolean isEdit = false;                                     //是否处于编辑模式
    /**
     * Created lazily on the first relocation tap and reused afterwards; onStop forwards to it.
     */
    private BaiduMapLocationManager baiduMapLocationManager;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds only the most recently started upload; earlier uploads lose their handle when a new
     * one starts, and onDestroy cancels only this one.
     */
    private OSSAsyncTask<PutObjectResult> mLicenseImageOSSAsyncTask;

    /**
     * Gender code for the first entry of the gender array. Any other non-empty gender is sent as
     * "2".
     */
    private static final String MAN = "1";
    /**
     * secondSellFlag value that setDataToView reads as yes; any other value, including null, reads
     * as no.
     */
    private static final String IS = "1";
    /**
     * Selected option: its id goes to the server and its name is shown. A null selection is sent
     * as an empty string.
     */
    private ClientMessage clientType;
    /**
     * "1" or "0" once the record is loaded or a choice is made, and null before that; it is sent
     * as secondSellFlag.
     */
    private String isWhetherTwoBatch;
    private ClientMessage salesGroup;
    private ClientMessage cooperationModel;
    private ClientMessage storeHead;
    /**
     * Target file for the camera capture. It is set before the camera starts and saved in the
     * instance state, so onActivityResult can still find the photo after the activity is
     * recreated.
     */
    private String mImagePath;
    /**
     * Longitude, latitude and storeAddress come from the loaded record or from a successful
     * relocation, and checkData requires all three.
     */
    private String longitude;
    private String latitude;
    private String storeAddress;
    /**
     * Copied from the intent and sent back unchanged in the save request.
     */
    private String source;
    /**
     * Identifies the store for both the detail request and the save request; a missing extra
     * leaves it null.
     */
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_client);
        initToolBar(R.string.client_details, R.string.edit, R.color.white);
        // initView must run before setListener, because the listeners attach to the views and to
        // the progress dialog it creates. The fetch starts last so setDataToView finds every view
        // ready.
        initView();
        setListener();
        initBroadCast();
        getClientInfoRequest();
    }

    @Override
    protected void initView() {
        storeId = getIntent().getStringExtra("store_id");
        source = getIntent().getStringExtra("source");
        // TextUtils.equals tolerates null, so a missing extra simply yields false.
        isMyClient = TextUtils.equals(TYPE_IS_MY_CLIENT, getIntent().getStringExtra("is_my_client"));
        vMenuText.setTextColor(getResources().getColor(R.color.main_color));

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vScrollView = (ScrollView) findViewById(R.id.scrollView);
        // The status layout swaps this scroll view with its loading and failure layouts;
        // getClientInfoRequest and the retry listener drive those switches.
        vStatusSwitchLayout.setContentView(vScrollView);

        vRedPoint1 = findViewById(R.id.red_point1);
        vRedPoint2 = findViewById(R.id.red_point2);
        vRedPoint3 = findViewById(R.id.red_point3);
        vRedPoint5 = findViewById(R.id.red_point5);
        vRedPoint6 = findViewById(R.id.red_point6);
        vRedPoint7 = findViewById(R.id.red_point7);
        vRedPoint8 = findViewById(R.id.red_point8);

        vClientNameEdit = (FormatEditText) findViewById(R.id.et_client_name);
        vResetLocation = findViewById(R.id.iv_reset_location);
        vLocation = (TextView) findViewById(R.id.tv_location);
        vSelectCity = findViewById(R.id.layout_select_city);
        vProvinces = (TextView) findViewById(R.id.tv_provinces);
        vSelectCityArrow = findViewById(R.id.iv_select_city_arrow);
        vDetailAddressEdit = (FormatEditText) findViewById(R.id.et_detail_address);
        vClientType = (TextView) findViewById(R.id.tv_client_type);
        vWhetherTwoBatch = (TextView) findViewById(R.id.tv_whether_two_batch);
        vSalesGroup = (TextView) findViewById(R.id.tv_sales_group);
        vCooperationModel = (TextView) findViewById(R.id.tv_cooperation_model);
        vStoreHead = (TextView) findViewById(R.id.tv_store_head);
        vInputCostsEdit = (FormatEditText) findViewById(R.id.et_input_costs);
        vRoomsNumberEdit = (FormatEditText) findViewById(R.id.et_rooms_number);
        vMesaNumberEdit = (FormatEditText) findViewById(R.id.et_mesa_number);
        vRemarkEdit = (FormatEditText) findViewById(R.id.et_remark);

        vPictureTitle = (TextView) findViewById(R.id.picture_title);
        // The title starts as 0 of 6 and is rewritten by PictureAdapter.notifyDataSetChanged(List)
        // whenever the list changes.
        vPictureTitle.setText(String.format(getString(R.string.picture_number), mPictureUrl.size() + "", MAX_IMAGE + ""));
        vRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // A three-column grid, so six images fill two rows.
        vRecyclerview.setLayoutManager(new FullyGridLayoutManager(mContext, 3, FullyGridLayoutManager.VERTICAL, false));
        vRecyclerview.setHasFixedSize(true);
        // The adapter receives the live list, so setDataToView's addAll is shown once
        // changePageState refreshes it.
        mAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerview.setAdapter(mAdapter);
        vLayoutContact = (LinearLayout) findViewById(R.id.layout_contact);

        vSelectClientType = findViewById(R.id.layout_select_client_type);
        vSelectClientTypeArrow = findViewById(R.id.iv_select_client_type_arrow);
        vSelectWhetherTwoBatch = findViewById(R.id.layout_select_whether_two_batch);
        vSelectWhetherTwoBatchArrow = findViewById(R.id.iv_select_whether_two_batch_arrow);
        vSelectSalesGroup = findViewById(R.id.layout_select_sales_group);
        vSelectSalesGroupArrow = findViewById(R.id.iv_select_sales_group_arrow);
        vSelectCooperationModel = findViewById(R.id.layout_select_cooperation_model);
        vSelectCooperationModelArrow = findViewById(R.id.iv_select_cooperation_model_arrow);
        vSelectStoreHead = findViewById(R.id.layout_select_store_head);
        vSelectStoreHeadArrow = findViewById(R.id.iv_select_store_head_arrow);

        // Created here, before setListener attaches its back-press handler to it.
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);

        //隐藏编辑按钮
        vMenuText.setVisibility(View.GONE);

        //如果是我的客户，则永久隐藏客户类型、合作意向/店面合作模式、店面抬头、业务分组
        vSelectSalesGroup.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
        // The cooperation-model, store-head, client-type and sales-group selectors are hidden for
        // the user's own clients. Their saved values are still sent from the loaded record.
        vSelectCooperationModel.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
        vSelectStoreHead.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
        vSelectClientType.setVisibility(isMyClient ? View.GONE : View.VISIBLE);

        //不是我的客户时才显示“是否二批”
        vSelectWhetherTwoBatch.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
    }

    //获取客户信息时，填充数据到界面
    private void setDataToView(ClientInfo clientInfo) {
        // The menu button appears only after a successful load, so edit mode cannot begin on an
        // empty form.
        vMenuText.setVisibility(View.VISIBLE);
        //客户名称
        vClientNameEdit.setText(clientInfo.getStoreName());
        //位置信息
        storeAddress = clientInfo.getStoreAddress();
        // Server coordinates seed the location fields; a later successful relocation overwrites
        // all three.
        longitude = clientInfo.getLongitude();
        latitude = clientInfo.getLatitude();
        vLocation.setText(storeAddress);

        //省市区选择
        selectArea.setProvince_code(clientInfo.getProvinceCode());
        selectArea.setProvince(clientInfo.getProvinceName());
        selectArea.setCity_code(clientInfo.getCityCode());
        selectArea.setCity(clientInfo.getCityName());
        selectArea.setDistrict_code(clientInfo.getAreaCode());
        selectArea.setDistrict(clientInfo.getAreaName());
        // Street code and name are copied only when a street name exists; otherwise the label
        // shows just province, city and district.
        if (TextUtils.isEmpty(clientInfo.getStreetName())) {
            vProvinces.setText(clientInfo.getProvinceName() + clientInfo.getCityName() + clientInfo.getAreaName());
        } else {
            selectArea.setStreet_code(clientInfo.getStreetCode());
            selectArea.setStreet(clientInfo.getStreetName());
            vProvinces.setText(clientInfo.getProvinceName() + clientInfo.getCityName() + clientInfo.getAreaName() + clientInfo.getStreetName());
        }
        //详细地址
        vDetailAddressEdit.setText(clientInfo.getDeliveryAddress());

        //老板信息
        List<Contact> boss = clientInfo.getBossInformationArray();
        // Each boss contact gets a new row, which is then filled by index. This relies on
        // addContactView appending one child per call, so child i is the row just added.
        for (int i = 0; i < boss.size(); i++) {
            addContactView();
            initContactData(i, boss.get(i));
        }

        //图片
        mPictureUrl.addAll(clientInfo.getStoreImageArray());

        //客户类型
        clientType = new ClientMessage();
        // Wrapping the loaded id and name lets a save without reselection send the original id
        // back.
        clientType.setMessgaeId(clientInfo.getStoreType());
        clientType.setMessgaeName(clientInfo.getStoreTypeName());
        vClientType.setText(clientType.getMessgaeName());

        //是否二批
        String[] ifOrNo = getResources().getStringArray(R.array.if_or_not);
        // A flag of "1" gives "1" and the first if_or_not entry; anything else gives "0" and the
        // second entry. This matches showSelectWhetherTwoBatchDialog.
        boolean isSecondSell = TextUtils.equals(IS, clientInfo.getSecondSellFlag());
        isWhetherTwoBatch = isSecondSell ? "1" : "0";
        vWhetherTwoBatch.setText(isSecondSell ? ifOrNo[0] : ifOrNo[1]);

        //业务分组
        salesGroup = new ClientMessage();
        salesGroup.setMessgaeId(clientInfo.getAreaGroupCode());
        salesGroup.setMessgaeName(clientInfo.getAreaGroupName());
        vSalesGroup.setText(salesGroup.getMessgaeName());

        //合作模式
        cooperationModel = new ClientMessage();
        cooperationModel.setMessgaeId(clientInfo.getCollaborationIntention());
        cooperationModel.setMessgaeName(clientInfo.getCollaborationIntentionName());
        vCooperationModel.setText(cooperationModel.getMessgaeName());

        //店面抬头
        storeHead = new ClientMessage();
        storeHead.setMessgaeId(clientInfo.getStoreTitle());
        storeHead.setMessgaeName(clientInfo.getStoreTitleName());
        vStoreHead.setText(storeHead.getMessgaeName());

        //投入成本
        vInputCostsEdit.setText(clientInfo.getPutMoney());

        //包厢数量
        vRoomsNumberEdit.setText(clientInfo.getRoomNum());

        //台桌数量
        vMesaNumberEdit.setText(clientInfo.getDeskNum());

        //备注
        vRemarkEdit.setText(clientInfo.getIntr());

        //更改页面编辑状态
        changePageState(isEdit);
    }

    @Override
    protected void setListener() {
        // Any touch on the scroll area hides the soft keyboard. Returning false lets the scroll
        // view still handle the gesture.
        vScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftInput(vScrollView);
                return false;
            }
        });

        //编辑、保存
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before anything else. In view mode this enters edit mode. In edit
                // mode it validates, and only a successful save relabels the button and locks the
                // form through changePageState.
                isEdit = !isEdit;
                if (isEdit) {
                    vMenuText.setText(R.string.save);
                    changePageState(isEdit);
                } else {
                    if (checkData()) {
                        savaClientInfoRequest();
                    }
                }
            }
        });

        //重新获取位置
        vResetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBaiduLocation();
            }
        });

        //选择城市，进入选择地址页面
        vSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAreaActivity.class);
                startActivity(intent);
            }
        });

        //选择客户类型
        vSelectClientType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 asks for client types; the same request method with 3 asks for cooperation
                // models.
                getClientTypeAndModelRequest(1);
            }
        });

        //是否二批
        vSelectWhetherTwoBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWhetherTwoBatchDialog();
            }
        });

        //选择业务分组
        vSelectSalesGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAreaGroupRequest();
            }
        });

        //选择合作模式
        vSelectCooperationModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClientTypeAndModelRequest(3);
            }
        });

        //选择店面抬头
        vSelectStoreHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClientStoreHeadRequest();
            }
        });

        //加载页面失败
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry shows the loading layout first, so the failure layout is replaced
                // while the request runs.
                vStatusSwitchLayout.showRequestLayout();
                getClientInfoRequest();
            }
        });

        mMyProgressDialog.setOnBackPressedListener(new MyProgressDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                // Cancels every Volley request tagged with TAG. OSS uploads and compression tasks
                // are not in this queue.
                if (queue != null)
                    queue.cancelAll(TAG);
            }
        });
    }

    /**
     * Registered once from onCreate and unregistered in onDestroy, so picker results that arrive
     * while this screen is behind the picker are still handled.
     */
    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_CLIENT_SELECT_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The guard matters because a switch on a null String would throw.
                if (TextUtils.isEmpty(intent.getAction())) return;
                switch (intent.getAction()) {
                    //选择图片返回
                    case ADD_CLIENT_SELECT_IMAGE_ACTION:
                        List<String> imagePaths = intent.getStringArrayListExtra("photos");
                        addSelectPhotoImage(imagePaths);
                        break;
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    //检查选项内容
    private boolean checkData() {
        //客户名称
        if (TextUtils.isEmpty(vClientNameEdit.getText().toString().trim())) {
            // Validation stops at the first missing field and shows one toast for it.
            showToast(R.string.input_client_name_tip);
            return false;
        }
        //位置信息
        if (TextUtils.isEmpty(storeAddress) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            // A relocation clears only the label text, so coordinates from the record or an
            // earlier fix still pass this check.
            showToast(R.string.located_failure_tip);
            return false;
        }
        //所在地址（省市区）
        if (selectArea == null) {
            // The area starts as an empty SelectArea and becomes null only if a SelectAreaEvent
            // carries null.
            showToast(R.string.select_provinces_tip);
            return false;
        }
        //详细地址
        if (TextUtils.isEmpty(vDetailAddressEdit.getText().toString().trim())) {
            showToast(R.string.input_details_address_tip);
            return false;
        }
        //图片
        if (mPictureUrl.size() == 0) {
            // At least one uploaded image is required before saving.
            showToast(R.string.select_photo_tip);
            return false;
        }
        //老板信息
        for (int i = 0; i < vLayoutContact.getChildCount(); i++) {
            View view = vLayoutContact.getChildAt(i);
            EditText name = (EditText) view.findViewById(R.id.et_name);
            EditText phone = (EditText) view.findViewById(R.id.et_mobile_phone);
            if (TextUtils.isEmpty(name.getText().toString().trim())) {
                showToast(R.string.input_contact_name_tip);
                return false;
            }
            if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                showToast(R.string.input_contact_phone_tip);
                return false;
            }
        }
        // Only client type and the second-batch answer are checked here; sales group, cooperation
        // model and store head are never required.
        if (!isMyClient) {
            //客户分类
            if (clientType == null) {
                showToast(R.string.select_client_type_tip);
                return false;
            }
            //是否二批
            if (TextUtils.isEmpty(vWhetherTwoBatch.getText().toString().trim())) {
                showToast(R.string.select_whether_two_batch_tip);
                return false;
            }
        }
        return true;
    }

    /**
     * POSTING delivers the event on the thread that posted it, and this method updates the label
     * directly. The area screen is started with startActivity, so its choice arrives only through
     * this event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void selectAreaFinish(SelectAreaEvent selectAreaEvent) {
        selectArea = selectAreaEvent.selectArea;
        if (selectArea != null) {
            vProvinces.setText(selectArea.getProvince() + selectArea.getCity()
                    + selectArea.getDistrict() + selectArea.getStreet());
        }
    }

    //添加联系人
    private void addContactView() {
        // At three rows it shows a toast and adds nothing.
        if (vLayoutContact.getChildCount() == MAX_CONTACT) {
            showToast(R.string.error_add_contact_hint);
            return;
        }
        // Inflating against the parent without attaching gives the row the parent's layout params
        // before addView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_contact, vLayoutContact, false);
        vLayoutContact.addView(view);
        initContactView(view);
    }

    private void initContactView(final View view) {
        //初始化联系人操作
        if (vLayoutContact.getChildCount() == 1) {
            TextView vContactHandle = (TextView) view.findViewById(R.id.tv_contact_handle);
            vContactHandle.setText(R.string.add_contact2);
            vContactHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加联系人
                    addContactView();
                }
            });
        } else {
            TextView vContactHandle = (TextView) view.findViewById(R.id.tv_contact_handle);
            vContactHandle.setText(R.string.delete_contact);
            vContactHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除联系人
                    vLayoutContact.removeView(view);
                    // Renumbering after a removal keeps the titles sequential.
                    initContactHead();
                }
            });
        }
        //选择性别
        final TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
        view.findViewById(R.id.layout_select_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGenderDialog(vGender);
            }
        });
        //选择生日
        final TextView vBirthDay = (TextView) view.findViewById(R.id.tv_birthday);
        view.findViewById(R.id.layout_select_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog(vBirthDay);
            }
        });
        //初始化联系人标题
        initContactHead();
    }

    //初始化联系人标题
    private void initContactHead() {
        // Starts at index 1, so the first row keeps the title from its layout. With three rows the
        // others read contact 2 and contact 3; deleting the second makes the old third read
        // contact 2.
        for (int i = 1; i < vLayoutContact.getChildCount(); i++) {
            View view = vLayoutContact.getChildAt(i);
            TextView vTitle = (TextView) view.findViewById(R.id.tv_contact_title);
            vTitle.setText(getString(R.string.contact) + (i + 1));
        }
    }

    /**
     * 填充联系人数据
     */
    private void initContactData(int position, Contact contact) {
        // position must name an existing row; setDataToView passes the index of the row it just
        // added.
        View view = vLayoutContact.getChildAt(position);
        FormatEditText name = (FormatEditText) view.findViewById(R.id.et_name);
        FormatEditText mobilePhone = (FormatEditText) view.findViewById(R.id.et_mobile_phone);
        FormatEditText fixedPhone = (FormatEditText) view.findViewById(R.id.et_fixed_phone);
        TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
        TextView vBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        name.setText(contact.getBossName());
        mobilePhone.setText(contact.getBossMobile());
        fixedPhone.setText(contact.getBossPhone());
        String[] genderItem = getResources().getStringArray(R.array.gender);
        // A code of "1" shows the first gender entry, any other non-empty code shows the second,
        // and an empty code leaves the field blank.
        if (!TextUtils.isEmpty(contact.getBossGender())) {
            if (TextUtils.equals(MAN, contact.getBossGender())) {
                vGender.setText(genderItem[0]);
            } else {
                vGender.setText(genderItem[1]);
            }
        }
        if (!TextUtils.isEmpty(contact.getBossBirthday())) {
            vBirthday.setText(contact.getBossBirthday());
        }
    }

    /**
     * Builds one Contact per row in display order, reading what is on screen, so unsaved edits are
     * included.
     */
    private ArrayList<Contact> getContactParam() {
        ArrayList<Contact> contactArrayList = new ArrayList<>();
        for (int i = 0; i < vLayoutContact.getChildCount(); i++) {
            Contact contact = new Contact();
            View view = vLayoutContact.getChildAt(i);
            EditText name = (EditText) view.findViewById(R.id.et_name);
            EditText mobilePhone = (EditText) view.findViewById(R.id.et_mobile_phone);
            EditText fixedPhone = (EditText) view.findViewById(R.id.et_fixed_phone);
            TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
            TextView vBirthday = (TextView) view.findViewById(R.id.tv_birthday);

            //姓名
            contact.setBossName(name.getText().toString().trim());
            //手机
            contact.setBossMobile(mobilePhone.getText().toString().trim());
            //固定号码
            contact.setBossPhone(fixedPhone.getText().toString().trim());
            //性别
            String gender = vGender.getText().toString().trim();
            // The reverse of initContactData: the first gender entry gives "1", any other
            // non-empty text gives "2", and empty text gives "".
            String[] genderItem = getResources().getStringArray(R.array.gender);
            if (!TextUtils.isEmpty(gender)) {
                if (TextUtils.equals(genderItem[0], gender)) {
                    contact.setBossGender(MAN);
                } else {
                    contact.setBossGender("2");
                }
            } else {
                contact.setBossGender("");
            }
            //生日
            contact.setBossBirthday(vBirthday.getText().toString().trim());

            contactArrayList.add(contact);
        }
        return contactArrayList;
    }

    //显示选择性别的Dialog
    private void showSelectGenderDialog(final TextView vGender) {
        SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> gender = Arrays.asList(getResources().getStringArray(R.array.gender));
        selectDialog.setListData(gender);
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                vGender.setText(gender.get(position));
            }
        });
        selectDialog.show();
    }

    //显示选择日期的Dialog
    private void showSelectDateDialog(final TextView textView) {
        // The picker opens on the date already shown, or today if the field is empty or
        // unparsable. For example, 1990-05-17 opens at year 1990, month index 4, day 17, since
        // Calendar and DatePicker both count months from 0.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final String birthday = textView.getText().toString();
        Date initDate = null;
        if (!TextUtils.isEmpty(birthday)) {
            try {
                initDate = format.parse(birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Calendar calendar = Calendar.getInstance();
        if (initDate != null) {
            calendar.setTime(initDate);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, and the result is formatted back to
                // yyyy-MM-dd.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = calendar.getTime();
                String amount = format.format(date);
                textView.setText(amount);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    //改变页面编辑/非编辑状态
    private void changePageState(boolean isEdit) {
        // INVISIBLE rather than GONE keeps the marker's space, so rows do not shift when the mode
        // changes.
        vRedPoint1.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint2.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint3.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint5.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint6.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint7.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint8.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);

        setEditEnable(vClientNameEdit, isEdit);

        vResetLocation.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        vSelectCity.setEnabled(isEdit);
        vSelectCityArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        setEditEnable(vDetailAddressEdit, isEdit);

        vSelectClientType.setEnabled(isEdit);
        vSelectClientTypeArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Empty selectors show a please-select hint while editing and a line placeholder when
        // locked.
        vClientType.setHint(isEdit ? R.string.please_select : R.string.line);

        vSelectWhetherTwoBatch.setEnabled(isEdit);
        vSelectWhetherTwoBatchArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        vWhetherTwoBatch.setHint(isEdit ? R.string.please_select : R.string.line);

        vSelectSalesGroup.setEnabled(isEdit);
        vSelectSalesGroupArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        vSalesGroup.setHint(isEdit ? R.string.please_select : R.string.line);

        vSelectCooperationModel.setEnabled(isEdit);
        vSelectCooperationModelArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        vCooperationModel.setHint(isEdit ? R.string.please_select : R.string.line);

        vSelectStoreHead.setEnabled(isEdit);
        vSelectStoreHeadArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        vStoreHead.setHint(isEdit ? R.string.please_select : R.string.line);

        setEditEnable(vInputCostsEdit, isEdit);
        setEditEnable(vRoomsNumberEdit, isEdit);
        setEditEnable(vMesaNumberEdit, isEdit);
        setEditEnable(vRemarkEdit, isEdit);

        // Each contact row gets the same locking as the main fields, and its add or delete action
        // is hidden outside edit mode.
        for (int i = 0; i < vLayoutContact.getChildCount(); i++) {
            View view = vLayoutContact.getChildAt(i);
            //切换添加/删除联系人按钮的可见性
            view.findViewById(R.id.tv_contact_handle).setVisibility(isEdit ? View.VISIBLE : View.GONE);
            //改变必填项“*”图标的可见性
            findViewById(R.id.point_name).setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
            findViewById(R.id.point_phone).setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);

            FormatEditText name = (FormatEditText) view.findViewById(R.id.et_name);
            FormatEditText mobilePhone = (FormatEditText) view.findViewById(R.id.et_mobile_phone);
            FormatEditText fixedPhone = (FormatEditText) view.findViewById(R.id.et_fixed_phone);
            View selectGenderLayout = view.findViewById(R.id.layout_select_gender);
            View vSelectGenderArrow = findViewById(R.id.iv_select_gender_arrow);
            TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
            View selectBirthdayLayout = view.findViewById(R.id.layout_select_birthday);
            View vSelectBirthdayArrow = findViewById(R.id.iv_select_birthday_arrow);
            TextView vBirthday = (TextView) view.findViewById(R.id.tv_birthday);
            setEditEnable(name, isEdit);
            setEditEnable(mobilePhone, isEdit);
            setEditEnable(fixedPhone, isEdit);
            selectGenderLayout.setEnabled(isEdit);
            vSelectGenderArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            vGender.setHint(isEdit ? R.string.please_select : R.string.line);

            selectBirthdayLayout.setEnabled(isEdit);
            vSelectBirthdayArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            vBirthday.setHint(isEdit ? R.string.please_select : R.string.line);
        }
        // The refresh comes last because item count depends on isEdit: edit mode adds the
        // add-photo tile, and view mode drops it.
        mAdapter.notifyDataSetChanged(mPictureUrl);
    }

    /**
     * Disabling the field and dropping focusable-in-touch-mode keep the locked text read-only. The
     * hint switches between a please-input prompt and a line placeholder.
     */
    private void setEditEnable(FormatEditText formatEditText, boolean isEdit) {
        formatEditText.setEnabled(isEdit);
        formatEditText.setFocusableInTouchMode(isEdit);
        formatEditText.onFocusChange(formatEditText, isEdit);
        if (isEdit) {
            formatEditText.setHint(R.string.please_input);
        } else {
            formatEditText.setHint(R.string.line);
        }
    }

    /**
     * 重新获取位置
     */
    private void startBaiduLocation() {
        // The button stays disabled until a callback re-enables it, which stops parallel location
        // requests. Only the label is cleared; the stored coordinates remain until a new fix
        // replaces them.
        vResetLocation.setEnabled(false);
        vLocation.setText("");
        if (baiduMapLocationManager == null) {
            baiduMapLocationManager = new BaiduMapLocationManager(mainApplication);
            baiduMapLocationManager.setLocationListener(new BaiduMapLocationManager.LocationListener() {
                @Override
                public void locationFailure() {
                    // Location stops after the first callback, so each tap yields at most one
                    // result. Views are updated through mHandler.
                    baiduMapLocationManager.stopLocation();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vResetLocation.setEnabled(true);
                            vLocation.setText(R.string.located_failure);
                        }
                    });
                }

                @Override
                public void getLocationInfo(final BDLocation loc) {
                    baiduMapLocationManager.stopLocation();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vResetLocation.setEnabled(true);
                            if (loc != null) {
                                longitude = loc.getLongitude() + "";
                                latitude = loc.getLatitude() + "";
                                // The shown address joins the city, district, street and location
                                // description with no separator.
                                storeAddress = loc.getCity() + loc.getDistrict() + loc.getStreet() + loc.getLocationDescribe();
                                vLocation.setText(storeAddress);
                            } else {
                                vLocation.setText(R.string.located_failure);
                            }
                        }
                    });
                }
            });
        }
        baiduMapLocationManager.startLocation();
    }

    /**
     * 显示弹窗进行选择
     */
    private void showMultipleChoiceDialog(final List<ClientMessage> msgList, final int dialogState) {
        // dialogState chooses the field to update: 1 client type, 2 sales group, 3 cooperation
        // model, 4 store head. Any other value just closes the dialog.
        SelectClientMessageDialog selectDialog = new SelectClientMessageDialog(mContext, R.style.dialog);
        selectDialog.setListData(msgList);
        selectDialog.setDialogClickCallBack(new SelectClientMessageDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectClientMessageDialog selectDialog, ClientMessage clientMessage) {
                selectDialog.dismiss();
                switch (dialogState) {
                    case 1:
                        //客户类型
                        vClientType.setText(clientMessage.getMessgaeName());
                        clientType = clientMessage;
                        break;
                    case 2:
                        //业务分组
                        vSalesGroup.setText(clientMessage.getMessgaeName());
                        salesGroup = clientMessage;
                        break;
                    case 3:
                        //合作模式
                        vCooperationModel.setText(clientMessage.getMessgaeName());
                        cooperationModel = clientMessage;
                        break;
                    case 4:
                        //店面抬头
                        vStoreHead.setText(clientMessage.getMessgaeName());
                        storeHead = clientMessage;
                        break;
                }
            }
        });
        selectDialog.show();
    }

    //选择是否二批
    private void showSelectWhetherTwoBatchDialog() {
        SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.if_or_not));
        selectDialog.setListData(list);
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                vWhetherTwoBatch.setText(list.get(position));
                // Position 0 (yes) gives "1" and any other position gives "0", the same codes
                // setDataToView derives.
                isWhetherTwoBatch = position == 0 ? "1" : "0";
            }
        });
        selectDialog.show();
    }

    //添加拍照图片
    private void addTakePhotoImage(String imagePath) {
        showProgressDialog(R.string.wait_moment);
        // The counter rises before the task starts, so finishOneImage cannot reach zero early.
        mPendingImageCount++;
        new CompressImageTask().execute(imagePath);
    }

    //添加本地图片
    private void addSelectPhotoImage(List<String> imagePathList) {
        // One compression task is started per chosen image, all under the same progress dialog,
        // which is dismissed once every task has finished or failed.
        showProgressDialog(R.string.wait_moment);
        // Adds the whole batch at once before any task starts.
        mPendingImageCount += imagePathList.size();
        for (int i = 0; i < imagePathList.size(); i++) {
            new CompressImageTask().execute(imagePathList.get(i));
        }
    }

    //压缩图片
    private class CompressImageTask extends AsyncTask<String, String, String> {
        /**
         * Written by doInBackground and read by onPostExecute of the same task. Each image gets
         * its own task instance.
         */
        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // On success the compressed file's path replaces the input path, so the upload
                // sends the compressed copy.
                File file = Utils.compressImageToFile(filePath, 720, 1280, 300);
                filePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // Any compression error becomes "Failure", which counts the image as finished and
                // shows a toast.
                return "Failure";
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread. If the progress dialog has already closed,
            // the compressed image is only counted as finished and is not uploaded.
            if (s.equals("Success")) {
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                } else {
                    finishOneImage();
                }
            } else {
                // A failed compression still counts as finished, so the dialog can close.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishOneImage();
                        showToast(R.string.compress_image_failure);
                    }
                });
            }
        }
    }

    private void finishOneImage() {
        // The counter never drops below zero, and the dialog closes only when it reaches zero.
        if (mPendingImageCount > 0) {
            mPendingImageCount--;
        }
        if (mPendingImageCount == 0) {
            dimissProgressDialog();
        }
    }

    public void addPhoto(String path) {
        // Adds the object key and redraws the grid and the n of 6 title.
        mPictureUrl.add(path);
        mAdapter.notifyDataSetChanged(mPictureUrl);
    }

    /**
     * 上传图片到OSS，并添加到界面中
     */
    private void sendImageFileToOSS(String imagePath) {
        // The object key joins OSSConfig.PATH, the image/client/ folder and a key built from the
        // current user name. That key, not a URL, is what the list stores.
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, OSSConfig.PATH + "image/client/" + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName()), imagePath);
        //设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // Each new upload replaces the stored task handle, so only the latest one can be cancelled
        // from onDestroy.
        mLicenseImageOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                final String imageUrl = request.getObjectKey();
                // The OSS callbacks post to mHandler before touching the counter or the list.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishOneImage();
                        addPhoto(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishOneImage();
                        // A cancellation, such as the one onDestroy starts, is recognised by its
                        // message text and gets its own toast. Every other failure shows the
                        // network error. Both paths release one count.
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

    //选择拍照方式
    private void showGetPictureWayDialog() {
        SelectDialog getPictureWayDialog = new SelectDialog(mContext, R.style.dialog);
        getPictureWayDialog.setListData(Arrays.asList(getResources().getStringArray(R.array.get_picture_way)));
        getPictureWayDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                // Both choices go through the same permission check, so the gallery path also
                // needs the camera permission.
                getPicWay = position;
                requestPermissionTakingPictures();
            }
        });
        getPictureWayDialog.show();
    }

    //从手机添加图片
    private void fromPhone() {
        Intent intent = new Intent(mContext, ImgFileListActivity.class);
        intent.putExtra("select_action", ADD_CLIENT_SELECT_IMAGE_ACTION);
        // Lets the picker return only what still fits: with 4 images held, at most 2 more.
        intent.putExtra("allow_count", MAX_IMAGE - mPictureUrl.size());
        intent.putExtra("is_multi_photo", true);
        mContext.startActivity(intent);
    }

    //从相机添加图片
    private void fromCamera() {
        PackageManager pm = mContext.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent shotIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //按照指定的路径创建文件夹
            File dir = new File(Utils.getPath() + "compress/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //照相获取的照片命名
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
            String date = dateFormat.format(new Date());
            String path = Utils.getPath() + "compress/" + date + ".jpg";
            mImagePath = path;
            File file = new File(path);
            Uri fileUri;
            // When Utils.hasN() is true, the camera gets a FileProvider content URI using the
            // package name plus .provider; otherwise it gets a plain file URI.
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                fileUri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                fileUri = Uri.fromFile(file);
            }
            shotIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityNoAnimForResult(shotIntent, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    /**
     * 请求拍照图片权限，包括拍照的权限
     */
    private void requestPermissionTakingPictures() {
        // If all three permissions are already held, it goes straight to the chosen source;
        // otherwise AndPermission reports back to the annotated methods by request code.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermissionYes(null);
        } else {
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions) {
        //获取相机权限成功
        if (getPicWay == 0) {
            fromCamera();
        } else {
            fromPhone();
        }
    }

    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions) {
        //获取相机权限失败
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    //获取权限失败提示用户开启权限
    private void showGetPermissionDialog() {
        // Any earlier dialog is dismissed before a new one is built, so they never stack.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(
                mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Opens this app's details page in system settings; the dialog stays up until that
                // screen returns.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && requestCode == FROM_CAMERA_CODE) {
            // File.length returns 0 for a missing file, so one test rejects both a missing and an
            // empty capture.
            if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0) {
                addTakePhotoImage(mImagePath);
            } else {
                showToast(R.string.please_take_photo_try_again);
            }
        }
        // Returning from settings dismisses the dialog whatever the result code.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE) {
            if (vGetPermissionDialog != null) {
                vGetPermissionDialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    //客户图片适配器
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {
        private List<String> mList;

        PictureAdapter(List<String> mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            // Edit mode adds one item for the add tile: 3 images give 4 items, with the add tile
            // at position 3.
            if (isEdit) {
                return mList != null ? mList.size() + 1 : 1;
            } else {
                return mList == null ? 0 : mList.size();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            if (isEdit) {
                // The last position is always the add tile in edit mode.
                if (getItemCount() == position + 1) {
                    holder.vDeleteImage.setVisibility(View.GONE);
                    holder.vSelectImage.setImageResource(R.mipmap.ic_add_image);
                    holder.vSelectImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击添加图片
                            showGetPictureWayDialog();
                        }
                    });
                } else {
                    holder.vDeleteImage.setVisibility(View.VISIBLE);
                    holder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除图片
                            mPictureUrl.remove(holder.getAdapterPosition());
                            notifyDataSetChanged(mPictureUrl);
                        }
                    });
                    // Clears the click listener a recycled holder may keep from serving as the add
                    // tile.
                    holder.vSelectImage.setOnClickListener(null);
                    Glide.with(mContext)
                            .load(OSSConfig.IMAGE_URL_PRE + mList.get(position))
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.mipmap.image_product_default)
                            .error(R.mipmap.image_product_default)
                            .into(holder.vSelectImage);
                }
                // Only the add tile can reach position 6, and only with six images; any other
                // position is restored because holders are recycled.
                if (position == MAX_IMAGE) {
                    holder.setVisibility(false);
                } else {
                    holder.setVisibility(true);
                }
            } else {
                // Restores holders that were collapsed while serving as the hidden add tile.
                holder.setVisibility(true);
                //非编辑模式，不显示删除按钮
                holder.vDeleteImage.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + mList.get(position))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(holder.vSelectImage);
            }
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
             * Zero size plus GONE keeps a collapsed cell from leaving a gap in the grid; the
             * visible case restores wrap-content height and full width.
             */
            public void setVisibility(boolean isVisibility) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (isVisibility) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    params.height = 0;
                    params.width = 0;
                    itemView.setVisibility(View.GONE);
                }
                itemView.setLayoutParams(params);
            }
        }

        /**
         * Rebinds the list, rewrites the count title from its size, and redraws every cell.
         */
        public void notifyDataSetChanged(List<String> pictureUrl) {
            mList = pictureUrl;
            vPictureTitle.setText(String.format(getString(R.string.picture_number), mList.size() + "", MAX_IMAGE + ""));
            this.notifyDataSetChanged();
        }
    }

    /**
     * 请求服务器接口，获取门店信息
     */
    public void getClientInfoRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreDetail.do";
        final Map<String, String> map = new ArrayMap<>();
        // Sends only storeId. A result code of "1" means success, and only then is the body parsed
        // into a ClientInfo.
        map.put("storeId", storeId);
        StringRequest getCaptcha = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ParseDataHandler<BaseResponseData> parseLicenseDataHandler = new ParseDataHandler<>(mHandler, result);
                parseLicenseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseClientInfo(result));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        if ("1".equals(baseResponseData.getResultCode())) {
                            ClientInfo clientInfo = (ClientInfo) baseResponseData.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            // The content layout is shown before filling. Server errors and
                            // network errors both end on the failure layout, whose tap retries.
                            setDataToView(clientInfo);
                        } else {
                            handlerException(baseResponseData);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                parseLicenseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        getCaptcha.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        getCaptcha.setParams(Utils.getParams(map));
        getCaptcha.setTag(TAG);
        queue.add(getCaptcha);
    }

    /**
     * 请求服务器接口，获取客户类型或合作意向
     *
     * @param dialogState 客户类型：1     合作意向：3
     */
    private void getClientTypeAndModelRequest(final int dialogState) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getKeyMapList.do";
        final Map<String, String> map = new ArrayMap<>();
        // 1 maps to keyType storeType; every other value, in practice 3, maps to
        // storeCollaboration.
        map.put("keyType", dialogState == 1 ? "storeType" : "storeCollaboration");
        StringRequest getCaptcha = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ParseDataHandler<BaseResponseData> parseLicenseDataHandler = new ParseDataHandler<>(mHandler, result);
                parseLicenseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseClientTypeAndModel(result));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        // The progress dialog closes on every outcome before the choice dialog or
                        // the error appears.
                        dimissProgressDialog();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<ClientMessage> msgList = (List<ClientMessage>) baseResponseData.getResponseObject();
                            showMultipleChoiceDialog(msgList, dialogState);
                        } else {
                            handlerException(baseResponseData);
                        }
                    }
                });
                parseLicenseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        getCaptcha.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        getCaptcha.setParams(Utils.getParams(map));
        getCaptcha.setTag(TAG);
        queue.add(getCaptcha);
    }

    /**
     * 请求服务器接口，获取业务分组
     */
    private void getAreaGroupRequest() {
        // No parameters are sent; the returned groups fill the dialog in sales-group mode.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreAreaGroupList.do";
        StringRequest getCaptcha = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ParseDataHandler<BaseResponseData> parseLicenseDataHandler = new ParseDataHandler<>(mHandler, result);
                parseLicenseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseStoreAreaGroupList(result));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        dimissProgressDialog();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<ClientMessage> msgList = (List<ClientMessage>) baseResponseData.getResponseObject();
                            showMultipleChoiceDialog(msgList, 2);
                        } else {
                            handlerException(baseResponseData);
                        }
                    }
                });
                parseLicenseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        getCaptcha.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        getCaptcha.setTag(TAG);
        queue.add(getCaptcha);
    }

    /**
     * 请求服务器接口，获取店面抬头
     */
    private void getClientStoreHeadRequest() {
        // Same flow as the sales-group request, but for store heads, with the raw response also
        // logged.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreTitleList.do";
        StringRequest getCaptcha = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.d("response", result);
                ParseDataHandler<BaseResponseData> parseLicenseDataHandler = new ParseDataHandler<>(mHandler, result);
                parseLicenseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseClientStoreHeadList(result));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        dimissProgressDialog();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<ClientMessage> msgList = (List<ClientMessage>) baseResponseData.getResponseObject();
                            showMultipleChoiceDialog(msgList, 4);
                        } else {
                            handlerException(baseResponseData);
                        }
                    }
                });
                parseLicenseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        getCaptcha.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        getCaptcha.setTag(TAG);
        queue.add(getCaptcha);
    }

    /**
     * 请求服务器接口，保存门店信息
     */
    public void savaClientInfoRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/editStore.do";
        // Values go into an Object map so the image list and contact list can be nested.
        // JsonUtil.map2json turns the map into one JSON string, sent as the requestData form
        // field.
        Map<String, Object> map = new ArrayMap<>();
        map.put("storeId", storeId);                                //门店id
        map.put("storeName", vClientNameEdit.getText().toString().trim());//门店名称
        map.put("longitude", longitude);                            //门店经度
        map.put("latitude", latitude);                              //门店维度
        map.put("provinceCode", selectArea.getProvince_code());     //  省ID
        map.put("cityCode", selectArea.getCity_code());             //市ID
        map.put("areaCode", selectArea.getDistrict_code());         //区ID
        map.put("streetCode", selectArea.getStreet_code());     //  街道id
        map.put("deliveryAddress", vDetailAddressEdit.getText().toString().trim());//收货地址
        map.put("storeAddress", storeAddress);                      //定位后的地址的位置描述
        map.put("storeImageUrlArray", mPictureUrl);                 //店面图片数组
        map.put("bossInformationArray", getContactParam());         //老板联系方式和个人信息

        // Unset selections are sent as empty strings.
        map.put("storeType", clientType == null ? "" : clientType.getMessgaeId());    //门店类型
        map.put("secondSellFlag", isWhetherTwoBatch);               //是否二批
        map.put("areaGroupCode", salesGroup == null ? "" : salesGroup.getMessgaeId());                  //业务分组code
        map.put("collaborationIntention", cooperationModel == null ? "" : cooperationModel.getMessgaeId());  //合作模式
        map.put("storeTitle", storeHead == null ? "" : storeHead.getMessgaeId());                 //店面抬头id
        map.put("putMoney", vInputCostsEdit.getText().toString().trim());               //投入成本
        map.put("roomNum", vRoomsNumberEdit.getText().toString().trim());                     //包厢数量
        map.put("deskNum", vMesaNumberEdit.getText().toString().trim());                     //台桌数量
        map.put("intr", vRemarkEdit.getText().toString().trim());      //备注

        map.put("source", source);

        final String mapFormat = JsonUtil.map2json(map);
        final Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("requestData", mapFormat);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ParseDataHandler<BaseResponseData> parseLicenseDataHandler = new ParseDataHandler<>(mHandler, result);
                parseLicenseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        dimissProgressDialog();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            showToast(R.string.save_client_success);
                            // After a successful save the screen returns to view mode with the
                            // edit label. AddClientSucceesEvent is posted on the default EventBus
                            // for any subscribers.
                            isEdit = false;
                            vMenuText.setText(R.string.edit);
                            changePageState(isEdit);
                            EventBus.getDefault().post(new AddClientSucceesEvent());
                        } else {
                            handlerException(baseResponseData);
                        }
                    }
                });
                parseLicenseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(paramMap);
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the pending capture path when the activity's state is saved while the camera app
        // is in front.
        outState.putString("mImagePath", mImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the capture path so onActivityResult can check the file after recreation.
        mImagePath = savedInstanceState.getString("mImagePath");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passed on only if a relocation has created the manager.
        if (baiduMapLocationManager != null) {
            baiduMapLocationManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the picker receiver and cancels the latest upload, whose failure callback then
        // reports the cancellation.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        if (mLicenseImageOSSAsyncTask != null) {
            mLicenseImageOSSAsyncTask.cancel();
        }
    }
}
