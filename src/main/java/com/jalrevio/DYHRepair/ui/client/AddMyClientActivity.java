/*
 * Collects a new client (store) record and submits it to the server: a name, a location fix, a
 * chosen area, a detailed address, one to six photos, one to three contacts and, outside "my
 * client" mode, some classification fields. Photos reach mPhotoPaths in two ways: the picker sends
 * a local broadcast, and the camera returns through onActivityResult. PictureAdapter mirrors that
 * list and adds a trailing add slot. On save, checkData validates the form. Then CompressImageTask
 * and sendImageFileToOSS compress and upload the photos one at a time, sharing index and
 * mOSSPaths, and each upload callback starts the next photo. After the last upload, my-client mode
 * first checks the contact mobiles with verifyClientExist; otherwise addClientRequest is sent
 * directly. Option lists are fetched from the server and the picked entry is stored by a dialog
 * state code from 1 to 4.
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
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.event.AddClientSucceesEvent;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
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
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
import com.jalrevio.DYHRepair.widget.SelectClientMessageDialog;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMyClientActivity extends BaseActivity {

    /**
     * Sent to the picker as its "select_action" extra and also used as the local broadcast filter
     * in initBroadCast, so the picker's chosen paths come back through that receiver.
     */
    private static final String ADD_CLIENT_SELECT_IMAGE_ACTION = "add.client.select.image.action";
    /**
     * Request code for the camera capture intent; onActivityResult matches it to add mImagePath to
     * the photo list.
     */
    private static final int FROM_CAMERA_CODE = 34;
    /**
     * Request code for the app details settings page; whatever its result, returning from it
     * dismisses vGetPermissionDialog in onActivityResult.
     */
    private static final int TO_SET_THE_REQUEST_CODE_OF_THE_PAGE = 51;
    /**
     * Ties the AndPermission request to the methods annotated with this code, getPermissionYes and
     * getPermissionNo.
     */
    private static final int TAKING_PICTURES_FOR_PERMISSION_CODE = 17;
    /**
     * Upper bound on contact rows in vLayoutContact; addContactView shows a toast instead of
     * inflating a fourth row.
     */
    private static final int MAX_CONTACT = 3;
    /**
     * Photo cap. The adapter shows its add slot only below this count, and fromPhone lets the
     * picker choose the remainder; for example, with 4 photos it allows 2 more.
     */
    private static final int MAX_IMAGE = 6;

    private EditText vClientNameEdit;
    private View vAgainLocation;
    private TextView vLocation;
    private TextView vProvinces;
    private EditText vDetailsAddressEdit;
    private TextView vPictureTitle;
    private RecyclerView vRecyclerview;
    private TextView vClientType;
    private TextView vWhetherTwoBatch;
    private TextView vSalesGroup;
    private TextView vCooperationModel;
    private TextView vStoreHead;
    private EditText vInputCostsEdit;
    private EditText vRoomsNumberEdit;
    private EditText vMesaNumberEdit;
    private EditText vRemarkEdit;
    private ScrollView vScrollView;
    /**
     * Rows that are hidden in my-client mode; checkData skips the client type and two-batch checks
     * in that mode too.
     */
    private View vSalesGroupLayout, vCooperationModelLayout, vStoreHeadLayout, vSelectClientTypeLayout, vWhetherTwoBatchLayout;

    /**
     * Last successful location fix. locationFailure reads it and only shows the failure text and
     * re-enables the button when no fix has been stored yet.
     */
    public BDLocation loc;
    private BaiduMapLocationManager baiduMapLocationManager;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private LinearLayout vLayoutContact;

    /**
     * Value of the "is_my_client" intent extra that switches the screen into my-client mode.
     */
    public static final String TYPE_MY_CLIENT = "1";

    private PictureAdapter mAdapter;
    /**
     * Ordered local paths of the chosen photos. The adapter rebuilds from this list, and the
     * upload chain walks it by index, so its order is the upload order.
     */
    private List<String> mPhotoPaths = new ArrayList<>();
    /**
     * File the camera is told to write to. It is kept in the saved instance state so the path
     * survives if the activity is recreated while the camera is open.
     */
    private String mImagePath;
    /**
     * Compression task of the current save, kept so the progress dialog's back handler can cancel
     * it.
     */
    private AsyncTask<?, ?, ?> mCompressPicAyncTask;
    /**
     * Handle of the photo upload in progress; it is cancelled from the back handler and from
     * onDestroy.
     */
    private OSSAsyncTask<PutObjectResult> mOSSAsyncTask;
    /**
     * Object keys of uploaded photos, appended in upload order and sent as storeImageUrlArray;
     * cleared at the start of each save.
     */
    private List<String> mOSSPaths = new ArrayList<>();
    /**
     * Position in mPhotoPaths of the photo being compressed or uploaded; reset to 0 on each save
     * and advanced in the upload success callback.
     */
    private int index = 0;
    /**
     * Set only by a successful location fix; checkData refuses to save while any of the three is
     * empty.
     */
    private String longitude, latitude, storeAddress;

    private SelectArea selectArea;
    private ConfirmCancelDialog vGetPermissionDialog, mContinueAddClientDialog;
    /**
     * Position picked in the get_picture_way dialog: 0 opens the camera, and any other position
     * opens the gallery picker.
     */
    private int getPicWay;
    /**
     * Choices from the server-backed dialogs, set by showMultipleChoiceDialog. Each stays null
     * until picked, and addClientRequest then sends "" for it.
     */
    private ClientMessage clientType, salesGroup, cooperationModel, storeHead;
    /**
     * Taken from the launching intent and sent unchanged as the "source" field.
     */
    private String source;
    private boolean isMyClient;
    /**
     * "1" when the first option of if_or_not is picked and "0" otherwise; it stays null if the
     * dialog is never used.
     */
    private String isWhetherTwoBatch;
    /**
     * Contact mobiles sent in verifyClientExist and passed on to FindNewClientActivity when the
     * user chooses to view the existing client.
     */
    private ArrayList<String> mobileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before setListener because the listeners attach to views found there, and
        // the back listener needs the mMyProgressDialog that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_client);
        initToolBar(R.string.add_client,
                R.string.save,
                R.color.white);
        initView();
        setListener();
        initBroadCast();
        startBaiduLocation();
    }

    @Override
    protected void initView() {
        // Both extras are read once here; a missing is_my_client extra means normal mode, since
        // TextUtils.equals with null is false.
        source = getIntent().getStringExtra("source");
        isMyClient = TextUtils.equals(TYPE_MY_CLIENT, getIntent().getStringExtra("is_my_client"));
        // vMenuText is the toolbar's save text set up by initToolBar; tapping it starts the save
        // flow in setListener.
        vMenuText.setTextColor(getResources().getColor(R.color.main_color));

        vClientNameEdit = (EditText) findViewById(R.id.et_client_name);
        vAgainLocation = findViewById(R.id.layout_again_location);
        vLocation = (TextView) findViewById(R.id.tv_location);
        vProvinces = (TextView) findViewById(R.id.tv_provinces);
        vDetailsAddressEdit = (EditText) findViewById(R.id.et_details_address);
        vClientType = (TextView) findViewById(R.id.tv_client_type);
        vWhetherTwoBatch = (TextView) findViewById(R.id.tv_whether_two_batch);
        vSalesGroup = (TextView) findViewById(R.id.tv_sales_group);
        vCooperationModel = (TextView) findViewById(R.id.tv_cooperation_model);
        vStoreHead = (TextView) findViewById(R.id.tv_store_head);
        vInputCostsEdit = (EditText) findViewById(R.id.et_input_costs);
        vRoomsNumberEdit = (EditText) findViewById(R.id.et_rooms_number);
        vMesaNumberEdit = (EditText) findViewById(R.id.et_mesa_number);
        vRemarkEdit = (EditText) findViewById(R.id.et_remark);
        vScrollView = (ScrollView) findViewById(R.id.scrollView);
        vPictureTitle = (TextView) findViewById(R.id.picture_title);
        // Title shows the current count out of MAX_IMAGE; it starts at 0 of 6 and is updated by
        // the adapter's notifyDataSetChanged(List).
        vPictureTitle.setText(String.format(getString(R.string.picture_number), mPhotoPaths.size() + "", "" + MAX_IMAGE));
        vRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Three-column vertical grid for the photo thumbnails.
        vRecyclerview.setLayoutManager(new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        vRecyclerview.setHasFixedSize(true);
        mAdapter = new PictureAdapter();
        vRecyclerview.setAdapter(mAdapter);

        vLayoutContact = (LinearLayout) findViewById(R.id.layout_contact);
        // One contact row always exists from the start; being the only child, it gets the "add
        // contact" handle instead of a delete handle.
        addContactView();

        // Created here, before setListener, because the back listener is attached to it and
        // CompressImageTask checks isShowing on it.
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);

        vSalesGroupLayout = findViewById(R.id.layout_sales_group);
        vCooperationModelLayout = findViewById(R.id.layout_cooperation_model);
        vStoreHeadLayout = findViewById(R.id.layout_store_head);
        vSelectClientTypeLayout = findViewById(R.id.layout_client_type);
        vWhetherTwoBatchLayout = findViewById(R.id.layout_whether_two_batch);

        // My-client mode hides the five classification rows; addClientRequest then sends "" for
        // the unpicked choices and null for isWhetherTwoBatch.
        vSalesGroupLayout.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
        vCooperationModelLayout.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
        vStoreHeadLayout.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
        vSelectClientTypeLayout.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
        vWhetherTwoBatchLayout.setVisibility(isMyClient ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        // Touching the scroll area hides the soft keyboard. Returning false leaves the event
        // unconsumed so scrolling still works.
        vScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftInput(vScrollView);
                return false;
            }
        });
        vAgainLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBaiduLocation();
            }
        });
        findViewById(R.id.layout_select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAreaActivity.class);
                startActivity(intent);
            }
        });
        vSelectClientTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog state 1 asks the server for the storeType list; state 3 below asks for
                // storeCollaboration.
                getClientTypeAndModelRequest(1);
            }
        });
        vWhetherTwoBatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWhetherTwoBatchDialog();
            }
        });
        vSalesGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sales group list comes from its own endpoint and is shown with dialog state
                // 2.
                getAreaGroupRequest();
            }
        });
        vCooperationModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClientTypeAndModelRequest(3);
            }
        });
        vStoreHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store head list is shown with dialog state 4.
                getClientStoreHeadRequest();
            }
        });
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    // The counter and key list are reset on every save, so a retry after a failed
                    // or cancelled upload starts again from the first photo.
                    index = 0;
                    mOSSPaths.clear();
                    // For example, with 3 photos the message ends with "(1/3)". checkData
                    // guarantees at least one photo, so get(index) below has an element.
                    showProgressDialog(getString(R.string.uploading_image) + " (" + (index + 1) + "/" + mPhotoPaths.size() + ")");
                    // Only the first photo is started here; each later one is started from the
                    // upload success callback in sendImageFileToOSS.
                    mCompressPicAyncTask = new CompressImageTask().execute(mPhotoPaths.get(index));
                }
            }
        });

        // Back on the progress dialog stops whichever stage is running. A cancelled upload then
        // reports through onFailure, which shows the cancel toast.
        mMyProgressDialog.setOnBackPressedListener(new MyProgressDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (mOSSAsyncTask != null) {
                    mOSSAsyncTask.cancel();
                }
                if (mCompressPicAyncTask != null) {
                    mCompressPicAyncTask.cancel(true);
                }
                // queue and TAG come from the base activity; every request in this screen is
                // tagged with TAG, so this drops all pending ones.
                if (queue != null) {
                    queue.cancelAll(TAG);
                }
            }
        });
    }

    private void initBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ADD_CLIENT_SELECT_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the select-image action is handled; an intent without an action is ignored.
                if (!TextUtils.isEmpty(intent.getAction())) {
                    String action = intent.getAction();
                    switch (action) {
                        case ADD_CLIENT_SELECT_IMAGE_ACTION:
                            ArrayList<String> selectPhotos = intent.getStringArrayListExtra("photos");
                            // A null or empty photo list leaves mPhotoPaths unchanged, but the
                            // adapter is still rebuilt below.
                            if (selectPhotos != null && selectPhotos.size() > 0) {
                                mPhotoPaths.addAll(selectPhotos);
                            }
                            mAdapter.notifyDataSetChanged(mPhotoPaths);
                            break;
                    }
                }
            }
        };
        // Registered for the activity's whole life and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The relocate button stays disabled and the text stays blank until a callback reports back.
     */
    private void startBaiduLocation() {
        vAgainLocation.setEnabled(false);
        vLocation.setText("");
        // The manager and its listener are created once, and a later relocation reuses them.
        if (baiduMapLocationManager == null) {
            baiduMapLocationManager = new BaiduMapLocationManager(mainApplication);
            baiduMapLocationManager.setLocationListener(new BaiduMapLocationManager.LocationListener() {
                @Override
                public void locationFailure() {
                    // Location stops after the first callback, so each start yields a single fix
                    // or failure.
                    baiduMapLocationManager.stopLocation();
                    // When an earlier fix exists in loc, the failure leaves the text and button as
                    // startBaiduLocation set them.
                    if (loc == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                vAgainLocation.setEnabled(true);
                                vLocation.setText(R.string.located_failure);
                            }
                        });
                    }
                }

                @Override
                public void getLocationInfo(final BDLocation loc) {
                    baiduMapLocationManager.stopLocation();
                    // View updates are posted through mHandler instead of being made directly
                    // inside the location callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            vAgainLocation.setEnabled(true);
                            if (loc != null) {
                                AddMyClientActivity.this.loc = loc;
                                // Coordinates are kept as strings because they go straight into
                                // the request map.
                                longitude = "" + loc.getLongitude();
                                latitude = "" + loc.getLatitude();
                                // The display address joins city, district, street and location
                                // description with no separator; this string is also submitted as
                                // storeAddress.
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

    private void addContactView() {
        // The limit is checked before inflating; with three rows present, the next click only
        // shows the error toast.
        if (vLayoutContact.getChildCount() == MAX_CONTACT) {
            showToast(R.string.error_add_contact_hint);
            return;
        }
        // The row is inflated with attachToRoot false and then added explicitly, so getChildCount
        // already includes it when initContactView runs.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_contact, vLayoutContact, false);
        vLayoutContact.addView(view);
        initContactView(view);
    }

    private void initContactView(final View view) {
        // A count of 1 means this is the first row, which gets the add handler; every later row
        // gets a delete handler bound to itself.
        if (vLayoutContact.getChildCount() == 1) {
            TextView tvContactHandle = (TextView) view.findViewById(R.id.tv_contact_handle);
            tvContactHandle.setText(R.string.add_contact2);
            tvContactHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addContactView();
                }
            });
        } else {
            TextView tvContactHandle = (TextView) view.findViewById(R.id.tv_contact_handle);
            tvContactHandle.setText(R.string.delete_contact);
            tvContactHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After removal, the remaining rows are renumbered so their titles stay
                    // consecutive.
                    vLayoutContact.removeView(view);
                    initContactHead();
                }
            });
        }
        // Each row's gender and birthday pickers capture that row's own TextViews, so several rows
        // never write into each other.
        final TextView vGender = (TextView) view.findViewById(R.id.tv_gender);
        view.findViewById(R.id.layout_select_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectGenderDialog(vGender);
            }
        });
        final TextView vBirthDay = (TextView) view.findViewById(R.id.tv_birthday);
        view.findViewById(R.id.layout_select_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog(vBirthDay);
            }
        });
        // Renumbers all rows, including the one just added.
        initContactHead();
    }

    private void initContactHead() {
        // Starts at 1 so the first row keeps its layout title. Row i gets the contact label plus
        // i+1; after the middle of three rows is deleted, the last one becomes 2.
        for (int i = 1; i < vLayoutContact.getChildCount(); i++) {
            TextView view = (TextView) vLayoutContact.getChildAt(i).findViewById(R.id.tv_contact_title);
            view.setText(getString(R.string.contact) + (i + 1));
        }
    }

    private void fromPhone() {
        Intent intent = new Intent(mContext, ImgFileListActivity.class);
        // The picker receives the action to broadcast its result with, and the number of photos
        // still allowed.
        intent.putExtra("select_action", ADD_CLIENT_SELECT_IMAGE_ACTION);
        intent.putExtra("allow_count", MAX_IMAGE - mPhotoPaths.size());
        intent.putExtra("is_multi_photo", true);
        mContext.startActivity(intent);
    }

    private void fromCamera() {
        // Without a camera feature the user only gets a toast and no capture is started.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Makes sure the compress folder exists, because the camera app cannot create the
            // output file's parent directory.
            if (!new File(Utils.getPath() + "compress/").exists()) {
                new File(Utils.getPath() + "compress/").mkdirs();
            }
            // A millisecond timestamp in the file name keeps captures taken in quick succession
            // from overwriting each other.
            mImagePath = Utils.getPath() + "compress/" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
            File file = new File(mImagePath);
            Uri uri;
            // When Utils.hasN() is true, the file is shared through a FileProvider content URI
            // with authority package + ".provider"; otherwise a plain file URI is used.
            if (Utils.hasN()) {
                String authority = getPackageName() + ".provider";
                uri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                uri = Uri.fromFile(file);
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The captured image is not returned in the intent; onActivityResult reads the file at
            // mImagePath instead.
            startActivityNoAnimForResult(i, FROM_CAMERA_CODE);
        } else {
            showToast(R.string.device_not_support_camera);
        }
    }

    private void requestPermissionTakingPictures() {
        // When all three permissions are already granted, the yes handler is called directly with
        // a null list, which it does not read.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermissionYes(null);
        } else {
            // Otherwise AndPermission prompts and then calls the method on this activity annotated
            // with the matching request code.
            AndPermission.with(this)
                    .requestCode(TAKING_PICTURES_FOR_PERMISSION_CODE)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(this)
                    .start();
        }
    }

    @PermissionYes(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionYes(List<String> grantedPermissions) {
        // getPicWay was set by the picture-way dialog just before the permission request.
        if (getPicWay == 0) {
            fromCamera();
        } else {
            fromPhone();
        }
    }

    @PermissionNo(TAKING_PICTURES_FOR_PERMISSION_CODE)
    private void getPermissionNo(List<String> deniedPermissions) {
        // Only a permanently denied permission leads to the settings dialog; a plain denial does
        // nothing, so the user can tap again to be asked again.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showGetPermissionDialog();
        }
    }

    private void showGetPictureWayDialog() {
        final SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        selectDialog.setListData(Arrays.asList(getResources().getStringArray(R.array.get_picture_way)));
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int selectPosition) {
                selectDialog.dismiss();
                // The position is stored before the permission request because the permission
                // result arrives asynchronously through the annotated callbacks.
                getPicWay = selectPosition;
                requestPermissionTakingPictures();
            }
        });
        selectDialog.show();
    }

    private void showGetPermissionDialog() {
        // Any earlier instance is dismissed so repeated denials do not stack dialogs.
        if (vGetPermissionDialog != null) {
            vGetPermissionDialog.dismiss();
        }
        vGetPermissionDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                if (vGetPermissionDialog != null) {
                    vGetPermissionDialog.dismiss();
                }
            }

            @Override
            public void setOnConfirmListener() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Opens this app's settings page; on return, onActivityResult dismisses this
                // dialog.
                startActivityForResult(intent, TO_SET_THE_REQUEST_CODE_OF_THE_PAGE);
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);
        vGetPermissionDialog.setTips(R.string.warm_tip);
        vGetPermissionDialog.setMessage(R.string.open_camera_memory_tip);
        vGetPermissionDialog.setConfirmText(R.string.permission_setting);
        // Neither back nor an outside tap closes it; the user must pick cancel or settings.
        vGetPermissionDialog.setCancelable(false);
        vGetPermissionDialog.setCanceledOnTouchOutside(false);
        vGetPermissionDialog.show();
    }

    /**
     * dialogState picks the field to fill: 1 client type, 2 sales group, 3 cooperation model, 4
     * store head. Any other value only dismisses the dialog.
     */
    private void showMultipleChoiceDialog(List<ClientMessage> list, final int dialogState) {
        final SelectClientMessageDialog selectDialog = new SelectClientMessageDialog(mContext, R.style.dialog);
        selectDialog.setListData(list);
        selectDialog.setDialogClickCallBack(new SelectClientMessageDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectClientMessageDialog selectDialog, ClientMessage message) {
                selectDialog.dismiss();
                switch (dialogState) {
                    case 1:
                        // The name is displayed, and the whole message is stored so
                        // addClientRequest can send its id.
                        vClientType.setText(message.getMessgaeName());
                        clientType = message;
                        break;
                    case 2:
                        vSalesGroup.setText(message.getMessgaeName());
                        salesGroup = message;
                        break;
                    case 3:
                        vCooperationModel.setText(message.getMessgaeName());
                        cooperationModel = message;
                        break;
                    case 4:
                        vStoreHead.setText(message.getMessgaeName());
                        storeHead = message;
                        break;
                }
            }
        });
        selectDialog.show();
    }

    private void showSelectGenderDialog(final TextView view) {
        final SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        // The list is kept so the picked position maps back to its label. getContactParam later
        // turns the first label into "1" and any other into "2".
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.gender));
        selectDialog.setListData(list);
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int selectPosition) {
                selectDialog.dismiss();
                view.setText(list.get(selectPosition));
            }
        });
        selectDialog.show();
    }

    private void showSelectDateDialog(final TextView textView) {
        // The same pattern parses the existing text and formats the new date, so the round trip
        // keeps the yyyy-MM-dd form.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateTxt = textView.getText().toString();
        Date date = null;
        // An existing date in the field opens the picker on that day. Empty or unparsable text
        // falls back to today, because Calendar.getInstance() is left unchanged when date stays
        // null.
        if (!TextUtils.isEmpty(dateTxt)) {
            try {
                date = format.parse(dateTxt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Calendar time = Calendar.getInstance();
        if (date != null) {
            time.setTime(date);
        }
        final Calendar calendar = time;
        new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar.MONTH, so it is set without
                // adjustment; for example, picking March gives month 2 and the text "yyyy-03-dd".
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date mDate = calendar.getTime();
                String today = format.format(mDate);
                textView.setText(today);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showSelectWhetherTwoBatchDialog() {
        final SelectDialog selectDialog = new SelectDialog(mContext, R.style.dialog);
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.if_or_not));
        selectDialog.setListData(list);
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog selectDialog, int selectPosition) {
                selectDialog.dismiss();
                vWhetherTwoBatch.setText(list.get(selectPosition));
                // Position 0 maps to "1" and any other position to "0"; this is what is sent as
                // secondSellFlag.
                isWhetherTwoBatch = selectPosition == 0 ? "1" : "0";
            }
        });
        selectDialog.show();
    }

    /**
     * Receives the area chosen on SelectAreaActivity through EventBus, on the thread that posts
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void selectAreaFinish(SelectAreaEvent event) {
        // The field is assigned before the null check, so a null area makes checkData fail its
        // area step while the shown text keeps its earlier value.
        selectArea = event.selectArea;
        if (selectArea != null) {
            // The four names are joined with no separator for display; the codes are read later by
            // addClientRequest.
            vProvinces.setText(selectArea.getProvince() + selectArea.getCity() + selectArea.getDistrict() + selectArea.getStreet());
        }
    }

    /**
     * Checks run in screen order, and the first failure shows its toast and returns false, so the
     * user sees one problem at a time.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(vClientNameEdit.getText().toString().trim())) {
            showToast(R.string.input_client_name_tip);
            return false;
        }
        // A save is only possible after a successful location fix, since these three fields are
        // set nowhere else.
        if (TextUtils.isEmpty(storeAddress) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            showToast(R.string.located_failure_tip);
            return false;
        }
        if (selectArea == null) {
            showToast(R.string.select_provinces_tip);
            return false;
        }
        if (TextUtils.isEmpty(vDetailsAddressEdit.getText().toString().trim())) {
            showToast(R.string.input_details_address_tip);
            return false;
        }
        // At least one photo is required, and the save flow relies on this when it reads
        // mPhotoPaths.get(0).
        if (mPhotoPaths.size() == 0) {
            showToast(R.string.select_photo_tip);
            return false;
        }
        // Every contact row needs a name and a mobile; fixed phone, gender and birthday may stay
        // empty.
        for (int i = 0; i < vLayoutContact.getChildCount(); i++) {
            View view = vLayoutContact.getChildAt(i);
            EditText etName = (EditText) view.findViewById(R.id.et_name);
            EditText etMobilePhone = (EditText) view.findViewById(R.id.et_mobile_phone);
            if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                showToast(R.string.input_contact_name_tip);
                return false;
            }
            if (TextUtils.isEmpty(etMobilePhone.getText().toString().trim())) {
                showToast(R.string.input_contact_phone_tip);
                return false;
            }
        }
        // Only client type and the two-batch choice are required outside my-client mode; sales
        // group, cooperation model and store head may be left unpicked.
        if (!isMyClient) {
            if (clientType == null) {
                showToast(R.string.select_client_type_tip);
                return false;
            }
            // The displayed text is checked rather than isWhetherTwoBatch; both are set together
            // in showSelectWhetherTwoBatchDialog.
            if (TextUtils.isEmpty(vWhetherTwoBatch.getText().toString().trim())) {
                showToast(R.string.select_whether_two_batch_tip);
                return false;
            }
        }
        return true;
    }

    /**
     * Grid adapter whose list is a copy of mPhotoPaths plus an empty-string add slot at the end
     * while fewer than MAX_IMAGE photos exist.
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {

        private List<String> mList = new ArrayList<>();

        PictureAdapter() {
            // The initial list holds only the add slot, so a fresh screen shows one add cell.
            if (mList.size() < MAX_IMAGE) {
                mList.add("");
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public PictureAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new PictureAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PictureAdapter.MyViewHolder holder, int position) {
            // A non-empty entry is a photo cell; the empty string marks the add cell.
            if (!TextUtils.isEmpty(mList.get(position))) {
                // Thumbnails are loaded from the local file at a quarter of Variable.WIDTH with
                // disk caching off, so a changed file at the same path is reloaded.
                Glide.with(mainApplication)
                        .load(new File(mList.get(position)))
                        .override(Variable.WIDTH / 4, Variable.WIDTH / 4)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(holder.vSelectImage);

                holder.vDeleteImage.setVisibility(View.VISIBLE);
                holder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position indexes mPhotoPaths directly, because photos come
                        // first and the add slot is last. The list is then rebuilt so the add slot
                        // returns if it had been dropped.
                        mPhotoPaths.remove(holder.getAdapterPosition());
                        notifyDataSetChanged(mPhotoPaths);
                    }
                });
                // Clears any add-cell click left on a recycled view, so tapping a photo does
                // nothing.
                holder.vSelectImage.setOnClickListener(null);
            } else {
                // Loading "" makes Glide fall back to the add-image placeholder and error
                // drawable.
                Glide.with(mainApplication)
                        .load("")
                        .override(Variable.WIDTH / 4, Variable.WIDTH / 4)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.ic_add_image)
                        .error(R.mipmap.ic_add_image)
                        .into(holder.vSelectImage);

                holder.vDeleteImage.setVisibility(View.GONE);
                holder.vSelectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGetPictureWayDialog();
                    }
                });
            }
        }

        /**
         * Rebuilds from the given list. For example, 5 photos give 6 cells with the add slot,
         * while 6 photos give 6 cells and no add slot; the title shows the photo count without the
         * slot.
         */
        public void notifyDataSetChanged(List<String> photos) {
            mList.clear();
            mList.addAll(photos);
            if (mList.size() < MAX_IMAGE) {
                mList.add("");
            }
            vPictureTitle.setText(String.format(getString(R.string.picture_number), photos.size() + "", MAX_IMAGE + ""));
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

        }
    }

    /**
     * The wait dialog is shown first because CompressImageTask.onPostExecute passes the compressed
     * file on only while the progress dialog is showing.
     */
    private void addTakePhotoImage(String photoPath) {
        showProgressDialog(R.string.wait_moment);
        new CompressImageTask().execute(photoPath);
    }

    private void addSelectPhotoImage(final List<String> photos) {
        showProgressDialog(R.string.wait_moment);
        for (int i = 0; i < photos.size(); i++) {
            new CompressImageTask().execute(photos.get(i));
        }
    }

    private void sendImageFileToOSS(final String filePath) {
        // Object key is OSSConfig.PATH + "image/client/" + a key from Utils built from the
        // logged-in user name; the same key is later recorded in mOSSPaths.
        PutObjectRequest put = new PutObjectRequest(OSSConfig.OSS_BUCKET, OSSConfig.PATH + "image/client/" + Utils.getImageObjectKey(mainApplication.getUserInfo().getUserName()), filePath);
        // The progress callback is attached but does nothing; progress is shown per photo through
        // the dialog message instead.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The returned task is stored so back press or onDestroy can cancel the upload.
        mOSSAsyncTask = MainApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The key is recorded before index advances, so mOSSPaths keeps the same order as
                // mPhotoPaths.
                mOSSPaths.add(request.getObjectKey());
                index++;
                // Photos are uploaded one after another; submit the client once the last one is done
                if (index < mPhotoPaths.size()) {
                    // The dialog text is posted through mHandler; for example, after the first of
                    // three uploads index is 1 and the message shows "(2/3)".
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMyProgressDialog.setMessage(getString(R.string.uploading_image) + " (" + (index + 1) + "/" + mPhotoPaths.size() + ")");
                        }
                    });
                    // The next compression starts from here, so photos are processed strictly one
                    // at a time.
                    mCompressPicAyncTask = new CompressImageTask().execute(mPhotoPaths.get(index));
                } else {
                    // After the last upload, the message changes to the generic wait text while
                    // the server requests run.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(R.string.wait_moment);
                        }
                    });
                    // My-client mode checks the contact mobiles before creating the client; the
                    // other mode submits directly.
                    if (isMyClient) {
                        verifyClientExist();
                    } else {
                        addClientRequest();
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientExcepion, ServiceException serviceException) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressDialog();
                        // A cancel() from the back handler or onDestroy is told apart from other
                        // failures by this message text, and only then is the cancel toast shown.
                        if (clientExcepion != null && clientExcepion.getMessage().contains("This task is cancelled")) {
                            showToast(R.string.cancel_upload_image);
                        } else {
                            showNetErrorInfo();
                        }
                    }
                });
                // Failure details are only logged; the user sees the toast posted above.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Builds one Contact per row in display order, trimming every text field; checkData has
     * already ensured that name and mobile are non-empty.
     */
    private ArrayList<Contact> getContactParam() {
        ArrayList<Contact> list = new ArrayList<>();
        for (int i = 0; i < vLayoutContact.getChildCount(); i++) {
            Contact contact = new Contact();
            View view = vLayoutContact.getChildAt(i);
            EditText etName = (EditText) view.findViewById(R.id.et_name);
            EditText etMobilePhone = (EditText) view.findViewById(R.id.et_mobile_phone);
            EditText etFixedPhone = (EditText) view.findViewById(R.id.et_fixed_phone);
            TextView tvGender = (TextView) view.findViewById(R.id.tv_gender);
            TextView tvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
            contact.setBossName(etName.getText().toString().trim());
            contact.setBossMobile(etMobilePhone.getText().toString().trim());
            contact.setBossPhone(etFixedPhone.getText().toString().trim());
            String gender = tvGender.getText().toString().trim();
            if (!TextUtils.isEmpty(gender)) {
                // Gender is compared with the first entry of the gender array: a match sends "1",
                // any other non-empty label sends "2", and an empty label sends "".
                if (TextUtils.equals(getResources().getStringArray(R.array.gender)[0], gender)) {
                    contact.setBossGender("1");
                } else {
                    contact.setBossGender("2");
                }
            } else {
                contact.setBossGender("");
            }
            // The birthday is sent as the yyyy-MM-dd text written by the date picker, or "" if it
            // was never set.
            contact.setBossBirthday(tvBirthday.getText().toString().trim());
            list.add(contact);
        }
        return list;
    }

    /**
     * Shown when verifyClientExist reports that a contact mobile already belongs to a client; any
     * earlier instance is dismissed first.
     */
    private void showContinueAddClientDialog() {
        if (mContinueAddClientDialog != null) {
            mContinueAddClientDialog.dismiss();
        }
        mContinueAddClientDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                // Confirm saves anyway, reusing the keys already in mOSSPaths so the photos are
                // not uploaded again.
                mContinueAddClientDialog.dismiss();
                addClientRequest();
            }

            @Override
            public void setOnCancelListener() {
                if (mContinueAddClientDialog != null) {
                    mContinueAddClientDialog.dismiss();
                }
                // Cancel opens FindNewClientActivity with the checked mobiles; this screen stays
                // open with its form and uploaded keys intact.
                Intent intent = new Intent(mContext, FindNewClientActivity.class);
                intent.putStringArrayListExtra("mobileList", mobileList);
                startActivity(intent);
            }

            @Override
            public void setOnSingleListener() {
            }
        }, R.style.dialog);
        mContinueAddClientDialog.setMessage(R.string.client_is_exist);
        mContinueAddClientDialog.setCancelText(R.string.go_to_see);
        mContinueAddClientDialog.setConfirmText(R.string.save_continue);
        mContinueAddClientDialog.setCancelTextColorDark();
        mContinueAddClientDialog.setConfirmTextColorDark();
        mContinueAddClientDialog.show();
    }

    /**
     * State 1 requests storeType and any other state storeCollaboration; the same state is passed
     * on so the result fills the matching field.
     */
    private void getClientTypeAndModelRequest(final int dialogState) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getKeyMapList.do";
        Map<String, String> params = new ArrayMap<>();
        params.put("keyType", dialogState == 1 ? "storeType" : "storeCollaboration");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ParseDataHandler is given the raw response and mHandler; it runs
                // executeParseData and then delivers its result to onResult.
                ParseDataHandler mParseDataHandler = new ParseDataHandler<>(mHandler, response);
                mParseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        // The option list is parsed only when resultCode is "1"; otherwise the
                        // bare response goes to handlerException.
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseClientTypeAndModel(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        if ("1".equals(result.getResultCode())) {
                            // The cast matches what JsonUtil.parseClientTypeAndModel stored in
                            // executeParseData.
                            List<ClientMessage> list = (List<ClientMessage>) result.getResponseObject();
                            showMultipleChoiceDialog(list, dialogState);
                        } else {
                            handlerException(result);
                        }
                    }
                });
                mParseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure clears the wait dialog, so the user can tap the row again.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // Every request sends the header built from the session cookie and carries TAG, so the
        // back handler can cancel it.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        // Params here go through Utils.getParams, whereas verifyClientExist and addClientRequest
        // pass their map as is.
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Same request pattern as getClientTypeAndModelRequest but with no params; the list fills the
     * store head field through dialog state 4.
     */
    private void getClientStoreHeadRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreTitleList.do";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler mParseDataHandler = new ParseDataHandler<>(mHandler, response);
                mParseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseClientStoreHeadList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        if ("1".equals(result.getResultCode())) {
                            List<ClientMessage> list = (List<ClientMessage>) result.getResponseObject();
                            showMultipleChoiceDialog(list, 4);
                        } else {
                            handlerException(result);
                        }
                    }
                });
                mParseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Same pattern; the area group list fills the sales group field through dialog state 2.
     */
    private void getAreaGroupRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/store/getStoreAreaGroupList.do";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler mParseDataHandler = new ParseDataHandler<>(mHandler, response);
                mParseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseStoreAreaGroupList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        if ("1".equals(result.getResultCode())) {
                            List<ClientMessage> list = (List<ClientMessage>) result.getResponseObject();
                            showMultipleChoiceDialog(list, 2);
                        } else {
                            handlerException(result);
                        }
                    }
                });
                mParseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Runs at the end of the upload chain, with the wait dialog still showing.
     */
    private void verifyClientExist() {
        String url = HttpHelper.HTTP_URL + "/inter/store/checkStoreMobile";
        ArrayMap<String, Object> map = new ArrayMap<>();
        // A new list is built on each call from the current contact rows, in row order.
        mobileList = new ArrayList<>();
        ArrayList<Contact> contactParam = getContactParam();
        for (int i = 0; i < contactParam.size(); i++) {
            mobileList.add(contactParam.get(i).getBossMobile());
        }
        map.put("mobileList", mobileList);
        // The mobiles are sent as a JSON object under the single form field "requestData".
        String requestData = JsonUtil.map2json(map);
        Map<String, String> param = new ArrayMap<>();
        param.put("requestData", requestData);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler mParseDataHandler = new ParseDataHandler<>(mHandler, response);
                mParseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseClientExist(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        if ("1".equals(result.getResultCode())) {
                            // A flag of "1" means a mobile is already registered, so the dialog
                            // closes and the choice dialog opens. Any other value goes straight to
                            // addClientRequest with the wait dialog still showing.
                            String flag = (String) result.getResponseObject();
                            if (TextUtils.equals("1", flag)) {
                                dimissProgressDialog();
                                showContinueAddClientDialog();
                            } else {
                                addClientRequest();
                            }
                        } else {
                            // A server error ends the flow here; mOSSPaths keeps the uploaded
                            // keys, but the next save clears them and uploads again.
                            dimissProgressDialog();
                            handlerException(result);
                        }
                    }
                });
                mParseDataHandler.start();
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
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Builds the whole client as one JSON object under "requestData"; the area codes come from the
     * SelectArea received through EventBus.
     */
    private void addClientRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/store/addedStore.do";
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("storeName", vClientNameEdit.getText().toString().trim());
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("provinceCode", selectArea.getProvince_code());
        map.put("cityCode", selectArea.getCity_code());
        map.put("areaCode", selectArea.getDistrict_code());
        map.put("streetCode", selectArea.getStreet_code());
        map.put("deliveryAddress", vDetailsAddressEdit.getText().toString().trim());
        map.put("storeAddress", storeAddress);
        // Sends the uploaded object keys, not the local paths.
        map.put("storeImageUrlArray", mOSSPaths);
        map.put("bossInformationArray", getContactParam());
        // Unpicked choices are sent as "", while isWhetherTwoBatch on the next line may be null in
        // my-client mode.
        map.put("storeType", clientType == null ? "" : clientType.getMessgaeId());
        map.put("secondSellFlag", isWhetherTwoBatch);
        map.put("areaGroupCode", salesGroup == null ? "" : salesGroup.getMessgaeId());
        map.put("collaborationIntention", cooperationModel == null ? "" : cooperationModel.getMessgaeId());
        map.put("storeTitle", storeHead == null ? "" : storeHead.getMessgaeId());
        map.put("putMoney", vInputCostsEdit.getText().toString().trim());
        map.put("roomNum", vRoomsNumberEdit.getText().toString().trim());
        map.put("deskNum", vMesaNumberEdit.getText().toString().trim());
        map.put("intr", vRemarkEdit.getText().toString().trim());
        map.put("source", source);
        String requestData = JsonUtil.map2json(map);
        Map<String, String> param = new ArrayMap<>();
        param.put("requestData", requestData);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler mParseDataHandler = new ParseDataHandler<>(mHandler, response);
                mParseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {

                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        // On success, other screens are notified through AddClientSucceesEvent and
                        // this screen closes with goBack.
                        if ("1".equals(result.getResultCode())) {
                            showToast(R.string.add_client_succees);
                            EventBus.getDefault().post(new AddClientSucceesEvent());
                            goBack();
                        } else {
                            handlerException(result);
                        }
                    }
                });
                mParseDataHandler.start();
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
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is accepted only if the file at mImagePath exists with non-zero length;
        // otherwise the user is asked to take the photo again.
        if (resultCode == Activity.RESULT_OK && requestCode == FROM_CAMERA_CODE) {
            if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0) {
                mPhotoPaths.add(mImagePath);
                mAdapter.notifyDataSetChanged(mPhotoPaths);
            } else {
                showToast(R.string.please_take_photo_try_again);
            }
        }
        // Checked regardless of the result code, because returning from settings gives no
        // meaningful result.
        if (requestCode == TO_SET_THE_REQUEST_CODE_OF_THE_PAGE) {
            if (vGetPermissionDialog != null) {
                vGetPermissionDialog.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera output path across recreation; onRestoreInstanceState reads it back
        // before the camera result is handled.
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
        if (baiduMapLocationManager != null) {
            // Lets the location manager release its resources when the screen is no longer
            // visible.
            baiduMapLocationManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initBroadCast; a running upload is also cancelled so its
        // callbacks stop chaining.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
        }
    }

    /**
     * Compresses one photo in the background and, on success, hands the compressed file to
     * sendImageFileToOSS. It is used once per photo in the save chain.
     */
    private class CompressImageTask extends AsyncTask<String, String, String> {

        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            // filePath starts as the original path and is replaced by the compressed file's path
            // once compression succeeds.
            filePath = params[0];
            try {
                // Any exception from compression gives "Failure", which onPostExecute turns into a
                // toast.
                File compressImg = Utils.compressImageToFile(filePath, 720, 1280, 300);
                filePath = compressImg.getAbsolutePath();
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                // Uploading continues only while the progress dialog is showing, so a dismissed
                // dialog (after a failure or back press) stops the chain here.
                if (mMyProgressDialog.isShowing()) {
                    sendImageFileToOSS(filePath);
                }
            } else {
                // On failure the dialog is dismissed and a toast shown; index stays put, and the
                // next save restarts from the first photo.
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
