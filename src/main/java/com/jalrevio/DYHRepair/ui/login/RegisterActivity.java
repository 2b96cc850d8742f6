/*
 * Registers an account in two steps that share one post helper. The auth-code button checks the
 * phone number locally and asks the server to send a security code, keeping the screen open so the
 * code can be typed in. The submit button sends the phone, code and password and closes the screen
 * on success. post shows a progress dialog, reads only the result code of the reply, and clears
 * the dialog both on a server reply and on a network error.
 */
package com.jalrevio.DYHRepair.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.collection.ArrayMap;

import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.CheckUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;

import java.util.Map;

/**
 * 注册: the phone number, the code the server sends to it and a password, posted to
 * /app/matn/user/register. Opened from the login screen (after the registration protocol) and
 * from ChooseEmployerActivity, with no extras.
 */
public class RegisterActivity extends BaseActivity {
    private EditText vPhoneEditText;
    private EditText vAuthCodeEditText;
    private EditText vPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolBar(R.string.register, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vPhoneEditText = (EditText) findViewById(R.id.et_phone);
        vAuthCodeEditText = (EditText) findViewById(R.id.et_auth_code);
        vPasswordEditText = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_get_auth_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = vPhoneEditText.getText().toString().trim();
                // CheckUtil.checkMOBILE must accept the number before any code is requested; an
                // illegal number only shows a toast.
                if (!CheckUtil.checkMOBILE(phone)) {
                    showToast(R.string.phone_illegal);
                    return;
                }
                Map<String, String> params = new ArrayMap<>();
                params.put("phoneNumber", phone);
                // "type" and "appId" are fixed values, sent as they stand alongside the phone
                // number.
                params.put("type", "1");
                params.put("appId", "02");
                post("/app/user/sendSecurityCode", params, R.string.send_auth_code_success, false);
            }
        });
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends the trimmed fields without local checks; empty or wrong values are
                // left to the server's resultCode and handlerException.
                Map<String, String> params = new ArrayMap<>();
                params.put("phoneNumber", vPhoneEditText.getText().toString().trim());
                params.put("securityCode", vAuthCodeEditText.getText().toString().trim());
                params.put("password", vPasswordEditText.getText().toString().trim());
                post("/app/matn/user/register", params, R.string.register_success, true);
            }
        });
    }

    /** Posts the fields; on resultCode "1" shows successText (and closes if finishOnSuccess). */
    private void post(String path, Map<String, String> params, final int successText, final boolean finishOnSuccess) {
        // The dialog opened here is closed in both onResult and onErrorResponse.
        showProgressDialog(R.string.wait_moment);
        StringRequest request = new StringRequest(Request.Method.POST, HttpHelper.HTTP_URL + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String json) {
                                // Only the generic response is parsed, since the success path
                                // needs nothing beyond resultCode.
                                return JsonUtil.toObject(json, BaseResponseData.class);
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                dimissProgressDialog();
                                if ("1".equals(data.getResultCode())) {
                                    showToast(successText);
                                    // false for the code request, so the user stays on the form;
                                    // true for registration, which closes the form.
                                    if (finishOnSuccess) {
                                        finish();
                                    }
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
        // No header is set on this request; only the form parameters built by Utils.getParams are
        // sent.
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }
}
