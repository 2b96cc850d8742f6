/*
 * Sets a six-digit payment password, which the user types twice into the same field. A text
 * watcher moves between the first and the confirming entry using `isInputAgain`, and keeps both
 * entries in `password1` and `password2`. A match posts the password to the wallet password
 * endpoint with the session cookie in the header. On result code "1", the first stored user is
 * marked as having a payment password and the screen closes. Other result codes go to
 * `handlerException`, and network errors show a generic message.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.info.UserInfoDao;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.CustomPwdWidget;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

public class SettingPayPwdActivity extends BaseActivity {
    private TextView vTitleHint;
    private CustomPwdWidget vPayPwdEditText;

    /**
     * False while waiting for the first entry, true while waiting for the confirmation;
     * `password1` holds the first entry until the second is compared.
     */
    private boolean isInputAgain = false;
    private String password1;
    private String password2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pay_pwd);
        initToolBar("设置支付密码","",R.color.white);

        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vTitleHint = (TextView) findViewById(R.id.tv_title_hint);
        vPayPwdEditText = (CustomPwdWidget) findViewById(R.id.et_pay_password);

    }

    @Override
    protected void setListener() {
        vPayPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Acts only when the text length is exactly 6. Clearing the field with
                // `setText("")` fires this callback again with length 0, which this check ignores.
                if (s.length() == 6) {
                    if (isInputAgain) {
                        //第二次输入密码
                        password2 = vPayPwdEditText.getText().toString();
                        // Reset before comparing, so both a match and a mismatch start the next
                        // attempt from the first entry.
                        isInputAgain = false;
                        if (TextUtils.equals(password1, password2)) {
                            //两次密码一致
                            settingPayPwdRequest(password1);
                        } else {
                            //两次密码不一致
                            showToast("两次输入的密码不一致");
                            vTitleHint.setText("请输入支付密码");
                            // After a mismatch both entries must be typed again; `password1` is
                            // overwritten on the next first entry.
                            vPayPwdEditText.setText("");
                        }
                    } else {
                        //第一次输入密码
                        isInputAgain = true;
                        password1 = vPayPwdEditText.getText().toString();
                        vTitleHint.setText("请再次输入支付密码");
                        // Clearing the field lets the same widget take the confirming entry.
                        vPayPwdEditText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void settingPayPwdRequest(String password) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/wallet/password";
        Map<String, String> map = new ArrayMap<>();
        map.put("password", password);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response body becomes the `jsonStr` that `executeParseData` parses into
                // a `BaseResponseData`.
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String jsonStr) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(jsonStr, BaseResponseData.class);
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        dimissProgressDialog();
                        // Only result code "1" counts as success; every other code, including
                        // null, is passed to `handlerException`.
                        if (TextUtils.equals("1", baseResponseData.getResultCode())) {
                            //成功
                            showToast("支付密码设置成功");
                            UserInfoDao userInfoDao = DBUtil.getDaoSession(mContext).getUserInfoDao();
                            List<UserInfo> userInfos = userInfoDao.loadAll();
                            if (userInfos != null && userInfos.size() > 0) {
                                UserInfo userInfo = userInfos.get(0);
                                // Stores the same "1" flag that the settings screen's
                                // payment-password row tests to choose between the change and
                                // setup screens.
                                userInfo.setEnablePayPassword("1");
                                userInfoDao.save(userInfo);
                            }
                            goBack();
                        } else {
                            handlerException(baseResponseData);
                        }

                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is closed on network failure too, so the screen never stays
                // blocked.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // The session cookie goes into the header so the server can tell which user's wallet to
        // update.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }
}
