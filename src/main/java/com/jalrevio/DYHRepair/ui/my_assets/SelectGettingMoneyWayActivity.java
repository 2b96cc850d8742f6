/*
 * Lets the user choose how to withdraw a balance: a bank card or the account type held in
 * mAlipayList. Each time the screen resumes it shows a loading state and posts to the my-accounts
 * endpoint. The reply goes through ParseDataHandler, which splits the accounts by type into two
 * lists and then shows the content. A failed reply or a network error shows the failure layout
 * instead. Row taps read those lists to pick the next screen and then close this one.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.MyAccount;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class SelectGettingMoneyWayActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    /**
     * Withdrawable balance taken from the launching intent; passed on unchanged to the bank-card
     * picker.
     */
    private String balance;
    /**
     * Raw account list from the last successful reply; initData splits it into the two lists
     * below.
     */
    private List<MyAccount> list;
    private List<MyAccount> mBankCardList;
    private List<MyAccount> mAlipayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_getting_money_way);
        initToolBar("提现方式", "", R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // Can be null if the caller sent no "balance" extra.
        balance = getIntent().getStringExtra("balance");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        View vContent = findViewById(R.id.layout_content);
        vStatusSwitchLayout.setContentView(vContent);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful reply this list is null, so a tap goes to the
                // add-account screen with type "2".
                if (mBankCardList != null && mBankCardList.size() > 0) {
                    Intent mIntent = new Intent(mContext, SelectBankCardActivity.class);
                    mIntent.putExtra("balance", balance);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext, AddMyAccountActivity.class);
                    mIntent.putExtra("type", "2");
                    startActivity(mIntent);
                }
                // Runs on both branches, so this screen never stays below the one it opened.
                finish();
            }
        });
        findViewById(R.id.layout_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens add-account with type "1" only when there is no account of that type.
                if (mAlipayList == null || mAlipayList.size() <= 0) {
                    Intent mIntent = new Intent(mContext, AddMyAccountActivity.class);
                    mIntent.putExtra("type", "1");
                    startActivity(mIntent);
                }
                finish();
            }
        });
    }

    /**
     * Rebuilds both lists from scratch, so reloading on every resume adds no duplicates. An empty
     * or null list leaves both empty.
     */
    private void initData() {
        mBankCardList = new ArrayList<>();
        mAlipayList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i=0;i<list.size();i++){
                MyAccount mMyAccount = list.get(i);
                // Only type "1" counts as the mAlipayList kind; every other value, null included,
                // goes to the bank-card list. For example, types "1", "2" and null give one and
                // two.
                if(TextUtils.equals("1",mMyAccount.getAccountType())){
                    //支付宝账号
                    mAlipayList.add(mMyAccount);
                } else {
                    //银行卡号
                    mBankCardList.add(mMyAccount);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the lists after the user returns, for example from
        // adding an account.
        vStatusSwitchLayout.showRequestLayout();
        getMyAccountListRequest();

    }

    private void getMyAccountListRequest() {
        final String URL = HttpHelper.HTTP_URL + "/app/matn/account/my";
        ArrayMap<String, String> map = new ArrayMap<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("response", response);
                // 解析数据
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        // The list is parsed only for result code "1". For any other code the data
                        // goes back without a list, and onResult takes the failure branch.
                        if ("1".equals(data.getResultCode())) {
                            List<MyAccount> accountList = JsonUtil.parseMyAccountList(response);
                            data.setResponseObject(accountList);
                        }
                        return data;
                    }

                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            // The cast works because executeParseData stored a List<MyAccount> for
                            // this same result code.
                            list = (List<MyAccount>) data.getResponseObject();
                            initData();
                            vStatusSwitchLayout.showContentLayout();
                        } else {
                            handlerException(data);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Headers carry the application's cookie; the request is tagged with TAG, and its params
        // are built from an empty map.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }
}
