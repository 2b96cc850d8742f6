/*
 * Shows the full text of one message in a WebView and reports it as read. The message id and title
 * come from the intent extras set by the list screen, and the id is posted to the message detail
 * endpoint. On a "1" result it posts a MessageReadEvent so the list can mark the row read, then
 * stores the MessageDetail and loads a bundled HTML page. That page gets the body through the
 * JavaScript bridge named "news", whose getBody returns the stored content. Failures show the
 * StatusSwitchLayout failure view, and tapping it retries.
 */
package com.jalrevio.DYHRepair.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.MessageReadEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.MessageDetail;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类功能说明  个人中心-->我的消息-->系统通知详情
 */
public class NoticeDetailActivity extends BaseActivity {

    private String messageId;

    private WebView vWebView;
    private StatusSwitchLayout vStatusSwitchLayout;

    /**
     * Set only in onResult on success; getBody reads it, so it must be assigned before the page
     * loads.
     */
    private MessageDetail messageDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // Placeholder title; initView replaces it with the title passed in the intent.
        initToolBar(" ", "", R.color.white);
        initView();
        setListener();
        getAppMsgDetailRequest();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        messageId = getIntent().getStringExtra("message_id");

        String title = getIntent().getStringExtra("message_title");
        vToolbar.setTitle(title);

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vWebView = (WebView) findViewById(R.id.webView);
        vWebView.getSettings().setDefaultTextEncodingName("utf-8");
        vWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge as the global object news, for example news.getBody().
        vWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");
        vStatusSwitchLayout.setContentView(vWebView);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getAppMsgDetailRequest();
            }
        });
    }


    private void getAppMsgDetailRequest() {
        String url = HttpHelper.HTTP_URL+"/inter/message/getMessageDetail.do";
        Map<String, String> params = new ArrayMap<>();
        params.put("id", messageId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response",response);
                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())){
                            baseResponseData.setResponseObject(JsonUtil.parseMessageDetail(json));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())){
                            // Posted on every successful load, including a retry after failure, so
                            // the list is told the message is read as soon as its detail arrives.
                            MessageReadEvent messageReadEvent = new MessageReadEvent();
                            messageReadEvent.id = messageId;
                            EventBus.getDefault().post(messageReadEvent);

                              // Must come before inflateData: the page asks getBody for the
                              // content once it loads, and a null detail gives an empty body.
                              NoticeDetailActivity.this.messageDetail = (MessageDetail) data.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            inflateData();

                        }else {
                            //数据请求失败回调,需进行异常判断
                            handlerException(data);
                            // An error code shows the failure layout at once, and tapping it calls
                            // getAppMsgDetailRequest again.
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }

                });
                parseDataHandler.start();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //网络连接失败回调
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    /**
     * 界面赋值
     */
    private void inflateData() {

        try {
            // Loads a fixed local page that pulls the message body through the news bridge.
            vWebView.loadUrl("file:///android_asset/message_webview.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JS交互
     */
    public class MyJavaScriptInterface {
        @JavascriptInterface
        public String getBody() {
            if (messageDetail != null) {
                return messageDetail.getContent();
            }
            return "";
        }

    }

    @Override
    protected void onDestroy() {
        // The call is posted, so it runs on mHandler after onDestroy has returned and tells the
        // loaded page to run its playPause() function.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                vWebView.loadUrl("javascript:playPause()");
            }
        });
        super.onDestroy();
    }
}
