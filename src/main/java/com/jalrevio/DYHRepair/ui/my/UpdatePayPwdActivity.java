/*
 * Checks the current payment password before the user may set a new one. As soon as six characters
 * are entered in the widget, they are posted to a validation endpoint and the widget is cleared.
 * The parser reads validResult from the raw JSON and stores it as the response object. The result
 * callback opens SettingPayPwdActivity and closes this screen only when that value is "1";
 * otherwise it shows a retry toast, or hands a failed resultCode to handlerException.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.CustomPwdWidget;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 更改支付密码
 */
public class UpdatePayPwdActivity extends BaseActivity {
    /**
     * Six-character password entry widget; its text watcher drives the whole check.
     */
    private CustomPwdWidget vPayPwdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_pwd);
        initToolBar("修改支付密码", "", R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vPayPwdEditText = (CustomPwdWidget) findViewById(R.id.et_pay_password);
    }

    @Override
    protected void setListener() {
        vPayPwdEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the sixth character arrives. The text is read before clearing, and
                // the setText("") call re-enters this method with length 0, which does not match
                // 6, so clearing sends nothing further.
                if (s.length() == 6) {
                    validatePayPassword(vPayPwdEditText.getText().toString());
                    vPayPwdEditText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 验证用户输入支付密码是否正确
     *
     * @param payPwd 支付密码
     */
    private void validatePayPassword(String payPwd) {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/matn/wallet/withdraw/validate";
        Map<String, String> params = new ArrayMap<>();
        params.put("password", payPwd);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData data = JsonUtil.toObject(result, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            // validResult is read from the top level of the raw JSON with
                            // optString, which gives "" when the key is missing. A parse exception
                            // also leaves "", and either case leads to the wrong-password toast.
                            String validateResult = "";
                            try {
                                JSONObject object = new JSONObject(result);
                                validateResult = object.optString("validResult");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            data.setResponseObject(validateResult);
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        dimissProgressDialog();
                        if ("1".equals(data.getResultCode())) {
                            //验证结果为1表示密码正确
                            if (TextUtils.equals("1", (String) data.getResponseObject())) {
                                // The next activity is started before finish(), so the user goes
                                // on to set the new password and this check is removed from the
                                // back stack.
                                Intent intent = new Intent(mContext, SettingPayPwdActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                showToast("支付密码输入有误，请重新输入");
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
                // A network failure dismisses the dialog and shows the error; the widget was
                // already cleared, so all six characters must be typed again.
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
