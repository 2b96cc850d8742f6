/*
 * Shows the details of one prepaid-account log entry, identified by the account_log_id intent
 * extra. onCreate binds the views, sets up a retry click on the failure layout and posts the
 * request. A response whose result code is "1" is parsed into PrepayDetails and passed to
 * setDataToView, which fills the text fields, the voucher image and the signed amount. The details
 * field stays null until the first success, so a later failure keeps the content already shown.
 */
package com.jalrevio.DYHRepair.ui.balance;

import android.graphics.Color;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.PrepayDetails;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 预存款详情
 */

public class PrepayDetailsActivity extends BaseActivity {

    /**
     * Switches vContent between the loading, failure and content states; the failure layout
     * doubles as the retry button.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private View vContent;
    private TextView vRechargeStatus;
    private TextView vOperater;
    private TextView vPrepayType;
    private TextView vPrepayTime;
    private TextView vPrepayCode;
    private TextView vPrepayMoney;
    private TextView vRechargeMoney;
    private TextView vRechargeRemark;
    /**
     * Two-decimal pattern for the log amount; 50 shows as "50.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private String accountLogId;
    private ImageView vCertificateImage;
    /**
     * Last loaded details; null until the first success, and both failure paths check it.
     */
    private PrepayDetails details;
    private View vRechargeCertificateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepay_details);
        initToolBar(R.string.prepay_details, 0, R.color.white);
        initView();
        setListener();
        // Runs after initView, so accountLogId and the views are ready when the callbacks fire.
        getPrepayDetailsRequest();
    }

    @Override
    protected void initView() {
        accountLogId = getIntent().getStringExtra("account_log_id");

        vContent = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        // Only this container changes state; the text views bound below sit inside it.
        vStatusSwitchLayout.setContentView(vContent);

        vRechargeStatus = (TextView) findViewById(R.id.tv_recharge_status);
        vOperater = (TextView) findViewById(R.id.tv_operater);
        vPrepayType = (TextView) findViewById(R.id.tv_prepay_type);
        vPrepayTime = (TextView) findViewById(R.id.tv_prepay_time);
        vPrepayCode = (TextView) findViewById(R.id.tv_order_code);
        vPrepayMoney = (TextView) findViewById(R.id.tv_prepay_money);
        vRechargeMoney = (TextView) findViewById(R.id.tv_recharge_money);
        vRechargeRemark = (TextView) findViewById(R.id.tv_recharge_remark);
        vCertificateImage = (ImageView) findViewById(R.id.recharge_certificate_image);
        vRechargeCertificateView = findViewById(R.id.recharge_certificate_layout); //凭证

    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getPrepayDetailsRequest();
            }
        });
    }

    /**
     * Fills every view from one response; the recharge and gift amounts are shown as the server
     * sent them, while the log amount is reformatted to two decimals.
     */
    private void setDataToView(PrepayDetails details) {
        this.details = details;
        vRechargeStatus.setText(details.getStatus());
        vOperater.setText(details.getOperater());
        vPrepayType.setText(details.getAddMoneyType());
        vPrepayTime.setText(details.getOperateTime());
        vPrepayCode.setText(details.getPayBillNo());
        vRechargeRemark.setText(details.getRemark());
        // A gift amount that parses above zero is added in parentheses, so recharge "100" with
        // gift "20" reads "￥100(赠送金额￥20)"; otherwise only the recharge amount shows.
        if (NumFormatUtils.stringToDouble(details.getGiveMoney()) > 0) {
            vRechargeMoney.setText("￥" + details.getRechargeMoney() + "(赠送金额￥" + details.getGiveMoney() + ")");
        } else {
            vRechargeMoney.setText("￥" + details.getRechargeMoney());
        }
        // Only a recharge type of "2" hides the voucher section; any other type leaves its
        // visibility as it already is.
        if ("2".equals(details.getRechargeType()))
            vRechargeCertificateView.setVisibility(View.GONE);
        // The voucher image is requested whatever the recharge type, from OSSConfig.IMAGE_URL_PRE
        // plus the voucher path, with the add-image icon as both the placeholder and the error
        // image.
        Glide.with(mContext)
                .load(OSSConfig.IMAGE_URL_PRE + details.getVoucherImage())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_add_image)
                .error(R.mipmap.ic_add_image)
                .into(vCertificateImage);
        String amount = format.format(NumFormatUtils.stringToDouble(details.getIncrDecrVal()));
        // The amount always gets a "+" in front, so "50" displays as "+50.00".
        vPrepayMoney.setText("+" + amount);
        // 金额颜色随状态码变化
        switch (details.getStatusCode()) {
            // Status "1" gets amber and "2" gets the main color; any other code leaves the current
            // text color.
            case "1":
                vPrepayMoney.setTextColor(Color.parseColor("#FFB700"));
                break;
            case "2":
                vPrepayMoney.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }

    /**
     * 获取预存款详情
     */
    private void getPrepayDetailsRequest() {
        // POSTs the log id as a form parameter built by Utils.getParams.
        String url = HttpHelper.HTTP_URL + "/inter/storeAccount/getStoreAccountLog.do";
        Map<String, String> map = new ArrayMap<>();
        map.put("accountLogId", accountLogId); //流水id
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Parsing runs through ParseDataHandler with the activity's mHandler; onResult
                // receives whatever executeParseData returns.
                ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        // The envelope is parsed first to read the result code; PrepayDetails is
                        // parsed and attached only when that code is "1".
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            PrepayDetails prepayDetails = JsonUtil.parsePrepayDetails(data);
                            responseData.setResponseObject(prepayDetails);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData parseData) {
                        // The content state is shown only after setDataToView has filled the
                        // views.
                        if ("1".equals(parseData.getResultCode())) {
                            PrepayDetails responseObject = (PrepayDetails) parseData.getResponseObject();
                            setDataToView(responseObject);
                            vStatusSwitchLayout.showContentLayout();
                        } else {
                            handlerException(parseData);
                            // A failed refresh after an earlier success keeps the old content;
                            // only a first-load failure shows the retry layout.
                            if (details == null)
                                vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are reported the same way, with the failure layout shown only if
                // nothing has loaded yet.
                showNetErrorInfo();
                if (details == null)
                    vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Every request carries cookie-based headers and the activity's TAG before it joins the
        // shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }
}
