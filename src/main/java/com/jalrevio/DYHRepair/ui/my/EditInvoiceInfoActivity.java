/*
 * Edits or deletes one saved invoice entry passed in the launching Intent under "info". onCreate
 * runs initView, then setListener, then initData, and the order matters: the text watchers must
 * exist before initData fills the fields, so that filling the title enables submit. The type comes
 * from the entry and cannot be switched here, since the other type's tab is hidden and neither tab
 * has a click handler. Submit posts an update and vMenuText opens a delete confirmation; both
 * requests carry the entry's invoiceId and, on a result code of "1", post InvoiceInfoChangeEvent
 * and close the screen.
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
import com.jalrevio.DYHRepair.info.InvoiceInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.togglebutton.ToggleButton;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑开票信息
 */

public class EditInvoiceInfoActivity extends BaseActivity {

    /**
     * Type codes compared with the entry's own invoiceType to choose the shown form.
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
     * The entry being edited, read once in initData; its invoiceId identifies the entry in both
     * the update and the delete request.
     */
    private InvoiceInfo info;
    private String type;

    /**
     * The delete confirmation currently shown, if any; kept so a new dialog replaces the old one
     * instead of stacking on it, and so its callbacks can close it.
     */
    private ConfirmCancelDialog mCancelOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_invoice_info);
        initToolBar("编辑开票信息",
                "删除", R.color.white);
        initView();
        setListener();
        // initData runs last: changePageStatus inside it needs the views, and its setText calls
        // must reach the watchers registered by setListener.
        initData();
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
    }

    @Override
    protected void setListener() {
        // Each watcher acts only while its own type is active; since type never changes here, only
        // one of them ever updates submit.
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
                editInvoiceInfoRequest();
            }
        });
        // vMenuText, inherited from BaseActivity, opens a confirmation first, so nothing is
        // deleted without the user confirming.
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteInvoiceInfoDialog();
            }
        });
    }

    /**
     * Copies the entry into both forms. The title goes into both the company name and the personal
     * name fields, so whichever layout changePageStatus shows is filled. Because type is set
     * before the texts, only the matching watcher updates submit while they are set.
     */
    private void initData() {
        info = getIntent().getParcelableExtra("info");
        type = info.getInvoiceType();
        changePageStatus(type);
        vCompanyNameEdit.setText(info.getTitleName());
        vTaxNumberEdit.setText(info.getTaxNo());
        vCompanyAddressEdit.setText(info.getRegisteAddress());
        vPhoneNumberEdit.setText(info.getRegistePhone());
        vBankNameEdit.setText(info.getOpenBankName());
        vBankCardEdit.setText(info.getBankAccount());
        vNameEdit.setText(info.getTitleName());
        // Only an isDefault of exactly "1" turns the toggle on; any other value, null included,
        // turns it off.
        if (TextUtils.equals("1", info.getIsDefault())) {
            vDefaultButton.setToggleOn();
        } else {
            vDefaultButton.setToggleOff();
        }

        // Puts the cursor after the title in both fields, using the title length for both because
        // both hold the same text.
        vCompanyNameEdit.setSelection(info.getTitleName().length());
        vNameEdit.setSelection(info.getTitleName().length());
    }

    /**
     * Unlike the add screen, this also hides the tab of the other type, so only the entry's own
     * type is visible. Submit follows the shown title field: for a company entry whose title has 8
     * characters, submit starts enabled; with an empty title it stays disabled until text is
     * typed. Any value other than TYPE_PERSONAL is treated as company for the button.
     */
    private void changePageStatus(String type) {
        this.type = type;
        vPersonal.setChecked(TextUtils.equals(TYPE_PERSONAL, type));
        vPersonal.setVisibility(TextUtils.equals(TYPE_PERSONAL, type) ? View.VISIBLE : View.GONE);

        vCompany.setChecked(TextUtils.equals(TYPE_COMPANY, type));
        vCompany.setVisibility(TextUtils.equals(TYPE_COMPANY, type) ? View.VISIBLE : View.GONE);
        vPersonalLayout.setVisibility(TextUtils.equals(TYPE_PERSONAL, type) ? View.VISIBLE : View.GONE);
        vCompanyLayout.setVisibility(TextUtils.equals(TYPE_COMPANY, type) ? View.VISIBLE : View.GONE);
        if (TextUtils.equals(TYPE_PERSONAL, type)) {
            vSubmitButton.setEnabled(vNameEdit.length() > 0);
        } else {
            vSubmitButton.setEnabled(vCompanyNameEdit.length() > 0);
        }
    }

    /**
     * Dismisses any earlier dialog, then builds a new one: cancel just closes it, confirm closes
     * it and sends the delete request, and the single-button callback does nothing.
     */
    private void showDeleteInvoiceInfoDialog() {
        if (mCancelOrderDialog != null) {
            mCancelOrderDialog.dismiss();
        }
        mCancelOrderDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {

                if (mCancelOrderDialog != null) {
                    mCancelOrderDialog.dismiss();
                }
            }

            @Override
            public void setOnSingleListener() {

            }

            @Override
            public void setOnConfirmListener() {
                if (mCancelOrderDialog != null) {
                    mCancelOrderDialog.dismiss();
                }
                // The dialog is closed before the request starts, so only the progress dialog is
                // showing while the delete is in flight.
                deleteInvoiceInfoRequest();
            }
        }, R.style.dialog);
        mCancelOrderDialog.setCancelTextColorDark();
        mCancelOrderDialog.setMessageText("确定删除此开票信息？");
        mCancelOrderDialog.show();
    }

    /**
     * Posts only invoiceId to /app/invoice/delete with headers built from the stored cookie. The
     * response is handled like the update: close the progress dialog, hand codes other than "1" to
     * handlerException, otherwise toast, post InvoiceInfoChangeEvent and close the screen.
     */
    private void deleteInvoiceInfoRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/invoice/delete";

        Map<String, Object> map = new ArrayMap<>();
        map.put("invoiceId", info.getInvoiceId());
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
                                        dimissProgressDialog();
                                        // On a failed delete the screen stays open, so the user
                                        // can still edit the entry or try again.
                                        if (!"1".equals(obj.getResultCode())) {
                                            handlerException(obj);
                                            return;
                                        }

                                        showToast("删除开票信息成功");
                                        EventBus.getDefault().post(new InvoiceInfoChangeEvent());
                                        EditInvoiceInfoActivity.this.goBack();
                                    }
                                });
                        handler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog and reports the error; the
                        // entry is left as it was on this screen.
                        dimissProgressDialog();
                        showNetErrorInfo();
                    }
                });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(map);
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Posts to /app/invoice/update with the same fields the add screen sends, plus invoiceId so
     * the server can match the entry. The type sent is always the entry's original type, since
     * this screen offers no way to switch it.
     */
    private void editInvoiceInfoRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/invoice/update";

        Map<String, Object> map = new ArrayMap<>();
        map.put("invoiceId", info.getInvoiceId());
        map.put("invoiceType", type);
        // The personal type sends only the name field as titleName; the company type sends the
        // company title and its five further fields, leaving out the hidden form.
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
        // isDefault is sent as "1" when the toggle is on, otherwise "0", whatever the entry held
        // before.
        map.put("isDefault", vDefaultButton.getButtonState() ? "1" : "0");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
                                        // Dismissed before the result code is checked so the
                                        // dialog also closes when the update is rejected.
                                        dimissProgressDialog();
                                        if (!"1".equals(obj.getResultCode())) {
                                            handlerException(obj);
                                            return;
                                        }

                                        showToast("编辑开票信息成功");
                                        // Lets EventBus subscribers to InvoiceInfoChangeEvent
                                        // react to the updated entry before this screen closes.
                                        EventBus.getDefault().post(new InvoiceInfoChangeEvent());
                                        EditInvoiceInfoActivity.this.goBack();
                                    }
                                });
                        handler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the dialog and reports the error, keeping the
                        // edited values on screen for another attempt.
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
