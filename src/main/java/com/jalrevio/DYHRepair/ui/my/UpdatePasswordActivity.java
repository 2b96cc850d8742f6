/*
 * Lets the user change the login password by phone verification: a code is requested for the
 * entered number, then phone, new password (typed twice) and code are posted to the server. Four
 * text watchers keep the submit button enabled only while all four fields are non-empty, and a
 * checkbox switches both password fields between plain and masked display. A successful code
 * request starts a 60-second countdown that locks the get-code text. A successful change blanks
 * the locally saved password and restarts at the login screen in a fresh task. Both requests share
 * one shape: a POST with header and params, parsed into BaseResponseData and branched on
 * resultCode "1".
 */
package com.jalrevio.DYHRepair.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.AutoLoginInfo;
import com.jalrevio.DYHRepair.info.AutoLoginInfoDao;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.login.LoginActivity;
import com.jalrevio.DYHRepair.util.CheckUtil;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity {

    /**
     * Input fields for phone, new password, repeated password and verification code; their trimmed
     * text is read on every change and again on submit.
     */
    private EditText vPhoneEditText;
    private EditText vPasswordEditText;
    private EditText vPasswordAginEditText;
    private EditText vAuthCodeEditText;
    /**
     * Clickable text that requests a code; AuthCodeTimerCount disables it and rewrites its label
     * while the countdown runs.
     */
    private TextView vGetCodeText;
    /**
     * When checked, both password fields show plain text; when unchecked, both are masked.
     */
    private CheckBox vShowPasswordCheckBox;
    /**
     * Its enabled state is set only by verifyInputInfo; pressing it checks that the two passwords
     * match before posting.
     */
    private Button vSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initToolBar(R.string.update_password, 0, R.color.white);
        initView();
        // Listeners are attached before initUserLoginInfo fills the phone field, so that setText
        // fires the phone watcher and verifyInputInfo runs once with the prefilled number.
        setListener();
        initUserLoginInfo();
    }

    @Override
    protected void initView() {
        vPhoneEditText = (EditText) findViewById(R.id.et_phone);
        vPasswordEditText = (EditText) findViewById(R.id.et_password);
        vPasswordAginEditText = (EditText) findViewById(R.id.et_password_again);
        vAuthCodeEditText = (EditText) findViewById(R.id.et_auth_code);
        vGetCodeText = (TextView) findViewById(R.id.tv_get_auth_code);
        vShowPasswordCheckBox = (CheckBox) findViewById(R.id.cb_show_password);
        vSubmitButton = (Button) findViewById(R.id.submit_button);
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);
    }

    @Override
    protected void setListener() {
        vGetCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed phone is checked in two stages: empty input shows the input tip, a
                // number rejected by CheckUtil.checkMOBILE shows the illegal-phone toast, and only
                // a number that passes requests a code.
                String phoneNo = vPhoneEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNo)) {
                    if (CheckUtil.checkMOBILE(phoneNo)) {
                        getAuthCode(vPhoneEditText.getText().toString().trim());
                    } else {
                        showToast(R.string.phone_illegal);
                    }
                } else {
                    showToast(R.string.input_phone_tip);
                }
            }
        });

        vShowPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows characters as typed, while
                // PasswordTransformationMethod masks them.
                if (isChecked) {
                    vPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    vPasswordAginEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    vPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    vPasswordAginEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of each field after the display mode changes, so
                // typing continues after the existing text.
                vPasswordEditText.setSelection(vPasswordEditText.length());
                vPasswordAginEditText.setSelection(vPasswordAginEditText.length());

            }
        });

        // The four watchers use only afterTextChanged and re-check all fields whenever any one
        // changes; for example, clearing the code field disables submit even if the other three
        // are filled.
        vPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyInputInfo();
            }
        });

        vPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyInputInfo();
            }
        });

        vPasswordAginEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyInputInfo();
            }
        });

        vAuthCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyInputInfo();
            }
        });

        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passwords are trimmed before comparing and sending, so "abc " and "abc" count as
                // equal and surrounding spaces are never part of the new password.
                String password = vPasswordEditText.getText().toString().trim();
                String passwordAgin = vPasswordAginEditText.getText().toString().trim();

                if (TextUtils.equals(password, passwordAgin)) {
                    updatePassword(vPhoneEditText.getText().toString().trim(), password, vAuthCodeEditText.getText().toString().trim());
                } else {
                    // On a mismatch nothing is sent and the fields keep their contents.
                    showToast(R.string.check_password_error);
                }
            }
        });
    }

    /**
     * 初始化登录信息
     */
    private void initUserLoginInfo() {
        // Only the first row returned by loadAll is used; a null or empty list leaves the phone
        // field blank.
        AutoLoginInfoDao dao = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao();
        List<AutoLoginInfo> list = dao.loadAll();
        if (list != null && list.size() > 0) {
            AutoLoginInfo info = list.get(0);
            vPhoneEditText.setText(info.getUsername());
            // Focus moves to the code field because the phone is already filled in.
            vAuthCodeEditText.requestFocus();
        }
    }

    /**
     * 验证输入数据是否合法
     */
    private void verifyInputInfo() {
        String phone = vPhoneEditText.getText().toString().trim();
        String password = vPasswordEditText.getText().toString().trim();
        String passwordAgain = vPasswordAginEditText.getText().toString().trim();
        String authCode = vAuthCodeEditText.getText().toString().trim();

        // Only emptiness after trimming is checked here, so a field holding only spaces keeps
        // submit disabled; phone format is checked on the get-code click and password match on the
        // submit click.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(passwordAgain) || TextUtils.isEmpty(authCode)) {
            vSubmitButton.setEnabled(false);
        } else {
            vSubmitButton.setEnabled(true);
        }
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber 需要接收验证码的手机号
     */
    private void getAuthCode(String phoneNumber) {
        // The wait dialog is shown before queuing; both the result callback and the network-error
        // callback dismiss it.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/user/sendSecurityCode";
        Map<String, String> params = new ArrayMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("type", "3");
        params.put("appId", "02");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response string goes to ParseDataHandler together with mHandler;
                // executeParseData builds the BaseResponseData that onResult then receives.
                ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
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
                        // resultCode "1" takes the success branch; any other code goes to
                        // handlerException.
                        if ("1".equals(data.getResultCode())) {
                            showToast(R.string.send_auth_code_success);
                            // Counts down 60,000 ms in 1,000 ms ticks, and the get-code text stays
                            // disabled until onFinish.
                            new AuthCodeTimerCount(60 * 1000, 1000).start();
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
                // On a network failure the countdown is never started, so the get-code text stays
                // usable for another try.
                showNetErrorInfo();
                dimissProgressDialog();
            }
        });
        // Both requests attach the same header, built from the application cookie, and pass params
        // through Utils.getParams before being added to the queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 修改用户密码
     *
     * @param phoneNumber  手机号码
     * @param password     新密码
     * @param securityCode 验证码
     */
    private void updatePassword(String phoneNumber, String password, String securityCode) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/user/modifyPwd";
        Map<String, String> params = new ArrayMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("securityCode", securityCode);
        params.put("password", password);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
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
                            showToast(R.string.update_success);
                            //清除本地保存的密码
                            AutoLoginInfoDao dao = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao();
                            // Only the first row of loadAll is changed, and only its password; the
                            // row is saved back with its other fields as they were.
                            List<AutoLoginInfo> list = dao.loadAll();
                            if (list != null && list.size() > 0) {
                                AutoLoginInfo info = list.get(0);
                                info.setPassword("");
                                dao.save(info);
                            }
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the existing task before
                            // LoginActivity starts, so Back cannot return to this screen or
                            // earlier ones; finish() also ends this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                            finish();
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
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 验证码定时器
     */
    private class AuthCodeTimerCount extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时总时间(如60S，120s等)
         * @param countDownInterval 渐变时间(每次倒计1s)
         */
        private AuthCodeTimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows the remaining whole seconds by integer division inside the resend_authcode
            // string; for example, 45,800 ms left becomes "45".
            vGetCodeText.setText(getResources().getString(R.string.resend_authcode,
                    String.valueOf(millisUntilFinished / 1000)));
            // Disables the text on the first tick; later ticks find it already disabled and skip
            // the call. Taps during the countdown therefore cannot request another code.
            if (vGetCodeText.isEnabled()) {
                vGetCodeText.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the text and restores its get-code label once the full countdown has
            // elapsed.
            vGetCodeText.setEnabled(true);
            vGetCodeText.setText(R.string.get_auth_code);
        }
    }
}
