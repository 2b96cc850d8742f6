/*
 * Lets the user bind a payout account of one of two kinds, 支付宝 or 银行卡, and posts it to the server.
 * onCreate reads the "type" extra, looks up the views, wires the listeners, then shows the
 * matching form through switchAccountType. Every text edit, agreement toggle or type switch reruns
 * verifyInputInfo, which enables the submit button only when every field of the visible form is
 * non-empty and the agreement box is checked. Submitting copies the visible form's fields into a
 * parameter map and sends a POST through the inherited request queue; a success code shows a toast
 * and closes the screen.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.SelectDialog;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 添加我的账户
 */
public class AddMyAccountActivity extends BaseActivity {

    /**
     * Type code shared by validation and the request: "1" selects the 支付宝 form, and any other
     * value, including null when the intent carries no "type" extra, selects the bank-card form.
     * It is also sent unchanged as the accountType parameter.
     */
    private String accountType;
    private TextView vAccountType;
    private View vBankCardLayout;
    private EditText vBankCardEdit;
    private EditText vAccountOpeningAddressEdit;
    private EditText vNameBankEdit;
    private EditText vIdCardBankEdit;
    private EditText vPhoneBankEdit;
    private View vAlipayLayout;
    private EditText vAlipayAccountEdit;
    private EditText vNameAlipayEdit;
    private EditText vIdCardAlipayEdit;
    private EditText vPhoneAlipayEdit;
    private View vCheckAgreeLayout;
    private CheckBox vAgreeCheckBox;
    private Button vSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_account);
        initToolBar("添加账号","",R.color.white);
        initView();
        setListener();
        // Must run after initView and setListener, because it touches the looked-up views and
        // calls verifyInputInfo, which sets the initial enabled state of the submit button.
        switchAccountType(accountType);
    }

    @Override
    protected void initView() {
        // getStringExtra returns null when the extra is absent, which later falls through to the
        // bank-card branch.
        accountType = getIntent().getStringExtra("type");
        vAccountType = (TextView) findViewById(R.id.tv_account_type);
        vBankCardLayout = findViewById(R.id.layout_bank_card);
        vBankCardEdit = (EditText) findViewById(R.id.et_bank_card);
        vAccountOpeningAddressEdit = (EditText) findViewById(R.id.et_account_opening_address);
        vNameBankEdit = (EditText) findViewById(R.id.et_name_bank);
        vIdCardBankEdit = (EditText) findViewById(R.id.et_id_card_bank);
        vPhoneBankEdit = (EditText) findViewById(R.id.et_phone_bank);
        vAlipayLayout = findViewById(R.id.layout_alipay);
        vAlipayAccountEdit = (EditText) findViewById(R.id.et_alipay_account);
        vNameAlipayEdit = (EditText) findViewById(R.id.et_name_alipay);
        vIdCardAlipayEdit = (EditText) findViewById(R.id.et_id_card_alipay);
        vPhoneAlipayEdit = (EditText) findViewById(R.id.et_phone_alipay);
        vCheckAgreeLayout = findViewById(R.id.layout_check_agree);
        vAgreeCheckBox = (CheckBox) findViewById(R.id.check_agree);
        vSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_account_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectAccountTypeDialog();
            }
        });
        // One watcher serves all nine fields, including those of the hidden form; an edit there
        // only triggers a recheck that ignores those fields.
        vBankCardEdit.addTextChangedListener(mTextWatcher);
        vAccountOpeningAddressEdit.addTextChangedListener(mTextWatcher);
        vNameBankEdit.addTextChangedListener(mTextWatcher);
        vIdCardBankEdit.addTextChangedListener(mTextWatcher);
        vPhoneBankEdit.addTextChangedListener(mTextWatcher);
        vAlipayAccountEdit.addTextChangedListener(mTextWatcher);
        vNameAlipayEdit.addTextChangedListener(mTextWatcher);
        vIdCardAlipayEdit.addTextChangedListener(mTextWatcher);
        vPhoneAlipayEdit.addTextChangedListener(mTextWatcher);
        // Tapping anywhere on the row flips the box by hand. The button state is then recomputed,
        // because the agreement flag is one of its inputs.
        vCheckAgreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = vAgreeCheckBox.isChecked();
                vAgreeCheckBox.setChecked(!isChecked);
                verifyInputInfo();
            }
        });
        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only after verifyInputInfo passes, so the request builder
                // does not check the fields again.
                addAccountRequest();
            }
        });
    }

    /**
     * 切换账号类型
     */
    private void switchAccountType(String type){
        // The new type is stored before the views change, so verifyInputInfo and addAccountRequest
        // read it. Example: switchAccountType("2") labels the row 银行卡, shows the bank layout and
        // hides the 支付宝 layout. Text typed into the hidden form is kept.
        this.accountType = type;
        if(TextUtils.equals("1",type)){
            vAccountType.setText("支付宝");
            vBankCardLayout.setVisibility(View.GONE);
            vAlipayLayout.setVisibility(View.VISIBLE);
        } else {
            vAccountType.setText("银行卡");
            vBankCardLayout.setVisibility(View.VISIBLE);
            vAlipayLayout.setVisibility(View.GONE);
        }
        // The required fields change with the type. Example: with a filled bank form and an empty
        // 支付宝 form, switching to "1" disables submit.
        verifyInputInfo();
    }

    /**
     * 控制提交按钮是否可点
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the edit has been applied, so the check reads the updated text.
            verifyInputInfo();
        }
    };

    /**
     * 输入框验证
     */
    private void verifyInputInfo(){
        // True only when every required field of the current type is non-empty. TextUtils.isEmpty
        // only checks length, so a field holding just spaces counts as filled.
        boolean isFirstStep;
        if(TextUtils.equals("1",accountType)){
            String alipayAccount = vAlipayAccountEdit.getText().toString();
            String nameAlipay = vNameAlipayEdit.getText().toString();
            String idCardAlipay = vIdCardAlipayEdit.getText().toString();
            String phoneAlipay = vPhoneAlipayEdit.getText().toString();
            isFirstStep = !TextUtils.isEmpty(alipayAccount) && !TextUtils.isEmpty(nameAlipay)
                    && !TextUtils.isEmpty(idCardAlipay) && !TextUtils.isEmpty(phoneAlipay);
        } else {
            String bankCard = vBankCardEdit.getText().toString();
            String accountOpeningAddress = vAccountOpeningAddressEdit.getText().toString();
            String nameBank = vNameBankEdit.getText().toString();
            String idCardBank = vIdCardBankEdit.getText().toString();
            String phoneBank = vPhoneBankEdit.getText().toString();
            isFirstStep = !TextUtils.isEmpty(bankCard) && !TextUtils.isEmpty(accountOpeningAddress)
                    && !TextUtils.isEmpty(nameBank) && !TextUtils.isEmpty(idCardBank)
                    && !TextUtils.isEmpty(phoneBank);
        }
        // Example: all four 支付宝 fields are filled but the box is unchecked, so this is false and
        // the button is disabled.
        boolean isClickEnable = isFirstStep && vAgreeCheckBox.isChecked();
        if(isClickEnable){
            vSubmitButton.setEnabled(true);
        } else {
            vSubmitButton.setEnabled(false);
        }
    }

    /**
     * 选择账号类型弹窗
     */
    private void showSelectAccountTypeDialog(){
        // The list order must match the switch below: position 0 maps to type "1" and position 1
        // to type "2".
        SelectDialog dialog = new SelectDialog(mContext, R.style.dialog);
        List<String> list = new ArrayList<>();
        list.add("支付宝");
        list.add("银行卡");
        dialog.setListData(list);
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                // The dialog closes on any pick; positions other than 0 and 1 change nothing.
                dialog.dismiss();
                //切换账号类型
                switch (position){
                    case 0:
                        switchAccountType("1");
                        break;
                    case 1:
                        switchAccountType("2");
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 添加账号请求
     */
    private void addAccountRequest(){
        // The progress dialog is dismissed in both the result callback and the error callback.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/account/bind";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("accountType", accountType);
        // Both forms fill the same four keys: accountNo, accountName, accountSfid and
        // accountPhone. The bank-card form adds openBankAddress.
        if(TextUtils.equals("1",accountType)){
            String accountNo = vAlipayAccountEdit.getText().toString();
            String accountName = vNameAlipayEdit.getText().toString();
            String accountSfid = vIdCardAlipayEdit.getText().toString();
            String accountPhone = vPhoneAlipayEdit.getText().toString();
            map.put("accountNo",accountNo);
            map.put("accountName",accountName);
            map.put("accountSfid",accountSfid);
            map.put("accountPhone",accountPhone);
        } else {
            String bankCard = vBankCardEdit.getText().toString();
            String accountOpeningAddress = vAccountOpeningAddressEdit.getText().toString();
            String nameBank = vNameBankEdit.getText().toString();
            String idCardBank = vIdCardBankEdit.getText().toString();
            String phoneBank = vPhoneBankEdit.getText().toString();
            map.put("accountNo",bankCard);
            map.put("accountName",nameBank);
            map.put("accountSfid",idCardBank);
            map.put("accountPhone",phoneBank);
            //银行卡需要多传一个字段开户行地址
            map.put("openBankAddress",accountOpeningAddress);
        }
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // The raw body goes to ParseDataHandler. executeParseData turns the JSON
                        // into a BaseResponseData, and onResult does the UI work once
                        // handler.start() has run.
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData responseData = JsonUtil.toObject(json, BaseResponseData.class);
                                boolean success = "1".equals(responseData.getResultCode());
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                dimissProgressDialog();
                                // Only result code "1" counts as success; any other code is passed
                                // to handlerException.
                                if ("1".equals(responseData.getResultCode())) {
                                    showToast("添加账号成功");
                                    goBack();
                                } else {
                                    handlerException(responseData);
                                }
                            }
                        });
                        handler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on a transport failure with no parsed body, so only the generic
                        // network message is shown.
                        dimissProgressDialog();
                        showNetErrorInfo();
                    }
                });
        // The headers carry the application cookie. The request is tagged with TAG so the queue
        // can cancel it by that tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

}
