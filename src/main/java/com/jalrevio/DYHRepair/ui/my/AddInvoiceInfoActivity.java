/*
 * Lets the user create a new invoice entry of either the personal or the company type and send it
 * to the server. initView finds the views and starts in the personal type, and setListener wires
 * the two type tabs, two text watchers and the submit button. The type field is shared by
 * changePageStatus, both watchers and the request builder, and decides which layout is shown and
 * which title field controls the submit button. Submitting posts the visible form's fields, and on
 * a result code of "1" posts InvoiceInfoChangeEvent and closes the screen.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.InvoiceInfoChangeEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.togglebutton.ToggleButton;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加开票信息
 */

public class AddInvoiceInfoActivity extends BaseActivity {

    /**
     * Invoice type codes sent as invoiceType; type always holds one of them once initView has run.
     */
    private static final String TYPE_PERSONAL = "02";
    private static final String TYPE_COMPANY = "03";

    private AppCompatCheckedTextView vPersonal, vCompany;
    private View vPersonalLayout, vCompanyLayout;
    private EditText vCompanyNameEdit, vTaxNumberEdit, vCompanyAddressEdit, vPhoneNumberEdit, vBankNameEdit, vBankCardEdit;
    private EditText vNameEdit;
    private ToggleButton vDefaultButton;
    private Button vSubmitButton;

    /**
     * Current invoice type, changed only through changePageStatus and read by both text watchers
     * and addInvoiceInfoRequest.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_info);
        initToolBar("新增开票信息",
                "", R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vPersonal = (AppCompatCheckedTextView) findViewById(R.id.tv_personal);
        vCompany = (AppCompatCheckedTextView) findViewById(R.id.tv_company);
        vPersonalLayout = findViewById(R.id.layout_personal);
        vCompanyLayout = findViewById(R.id.layout_company);
        vCompanyNameEdit = (EditText) findViewById(R.id.et_company_name);
        vTaxNumberEdit = (EditText) findViewById(R.id.et_tax_number);
        vCompanyAddressEdit = (EditText) findViewById(R.id.et_company_address);
        vPhoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        vBankNameEdit = (EditText) findViewById(R.id.et_bank_name);
        vBankCardEdit = (EditText) findViewById(R.id.et_bank_card);
        vNameEdit = (EditText) findViewById(R.id.et_name);
        vDefaultButton = (ToggleButton) findViewById(R.id.tb_is_default);
        vSubmitButton = (Button) findViewById(R.id.submit_button);

        // Runs after every view is found because it touches both tabs, both layouts and the submit
        // button; with all fields empty it leaves submit disabled.
        changePageStatus(TYPE_PERSONAL);
    }

    @Override
    protected void setListener() {
        vPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePageStatus(TYPE_PERSONAL);
            }
        });
        vCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePageStatus(TYPE_COMPANY);
            }
        });
        // Each watcher acts only while its own type is active, so typing into the hidden form's
        // title field never changes the submit state of the shown form.
        vCompanyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.equals(TYPE_COMPANY, type)) {
                    vSubmitButton.setEnabled(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.equals(TYPE_PERSONAL, type)) {
                    vSubmitButton.setEnabled(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInvoiceInfoRequest();
            }
        });
    }

    /**
     * Keeps the tabs, the layouts and the submit button in step with one type. Submit is
     * recomputed from the title field that matters for the new type: with five characters in the
     * company name and an empty personal name, tapping the personal tab disables submit and
     * tapping the company tab enables it again. Any value other than TYPE_PERSONAL is treated as
     * company for the button.
     */
    private void changePageStatus(String type) {
        this.type = type;
        vPersonal.setChecked(TextUtils.equals(TYPE_PERSONAL, type));
        vCompany.setChecked(TextUtils.equals(TYPE_COMPANY, type));
        vPersonalLayout.setVisibility(TextUtils.equals(TYPE_PERSONAL, type) ? View.VISIBLE : View.GONE);
        vCompanyLayout.setVisibility(TextUtils.equals(TYPE_COMPANY, type) ? View.VISIBLE : View.GONE);
        if (TextUtils.equals(TYPE_PERSONAL, type)) {
            vSubmitButton.setEnabled(vNameEdit.length() > 0);
        } else {
            vSubmitButton.setEnabled(vCompanyNameEdit.length() > 0);
        }
    }

    /**
     * Posts the form to /app/invoice/add as request params with headers built from the stored
     * cookie. The progress dialog shown first is closed on both the result path and the network
     * error path.
     */
    private void addInvoiceInfoRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/invoice/add";

        Map<String, Object> map = new ArrayMap<>();
        map.put("invoiceType", type);
        // The personal type sends only the title from the name field; the company type sends the
        // company name as titleName plus five more fields. Fields of the hidden form are never
        // sent.
        if (TextUtils.equals(TYPE_PERSONAL, type)) {
            map.put("titleName", vNameEdit.getText().toString());
        } else {
            map.put("titleName", vCompanyNameEdit.getText().toString());
            map.put("taxNo", vTaxNumberEdit.getText().toString());
            map.put("registeAddress", vCompanyAddressEdit.getText().toString());
            map.put("registePhone", vPhoneNumberEdit.getText().toString());
            map.put("openBankName", vBankNameEdit.getText().toString());
            map.put("bankAccount", vBankCardEdit.getText().toString());
        }
        // isDefault is sent as "1" when the toggle is on, otherwise "0".
        map.put("isDefault", vDefaultButton.getButtonState() ? "1" : "0");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response goes with mHandler to ParseDataHandler, which is given
                        // executeParseData to build a BaseResponseData and onResult to act on it;
                        // start is called only after the callback is set.
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(
                            new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                                @Override
                                public BaseResponseData executeParseData(String jsonObj) {
                                    BaseResponseData baseResponseData = JsonUtil.toObject(jsonObj, BaseResponseData.class);
                                    return baseResponseData;
                                }

                                @Override
                                public void onResult(BaseResponseData obj) {
                                    // Dismissed before the result code is checked so the dialog
                                    // also closes on failure.
                                    dimissProgressDialog();
                                    // Any result code other than "1" goes to handlerException and
                                    // keeps the screen open with the user's input intact.
                                    if (!"1".equals(obj.getResultCode())) {
                                        handlerException(obj);
                                        return;
                                    }

                                    showToast("开票信息添加成功");
                                    // Lets EventBus subscribers to InvoiceInfoChangeEvent react to
                                    // the new entry before this screen is closed.
                                    EventBus.getDefault().post(new InvoiceInfoChangeEvent());
                                    AddInvoiceInfoActivity.this.goBack();
                                }
                            });
                        handler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog and reports the error; the form
                        // stays filled so the user can submit again.
                        dimissProgressDialog();
                        showNetErrorInfo();
                    }
                });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(map);
        request.setTag(TAG);
        queue.add(request);
    }
}
