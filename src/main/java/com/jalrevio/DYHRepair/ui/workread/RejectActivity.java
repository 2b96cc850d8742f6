/*
 * Rejects a pending item with a reason chosen from a list the server supplies, plus an optional
 * remark. In initView the page_type extra picks one of three reject endpoints, and the same value
 * is sent as keyType when the reason list is fetched. Tapping the reason row fetches the list and
 * shows it in a MultipleChoiceDialog. The confirmed item is written into the reason field, and
 * that field's text is the only record of the choice. Submitting needs that text to be non-empty;
 * on result code "1" the screen closes and a SelfOrderStateChangeEvent is posted.
 */
package com.jalrevio.DYHRepair.ui.workread;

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
import com.jalrevio.DYHRepair.event.SelfOrderStateChangeEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.MultipleChoiceDialog;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 待审核的详情，审批不通过
 */

public class RejectActivity extends BaseActivity {

    private TextView vRejectReason;
    private EditText vRemark;
    private String orderId;
    /**
     * Holds the last reason dialog shown; each fetch replaces it with a new one.
     */
    private MultipleChoiceDialog selectRejectReasonDialog;

    private String pageType;
    //审核订单的
    public static final String PAGE_TYPE_ORDER = "1";
    //大宴借品的
    public static final String PAGE_TYPE_FEAST_BORROW_GOODS = "2";
    //申请折价的
    public static final String PAGE_TYPE_APPLY_DISCOUNT = "3";
    /**
     * Reject endpoint for the page type, set once in initView.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject);
        initToolBar(R.string.reject, R.string.submit, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        pageType = getIntent().getStringExtra("page_type");
        // Any page type other than "2" or "3", a missing extra included, uses the order endpoint.
        if (TextUtils.equals(pageType, PAGE_TYPE_FEAST_BORROW_GOODS)) {
            url = HttpHelper.HTTP_URL + "/inter/borrowBillInter/auditBillBack";
        } else if (TextUtils.equals(pageType, PAGE_TYPE_APPLY_DISCOUNT)) {
            url = HttpHelper.HTTP_URL + "/inter/discount/auditDiscountBack";
        } else {
            url = HttpHelper.HTTP_URL + "/inter/order/auditOrderBack";
        }
        vRejectReason = (TextView) findViewById(R.id.tv_reject_reason);
        vRemark = (EditText) findViewById(R.id.et_remark);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_select_reject_reason)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reason list is fetched again on every tap, with a progress dialog
                        // shown while it loads.
                        getRejectListRequest();
                    }
                });
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason field stays empty until a dialog item is confirmed, so this check
                // blocks submitting without a reason.
                if (TextUtils.isEmpty(vRejectReason.getText().toString().trim())) {
                    showToast(R.string.please_select_reject_reason);
                } else {
                    rejectOrderRequest();
                }
            }
        });
    }

    /**
     * Replaces any earlier reason dialog with a new one over the given list, passing index 0 as
     * the initial choice; confirming writes the chosen item into the reason field and does not
     * submit.
     */
    private void showSelectRejectReasonDialog(List<String> list) {
        // Dismissing the earlier dialog keeps two from being open when the row is tapped again.
        if (selectRejectReasonDialog != null) {
            selectRejectReasonDialog.dismiss();
        }
        selectRejectReasonDialog = new MultipleChoiceDialog(mContext, R.style.MyDialogStyleBottom);
        selectRejectReasonDialog.setDataToView("驳回理由", list, 0);
        selectRejectReasonDialog.setOnConfirmListener(new MultipleChoiceDialog.OnConfirmListener() {
            @Override
            public void setOnConfirmListener(int pos, String item) {
                vRejectReason.setText(item);
            }
        });
        selectRejectReasonDialog.show();
    }

    /**
     * 获取驳回理由列表
     */
    private void getRejectListRequest() {
        showProgressDialog(R.string.wait_moment);
        // This local url is the reason-list endpoint and shadows the field, which keeps the reject
        // endpoint.
        String url = HttpHelper.HTTP_URL + "/inter/approval/listRejectReson";
        ArrayMap<String, String> map = new ArrayMap<>();
        // keyType is the page type, so the reasons offered depend on what kind of item is being
        // rejected.
        map.put("keyType", pageType);
        StringRequest request = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                dimissProgressDialog();
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        // The list is parsed and stored only on success, and onResult reads it
                        // only under the same condition, so the cast there expects the
                        // List<String> stored here.
                        if ("1".equals(responseData.getResultCode())) {
                            List<String> list = JsonUtil.parseRejectList(response);
                            responseData.setResponseObject(list);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            List<String> list = (List<String>) data.getResponseObject();
                            showSelectRejectReasonDialog(list);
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
     * 驳回订单
     */
    private void rejectOrderRequest() {
        showProgressDialog(R.string.wait_moment);

        // Raw ArrayMap holding only strings; backReason is sent exactly as the field shows it,
        // while the remark is trimmed.
        ArrayMap map = new ArrayMap();
        map.put("orderId", orderId);
        map.put("billId", orderId);
        map.put("backReason", vRejectReason.getText().toString());
        map.put("remark", vRemark.getText().toString().trim());

        // Logs the endpoint and every parameter, the remark included.
        Log.d("response", url + "---" + map.toString());
        StringRequest request = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                dimissProgressDialog();
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String response) {
                        final BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Same success rule as the list request: code "1" closes the screen and
                        // notifies subscribers, and any other code goes to handlerException.
                        if ("1".equals(data.getResultCode())) {
                            showToast(R.string.reject_order_success);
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
                // A network failure keeps the screen and the chosen reason, so the user can submit
                // again.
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
