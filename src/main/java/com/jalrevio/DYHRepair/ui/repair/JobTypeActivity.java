/*
 * Lets a worker set a repair order's job type to indoor or outdoor, add a remark and submit both.
 * initView fills the order and contact labels from the intent extras that
 * RepairActivity.putMessage writes, preselects any stored type through checkState and pre-fills
 * the remark. Tapping either option row also goes through checkState, which records the code in
 * type and flips both check boxes and marker images. The toolbar menu text submits only once type
 * is set, and submitTaskRequest posts type, order id and remark. A result code of "1" shows a
 * toast and goes back.
 */
package com.jalrevio.DYHRepair.ui.repair;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.Map;

public class JobTypeActivity extends BaseActivity {

    private String orderId;
    private CheckBox vIndoorCheckBox;
    private ImageView vIndoorImage;
    private CheckBox vOutdoorCheckBox;
    private ImageView vOutdoorImage;
    private EditText vRemarkEdit;
    /**
     * Selected job type code, null until checkState first runs; the submit click refuses to send
     * while it is empty.
     */
    private String type;

    /**
     * Codes sent as taskType; RepairActivity shows "01" as indoor and any other non-empty value as
     * outdoor.
     */
    public static final String INDOOR = "01";
    public static final String OUTDOOR = "02";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_type);
        initToolBar(R.string.job_type, R.string.submit, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // Sent unchanged as orderId in the submit request, null if the extra is absent.
        orderId = getIntent().getStringExtra("order_id");

        String taskTypeIntro = getIntent().getStringExtra("task_type_intro");
        String taskType = getIntent().getStringExtra("task_type");

        TextView vOrderCode = (TextView) findViewById(R.id.tv_order_code);
        TextView vContactName = (TextView) findViewById(R.id.tv_contact_name);
        TextView vContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        TextView vClientAddress = (TextView) findViewById(R.id.tv_client_address);

        vOrderCode.setText(getIntent().getStringExtra("order_code"));
        vContactName.setText(getIntent().getStringExtra("name"));
        vContactPhone.setText(getIntent().getStringExtra("phone"));
        vClientAddress.setText(getIntent().getStringExtra("address"));

        vIndoorCheckBox = (CheckBox) findViewById(R.id.cb_indoor);
        vIndoorImage = (ImageView) findViewById(R.id.iv_indoor_choose);
        vOutdoorCheckBox = (CheckBox) findViewById(R.id.cb_outdoor);
        vOutdoorImage = (ImageView) findViewById(R.id.iv_outdoor_choose);

        vRemarkEdit = (EditText) findViewById(R.id.et_remark);

        // With no stored type, type stays null and the check boxes keep their layout state, so the
        // user must tap an option before submitting.
        if (!TextUtils.isEmpty(taskType)) {
            checkState(taskType);
        }

        if (!TextUtils.isEmpty(taskTypeIntro)) {
            vRemarkEdit.setText(taskTypeIntro);
            // Places the cursor after the pre-filled remark so typing appends to it.
            vRemarkEdit.setSelection(taskTypeIntro.length());
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_indoor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkState(INDOOR);
            }
        });

        findViewById(R.id.layout_outdoor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkState(OUTDOOR);
            }
        });

        // vMenuText is the toolbar text view from BaseActivity, labelled through initToolBar's
        // submit string.
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(type)) {
                    submitTaskRequest();
                } else {
                    showToast("请选择作业类型");
                }
            }
        });
    }

    /**
     * The parameter shadows the field, so this.type is needed to store the choice that the submit
     * click checks.
     */
    private void checkState(String type) {
        this.type = type;
        // Only "01" selects indoor; every other value, including an unknown one such as "03",
        // selects outdoor while type keeps the raw value.
        if (TextUtils.equals(INDOOR, type)) {
            vIndoorCheckBox.setChecked(true);
            vIndoorImage.setVisibility(View.VISIBLE);
            vOutdoorCheckBox.setChecked(false);
            vOutdoorImage.setVisibility(View.GONE);
        } else {
            vIndoorCheckBox.setChecked(false);
            vIndoorImage.setVisibility(View.GONE);
            vOutdoorCheckBox.setChecked(true);
            vOutdoorImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a progress dialog that is dismissed only in onResult or the error listener, so both
     * paths must keep their dismiss call.
     */
    private void submitTaskRequest() {
        showProgressDialog(R.string.wait_moment);

        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/tasktype";

        Map<String, String> map = new ArrayMap<>();
        map.put("taskType", type);
        map.put("orderId", orderId);
        // The remark goes under the key taskInro as the server receives it; an empty field sends
        // an empty string.
        map.put("taskInro", vRemarkEdit.getText().toString());

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ParseDataHandler is given the raw body and mHandler; executeParseData builds the
                // object and onResult receives it once start() is called.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData data = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        dimissProgressDialog();
                        // "1" is the only result code treated as success; every other code goes to
                        // handlerException.
                        if ("1".equals(data.getResultCode())) {
                            showToast("提交作业类型成功");
                            // RepairActivity refetches its details in onResume, so the new type
                            // shows there when the user returns.
                            goBack();
                        } else {
                            handlerException(data);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the network error is shown so it does not stay on
                // screen after a failed request.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        // Sends the stored session cookie as a header so the server can tie the request to the
        // logged-in user.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));

        // Tagging with TAG groups this screen's requests in the shared queue.
        request.setTag(TAG);
        queue.add(request);
    }
}
