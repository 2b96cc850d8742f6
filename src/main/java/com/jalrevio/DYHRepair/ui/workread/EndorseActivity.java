/*
 * Lets the user add an approver to a pending item and submit that choice with a remark. The
 * page_type extra chooses which of three server endpoints receives the submission: borrow bills,
 * discount applications, or orders by default. Tapping the contact row opens
 * SelectContactActivity, and the chosen approver comes back as a SelectApproverEvent that fills
 * the approver field. The toolbar submit button posts the request only once an approver is set. On
 * result code "1" the screen closes and a SelfOrderStateChangeEvent is posted so listeners can
 * refresh.
 */
package com.jalrevio.DYHRepair.ui.workread;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.SelectApproverEvent;
import com.jalrevio.DYHRepair.event.SelfOrderStateChangeEvent;
import com.jalrevio.DYHRepair.model.Approver;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待审核的详情，选择审批人加签
 */

public class EndorseActivity extends BaseActivity {

    private TextView vApprover;
    private EditText vRemark;
    /**
     * Id of the item being endorsed, from the order_id extra; it is sent under both orderId and
     * billId.
     */
    private String orderId;
    //审核人
    private Approver approver;
    /**
     * Endpoint chosen once in initView from the page type.
     */
    private String url;

    /**
     * Page type from the page_type extra, compared against the constants below.
     */
    private String pageType;
    //审核订单的
    public static final String PAGE_TYPE_ORDER = "1";
    //大宴借品的
    public static final String PAGE_TYPE_FEAST_BORROW_GOODS = "2";
    //申请折价的
    public static final String PAGE_TYPE_APPLY_DISCOUNT = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endorse);
        initToolBar(R.string.endorse, R.string.submit, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        pageType = getIntent().getStringExtra("page_type");
        // PAGE_TYPE_ORDER, a missing extra and any unknown value all fall through to the order
        // endpoint.
        if (TextUtils.equals(pageType, PAGE_TYPE_FEAST_BORROW_GOODS)) {
            url = HttpHelper.HTTP_URL + "/inter/borrowBillInter/auditBillAdd";
        } else if (TextUtils.equals(pageType, PAGE_TYPE_APPLY_DISCOUNT)) {
            url = HttpHelper.HTTP_URL + "/inter/discount/auditDiscountAdd";
        } else {
            url = HttpHelper.HTTP_URL + "/inter/order/auditOrderAdd";
        }
        vApprover = (TextView) findViewById(R.id.tv_approver);
        vRemark = (EditText) findViewById(R.id.et_remark);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_select_contact)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The approver does not come back as an activity result; it arrives
                        // through onSelectApproverFinish.
                        Intent intent = new Intent(mContext, SelectContactActivity.class);
                        startActivity(intent);
                    }
                });
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (approver == null) {
                    showToast(R.string.please_select_approver);
                } else {
                    endorseOrderRequest();
                }
            }
        });
    }

    /**
     * POSTING runs this on the poster's thread, so the event must be posted on the main thread for
     * the setText below. A null approver in the event clears the field but leaves the displayed
     * text unchanged.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSelectApproverFinish(SelectApproverEvent event) {
        this.approver = event.approver;
        if (approver != null) {
            vApprover.setText(approver.getUserName() + getString(R.string.bracket, approver.getOrgName()));
        }
    }

    /**
     * 提交加签审批人
     */
    private void endorseOrderRequest() {
        showProgressDialog(R.string.wait_moment);
        // For every page type, orderId and billId carry the same id; the remark is trimmed of
        // surrounding whitespace.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderId", orderId);
        map.put("billId", orderId);
        map.put("addUserId", approver.getUserId());
        map.put("remark", vRemark.getText().toString().trim());
        StringRequest request = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                dimissProgressDialog();
                // executeParseData parses the response into BaseResponseData and onResult receives
                // the parsed object; handler.start() begins this work.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Only result code "1" counts as success; any other code goes to
                        // handlerException.
                        if ("1".equals(data.getResultCode())) {
                            showToast(R.string.endorse_success);
                            // goBack runs before the event is posted; the event carries no data,
                            // so subscribers must reload the state themselves.
                            goBack();
                            //刷新审批状态
                            EventBus.getDefault().post(new SelfOrderStateChangeEvent());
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
                // On a network failure the dialog is hidden and an error is shown; the screen
                // stays open so the user can submit again.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // The session cookie goes in the headers, and the TAG groups this request with the
        // activity's other queued requests.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

}
