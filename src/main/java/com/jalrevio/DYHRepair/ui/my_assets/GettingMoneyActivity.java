/*
 * Lets the user withdraw wallet balance to the account passed in the intent. An account of type
 * "1" is shown in the Alipay block; any other account is shown as a bank card with its image and
 * last four digits. The amount field is corrected as the user types, and the submit button is
 * enabled only while the amount is above zero and not above balance. Submitting opens
 * CheckPayPwdDialog, and its password goes to validatePayPassword. Only a confirmed password leads
 * to withdrawRequest, whose success opens GettingMoneySuccessActivity with the returned
 * WithdrawInfo and the typed amount, then closes this screen.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.MyAccount;
import com.jalrevio.DYHRepair.info.WithdrawInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.CheckPayPwdDialog;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName GettingMoneyActivity
 * @Description 提现
 */
public class GettingMoneyActivity extends BaseActivity{
    private View vLayoutBankCard;
    private ImageView vBankImage;
    private TextView vBankName;
    private TextView vBankCard;

    private View vLayoutAlipay;
    private TextView vAlipayName;
    private TextView vAlipayAccount;

    private EditText vGettingMoney;
    private TextView vTotalMoney;
    private TextView vAllPick;
    private Button vSubmitButton;

    /**
     * Available balance as a string from the intent extra "balance". It is the upper bound in
     * checkData, the text filled in by the all-pick button, and the amount shown in initData.
     */
    private String balance;
    private MyAccount account;
    /**
     * Copied from account in initData and sent as accountId in withdrawRequest; it stays null when
     * no account extra was passed.
     */
    private String accountId;

    //允许输入的小数位数
    private int digits = 2;

    private DecimalFormat format = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_money);

        initToolBar("提现", "", R.color.white);

        // initView must run first because it reads the intent extras and finds the views that
        // setListener and initData use.
        initView();
        setListener();
        initData();
    }


    @Override
    protected void initView() {
        balance = getIntent().getStringExtra("balance");
        account = getIntent().getParcelableExtra("account");

        vLayoutBankCard = findViewById(R.id.layout_bank_card);
        vBankImage = (ImageView) findViewById(R.id.iv_bank_image);
        vBankName = (TextView) findViewById(R.id.tv_bank_name);
        vBankCard = (TextView) findViewById(R.id.tv_bank_card);

        vLayoutAlipay = findViewById(R.id.layout_alipay);
        vAlipayName = (TextView) findViewById(R.id.tv_alipay_name);
        vAlipayAccount = (TextView) findViewById(R.id.tv_alipay_account);

        vGettingMoney = (EditText) findViewById(R.id.et_getting_money);
        vTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        vAllPick = (TextView) findViewById(R.id.tv_all_pick);
        vSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {
        vGettingMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cuts the text to digits decimal places. For "12.345" the point is at index 2 and
                // three characters follow it, so the text becomes subSequence(0, 5) = "12.34" and
                // the cursor moves to the end.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > digits) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString()
                                .indexOf(".") + digits + 1);
                        vGettingMoney.setText(charSequence);
                        vGettingMoney.setSelection(charSequence.length());
                    }
                }
                //当第一个字符为点时
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    vGettingMoney.setText(charSequence);
                    vGettingMoney.setSelection(2);
                }

                //如果第一个输入为零，第二个不为点，则只保留第一位零
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        vGettingMoney.setText(charSequence.subSequence(0, 1));
                        vGettingMoney.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the corrections made in onTextChanged, so the
                // button state follows the final text.
                checkData();
            }
        });

        vAllPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the field with the full balance; the watcher then applies its decimal and
                // leading-zero rules and runs checkData again.
                if (!TextUtils.isEmpty(balance)) {
                    vGettingMoney.setText(balance);
                    vGettingMoney.setSelection(balance.length());
                }
            }
        });

        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftInput(view);
                // The dialog shows the amount currently typed. The withdrawal itself is sent only
                // after the password passes validatePayPassword.
                showCheckPayPwdDialog();
            }
        });
    }

    /**
     * 显示验证支付密码对话框
     */
    private void showCheckPayPwdDialog() {
        CheckPayPwdDialog dialog = new CheckPayPwdDialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setMoney(vGettingMoney.getText().toString());
        dialog.setOnPayPwdInputComplete(new CheckPayPwdDialog.OnPayPwdInputCompleteListener() {
            @Override
            public void onInputComplete(String password) {
                validatePayPassword(password);
            }
        });
        dialog.show();
    }

    private void checkData() {
        // With a balance of "100.00", typing "100" enables the button, while "100.01" or "0"
        // disables it.
        double money = NumFormatUtils.stringToDouble(vGettingMoney.getText().toString());
        if (money > 0 && money <= NumFormatUtils.stringToDouble(balance)) {
            vSubmitButton.setEnabled(true);
        }
        else {
            vSubmitButton.setEnabled(false);
        }
    }

    private void initData() {
        if (account != null) {
            accountId = account.getAccountId();

            // Account type "1" shows the Alipay block with the account name and number. Any other
            // type, including a null type, shows the bank-card block.
            if (TextUtils.equals("1", account.getAccountType())) {
                vLayoutBankCard.setVisibility(View.GONE);
                vLayoutAlipay.setVisibility(View.VISIBLE);

                vAlipayName.setText(account.getAccountName());
                vAlipayAccount.setText(account.getAccountNo());
            }
            else {
                vLayoutBankCard.setVisibility(View.VISIBLE);
                vLayoutAlipay.setVisibility(View.GONE);

                Glide.with(mContext)
                        .load(OSSConfig.IMAGE_URL_PRE + account.getAccountImage()).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_product_default)
                        .error(R.mipmap.image_product_default)
                        .into(vBankImage);

                vBankName.setText(account.getAccountName());

                String accountNo = account.getAccountNo();
                // Only the last four characters of the account number are shown; a number ending
                // in 1234 gives 尾号1234储蓄卡.
                vBankCard.setText("尾号" + accountNo.substring(accountNo.length() - 4, accountNo.length()) + "储蓄卡");
            }

        }

        // Set even when no account was passed.
        vTotalMoney.setText("可用余额" + balance);
    }

    /**
     * 提现申请
     */
    private void withdrawRequest() {
        showProgressDialog(R.string.wait_moment);
        // Called only from validatePayPassword, after the server confirms the password.
        String url = HttpHelper.HTTP_URL + "/app/matn/wallet/withdraw";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("accountId", accountId);
        // The amount is sent exactly as typed in the field at send time.
        params.put("withdrawMoney", vGettingMoney.getText().toString());
        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response", s);
                // executeParseData turns the raw JSON into a BaseResponseData, which onResult then
                // acts on.
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, s);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String dataString) {
                        BaseResponseData res = JsonUtil.toObject(dataString, BaseResponseData.class);
                        //处理返回的错误码
                        if ("1".equals(res.getResultCode())) {
                            res.setResponseObject(JsonUtil.parseWithdrawInfo(dataString));
                        }

                        return res;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        // The progress dialog shown at the start of the request is dismissed on
                        // every outcome: here and in the error listener.
                        dimissProgressDialog();
                        if ("1".equals(response.getResultCode())) {
                            WithdrawInfo info = (WithdrawInfo) response.getResponseObject();
                            //提现成功
                            Intent intent = new Intent(mContext, GettingMoneySuccessActivity.class);
                            intent.putExtra("info", info);
                            // The success screen receives the amount as typed and formats it
                            // itself.
                            intent.putExtra("money", vGettingMoney.getText().toString());
                            startActivity(intent);

                            // finish removes the withdrawal form from the back stack, so going
                            // back from the success screen does not return here.
                            finish();
                        }
                        else {
                            //处理错误码
                            handlerException(response);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // Both requests carry the session cookie from mainApplication in their header and are
        // tagged with TAG.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);

        queue.add(request);
    }

    /**
     * 验证支付密码
     */
    private void validatePayPassword(String password) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/wallet/withdraw/validate";
        Map<String, String> params = new ArrayMap<>();
        // Only the password is sent; the account and amount go in the later withdraw request.
        params.put("password", password);
        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, s);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String dataString) {
                        BaseResponseData res = JsonUtil.toObject(dataString, BaseResponseData.class);
                        //处理返回的错误码
                        if ("1".equals(res.getResultCode())) {
                            // validResult defaults to an empty string. A missing field or a JSON
                            // failure therefore ends up treated as a wrong password in onResult.
                            String validResult = "";
                            try {
                                JSONObject object = new JSONObject(dataString);
                                validResult = object.optString("validResult");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            res.setResponseObject(validResult);
                        }

                        return res;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        dimissProgressDialog();
                        if ("1".equals(response.getResultCode())) {
                            String result = (String) response.getResponseObject();
                            // Success has two levels: resultCode "1" means the call worked, and
                            // validResult "1" means the password matched. Only then is
                            // withdrawRequest sent; otherwise a wrong-password toast is shown.
                            if (TextUtils.equals("1", result)) {
                                withdrawRequest();
                            }
                            else {
                                showToast("支付密码输入有误，请重新输入");
                            }
                        }
                        else {
                            //处理错误码
                            handlerException(response);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure ends the flow without sending a withdraw request.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);

        queue.add(request);
    }
}
