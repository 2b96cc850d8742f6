/*
 * Changes the phone number that serves as the stored login username, in two steps: the user asks
 * for a security code to be sent to the new number, then submits the number with that code. The
 * first locally saved AutoLoginInfo row is loaded into info, which shows the current number and
 * supplies the password sent with the update. Text watchers on both inputs enable the submit
 * button only while both fields hold text. A successful code request starts a 60-second countdown
 * on the get-code label. A successful update rewrites the stored username and restarts the app at
 * LoginActivity on a cleared task.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

public class UpdatePhoneNumberActivity extends BaseActivity  {
    private TextView vNowPhoneNumber;
    private EditText vPhoneEditText;
    private EditText vAuthCodeEditText;
    private TextView vGetCodeText;
    private Button vSubmitButton;
    /**
     * First AutoLoginInfo row from the local database. It stays null when that table is empty, and
     * then updatePhoneNumberRequest returns without sending anything.
     */
    private AutoLoginInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_number);
        initToolBar(R.string.update_phone_number, 0, R.color.white);
        initView();
        setListener();
        // Views must be found before listeners are attached to them and before initUserLoginInfo
        // writes the current-number label.
        initUserLoginInfo();
    }


    @Override
    protected void initView() {
        vNowPhoneNumber = (TextView) findViewById(R.id.tv_now_phone_number);
        vPhoneEditText = (EditText) findViewById(R.id.et_phone);
        vAuthCodeEditText = (EditText) findViewById(R.id.et_auth_code);
        vGetCodeText = (TextView) findViewById(R.id.tv_get_auth_code);
        vSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {
        vGetCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = vPhoneEditText.getText().toString().trim();
                // Checks run in order, and each one stops at a toast. An empty trimmed number
                // fails first, then a number rejected by CheckUtil.checkMOBILE; only a number that
                // passes both reaches getAuthCode.
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.input_phone_tip);
                    return;
                }
                boolean phoneLegal = CheckUtil.checkMOBILE(phone);
                if (!phoneLegal) {
                    showToast(R.string.phone_illegal);
                    return;
                }
                getAuthCode(vPhoneEditText.getText().toString().trim());
            }
        });
        vPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers recompute the submit button state after every edit, so typing in
                // either field can enable or disable it.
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
                // Submit sends the trimmed values without the CheckUtil format check used by the
                // get-code action.
                String phone = vPhoneEditText.getText().toString().trim();
                String authCode = vAuthCodeEditText.getText().toString().trim();
                updatePhoneNumberRequest(phone, authCode);
            }
        });

    }

    private void initUserLoginInfo() {
        AutoLoginInfoDao autoLoginInfoDao = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao();
        List<AutoLoginInfo> infoList = autoLoginInfoDao.loadAll();
        // Only the first row is used; a null or empty list leaves info null and the label
        // untouched.
        if (infoList != null && infoList.size() > 0) {
            info = infoList.get(0);
            vNowPhoneNumber.setText(getString(R.string.now_phone_number) + info.getUsername());
        }
    }

    private void verifyInputInfo() {
        String phoneNumber = vPhoneEditText.getText().toString().trim();
        String authCode = vAuthCodeEditText.getText().toString().trim();
        // Trimming makes whitespace-only input count as empty, so "   " in either field disables
        // submit.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(authCode)) {
            vSubmitButton.setEnabled(false);
            return;
        }
        vSubmitButton.setEnabled(true);
    }

    private void updatePhoneNumberRequest(String phone, String authCode) {
        // No progress dialog is shown on this early return, so the user sees no response to the
        // tap.
        if (info == null) {
            return;
        }
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/phone/update";
        // The form fields are phoneNumber, password (taken from the stored login row) and
        // securityCode.
        Map<String, String> params = new ArrayMap<>();
        params.put("phoneNumber", phone);
        params.put("password", info.getPassword());
        params.put("securityCode", authCode);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                final ParseDataHandler handler = new ParseDataHandler(mHandler, s);
                // The parse callback is attached before handler.start() is called below.
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData result = JsonUtil.toObject(response, BaseResponseData.class);
                        // A result code of "1" is treated as success throughout this file; this
                        // branch adds nothing to the parsed result.
                        if ("1".equals(result.getResultCode())) {

                        }
                        return result;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        // The progress dialog is dismissed before either branch runs.
                        dimissProgressDialog();
                        if ("1".equals(result.getResultCode())) {
                            showToast(R.string.update_success);

                            // The row is reloaded from the database rather than taken from the
                            // info field, and its username is set to the new phone, so a later
                            // automatic login uses the new number.
                            AutoLoginInfoDao autoLoginInfoDao = DBUtil.getDaoSession(mContext).getAutoLoginInfoDao();
                            List<AutoLoginInfo> infoList = autoLoginInfoDao.loadAll();
                            if (infoList != null && infoList.size() > 0) {
                                AutoLoginInfo info = infoList.get(0);
                                info.setUsername(phone);
                                autoLoginInfoDao.save(info);
                            }

                            Intent intent = new Intent(mContext,LoginActivity.class);
                            // CLEAR_TASK together with NEW_TASK empties the back stack, so the
                            // login screen starts as the only activity; finish() also closes this
                            // one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            finish();
                        } else {
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the dialog closes and an error is shown; nothing is stored.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // The header carries the application cookie, and the request is tagged with TAG so queued
        // requests can be cancelled by tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Asks the server to send a security code to phone; type and appId are fixed values sent with
     * every request.
     */
    private void getAuthCode(String phone) {
        showProgressDialog(R.string.wait_moment);
        String requestURL = HttpHelper.HTTP_URL + "/app/user/sendSecurityCode";
        Map<String, String> params = new ArrayMap<>();
        params.put("phoneNumber", phone);
        params.put("type", "5");
        params.put("appId", "02");
        StringRequest request = new StringRequest(Request.Method.POST, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                final ParseDataHandler handler = new ParseDataHandler(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData result = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(result.getResultCode())) {

                        }
                        return result;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        if ("1".equals(result.getResultCode())) {
                            showToast(R.string.send_auth_code_success);
                            // 60 * 1000 ms of total time with 1 * 1000 ms ticks gives a countdown
                            // of about 60 one-second ticks. Each successful request starts a new
                            // timer.
                            AuthCodeTimerCount  autoCountTimer = new AuthCodeTimerCount(60 * 1000, 1 * 1000);
                            autoCountTimer.start();
                        } else {
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The order here is the reverse of the update request, but both calls still run on
                // every failure.
                showNetErrorInfo();
                dimissProgressDialog();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 定时器
     */
    private class AuthCodeTimerCount extends CountDownTimer {

        private AuthCodeTimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds; for example 59,800 ms remaining shows as
            // "59" through the resend_authcode format string.
            vGetCodeText.setText(getResources().getString(R.string.resend_authcode, String.valueOf(millisUntilFinished / 1000)));
            // The label is disabled on the first tick, which blocks a second code request until
            // onFinish.
            if (vGetCodeText.isEnabled()) {
                vGetCodeText .setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the label and restores its original text once the countdown ends.
            vGetCodeText.setEnabled(true);
            vGetCodeText.setText(R.string.get_auth_code);
        }
    }


}
