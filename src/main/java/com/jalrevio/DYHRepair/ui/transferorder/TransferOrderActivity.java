/*
 * Lets the user hand over an order, identified by the "order_id" intent extra, with a reason. On
 * create it fetches the preset reasons from the server and shows them as selectable tags. The user
 * may pick a tag, type a free-text reason of up to 200 characters, or both. The submit button is
 * enabled when a tag is selected or the typed text is valid, and submitting posts the order id
 * with one reason. A successful transfer shows a toast, posts an OrderChangeEvent on the default
 * EventBus and leaves the screen.
 */
package com.jalrevio.DYHRepair.ui.transferorder;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.OrderChangeEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 转单
 */
public class TransferOrderActivity extends BaseActivity {

    private TagFlowLayout vFlowLayout;
    private EditText vOpinionEdit;
    private TextView vTextNumber;
    private Button vSubmitButton;

    /**
     * True only when the typed reason is non-empty and at most 200 characters; checkData reads it
     * together with the tag selection.
     */
    private boolean textAgree = false;
    /**
     * Id of the order being transferred, read from the launching intent and sent as orderId.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order);
        initToolBar("转单", "", R.color.white);
        initView();
        setListener();
        // Views and listeners must exist before this request, since its response fills
        // vFlowLayout.
        getTranferReasonRequest();
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        vFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        vOpinionEdit = (EditText) findViewById(R.id.et_opinion);
        vTextNumber = (TextView) findViewById(R.id.tv_text_num);
        vSubmitButton = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {
        vOpinionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // This first value only picks the counter colour: up to 200 characters stays grey,
                // while 201 characters turns it red and shows "201/200".
                textAgree = str.length() <= 200;
                Resources resource = getResources();
                vTextNumber.setTextColor(resource.getColor(textAgree ? R.color.font_color_999 : R.color.red));
                vTextNumber.setText(str.length() + "/200");
                // Recomputed so that empty text is also rejected: clearing the box gives a grey
                // "0/200" counter but still counts as no typed reason.
                textAgree = str.length() != 0 && str.length() <= 200;
                // Re-run on every keystroke so the button follows the text as it changes.
                checkData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        vSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });
    }

    /**
     * Enables submit when either source of a reason exists: at least one selected tag, or valid
     * typed text. Example: no tag and 250 characters disables it, while one tag and 250 characters
     * still enables it, and the tag text is what gets sent.
     */
    private void checkData() {
        if (vFlowLayout.getSelectedList().size() > 0 || textAgree) {
            vSubmitButton.setEnabled(true);
        } else {
            vSubmitButton.setEnabled(false);
        }
    }

    /**
     * Reason strings from the last server response; the tag positions reported by vFlowLayout
     * index into this list, so it must be the same list given to the adapter.
     */
    private List<String> list;

    /**
     * Builds one tag view per reason and binds the selection visuals. A selected tag is checked
     * and shows its tick image. An unselected tag is unchecked and its tick is hidden with
     * INVISIBLE, so the tag keeps its size.
     */
    private void setDataToView(List<String> list) {
        this.list = list;
        TagAdapter<String> tagAdapter = new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String data) {
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_opinion_tag_item, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.tv_content);
                textView.setText(data);
                return convertView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                AppCompatCheckedTextView videoViewHolder = (AppCompatCheckedTextView) view.findViewById(R.id.tv_content);
                videoViewHolder.setChecked(true);
                view.findViewById(R.id.iv_choose_image).setVisibility(View.VISIBLE);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                ((AppCompatCheckedTextView) view.findViewById(R.id.tv_content)).setChecked(false);
                view.findViewById(R.id.iv_choose_image).setVisibility(View.INVISIBLE);
            }
        };

        // Selection changes re-run checkData so the submit button tracks tags as well as text.
        vFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                checkData();
            }
        });
        //noinspection unchecked
        vFlowLayout.setAdapter(tagAdapter);

    }

    /**
     * 获取转单原因
     */
    private void getTranferReasonRequest() {
        // The dialog is dismissed on both the parsed-result path and the network-error path.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/order/tranfer/reason";
        // Sent empty: the reason list takes no parameters.
        ArrayMap<String, Object> params = new ArrayMap<>();
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData resp = JsonUtil.toObject(json, BaseResponseData.class);
                        // Only a result code of "1" carries reasons; other codes come back without
                        // a payload, and onResult reports them through handlerException.
                        if ("1".equals(resp.getResultCode())) {
                            resp.setResponseObject(JsonUtil.parTranferReason(json));
                        }
                        return resp;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        dimissProgressDialog();
                        if ("1".equals(response.getResultCode())) {
                            List<String> list = (List<String>) response.getResponseObject();
                            setDataToView(list);
                        } else {
                            handlerException(response);
                        }
                    }
                });
                parseDataHandler.start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        // Every request carries the app headers built with the stored session cookie.
        sr.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        sr.setParams(params);
        sr.setTag(TAG);
        queue.add(sr);
    }

    //提交数据
    private void submitRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/order/tranfer";
        Map<String, Object> params = new ArrayMap<>();
        params.put("orderId", orderId);
        // Copied into a list so the selected positions can be read by index; with several
        // selections, the first in the set's iteration order wins.
        List<Integer> selectList = new ArrayList<>(vFlowLayout.getSelectedList());

        String nReason = null;
        if (selectList.size() > 0) {
            // list is set here because tags exist only after setDataToView stored it.
            nReason = list.get(selectList.get(0));
        }
        String customReason = vOpinionEdit.getText().toString();
        // A preset reason wins over typed text. The typed text is sent only when no tag is
        // selected or the chosen tag text is empty. Example: with tag "A" selected and "hello"
        // typed, "A" is sent.
        params.put("transferReason", TextUtils.isEmpty(nReason) ? customReason : nReason);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData resp = JsonUtil.toObject(json, BaseResponseData.class);
                        // Success needs no payload, so only the result code is parsed.
                        if ("1".equals(resp.getResultCode())) {

                        }
                        return resp;
                    }

                    @Override
                    public void onResult(BaseResponseData response) {
                        dimissProgressDialog();
                        if ("1".equals(response.getResultCode())) {
                            showToast("转单成功");
                            // Tells subscribers that order data changed before this screen closes.
                            EventBus.getDefault().post(new OrderChangeEvent());
                            goBack();
                        } else {
                            handlerException(response);
                        }
                    }
                });
                parseDataHandler.start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        sr.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        sr.setParams(params);
        sr.setTag(TAG);
        queue.add(sr);
    }
}
