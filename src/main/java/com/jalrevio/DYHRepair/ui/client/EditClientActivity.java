/*
 * Shows one store client's details loaded from the server and lets the user switch the page into
 * edit mode, change fields, contacts, photos and products, and post the whole record back.
 * onCreate finds the views, wires listeners, registers a local receiver for picked photos and
 * requests the details. setDataToView then fills the form and calls changePageState, and isEdit
 * drives both that method and the picture adapter's tile count. Each choice list comes from its
 * own request, and all of them end in showMultipleChoiceDialog, keyed by a numeric dialogState.
 * Photos pass through a permission check, the camera or gallery, background compression and an OSS
 * upload, while mPendingImageCount keeps the shared progress dialog open until every image is
 * done.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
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
import com.jalrevio.DYHRepair.model.ProductMessage;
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

/**
 * 编辑更多客户(修改客户资料)
 */
public class EditClientActivity extends BaseActivity {
   private ScrollView vScrollView;
   private StatusSwitchLayout vStatusSwitchLayout;
   /**
    * Required-field markers switched by changePageState. They are VISIBLE while editing and
    * INVISIBLE otherwise, so they keep their space in the layout when hidden and the rows do not
    * shift between modes.
    */
   private View vRedPoint1,vRedPoint2,vRedPoint3,vRedPoint5,vRedPoint6,vRedPoint7,vRedPoint9;
   private FormatEditText vClientNameEdit;
   private View vResetLocation;//重新定位
   private TextView vLocation;
   private View vSelectCity,vSelectCityArrow;
   private TextView vProvinces;//省市区
   private FormatEditText vDetailAddressEdit;//详细地址
   private View vSelectClientType,vSelectClientTypeArrow;
   private TextView vClientType;
   private View vSelectClientGrade,vSelectClientGradeArrow;
   private TextView vClientGrade;
   private View vSelectWhetherTwoBatch,vSelectWhetherTwoBatchArrow;
   private TextView vWhetherTwoBatch;
   private View vSelectSalesGroup,vSelectSalesGroupArrow;
   private TextView vSalesGroup;
   private View vSelectCooperationModel,vSelectCooperationModelArrow;
   private TextView vCooperationModel;
   private View vSelectStoreHead,vSelectStoreHeadArrow;
   private TextView vStoreHead;
   private FormatEditText vInputCostsEdit;
   private FormatEditText vRoomsNumberEdit;
   private FormatEditText vMesaNumberEdit;
   private FormatEditText vRemarkEdit;
   private TextView vPictureTitle;
   private RecyclerView vRecyclerview;
   private LinearLayout vLayoutContact;
   private View vSelectProductLayout,vSelectProductArrow;
   private TextView vSelectProduct;
   private ConfirmCancelDialog vGetPermissionDialog;//无法获取相机/内存使用权限
   private PictureAdapter mAdapter;
   /**
    * Holds the OSS object keys of the store photos, not full URLs. The adapter prepends
    * OSSConfig.IMAGE_URL_PRE when loading, and the save request sends the keys unchanged. The
    * adapter holds this same list, so an add or remove here shows up once
    * notifyDataSetChanged(List) runs.
    */
   private List<String>mPictureUrl = new ArrayList<>();
   /**
    * Caps the photo count. fromPhone asks the picker for at most MAX_IMAGE minus the current
    * count, and the adapter collapses the add tile when it lands at this position.
    */
   private static final int MAX_IMAGE = 6;
   private static final int MAX_CONTACT = 3;//联系人最多三人
   /**
    * IS matches a second-batch flag of "1" from the server. MAN is the contact gender code "1",
    * which maps to the first entry of R.array.gender both when loading and when saving.
    */
   private static final String IS = "1";
   private static final String MAN = "1";
   /**
    * Read by the adapter's getItemCount and onBindViewHolder as well as by the menu click. It must
    * therefore hold the new mode before changePageState refreshes the adapter.
    */
   private boolean isEdit = false;//刚开始进入默认是不可编辑的
   private ClientMessage clientType,clientGrade;//客户类型/客户级别
   /**
    * Holds "1" or "0" once setDataToView has run. "1" matches index 0 of R.array.if_or_not, both
    * in the loaded text and in the choice dialog.
    */
   private String isWhetherTwoBatch;//是否二批
   private ClientMessage salesGroup,cooperationModel,storeHead;//销售团队、合作意向、门店抬头
   /**
    * Set from the loaded record and replaced only when a relocation returns a location. checkData
    * refuses to save while any of the three is empty.
    */
   private String storeAddress, longitude, latitude;//地址信息
   /**
    * Starts as an empty SelectArea, is filled from the loaded record, and is replaced as a whole
    * by selectAreaFinish. Its codes go into the save request.
    */
   private SelectArea selectArea = new SelectArea();//门店地址
   private String storeId;
   /**
    * True only when the is_my_client extra equals TYPE_IS_MY_CLIENT. initView then hides five
    * selector rows.
    */
   private boolean isMyClient;//是否我的客户
   private BaiduMapLocationManager baiduMapLocationManager;
   public static final String TYPE_IS_MY_CLIENT = "1";
   private String source;
   /**
    * Request codes. Camera capture and product selection come back through onActivityResult, the
    * return from the settings screen dismisses the permission prompt, and the permission code ties
    * AndPermission's callbacks to getPermissionYes and getPermissionNo.
    */
   private static final int FROM_CAMERA_CODE = 0x22;
   private static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 0x33;//跳转到设置页面的requestCode
   private static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 0x11;//请求拍照权限的requestCode
   private static final int SELECT_PRODUCT_CODE = 0x44;//选择商品
   private List<ProductMessage>mSelectProductList;//已选商品集合
   /**
    * Passed to the image picker as select_action, and the only action the local receiver handles.
    * Picked paths therefore return by broadcast rather than as an activity result.
    */
   private static final String ADD_CLIENT_SELECT_IMAGE_ACTION = "add.client.select.image.action";
   private BroadcastReceiver broadcastReceiver;
   private LocalBroadcastManager localBroadcastManager;
   /**
    * Target file for the camera. It is saved and restored with the instance state, so
    * onActivityResult can still find it if the activity is recreated while the camera app runs.
    */
   private String mImagePath;
   /**
    * Holds only the most recent upload task, since each sendImageFileToOSS call overwrites it.
    * onDestroy cancels that one.
    */
   private OSSAsyncTask<PutObjectResult>mLicenseImageOSSAsyncTask;
   /**
    * Position picked in showGetPictureWayDialog. 0 leads to the camera and any other value to the
    * gallery picker, once permission is granted.
    */
   private int getPicWay;//0拍照 1从手机选择
   /**
    * Counts images still being compressed or uploaded. finishOneImage counts it down and dismisses
    * the shared progress dialog when it reaches zero.
    */
   private int mPendingImageCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client);
        initToolBar(R.string.client_details,R.string.edit,R.color.white);
        initView();
        setListener();
        initBroadCast();
        // The details request runs last, so every view, listener and the receiver exist before
        // setDataToView can fill them from the response.
        getClientInfoRequest();
    }

    @Override
    protected void initView() {
        // store_id addresses both the detail request and the save request. source is not used on
        // this page except to be sent back unchanged on save.
        storeId = getIntent().getStringExtra("store_id");
        source = getIntent().getStringExtra("source");
        isMyClient = TextUtils.equals(TYPE_IS_MY_CLIENT,getIntent().getStringExtra("is_my_client"));
        vMenuText.setTextColor(getResources().getColor(R.color.main_color));
        vStatusSwitchLayout = (StatusSwitchLayout)findViewById(R.id.status_layout);
        vScrollView = (ScrollView)findViewById(R.id.scrollView);
        vStatusSwitchLayout.setContentView(vScrollView);
        vRedPoint1 = findViewById(R.id.red_point1);
        vRedPoint2 = findViewById(R.id.red_point2);
        vRedPoint3 = findViewById(R.id.red_point3);
        vRedPoint5 = findViewById(R.id.red_point5);
        vRedPoint6 = findViewById(R.id.red_point6);
        vRedPoint7 = findViewById(R.id.red_point7);
        vRedPoint9 = findViewById(R.id.red_point9);
        vClientNameEdit = (FormatEditText)findViewById(R.id.et_client_name);
        vResetLocation = findViewById(R.id.iv_reset_location);
        vLocation = (TextView)findViewById(R.id.tv_location);
        vSelectCity = findViewById(R.id.layout_select_city);
        vProvinces = (TextView)findViewById(R.id.tv_provinces);
        vSelectCityArrow = findViewById(R.id.iv_select_city_arrow);
        vDetailAddressEdit = (FormatEditText)findViewById(R.id.et_detail_address);
        vClientType = (TextView)findViewById(R.id.tv_client_type);
        vClientGrade = (TextView)findViewById(R.id.tv_client_grade);
        vWhetherTwoBatch = (TextView)findViewById(R.id.tv_whether_two_batch);
        vSalesGroup = (TextView)findViewById(R.id.tv_sales_group);
        vCooperationModel = (TextView)findViewById(R.id.tv_cooperation_model);
        vStoreHead = (TextView)findViewById(R.id.tv_store_head);
        vInputCostsEdit = (FormatEditText)findViewById(R.id.et_input_costs);
        vRoomsNumberEdit = (FormatEditText)findViewById(R.id.et_rooms_number);
        vMesaNumberEdit = (FormatEditText)findViewById(R.id.et_mesa_number);
        vRemarkEdit = (FormatEditText)findViewById(R.id.et_remark);
        vPictureTitle = (TextView)findViewById(R.id.picture_title);
        // Shows the photo count against MAX_IMAGE through R.string.picture_number, e.g. 0 and 6
        // before loading. The adapter's notifyDataSetChanged(List) rewrites this text after each
        // change.
        vPictureTitle.setText(String.format(getString(R.string.picture_number), mPictureUrl.size() + "", MAX_IMAGE + ""));
        vRecyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        // A three-column grid. In edit mode the adapter adds one extra add tile after the photos.
        vRecyclerview.setLayoutManager(new FullyGridLayoutManager(mContext,3,FullyGridLayoutManager.VERTICAL,false));
        vRecyclerview.setHasFixedSize(true);
        mAdapter = new PictureAdapter(mPictureUrl);
        vRecyclerview.setAdapter(mAdapter);
        vLayoutContact = (LinearLayout)findViewById(R.id.layout_contact);
        vSelectClientType= findViewById(R.id.layout_select_client_type);
        vSelectClientTypeArrow= findViewById(R.id.iv_select_client_type_arrow);
        vSelectClientGrade= findViewById(R.id.layout_select_client_grade);
        vSelectClientGradeArrow= findViewById(R.id.iv_select_client_grade_arrow);
        vSelectWhetherTwoBatch= findViewById(R.id.layout_select_whether_two_batch);
        vSelectWhetherTwoBatchArrow= findViewById(R.id.iv_select_whether_two_batch_arrow);
        vSelectSalesGroup= findViewById(R.id.layout_select_sales_group);
        vSelectSalesGroupArrow= findViewById(R.id.iv_select_sales_group_arrow);
        vSelectCooperationModel= findViewById(R.id.layout_select_cooperation_model);
        vSelectCooperationModelArrow= findViewById(R.id.iv_select_cooperation_model_arrow);
        vSelectStoreHead= findViewById(R.id.layout_select_store_head);
        vSelectStoreHeadArrow= findViewById(R.id.iv_select_store_head_arrow);
        vSelectProductLayout = findViewById(R.id.layout_store_product);
        vSelectProduct = (TextView)findViewById(R.id.tv_select_product);
        vSelectProductArrow = findViewById(R.id.iv_select_product_arrow);
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);
        // The menu stays hidden until setDataToView shows it, so the edit/save button cannot act
        // on an empty form before the details arrive.
        vMenuText.setVisibility(View.GONE);//初始加载完成之前不能编辑
        // For the user's own clients, the sales group, cooperation, store head, client type and
        // second-batch rows are hidden. Their loaded values are still sent in the save request,
        // because setDataToView fills the fields whatever the visibility.
        vSelectSalesGroup.setVisibility(isMyClient?View.GONE:View.VISIBLE);
        vSelectCooperationModel.setVisibility(isMyClient?View.GONE:View.VISIBLE);
        vSelectStoreHead.setVisibility(isMyClient?View.GONE:View.VISIBLE);
        vSelectClientType.setVisibility(isMyClient?View.GONE:View.VISIBLE);
        vSelectWhetherTwoBatch.setVisibility(isMyClient?View.GONE:View.VISIBLE);
    }

    /**
     * Copies a loaded ClientInfo into the views and into the fields the save request reads, then
     * applies the current edit mode. It also sets the menu visible.
     */
    private void setDataToView(ClientInfo clientInfo){
        vMenuText.setVisibility(View.VISIBLE);
        vClientNameEdit.setText(clientInfo.getStoreName());
        storeAddress = clientInfo.getStoreAddress();
        longitude = clientInfo.getLongitude();
        latitude = clientInfo.getLatitude();
        vLocation.setText(storeAddress);
        selectArea.setProvince_code(clientInfo.getProvinceCode());
        selectArea.setProvince(clientInfo.getProvinceName());
        selectArea.setCity_code(clientInfo.getCityCode());
        selectArea.setCity(clientInfo.getCityName());
        selectArea.setDistrict_code(clientInfo.getAreaCode());
        selectArea.setDistrict(clientInfo.getAreaName());
        // The street is optional. With no street name, only province, city and area are joined for
        // display, and the street code and name in selectArea keep whatever they held before.
        if (TextUtils.isEmpty(clientInfo.getStreetName())){
            vProvinces.setText(clientInfo.getProvinceName() + clientInfo.getCityName() + clientInfo.getAreaName());
        }else {
            selectArea.setStreet_code(clientInfo.getStreetCode());
            selectArea.setStreet(clientInfo.getStreetName());
            vProvinces.setText(clientInfo.getProvinceName() + clientInfo.getCityName() + clientInfo.getAreaName()
                    + clientInfo.getStreetName());
        }
        vDetailAddressEdit.setText(clientInfo.getDeliveryAddress());

        // Adds one contact row per loaded contact and fills it by index, which relies on row i
        // being child i of vLayoutContact. addContactView adds nothing once MAX_CONTACT rows
        // exist.
        List<Contact>list = clientInfo.getBossInformationArray();
        for (int i = 0;i < list.size();i++){
            addContactView();
            initContactData(i,list.get(i));
        }
        // Adds keys to the list the adapter shares. The grid refresh and the title update come
        // from changePageState at the end of this method.
        mPictureUrl.addAll(clientInfo.getStoreImageArray());
        // Each selection is rebuilt as a ClientMessage from the record's id and name. The save
        // request therefore sends the loaded ids back unless the user picks another entry.
        clientType = new ClientMessage();
        clientType.setMessgaeId(clientInfo.getStoreType());
        clientType.setMessgaeName(clientInfo.getStoreTypeName());
        vClientType.setText(clientType.getMessgaeName());

        clientGrade = new ClientMessage();
        clientGrade.setMessgaeId(clientInfo.getStoreGrade());
        clientGrade.setMessgaeName(clientInfo.getStoreGradeName());
        vClientGrade.setText(clientGrade.getMessgaeName());

        // The product list is kept as returned. The count text uses R.string.selected_items, e.g.
        // 2 products fill that string with 2, and an empty or null list clears the text.
        mSelectProductList = clientInfo.getProductMessageList();
        if (mSelectProductList!=null&&mSelectProductList.size()>0){
            vSelectProduct.setText(getString(R.string.selected_items,mSelectProductList.size()));
        }else {
            vSelectProduct.setText("");
        }
        String[]arr = getResources().getStringArray(R.array.if_or_not);
        // Any flag other than "1", including null, becomes "0". The text then shows arr[0] for "1"
        // and arr[1] for "0".
        isWhetherTwoBatch = TextUtils.equals(IS,clientInfo.getSecondSellFlag())?"1":"0";
        vWhetherTwoBatch.setText(TextUtils.equals(IS,isWhetherTwoBatch)?arr[0]:arr[1]);
        salesGroup = new ClientMessage();
        salesGroup.setMessgaeId(clientInfo.getAreaGroupCode());
        salesGroup.setMessgaeName(clientInfo.getAreaGroupName());
        vSalesGroup.setText(salesGroup.getMessgaeName());
        cooperationModel = new ClientMessage();
        cooperationModel.setMessgaeId(clientInfo.getCollaborationIntention());
        cooperationModel.setMessgaeName(clientInfo.getCollaborationIntentionName());
        vCooperationModel.setText(cooperationModel.getMessgaeName());
        storeHead = new ClientMessage();
        storeHead.setMessgaeId(clientInfo.getStoreTitle());
        storeHead.setMessgaeName(clientInfo.getStoreTitleName());
        vStoreHead.setText(storeHead.getMessgaeName());
        vInputCostsEdit.setText(clientInfo.getPutMoney());
        vRoomsNumberEdit.setText(clientInfo.getRoomNum());
        vMesaNumberEdit.setText(clientInfo.getDeskNum());
        vRemarkEdit.setText(clientInfo.getIntr());
        //客户信息请求回来后设置是否可编辑
        changePageState(isEdit);
    }

    @Override
    protected void setListener() {
        // Hides the keyboard on any touch in the scroll area. Returning false leaves the event to
        // the ScrollView, so scrolling still works.
        vScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftInput(vScrollView);
                return false;
            }
        });
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap switches to editable and later taps try to save. isEdit stays
                // true until a save succeeds.
                if (!isEdit){
                    isEdit = true;
                    vMenuText.setText(R.string.save);
                    changePageState(isEdit);
                }else {
                    //保存信息
                    if (checkData()){
                        savaClientInfoRequest();
                    }
                }
            }
        });
        vResetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBaiduLocation();
            }
        });
        // The chosen area comes back as a SelectAreaEvent handled by selectAreaFinish rather than
        // as an activity result, so no request code is used.
        vSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAreaActivity.class);
                startActivity(intent);
            }
        });
        vSelectClientType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 requests the storeType list and makes the dialog fill clientType. The
                // cooperation row below passes 3, which requests storeCollaboration and fills
                // cooperationModel.
                getClientTypeAndModelRequest(1);
            }
        });
        vSelectClientGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStoreGradeList();
            }
        });
        vSelectProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductMessageActivity.class);
                // Passes the current selection under the key list, and the same key carries the
                // new list back in onActivityResult. The cast requires mSelectProductList to be an
                // ArrayList or null.
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) mSelectProductList);
                startActivityForResult(intent, SELECT_PRODUCT_CODE);
            }
        });
        vSelectWhetherTwoBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWhetherTwoBatchDialog();
            }
        });
        vSelectSalesGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAreaGroupRequest();
            }
        });
        vSelectCooperationModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClientTypeAndModelRequest(3);
            }
        });
        vSelectStoreHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClientStoreHeadRequest();
            }
        });
        // Retry from the failure layout switches to the request layout and repeats the detail
        // request. Its listener then shows content or failure again.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getClientInfoRequest();
            }
        });
        // Pressing back on the progress dialog cancels every Volley request tagged with this
        // activity's TAG. That covers the detail, list and save requests, and their listeners are
        // not called.
        mMyProgressDialog.setOnBackPressedListener(new MyProgressDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (queue!=null){
                    queue.cancelAll(TAG);
                }
            }
        });
    }

    /**
     * Registers a LocalBroadcastManager receiver for the gallery picker's result. The picker is
     * started with ADD_CLIENT_SELECT_IMAGE_ACTION and broadcasts the chosen paths under photos.
     * onDestroy unregisters the receiver.
     */
    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_CLIENT_SELECT_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards the switch, because switching on a null String throws a
                // NullPointerException.
                if (!TextUtils.isEmpty(intent.getAction())){
                    switch (intent.getAction()){
                        case ADD_CLIENT_SELECT_IMAGE_ACTION:
                            List<String>list = intent.getStringArrayListExtra("photos");
                            addSelectPhotoImage(list);
                            break;
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver,intentFilter);
    }
    /**
     * 提交之前先校验信息
     */
    private boolean checkData(){
        // Checks run in form order and stop at the first failure, each with its own toast. The
        // order is name, located address and coordinates, area, detail address, at least one
        // photo, each contact's name and mobile, then client type and grade.
        if (TextUtils.isEmpty(vClientNameEdit.getText().toString().trim())){
            showToast(R.string.input_client_name_tip);
            return false;
        }
        // All three come from the loaded record or a successful relocation. A failed relocation
        // leaves the previous values in place, while any empty one blocks saving.
        if (TextUtils.isEmpty(storeAddress)
                ||TextUtils.isEmpty(longitude)
                ||TextUtils.isEmpty(latitude)){
            showToast(R.string.located_failure_tip);
            return false;
        }
        if (selectArea ==null){
            showToast(R.string.select_provinces_tip);
            return false;
        }
        if (TextUtils.isEmpty(vDetailAddressEdit.getText().toString().trim())){
            showToast(R.string.input_details_address_tip);
            return false;
        }
        if (mPictureUrl.size() == 0){
            showToast(R.string.select_photo_tip);
            return false;
        }
        // Only the name and mobile are required for each contact row. Fixed phone, gender and
        // birthday may be blank.
        for (int i = 0; i < vLayoutContact.getChildCount(); i++) {
            View item = vLayoutContact.getChildAt(i);
            EditText nameEdit = (EditText) item.findViewById(R.id.et_name);
            EditText mobilePhoneEdit = (EditText) item.findViewById(R.id.et_mobile_phone);
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                showToast(R.string.input_contact_name_tip);
                return false;
            }
            if (TextUtils.isEmpty(mobilePhoneEdit.getText().toString().trim())) {
                showToast(R.string.input_contact_phone_tip);
                return false;
            }
        }

        if (clientType == null){
            showToast(R.string.select_client_type_tip);
            return false;
        }
        if (clientGrade == null){
            showToast(R.string.select_client_grade_tip);
            return false;
        }
        return true;
    }
    //选择地址回调
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void selectAreaFinish(SelectAreaEvent event) {
        // Replaces the whole selection, so codes left from the loaded record are dropped. A null
        // selection becomes the field value but leaves the shown text as it was.
        this.selectArea = event.selectArea;
        if (selectArea != null) {
            vProvinces.setText(selectArea.getProvince() + selectArea.getCity() + selectArea.getDistrict()
                    +selectArea.getStreet());
        }
    }
    /**
     * 添加联系人，最多三人
     */
    private void addContactView() {
        // With MAX_CONTACT rows already present it shows a toast and adds nothing. Both the add
        // handle and setDataToView rely on this limit.
        if (vLayoutContact.getChildCount() == MAX_CONTACT) {
            showToast(R.string.error_add_contact_hint);
            return;
        }
        // Inflates without attaching and then adds the row, so initContactView counts the new row.
        // A count of 1 means the row is the first.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_contact, vLayoutContact, false);
        vLayoutContact.addView(view);
        initContactView(view);
    }
    /**
     * 初始化多联系人
     */
    private void initContactView(final View view) {
        // The first row gets an add handle that calls addContactView. Every later row gets a
        // delete handle that removes that row and renumbers the titles.
        if (vLayoutContact.getChildCount() == 1) {
            TextView vContactHandle = (TextView)view.findViewById(R.id.tv_contact_handle);
            vContactHandle.setText(R.string.add_contact2);
            vContactHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addContactView();
                }
            });
        } else {
            TextView vContactHandle = (TextView)view.findViewById(R.id.tv_contact_handle);
            vContactHandle.setText(R.string.delete_contact);
            vContactHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vLayoutContact.removeView(view);
                    initContactHead();
                }
            });
        }
        // The gender and birthday pickers write straight into this row's TextViews, and
        // getContactParam later reads them back.
        final TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
        View vSelectGender = view.findViewById(R.id.layout_select_gender);
        vSelectGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGenderDialog(vGender);
            }
        });
        final TextView vBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        View vSelectBirthday = view.findViewById(R.id.layout_select_birthday);
        vSelectBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog(vBirthday);
            }
        });
        // Renumbers the titles after each addition, as the delete handler does after each removal.
        initContactHead();
    }

    /**
     * 初始化联系人title
     */
    private void initContactHead() {
        // Starts at index 1 and leaves the first row's title as inflated. Row i is titled contact
        // plus i + 1, e.g. after the second of three rows is deleted, the former third row becomes
        // index 1 and reads contact 2.
        for (int i = 1; i < vLayoutContact.getChildCount(); i++) {
            TextView vContactTitle = (TextView)vLayoutContact.getChildAt(i).findViewById(R.id.tv_contact_title);
            vContactTitle.setText(getString(R.string.contact) + (i + 1));
        }
    }

    /**
     * 初始化联系人数据
     */
    private void initContactData(int index,Contact contact) {
        // Expects a row at index to exist already, so callers add the row first, as setDataToView
        // does.
        View contactView = vLayoutContact.getChildAt(index);
        FormatEditText nameEdit = (FormatEditText) contactView.findViewById(R.id.et_name);
        FormatEditText mobilePhoneEdit = (FormatEditText) contactView.findViewById(R.id.et_mobile_phone);
        FormatEditText fixedPhoneEdit = (FormatEditText) contactView.findViewById(R.id.et_fixed_phone);
        TextView vGender = (TextView) contactView.findViewById(R.id.tv_gender);
        TextView vBirthday = (TextView) contactView.findViewById(R.id.tv_birthday);
        nameEdit.setText(contact.getBossName());
        mobilePhoneEdit.setText(contact.getBossMobile());
        fixedPhoneEdit.setText(contact.getBossPhone());
        String[] arr = getResources().getStringArray(R.array.gender);
        // A gender of "1" shows the first R.array.gender entry and any other non-empty code shows
        // the second. An empty code leaves the hint visible.
        if (!TextUtils.isEmpty(contact.getBossGender())){
            if (TextUtils.equals(MAN,contact.getBossGender())){
                vGender.setText(arr[0]);
            }else {
                vGender.setText(arr[1]);
            }
        }
        if (!TextUtils.isEmpty(contact.getBossBirthday())){
            vBirthday.setText(contact.getBossBirthday());
        }
    }
    /**
     * 获取联系人集合
     */
    private ArrayList<Contact>getContactParam(){
        // Builds one Contact per row, in row order, by reading the views rather than the loaded
        // contacts. Edits, additions and deletions are therefore all reflected in the request.
        ArrayList<Contact>contactList = new ArrayList<>();
        for (int i = 0;i < vLayoutContact.getChildCount();i++){
            Contact contact = new Contact();
            View view = vLayoutContact.getChildAt(i);
            EditText nameEdit = (EditText) view.findViewById(R.id.et_name);
            EditText mobilePhoneEdit = (EditText) view.findViewById(R.id.et_mobile_phone);
            EditText fixedPhoneEdit = (EditText) view.findViewById(R.id.et_fixed_phone);
            TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
            TextView vBirthday = (TextView) view.findViewById(R.id.tv_birthday);
            contact.setBossName(nameEdit.getText().toString().trim());
            contact.setBossMobile(mobilePhoneEdit.getText().toString().trim());
            contact.setBossPhone(fixedPhoneEdit.getText().toString().trim());
            String gender = vGender.getText().toString().trim();
            // Reverses the mapping in initContactData. Text equal to the first gender entry
            // becomes MAN ("1"), any other text becomes "2", and an empty field becomes "".
            if (!TextUtils.isEmpty(gender)){
                if (TextUtils.equals(getResources().getStringArray(R.array.gender)[0],gender)){
                    contact.setBossGender(MAN);
                }else {
                    contact.setBossGender("2");
                }
            } else {
                contact.setBossGender("");
            }
            contact.setBossBirthday(vBirthday.getText().toString().trim());
            contactList.add(contact);
        }
        return contactList;
    }

    /**
     * 商品skuId
     */
    private ArrayList<String>geTskuIdArray(){
        // Returns an empty list rather than null when nothing is selected, so the save request
        // always carries skuIdArray.
        ArrayList<String>skuIdArray = new ArrayList<>();
        if (mSelectProductList!=null&&mSelectProductList.size()>0){
            for (ProductMessage productMessage:mSelectProductList){
                skuIdArray.add(productMessage.getSkuId());
            }
        }
        return skuIdArray;
    }

    //选择性别
    private void showSelectGenderDialog(final TextView view) {
        // Lists the gender entries and writes the chosen text into the given row's TextView. The
        // code mapping happens later, in getContactParam.
        final SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.gender));
        dialog.setListData(list);
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                view.setText(list.get(position));
            }
        });
        dialog.show();
    }

    // 选择出生日期
    private void showSelectDateDialog(final TextView view) {
        // The same pattern reads and writes the birthday text, so a value written by this dialog
        // parses back when the dialog opens again.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String showBirthday = view.getText().toString();
        Date parseBirthday = null;
        if (!TextUtils.isEmpty(showBirthday)) {
            try {
                // A text that fails to parse is logged, and the dialog opens on today's date
                // instead.
                parseBirthday = format.parse(showBirthday);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Calendar calendar = Calendar.getInstance();
        if (parseBirthday != null) {
            calendar.setTime(parseBirthday);
        }
        new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // as is. e.g. month index 0 and day 1 format as month 01, day 01.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date vBirthdayDate = calendar.getTime();
                String strDate = format.format(vBirthdayDate);
                view.setText(strDate);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * 切换页面(是否可以编辑)
     */
    private void changePageState(boolean isEdit) {
        // Called with the new mode after loading, on the first menu tap and after a successful
        // save. It toggles each input, marker, arrow and hint in the same call.
        vRedPoint1.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint2.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint3.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint5.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint6.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint7.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        vRedPoint9.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        setEditEnable(vClientNameEdit, isEdit);
        vResetLocation.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        vSelectCity.setEnabled(isEdit);
        vSelectCityArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        setEditEnable(vDetailAddressEdit, isEdit);
        vSelectClientType.setEnabled(isEdit);
        vSelectClientTypeArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Selector hints show please_select while editing and the line string otherwise, matching
        // the text-field hints set in setEditEnable.
        vClientType.setHint(isEdit ? R.string.please_select : R.string.line);
        vSelectClientGrade.setEnabled(isEdit);
        vSelectClientGradeArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        vClientGrade.setHint(isEdit ? R.string.please_select : R.string.line);
        vSelectProductLayout.setEnabled(isEdit);
        vSelectProductArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        vSelectProduct.setHint(isEdit ? R.string.please_select : R.string.line);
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
        setEditEnable(vRemarkEdit,isEdit);
        // Applies the same toggle to every contact row. Outside edit mode that also hides each
        // row's add or delete handle.
        for (int i = 0; i < vLayoutContact.getChildCount(); i++) {
            View view = vLayoutContact.getChildAt(i);
            View vContactHandle = view.findViewById(R.id.tv_contact_handle);
            vContactHandle.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            findViewById(R.id.point_name).setVisibility(isEdit?View.VISIBLE:View.INVISIBLE);
            findViewById(R.id.point_phone).setVisibility(isEdit?View.VISIBLE:View.INVISIBLE);
            FormatEditText nameEdit = (FormatEditText) view.findViewById(R.id.et_name);
            FormatEditText mobilePhoneEdit = (FormatEditText) view.findViewById(R.id.et_mobile_phone);
            FormatEditText fixedPhoneEdit = (FormatEditText) view.findViewById(R.id.et_fixed_phone);
            View vSelectGender = view.findViewById(R.id.layout_select_gender);
            View vSelectGenderArrow = findViewById(R.id.iv_select_gender_arrow);//联系人有多个 不好找
            TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
            View vSelectBirthday = view.findViewById(R.id.layout_select_birthday);
            View vSelectBirthdayArrow = findViewById(R.id.iv_select_birthday_arrow);
            TextView vBirthday = (TextView) view.findViewById(R.id.tv_birthday);
            setEditEnable(nameEdit, isEdit);
            setEditEnable(mobilePhoneEdit, isEdit);
            setEditEnable(fixedPhoneEdit, isEdit);
            vSelectGender.setEnabled(isEdit);
            vSelectGenderArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            vGender.setHint(isEdit ? R.string.please_select : R.string.line);
            vSelectBirthday.setEnabled(isEdit);
            vSelectBirthdayArrow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            vBirthday.setHint(isEdit ? R.string.please_select : R.string.line);
        }
        // Needed because getItemCount and onBindViewHolder read isEdit. Switching modes adds or
        // removes the add tile and the delete buttons, and the call also rewrites the count title.
        mAdapter.notifyDataSetChanged(mPictureUrl);
    }


    /**
     * 设置编辑框是否可输入数据
     */
    private void setEditEnable(FormatEditText vEditText, boolean isEdit) {
        // A disabled field could still take focus from a touch, so focusability in touch mode is
        // toggled as well. onFocusChange is then called directly with the new mode.
        vEditText.setEnabled(isEdit);
        vEditText.setFocusableInTouchMode(isEdit);
        vEditText.onFocusChange(vEditText, isEdit);
        if (isEdit) {
            vEditText.setHint(R.string.please_input);
        }else {
            vEditText.setHint(R.string.line);
        }
    }

    /**
     * 重新定位
     */
    private void startBaiduLocation() {
        // Disables the relocate button and clears the shown address until a callback re-enables
        // it. The stored coordinates and address are kept unless a new location arrives.
        vResetLocation.setEnabled(false);
        vLocation.setText("");
        // The manager and its listener are built once and reused on later taps. Each callback
        // stops location, so each tap gives a single result.
        if (baiduMapLocationManager == null) {
            baiduMapLocationManager = new BaiduMapLocationManager(mainApplication);
            baiduMapLocationManager.setLocationListener(new BaiduMapLocationManager.LocationListener() {
                @Override
                public void locationFailure() {
                    baiduMapLocationManager.stopLocation();
                    // The UI work is posted to mHandler rather than done inside the location
                    // callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vResetLocation.setEnabled(true);
                            vLocation.setText(R.string.located_failure);
                        }
                    });
                }

                @Override
                public void getLocationInfo(final BDLocation bdLocation) {
                    baiduMapLocationManager.stopLocation();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vResetLocation.setEnabled(true);
                            if (null != bdLocation) {
                                // The coordinates become strings by concatenation. The address
                                // joins city, district, street and location description with no
                                // separators, e.g. four parts A, B, C and D give ABCD.
                                longitude = bdLocation.getLongitude() + "";
                                latitude = bdLocation.getLatitude() + "";
                                storeAddress = bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet()
                                        + bdLocation.getLocationDescribe();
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

    private void showMultipleChoiceDialog(final List<ClientMessage>list,final int dialogState){
        final SelectClientMessageDialog dialog = new SelectClientMessageDialog(mContext, R.style.dialog);
        dialog.setListData(list);
        dialog.setDialogClickCallBack(new SelectClientMessageDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectClientMessageDialog selectDialog,ClientMessage clientType) {
                selectDialog.dismiss();
                // dialogState picks the target field: 1 client type, 2 sales group, 3 cooperation
                // intention, 4 store head, 5 client grade. Any other value only closes the dialog.
                switch (dialogState){
                    case 1://选择客户类型
                        vClientType.setText(clientType.getMessgaeName());
                        // Qualified with the activity because the callback parameter shadows the
                        // clientType field.
                        EditClientActivity.this.clientType = clientType;
                        break;
                    case 2://选择销售团队
                        vSalesGroup.setText(clientType.getMessgaeName());
                        salesGroup = clientType;
                        break;
                    case 3://选择合作意向
                        vCooperationModel.setText(clientType.getMessgaeName());
                        cooperationModel = clientType;
                        break;
                    case 4://选择门店抬头
                        vStoreHead.setText(clientType.getMessgaeName());
                        storeHead = clientType;
                        break;
                    case 5://选择客户等级
                        vClientGrade.setText(clientType.getMessgaeName());
                        clientGrade = clientType;
                        break;
                }
            }
        });
        dialog.show();
    }
    //选择是否二批
    private void showSelectWhetherTwoBatchDialog() {
        final SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.if_or_not));
        dialog.setListData(list);
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                vWhetherTwoBatch.setText(list.get(position));
                // Position 0 stores "1" and any other position stores "0", the same order
                // setDataToView uses to show the flag.
                isWhetherTwoBatch = position == 0 ? "1" : "0";
            }
        });
        dialog.show();
    }
    /**
     * Shows the progress dialog before counting and starting compression, so CompressImageTask
     * finds it showing and goes on to upload.
     */
    private void addTakePhotoImage(String filePath) {
        showProgressDialog(R.string.wait_moment);
        mPendingImageCount++;
        new CompressImageTask().execute(filePath);
    }

    private void addSelectPhotoImage(List<String>list) {
        showProgressDialog(R.string.wait_moment);
        // Raises the count by the whole batch before any task starts, e.g. 3 paths take it from 0
        // to 3, so the first finished image cannot dismiss the dialog while the other two are
        // pending.
        mPendingImageCount += list.size();
        for (int i = 0;i<list.size();i++){
            // Each path gets its own compression task. All of them share the one progress dialog
            // shown above, which is dismissed once every task has finished or failed.
            new CompressImageTask().execute(list.get(i));
        }
    }
    /**
     * Appends an uploaded key to the shared list, then refreshes the grid and the count title.
     */
    public void addPhoto(String url) {
        mPictureUrl.add(url);
        mAdapter.notifyDataSetChanged(mPictureUrl);
    }
    private void finishOneImage() {
        // The guard keeps the count from going below zero. The dialog is dismissed whenever the
        // count is zero after the step, e.g. three pending images dismiss it on the third call.
        if (mPendingImageCount > 0) {
            mPendingImageCount--;
        }
        if (mPendingImageCount == 0) {
            dimissProgressDialog();
        }
    }
    /**
     * 照片开始上传到OSS
     */
    private void sendImageFileToOSS(String filePath) {
        // The key joins the configured OSSConfig.PATH, image/client/ and a name from
        // Utils.getImageObjectKey for the current user's name. This key is what gets stored and
        // later sent on save.
        String objectKey = OSSConfig.PATH + "image/client/" + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName());
        final PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, objectKey, filePath);
        // The progress callback is empty, so no upload progress is shown beyond the progress
        // dialog.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
            }
        });
        mLicenseImageOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Only the object key is kept. The adapter turns it into a loadable URL with
                // OSSConfig.IMAGE_URL_PRE.
                final String imageUrl = request.getObjectKey();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Counts the image as finished and then adds it, both inside the posted
                        // run.
                        finishOneImage();
                        addPhoto(imageUrl);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientExcepion, ServiceException serviceException) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishOneImage();
                        // A client error whose message contains the cancel text gets a cancel
                        // toast. Every other failure, including a service error with no client
                        // exception, shows the network error.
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

    //获取照片方式(拍照和从手机选择)
    private void showGetPictureWayDialog() {
        final SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.get_picture_way));
        dialog.setListData(list);
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int position) {
                selectDialog.dismiss();
                // Stores the choice before the permission request, because getPermissionYes reads
                // it once permission is granted, either directly or from AndPermission's callback.
                getPicWay = position;
                requestPermissionTakingPictures();
            }
        });
        dialog.show();
    }
    //从手机里拿取照片
    private void fromPhone() {
        Intent intent = new Intent(mContext, ImgFileListActivity.class);
        intent.putExtra("select_action", ADD_CLIENT_SELECT_IMAGE_ACTION);
        // Allows only the remaining slots, e.g. 4 photos leave 2. The chosen paths arrive later as
        // a local broadcast.
        intent.putExtra("allow_count", MAX_IMAGE - mPictureUrl.size());
        intent.putExtra("is_multi_photo", true);
        mContext.startActivity(intent);
    }
    //拍照获取图片
    private void fromCamera() {
        // On a device without the camera feature only a toast is shown.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!new File(Utils.getPath() + "compress/").exists()) {
                new File(Utils.getPath() + "compress/").mkdirs();
            }

            // A millisecond timestamp names the jpg file in the compress folder under
            // Utils.getPath(). The folder is created first if it does not exist.
            mImagePath = Utils.getPath() + "compress/" +
                    new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
            Uri imageUri;
            File file = new File(mImagePath);
            // Where Utils.hasN is true, the file is shared through a FileProvider whose authority
            // is the package name plus .provider. Otherwise a plain file Uri is passed.
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                imageUri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            // The key output is the value of MediaStore.EXTRA_OUTPUT, which tells the camera app
            // where to write the full image.
            intent.putExtra("output", imageUri);
            startActivityNoAnimForResult(intent, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    /**
     * Grid adapter over the photo keys. In edit mode it appends one add tile after the photos, and
     * in view mode it shows only the photos.
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {
        private List<String> mList;

        PictureAdapter(List<String> mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            // e.g. 2 photos give 3 items while editing and 2 otherwise. A null list gives 1 and 0.
            if (isEdit) {
                return null != mList ? mList.size() + 1 : 1;
            } else {
                return null != mList ? mList.size() : 0;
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
                // The last position is the add tile. It has no delete button, and a click opens
                // the photo source choice.
                if (getItemCount() == position + 1) {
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
                        public void onClick(View v) {
                            // Removes by the holder's current adapter position from the shared
                            // list, then refreshes the grid and the title.
                            mPictureUrl.remove(holder.getAdapterPosition());
                            PictureAdapter.this.notifyDataSetChanged(mPictureUrl);
                        }
                    });
                    //可编辑状态去掉图片点击查看
                    holder.vSelectImage.setOnClickListener(null);
                    Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE+ mList.get(position))
                            .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.mipmap.image_product_default)
                            .error(R.mipmap.image_product_default)
                            .into(holder.vSelectImage);
                }

                // With MAX_IMAGE photos the add tile lands at position MAX_IMAGE, e.g. 6 photos
                // put it at index 6. It is then collapsed, so no more photos can be added.
                if (position == MAX_IMAGE) {
                    holder.setVisibility(false);
                } else {
                    holder.setVisibility(true);
                }
            }else {
                // View mode shows every tile and hides the delete buttons. Holders are reused, so
                // the visibility is restored here explicitly.
                holder.setVisibility(true);
                holder.vDeleteImage.setVisibility(View.GONE);
                Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE+ mList.get(position))
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(holder.vSelectImage);
            }
        }

        /**
         * Replaces the list reference, updates the count title and redraws. The callers pass
         * mPictureUrl.
         */
        public void notifyDataSetChanged(List<String> mList) {
            this.mList = mList;
            vPictureTitle.setText(String.format(getString(R.string.picture_number), this.mList.size() + "", MAX_IMAGE + ""));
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
             * Collapses a cell to zero width and height as well as GONE, so it takes no space in
             * the grid. Showing it restores WRAP_CONTENT height and MATCH_PARENT width.
             */
            public void setVisibility(boolean isVisibility) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (isVisibility) {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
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

    /**
     * Compresses one image path off the main thread, then uploads the result or counts the image
     * as finished.
     */
    private class CompressImageTask extends AsyncTask<String,String,String> {
        private String filePath;




        @Override
        protected String doInBackground(String... params) {
            // Keeps the compressed file's path in the task, so onPostExecute uploads that file
            // rather than the source. Any exception reports Failure.
            this.filePath = params[0];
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
        protected void onPostExecute(String s) {
            // Uploads only while the progress dialog is still showing. Pressing back on the dialog
            // dismisses it, so a compressed file that finishes later is dropped instead of being
            // sent to OSS.
            if (s.equals("Success")) {
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                } else {
                    finishOneImage();
                }

            } else {
                // A failure is counted and reported through mHandler, so the progress dialog still
                // closes when it was the last pending image.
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
    //请求相机、读写内存使用权限
    private void requestPermissionTakingPictures() {
        // If all three permissions are held it calls getPermissionYes directly. Otherwise
        // AndPermission asks and calls back through the methods annotated with the same request
        // code.
        if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).callback(this)
                    .start();
        } else {
            getPermissionYes(null);
        }
    }
    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions){
        if (getPicWay==0){
            fromCamera();
        }else {
            fromPhone();
        }
    }

    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions){
        // The settings prompt appears only for permissions the user has always denied. An ordinary
        // denial ends with no message.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    //获取不到相机/内存使用权限弹出提示
    private void showGetPermissionDialog() {
        // Dismisses any earlier prompt before building a new one, so only one is on screen.
        if (vGetPermissionDialog!=null){
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnSingleListener() {

            }

            @Override
            public void setOnCancelListener() {
                if (vGetPermissionDialog!=null){
                    vGetPermissionDialog.dismiss();
                }
            }

            @Override
            public void setOnConfirmListener() {
                // Opens this app's details screen in system settings. On return, onActivityResult
                // dismisses the prompt whatever the result code.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent,TO_SET_THE_REQUEST_CODE_OF_THE_PAGE);
            }
        },R.style.dialog);
        vGetPermissionDialog.setTips(R.string.warm_tip);
        vGetPermissionDialog.setMessage(R.string.open_camera_memory_tip);
        vGetPermissionDialog.setConfirmText(R.string.permission_setting);
        // Back and outside touches cannot dismiss the prompt; only its buttons do.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and product results are handled only on RESULT_OK. The settings return below is
        // handled for any result code.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case FROM_CAMERA_CODE:
                    // Checks that the file exists with content before compressing. A missing path
                    // or an empty file asks the user to take the photo again.
                    if (!TextUtils.isEmpty(mImagePath)&&new File(mImagePath).length()>0){
                        addTakePhotoImage(mImagePath);
                    }else {
                        showToast(R.string.please_take_photo_try_again);
                    }
                    break;
                case SELECT_PRODUCT_CODE://选择商品
                    // Replaces the selection with the returned list. An empty or null list clears
                    // the count text.
                    mSelectProductList = data.getParcelableArrayListExtra("list");
                    if (mSelectProductList!=null&&mSelectProductList.size()>0){
                        vSelectProduct.setText(getString(R.string.selected_items,mSelectProductList.size()));
                    }else {
                        vSelectProduct.setText("");
                    }
                    break;

            }
        }
        if (requestCode==TO_SET_THE_REQUEST_CODE_OF_THE_PAGE){
            if (vGetPermissionDialog!=null){
                vGetPermissionDialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取店铺详情
    public void getClientInfoRequest(){
        // Posts storeId. A result code of "1" parses the body into ClientInfo, shows the content
        // and fills the form. Any other code, or a network error, shows the failure layout with
        // its retry click.
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreDetail.do";
        Map<String,String> params = new ArrayMap<>();
        params.put("storeId",storeId);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // executeParseData turns the raw body into a BaseResponseData and onResult acts on
                // it. ParseDataHandler is built with mHandler and the body, and does nothing until
                // start.
                ParseDataHandler<BaseResponseData>handler = new ParseDataHandler<>(mHandler,s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result,BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())){
                            ClientInfo clientInfo = JsonUtil.parseClientInfo(result);
                            responseData.setResponseObject(clientInfo);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())){
                            final ClientInfo clientInfo = (ClientInfo)responseData.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            setDataToView(clientInfo);
                        }else {
                            handlerException(responseData);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        Map<String, String> headerMap = Utils.getHttpHeader(mContext, mainApplication.getCookie());
        strReq.setHttpHeader(headerMap);
        strReq.setParams(Utils.getParams(params));
        // Tagging with TAG lets back on the progress dialog cancel this request along with the
        // others.
        strReq.setTag(TAG);
        queue.add(strReq);

    }

    /**
     * 请求客户类型或合作意向
     * dialogState 1表示客户类型，3表示合作意向
     */
    private void getClientTypeAndModelRequest(final int dialogState){
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getKeyMapList.do";
        Map<String,String> params = new ArrayMap<>();
        // dialogState 1 sends keyType storeType and any other value sends storeCollaboration. The
        // same state is passed on, so the dialog writes the matching field.
        params.put("keyType",dialogState==1?"storeType":"storeCollaboration");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler<BaseResponseData>handler = new ParseDataHandler<>(mHandler,s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result,BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage>temList = JsonUtil.parseClientTypeAndModel(result);
                            responseData.setResponseObject(temList);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // The progress dialog is dismissed on every outcome, here and in the error
                        // listener, before the list or an error is shown.
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage> allList = (List<ClientMessage>)responseData.getResponseObject();
                            showMultipleChoiceDialog(allList,dialogState);
                        }else {
                            handlerException(responseData);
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
        Map<String, String> headerMap = Utils.getHttpHeader(mContext, mainApplication.getCookie());
        strReq.setHttpHeader(headerMap);
        strReq.setParams(Utils.getParams(params));
        strReq.setTag(TAG);
        queue.add(strReq);
    }

    /**
     * 请求销售团队
     */
    private void getAreaGroupRequest(){
        // Sends only headers, with no parameters. A result code of "1" opens the choice dialog in
        // state 2.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreAreaGroupList.do";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler<BaseResponseData>handler = new ParseDataHandler<>(mHandler,s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result,BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage> temList = JsonUtil.parseStoreAreaGroupList(result);
                            responseData.setResponseObject(temList);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage> allList = (List<ClientMessage>)responseData.getResponseObject();
                            showMultipleChoiceDialog(allList,2);
                        }else {
                            handlerException(responseData);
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
        Map<String, String> headerMap = Utils.getHttpHeader(mContext, mainApplication.getCookie());
        strReq.setHttpHeader(headerMap);
        strReq.setTag(TAG);
        queue.add(strReq);
    }

    //请求门店抬头
    private void getClientStoreHeadRequest(){
        // Same flow as the sales group request, with the store head list and dialog state 4. The
        // raw response is also logged.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreTitleList.do";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response",s);
                ParseDataHandler<BaseResponseData>handler = new ParseDataHandler<>(mHandler,s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result,BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage>temList = JsonUtil.parseClientStoreHeadList(result);
                            responseData.setResponseObject(temList);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage>allList = (List<ClientMessage>)responseData.getResponseObject();
                            showMultipleChoiceDialog(allList,4);
                        }else {
                            handlerException(responseData);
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
        Map<String, String> headerMap = Utils.getHttpHeader(mContext, mainApplication.getCookie());
        strReq.setHttpHeader(headerMap);
        strReq.setTag(TAG);
        queue.add(strReq);
    }
    /**
     * 请求客户等级列表
     */
    private void getStoreGradeList(){
        showProgressDialog(R.string.wait_moment);
        // Sends an empty parameter map. The grade list opens the dialog in state 5.
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreGradeList";
        Map<String,String> params = new ArrayMap<>();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler<BaseResponseData>handler = new ParseDataHandler<>(mHandler,s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result,BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage>temList = JsonUtil.parseClientGrade(result);
                            responseData.setResponseObject(temList);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())){
                            List<ClientMessage>allList = (List<ClientMessage>)responseData.getResponseObject();
                            showMultipleChoiceDialog(allList,5);
                        }else {
                            handlerException(responseData);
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
        Map<String, String> headerMap = Utils.getHttpHeader(mContext, mainApplication.getCookie());
        strReq.setHttpHeader(headerMap);
        strReq.setParams(Utils.getParams(params));
        strReq.setTag(TAG);
        queue.add(strReq);
    }
    public void savaClientInfoRequest(){
        // Builds one map of every field, with lists for the photos, contacts and sku ids.
        // JsonUtil.map2json converts it to JSON, which is sent as the single form field
        // requestData.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/editStore.do";
        Map<String,Object>params = new ArrayMap<>();
        params.put("storeId", storeId);
        params.put("storeName", vClientNameEdit.getText().toString().trim());
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("provinceCode", selectArea.getProvince_code());
        params.put("cityCode", selectArea.getCity_code());
        params.put("areaCode", selectArea.getDistrict_code());
        params.put("streetCode", selectArea.getStreet_code());
        params.put("deliveryAddress", vDetailAddressEdit.getText().toString().trim());
        params.put("storeAddress", storeAddress);
        params.put("storeImageUrlArray", mPictureUrl);
        params.put("bossInformationArray", getContactParam());
        // A missing selection is sent as an empty string.
        params.put("storeType", clientType==null?"":clientType.getMessgaeId());
        params.put("storeGrade", clientGrade==null?"":clientGrade.getMessgaeId());
        // isWhetherTwoBatch holds "1" or "0", both after loading and after a choice in the dialog.
        params.put("secondSellFlag", isWhetherTwoBatch);
        params.put("areaGroupCode", salesGroup==null?"":salesGroup.getMessgaeId());//销售团队
        params.put("collaborationIntention", cooperationModel==null?"":cooperationModel.getMessgaeId());//合作意向
        params.put("storeTitle", storeHead==null?"":storeHead.getMessgaeId());//门店抬头
        params.put("putMoney", vInputCostsEdit.getText().toString().trim());
        params.put("roomNum", vRoomsNumberEdit.getText().toString().trim());
        params.put("deskNum", vMesaNumberEdit.getText().toString().trim());
        params.put("intr", vRemarkEdit.getText().toString().trim());
        params.put("source",source);
        params.put("skuIdArray",geTskuIdArray());
        String json = JsonUtil.map2json(params);
        Map<String, String> requestData = new ArrayMap<>();
        requestData.put("requestData", json);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler<BaseResponseData>handler = new ParseDataHandler<>(mHandler,s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result,BaseResponseData.class);
                        // No extra parsing is done on success; only the result code is used.
                        if ("1".equals(responseData.getResultCode())){

                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        if ("1".equals(responseData.getResultCode())){
                            showToast(R.string.save_client_success);
                            // On success the page returns to view mode, and an
                            // AddClientSucceesEvent is posted on the default EventBus for its
                            // subscribers.
                            isEdit = false;
                            vMenuText.setText(R.string.edit);
                            changePageState(isEdit);
                            EventBus.getDefault().post(new AddClientSucceesEvent());
                        }else {
                            handlerException(responseData);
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
        Map<String, String> headerMap = Utils.getHttpHeader(mContext, mainApplication.getCookie());
        strReq.setHttpHeader(headerMap);
        strReq.setParams(Utils.getParams(requestData));
        strReq.setTag(TAG);
        queue.add(strReq);
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera target path across recreation, for onActivityResult.
        outState.putString("mImagePath", mImagePath);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImagePath = savedInstanceState.getString("mImagePath");
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Passes onStop to the location manager, if one was created.
        if (baiduMapLocationManager != null) {
            baiduMapLocationManager.onStop();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            // Unregisters the picker receiver and cancels the upload task held in
            // mLicenseImageOSSAsyncTask. Earlier upload tasks are not held there.
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        if (mLicenseImageOSSAsyncTask != null) {
            mLicenseImageOSSAsyncTask.cancel();
        }
    }
}
