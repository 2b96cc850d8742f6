/*
 * Lets a user reset a forgotten password by phone number, an SMS security code and a new password
 * entered twice. onCreate looks up the views in initView and then wires them in setListener. Each
 * edit re-runs verifyInputInfo, which enables submit only when all four fields hold text. Tapping
 * the code text checks the phone number and posts it to sendSecurityCode; a success result starts
 * a 60-second countdown on that text. Submit checks that both passwords match, then posts to
 * forgetPwd; on success the local auto-login record is updated and the screen closes.
 */
package com.jalrevio.DYHRepair.ui.login;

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
import com.jalrevio.DYHRepair.model.BaseResponseData;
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
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Its trimmed text is sent as phoneNumber in both requests and stored as the username when no
     * auto-login row exists.
     */
    private EditText vPhoneEditText;
    private EditText vPasswordEditText;
    /**
     * Compared with the first password only when submit is tapped; verifyInputInfo only checks
     * that it is non-empty.
     */
    private EditText vPasswordAginEditText;

    private EditText vAuthCodeEditText;
    /**
     * Clickable text that asks for a code; AuthCodeTimerCount disables it and rewrites its label
     * each second until onFinish restores it.
     */
    private TextView vGetCodeText;

    /**
     * Toggles plain-text display for both password fields at once.
     */
    private CheckBox vShowPasswordCheckBox;

    /**
     * Enabled or disabled only by verifyInputInfo, from the current contents of the four fields.
     */
    private Button vSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initToolBar(R.string.forget_pwd, 0, R.color.white);
        // initView must run before setListener because the listeners are attached to the fields it
        // assigns; in the reverse order those fields are still null and setListener throws a
        // NullPointerException.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vPhoneEditText = (EditText) findViewById(R.id.et_phone);
        vPasswordEditText = (EditText) findViewById(R.id.et_password);
        vPasswordAginEditText= (EditText) findViewById(R.id.et_password_again);

        vAuthCodeEditText= (EditText) findViewById(R.id.et_auth_code);
        vGetCodeText = (TextView) findViewById(R.id.tv_get_auth_code);
        vShowPasswordCheckBox = (CheckBox) findViewById(R.id.cb_show_password);
        vSubmitButton= (Button) findViewById(R.id.submit_button);
        // Assigned to a progress-dialog field declared outside this class, using the
        // R.style.dialog theme.
        mMyProgressDialog = new MyProgressDialog(mContext,R.style.dialog);
    }

    @Override
    protected void setListener() {
        vGetCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and gets the
                // input_phone_tip toast rather than the phone_illegal one.
                String phone = vPhoneEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    if (CheckUtil.checkMOBILE(phone)) {
                        // Reads the field again instead of reusing phone, which yields the same
                        // trimmed value.
                        getAuthCode(vPhoneEditText.getText().toString().trim());
                    } else {
                        showToast(R.string.phone_illegal);
                    }
                } else {
                    showToast(R.string.input_phone_tip);
                }

            }
        });

        vShowPasswordCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the characters through HideReturnsTransformationMethod; unchecked
                // masks them again with PasswordTransformationMethod.
                if (isChecked) {
                    vPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    vPasswordAginEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    vPasswordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    vPasswordAginEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the caret back at the end of each field after the display switch, so typing
                // continues where the text ends.
                vPasswordEditText.setSelection(vPasswordEditText.length());
                vPasswordAginEditText.setSelection(vPasswordAginEditText.length());
            }
        });

        // All four watchers call verifyInputInfo from afterTextChanged, so the button state
        // follows every edit; their other two callbacks are left empty.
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
                String password = vPasswordEditText.getText().toString().trim();
                String passwordAgain = vPasswordAginEditText.getText().toString().trim();
                // Compares the trimmed strings, so "abc1 " and "abc1" match. On a mismatch only a
                // toast is shown and no request is sent.
                if(TextUtils.equals(password,passwordAgain)){
                    // The phone format is not checked again here; it is checked only when a code
                    // is requested.
                    forgetPassword(vPhoneEditText.getText().toString().trim(),password,vAuthCodeEditText.getText().toString().trim());
                }else{
                    showToast(R.string.check_password_error);
                }
            }
        });
    }

    /**
     * 验证输入的信息
     */
    private void verifyInputInfo() {
        // Every value is trimmed, so a field holding only spaces keeps the button disabled.
        String phone = vPhoneEditText.getText().toString().trim();
        String password = vPasswordEditText.getText().toString().trim();
        String passwordAgain = vPasswordAginEditText.getText().toString().trim();
        String authCode = vAuthCodeEditText.getText().toString().trim();
        // Only emptiness is tested; phone format and password equality are left to the click
        // handlers.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) &&!TextUtils.isEmpty(passwordAgain)
                &&!TextUtils.isEmpty(authCode)) {
            vSubmitButton.setEnabled(true);
        } else {
            vSubmitButton.setEnabled(false);
        }
    }


    /**
     * 获取验证码
     */
    private void getAuthCode(final String phone) {
        // The dialog stays up until onResult or onErrorResponse dismisses it.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/user/sendSecurityCode";
        // The map is converted with Utils.getParams before it is attached to the request.
        Map<String, String> params = new ArrayMap<>();
        params.put("phoneNumber", phone);
        // type and appId are sent as fixed strings along with the phone number.
        params.put("type", "2");
        params.put("appId","02");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // executeParseData turns the raw JSON into a BaseResponseData; onResult then
                // receives the bean it returned.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler,response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData responseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        boolean isSuc = "1".equals(responseData.getResultCode());
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData bean) {
                        dimissProgressDialog();
                        // Only the result code "1" counts as success; any other code goes to
                        // handlerException.
                        if ("1".equals(bean.getResultCode())) {
                            showToast(R.string.send_auth_code_success);
                            // 60 * 1000 = 60000 ms in total with a tick every 1000 ms. A new timer
                            // is created after each successful send.
                            AuthCodeTimerCount countTime = new AuthCodeTimerCount(60 * 1000, 1000);
                            countTime.start();
                        } else {
                            handlerException(bean);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure no countdown starts, so the code text stays enabled and the
                // user can retry at once.
                showNetErrorInfo();
                dimissProgressDialog();
            }
        });
        request.setParams(Utils.getParams(params));
        // Tagged with the activity's TAG before it joins the shared queue.
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Countdown that locks the get-code text during the resend wait and shows the seconds left on
     * it.
     */
    private class AuthCodeTimerCount extends CountDownTimer {
        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to {@link #start()}
         *            until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        private AuthCodeTimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enabled and relabelled once the full 60 seconds have passed.
            vGetCodeText.setEnabled(true);
            vGetCodeText.setText(R.string.get_auth_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows as "59" inside the
            // resend_authcode text.
            vGetCodeText.setText(getResources().getString(R.string.resend_authcode,
                    String.valueOf(millisUntilFinished / 1000)));
            // Disabled on the first tick; later ticks find it already disabled and skip the call.
            // While disabled it ignores clicks, which blocks a new request.
            if (vGetCodeText.isEnabled()) {
                vGetCodeText.setEnabled(false);
            }
        }

    }

    /**
     * 忘记密码
     * @param phone 手机号
     * @param password 密码
     * @param authcode 验证码
     */
    private void forgetPassword(final String phone,final String password,final String authcode) {
        // Shown before the request is queued and dismissed in onResult or onErrorResponse.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/user/forgetPwd";
        Map<String,String> params = new ArrayMap<>();
        params.put("phoneNumber", phone);
        // All three values come trimmed from the submit handler.
        params.put("securityCode", authcode);
        params.put("password",password);
        StringRequest request = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler,s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String s) {
                        BaseResponseData responseData = JsonUtil.toObject(s, BaseResponseData.class);
                        boolean isSuc = "1".equals(responseData.getResultCode());
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        dimissProgressDialog();
                        // As with the code request, only "1" means success; other codes go to
                        // handlerException and the screen stays open.
                        if ("1".equals(responseData.getResultCode())) {
                            showToast(R.string.find_password_success);
                            // On success the stored auto-login entry is updated. If one exists,
                            // the first row's password is cleared and saved. If none exists, a
                            // new row holding the phone number with remember_pwd "1" is saved.
                            List<AutoLoginInfo> list=DBUtil.getDaoSession(mContext).getAutoLoginInfoDao().loadAll();
                            // A null list and an empty list both take the else branch and create a
                            // new row.
                            if(list!=null&&list.size()>0){
                                // Only the first loaded row is changed; any further rows are left
                                // as they are.
                                list.get(0).setPassword("");
                                DBUtil.getDaoSession(mContext).getAutoLoginInfoDao().save(list.get(0));
                            }else{
                                AutoLoginInfo info=new AutoLoginInfo();
                                info.setUsername(phone);
                                info.setRemember_pwd("1");
                                DBUtil.getDaoSession(mContext).getAutoLoginInfoDao().save(info);
                            }
                            // Closes the screen only on success, after the database write.
                            ForgetPasswordActivity.this.finish();

                        } else {
                            handlerException(responseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog and reports the network error; the entered fields are kept, so
                // the user can submit again.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

}
