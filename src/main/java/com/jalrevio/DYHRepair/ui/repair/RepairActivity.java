/*
 * Drives the on-site repair of one order through its steps: sign in on arrival, choose a job type,
 * locate the site, record the result, then sign out on leaving. Each onResume posts to order/start
 * for the current details, and setDataToView caches them in mDetails and decides which labels and
 * buttons are visible. Each step row opens its screen only when the previous step is recorded in
 * mDetails: job type needs an arrival time, site needs a task type, and result needs a location
 * address. putMessage passes the details to those screens as extras. The sign-in and leave buttons
 * post alType "1" or "2", and success refetches the details; leaving also posts an
 * OrderChangeEvent and goes back.
 */
package com.jalrevio.DYHRepair.ui.repair;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.OrderChangeEvent;
import com.jalrevio.DYHRepair.info.RepairDetails;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RepairActivity extends BaseActivity {

    /**
     * alType values for arrivalLeaveRequest; only LEAVE triggers the event post and goBack after
     * success.
     */
    public static final String ARRIVAL = "1";
    public static final String LEAVE = "2";

    /**
     * Used for both requests on this screen; the child screens instead get the order id from
     * mDetails through putMessage.
     */
    private String orderId;

    /**
     * Null until the first successful fetch; while null, every step row only shows its toast, so
     * no child screen opens before details arrive.
     */
    private RepairDetails mDetails;

    private TextView vOrderCode;
    private TextView vContactName;
    private TextView vContactPhone;
    private TextView vClientAddress;
    /**
     * Shown in place of vSignIn once an arrival time exists, so the sign-in button disappears
     * after a successful arrival.
     */
    private TextView vSignInTime;
    private TextView vSignIn;
    private View vLayoutSelectJobType;
    private TextView vJobType;
    private View vArrowJobType;
    private View vLayoutSelectRepairSite;
    private TextView vRepairSite;
    private View vArrowRepairSite;
    private View vSelectRepairResult;
    private TextView vRepairResult;
    private View vArrowRepairResult;
    private TextView vLeaveTime;
    private TextView vLeave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        initToolBar("维修", "", R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // A missing extra leaves this null and it is posted as-is in both requests.
        orderId = getIntent().getStringExtra("order_id");

        vOrderCode = (TextView) findViewById(R.id.tv_order_code);
        vContactName = (TextView) findViewById(R.id.tv_contact_name);
        vContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        vClientAddress = (TextView) findViewById(R.id.tv_client_address);
        vSignInTime = (TextView) findViewById(R.id.tv_sign_in_time);
        vSignIn = (TextView) findViewById(R.id.tv_sign_in);
        vLayoutSelectJobType = findViewById(R.id.layout_select_job_type);
        vJobType = (TextView) findViewById(R.id.tv_job_type);
        vArrowJobType = findViewById(R.id.arrow_job_type);
        vLayoutSelectRepairSite = findViewById(R.id.layout_select_repair_site);
        vRepairSite = (TextView) findViewById(R.id.tv_repair_site);
        vArrowRepairSite = findViewById(R.id.arrow_repair_site);
        vSelectRepairResult = findViewById(R.id.tv_select_repair_result);
        vRepairResult = (TextView) findViewById(R.id.tv_repair_result);
        vArrowRepairResult = findViewById(R.id.arrow_repair_result);
        vLeaveTime = (TextView) findViewById(R.id.tv_leave_time);
        vLeave = (TextView) findViewById(R.id.tv_leave);
    }

    @Override
    protected void setListener() {
        // Not guarded here; the button is hidden by setDataToView once the details carry an
        // arrival time.
        vSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrivalLeaveRequest(ARRIVAL);
            }
        });

        vLayoutSelectJobType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing arrival time means the worker has not signed in, so the job type step
                // stays locked.
                if (mDetails == null || TextUtils.isEmpty(mDetails.getArrivalTime())) {
                    showToast("暂未进行签到操作");
                } else {
                    Intent intent = new Intent(mContext, JobTypeActivity.class);
                    putMessage(intent);
                    startActivity(intent);
                }
            }
        });

        vLayoutSelectRepairSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The site step needs the task type saved through JobTypeActivity, read from the
                // latest refetch.
                if (mDetails == null || TextUtils.isEmpty(mDetails.getTaskType())) {
                    showToast("请选择作业类型");
                } else {
                    Intent intent = new Intent(mContext, RepairSiteActivity.class);
                    putMessage(intent);
                    startActivity(intent);
                }
            }
        });

        vSelectRepairResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result step needs a location address, so the site must be located first.
                if (mDetails == null || TextUtils.isEmpty(mDetails.getLocationAddress())) {
                    showToast("请定位维修现场");
                } else {
                    Intent intent = new Intent(mContext, RepairResultActivity.class);
                    putMessage(intent);
                    startActivity(intent);
                }
            }
        });

        // Visible only when setDataToView finds task type, location and result all set.
        vLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrivalLeaveRequest(LEAVE);
            }
        });
    }

    /**
     * The keys match those JobTypeActivity reads; with null mDetails no extras are added, but the
     * gated clicks never call this while mDetails is null.
     */
    private void putMessage(Intent intent){
        if (mDetails != null) {
            intent.putExtra("order_id", mDetails.getOrderId());
            intent.putExtra("order_code", mDetails.getOrderCode());
            intent.putExtra("name", mDetails.getCustomerName());
            intent.putExtra("phone", mDetails.getCustomerPhone());
            intent.putExtra("address", mDetails.getCustomerAddress());

            intent.putExtra("task_type_intro", mDetails.getTaskTypeIntro());
            intent.putExtra("task_type", mDetails.getTaskType());

            intent.putExtra("trouble_intro", mDetails.getTroubleIntro());
            intent.putExtra("location", mDetails.getLocationAddress());

            // The image list is passed as a string array list extra under the key images.
            intent.putStringArrayListExtra("images", (ArrayList<String>) mDetails.getTroubleImages());
            intent.putExtra("intro", mDetails.getHandleIntro());
            intent.putExtra("result", mDetails.getHandleResult());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return from a child screen, so steps saved there
        // are reflected here without extra signalling.
        getRepairDetails();
    }

    /**
     * Stores the details for the click gates and rebuilds the visible state each time a fetch
     * succeeds.
     */
    private void setDataToView(RepairDetails details) {
        mDetails = details;

        vOrderCode.setText(details.getOrderCode());
        vContactName.setText(details.getCustomerName());
        vContactPhone.setText(details.getCustomerPhone());
        vClientAddress.setText(details.getCustomerAddress());

        if (TextUtils.isEmpty(details.getArrivalTime())) {
            vSignInTime.setVisibility(View.GONE);
            vSignIn.setVisibility(View.VISIBLE);
        } else {
            vSignInTime.setVisibility(View.VISIBLE);
            vSignIn.setVisibility(View.GONE);
            // The arrival time is read as a 14-digit yyyyMMddHHmmss value and shown as time only;
            // a value whose last six digits are 093015 displays as 09:30:15.
            SimpleDateFormat formatOld = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat formatNew = new SimpleDateFormat("HH:mm:ss");
            String signInTime = null;
            try {
                // If parsing fails, the stack trace is printed and the label is given null text
                // instead of crashing.
                signInTime = formatNew.format(formatOld.parse(details.getArrivalTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            vSignInTime.setText(signInTime);
        }

        if (!TextUtils.isEmpty(details.getTaskType())) {
            // Mirrors JobTypeActivity.checkState: "01" shows indoor and any other non-empty code
            // shows outdoor.
            vJobType.setText(TextUtils.equals("01", details.getTaskType()) ? "室内作业" : "室外作业");
        }

        // Set even when empty, so a cleared location also clears the label.
        vRepairSite.setText(details.getLocationAddress());

        if (!TextUtils.isEmpty(details.getHandleResult())) {
            // "01" shows solved; any other non-empty code shows unsolved, and an empty code leaves
            // the previous text.
            vRepairResult.setText(TextUtils.equals("01", details.getHandleResult()) ? "已解决" : "未解决");
        }

        // The leave time label is hidden on every refresh; no code path on this screen shows it.
        vLeaveTime.setVisibility(View.GONE);

        // The leave button requires all three steps; for example, task type "01" with a location
        // but no handle result keeps it hidden.
        if (TextUtils.isEmpty(details.getTaskType()) || TextUtils.isEmpty(details.getLocationAddress()) || TextUtils.isEmpty(details.getHandleResult())) {
            vLeave.setVisibility(View.GONE);
        } else {
            vLeave.setVisibility(View.VISIBLE);
        }
    }

    private void getRepairDetails() {
        showProgressDialog(R.string.wait_moment);

        // Posting the order id to order/start returns the full repair details that drive this
        // screen.
        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/start";

        Map<String, String> map = new ArrayMap<>();
        map.put("orderId", orderId);

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData data = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            // Only a successful response is parsed into RepairDetails; otherwise
                            // the response object is left unset and onResult takes the error
                            // branch.
                            data.setResponseObject(JsonUtil.parseRepairDetails(result));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        dimissProgressDialog();
                        if ("1".equals(data.getResultCode())) {
                            // The cast relies on executeParseData having stored a RepairDetails
                            // for result code "1".
                            RepairDetails details = (RepairDetails) data.getResponseObject();
                            setDataToView(details);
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
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));

        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * alType is final so the anonymous onResult can test it after the response arrives.
     */
    private void arrivalLeaveRequest(final String alType) {
        showProgressDialog(R.string.wait_moment);

        String url = HttpHelper.HTTP_URL + "/app/matn/service/order/arrivalLeaveTime";

        Map<String, String> map = new ArrayMap<>();
        map.put("alType", alType);
        map.put("orderId", orderId);

        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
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
                        if ("1".equals(data.getResultCode())) {
                            // The refetch shows the new arrival time and swaps the sign-in button
                            // for the time label; it is also issued on leave, before goBack.
                            getRepairDetails();
                            if (TextUtils.equals(LEAVE, alType)) {
                                // Posted on EventBus's default bus so any subscriber can react to
                                // the order change once the worker has left.
                                EventBus.getDefault().post(new OrderChangeEvent());
                                goBack();
                            }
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
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        // Same cookie header and parameter encoding as the details request, so the server sees the
        // same session for both calls.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));

        request.setTag(TAG);
        queue.add(request);
    }
}
