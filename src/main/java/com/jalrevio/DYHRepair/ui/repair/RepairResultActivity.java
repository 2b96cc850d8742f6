/*
 * Lets the user record whether a repair order was solved ("01") or unsolved ("02"), add a remark,
 * and POST both to the server. onCreate loads the layout and toolbar, initView fills the order
 * details from intent extras and restores any earlier result and remark, and setListener wires the
 * two option rows and the toolbar submit text. The chosen code lives in the type field: checkState
 * writes it and the submit handler reads it, so nothing is sent until a choice exists. A result
 * code of "1" shows a toast and leaves the screen, and any other code goes to handlerException.
 */
package com.jalrevio.DYHRepair.ui.repair;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.Map;

public class RepairResultActivity extends BaseActivity {

    /**
     * Codes sent as handleResult; checkState shows any value other than SOLVED as the unsolved
     * option.
     */
    public static final String UNSOLVED = "02";
    public static final String SOLVED = "01";

    private CheckBox vUnsolvedCheckBox;
    private ImageView vUnsolvedImage;

    private CheckBox vSolvedCheckBox;
    private ImageView vSolvedImage;

    private EditText vRemarkEdit;

    private String orderId;

    /**
     * Null until checkState first runs, which is what the submit guard tests for.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and setListener, because both look up views from
        // it.
        setContentView(R.layout.activity_repair_result);
        initToolBar(R.string.repair_result,R.string.submit,R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        orderId=getIntent().getStringExtra("order_id");
        String intro=getIntent().getStringExtra("intro");
        String result=getIntent().getStringExtra("result");

        TextView vOrderCode=(TextView)findViewById(R.id.tv_order_code);
        TextView vTextName=(TextView)findViewById(R.id.tv_contact_name);
        TextView vTextPhone=(TextView)findViewById(R.id.tv_contact_phone) ;
        TextView vClientAddress=(TextView)findViewById(R.id.tv_client_address);

        vOrderCode.setText(getIntent().getStringExtra("order_code"));
        vTextName.setText(getIntent().getStringExtra("name"));
        vTextPhone.setText(getIntent().getStringExtra("phone"));
        vClientAddress.setText(getIntent().getStringExtra("address"));

        vUnsolvedCheckBox=(CheckBox)findViewById(R.id.tv_unsolved);
        vUnsolvedImage=(ImageView)findViewById(R.id.iv_unsolved_choose);

        vSolvedCheckBox=(CheckBox)findViewById(R.id.tv_solved);
        vSolvedImage=(ImageView)findViewById(R.id.iv_solved_choose);

        vRemarkEdit=(EditText)findViewById(R.id.et_remark) ;

        // Restores an earlier choice, e.g. "01" checks the solved row; any other non-empty value,
        // such as "02", shows the unsolved row, and the raw string is kept in type for submission.
        if (!TextUtils.isEmpty(result)){
            checkState(result);
        }
        if (!TextUtils.isEmpty(intro)){
            vRemarkEdit.setText(intro);
            // Puts the cursor after the restored remark instead of at its start.
            vRemarkEdit.setSelection(intro.length());
        }
    }

    @Override
    protected void setListener() {


        findViewById(R.id.layout_unsolved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkState(UNSOLVED);
            }
        });

        findViewById(R.id.layout_solved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkState(SOLVED);
            }
        });

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until a row has been tapped or a result was restored; the
                // toast asks the user to pick a handling result.
                if (!TextUtils.isEmpty(type)){
                    submitTaskRequest();
                }else{
                    showToast("请选择处理结果");
                }
            }
        });

    }


    /**
     * Keeps the two options mutually exclusive: exactly one checkbox is checked and only its tick
     * image is visible.
     */
    private void checkState(String type){
        this.type=type;
        if(TextUtils.equals(SOLVED,type)){
            vUnsolvedCheckBox.setChecked(false);
            vUnsolvedImage.setVisibility(View.GONE);
            vSolvedCheckBox.setChecked(true);
            vSolvedImage.setVisibility(View.VISIBLE);
        }else{
            vUnsolvedCheckBox.setChecked(true);
            vUnsolvedImage.setVisibility(View.VISIBLE);
            vSolvedCheckBox.setChecked(false);
            vSolvedImage.setVisibility(View.GONE);
        }
    }

    private void submitTaskRequest() {
        // The dialog is dismissed in both onResult and onErrorResponse, so every finished request
        // closes it.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL+"/app/matn/service/order/result";
        Map<String, String> map = new ArrayMap<>();
        map.put("handleResult",type);
        map.put("orderId", orderId);
        // The remark is sent even when empty, as an empty string.
        map.put("handleIntro", vRemarkEdit.getText().toString());
        StringRequest request = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is handed to a ParseDataHandler, which is given executeParseData to
                // turn the text into BaseResponseData and onResult to act on it; start is called
                // only after the callback is set.
                ParseDataHandler handler=new ParseDataHandler<BaseResponseData>(mHandler,response);

                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData= JsonUtil.toObject(data,BaseResponseData.class);
                        boolean result="1".equals(responseData.getResultCode());
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        // Only result code "1" counts as success and closes the screen via goBack;
                        // any other code is passed to handlerException.
                        if ("1".equals(result.getResultCode())){
                            showToast("提前维修结果成功");
                            goBack();
                        }else{
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                // Network or HTTP failures never reach the parser; they only show the generic
                // network error.
                showNetErrorInfo();
            }
        });
        // Headers carry the session cookie from mainApplication, and the tag groups this request
        // under the activity's TAG on the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

}
