/*
 * Loads one service order's details from the server and fills a detail screen with them. onCreate
 * binds the views and wires the listeners, then calls getServiceOrderDetailsRequest, which posts
 * the "order_id" extra. The response goes through ParseDataHandler: executeParseData turns the
 * JSON into a BaseResponseData carrying a ServiceOrderDetail, and onResult either shows the
 * content and calls setDataToView or shows the failure layout. StatusSwitchLayout swaps between
 * the loading, content and failure views, and tapping the failure view sends the request again.
 * TroubleAdapter lists the order's fault images in a horizontal row and opens a full-size viewer
 * on tap.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.ServiceOrderDetail;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.common.ShowBigImageActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initToolBar("订单详情", "", R.color.white);
        // initView must run before setListener and the request. The listeners use
        // vStatusSwitchLayout and the request sends orderId, and initView sets both.
        initView();
        setListener();
        getServiceOrderDetailsRequest();
    }

    /**
     * Order id from the "order_id" extra. It is the only request parameter.
     */
    private String orderId;
    /**
     * Taken from the "address" extra, not from the loaded details. This is what the copy button
     * puts on the clipboard.
     */
    private String address;
    private TextView vOrderCode;// 订单号
    private TextView vOrderState;// 订单状态
    private TextView vContactName;// 联系人
    private TextView vContactPhone;// 联系电话
    private TextView vClientAddress;// 接收地址
    private ImageView vBrandImage;// 图片
    private View vLayoutMultiProduct;// 多个商品
    private RecyclerView vRecyclerView;
    private TextView vProductNum;// 商品数量
    private TextView vFaultLegend;// 故障描述
    private TextView vOrderTime;// 下单时间
    private TextView vServiceMoney2;// 服务费用
    private TextView vDiscountMoney;// 折扣金额
    private TextView vRealPayMoney;// 实际支付
    private TextView vIntro;// 备注
    private TextView vPayStatus;// 支付状态
    private TextView vRealPayMoney2;// 实际支付
    private View vLayoutFixRecord;// 维修记录布局
    private TextView vArrivalTime;// 登门时间
    private TextView vTaskType;// 作业场地（01=室内 02=室外）
    private TextView vLocationAddress;// 详细地址
    private TextView vHandleResult;// 处理结果（01=已解决 02=未解决）
    private TextView vLeaveTime;// 离开时间
    private View vLayoutHandle;// 支付和取消
    /**
     * Set by setDataToView. While it is null the copy button does nothing, so copying only works
     * after a successful load.
     */
    private ServiceOrderDetail mDetail;
    private StatusSwitchLayout vStatusSwitchLayout;

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        address = getIntent().getStringExtra("address");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        View contentView = findViewById(R.id.layout_content);
        // Registers the view that showContentLayout reveals once the details arrive.
        vStatusSwitchLayout.setContentView(contentView);
        vOrderCode = (TextView) findViewById(R.id.tv_order_code);
        vOrderState = (TextView) findViewById(R.id.tv_order_state);
        vContactName = (TextView) findViewById(R.id.tv_contact_name);
        vContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        vClientAddress = (TextView) findViewById(R.id.tv_client_address);
        vBrandImage = (ImageView) findViewById(R.id.iv_brand_image);
        vLayoutMultiProduct = findViewById(R.id.layout_multi_product);
        vRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so the fault images scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vRecyclerView.setLayoutManager(layoutManager);
        vProductNum = (TextView) findViewById(R.id.tv_product_num);
        vFaultLegend = (TextView) findViewById(R.id.tv_fault_legend);
        vOrderTime = (TextView) findViewById(R.id.tv_order_time);
        vServiceMoney2 = (TextView) findViewById(R.id.tv_service_money2);
        vDiscountMoney = (TextView) findViewById(R.id.tv_discount_money);
        vRealPayMoney = (TextView) findViewById(R.id.tv_real_pay_money);
        vIntro = (TextView) findViewById(R.id.tv_intro);
        vPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        vRealPayMoney2 = (TextView) findViewById(R.id.tv_real_pay_money2);
        vLayoutFixRecord = findViewById(R.id.layout_fix_record);
        vArrivalTime = (TextView) findViewById(R.id.tv_arrival_time);
        vTaskType = (TextView) findViewById(R.id.tv_task_type);
        vLocationAddress = (TextView) findViewById(R.id.tv_location_address);
        vHandleResult = (TextView) findViewById(R.id.tv_handle_result);
        vLeaveTime = (TextView) findViewById(R.id.tv_leave_time);
        vLayoutHandle = findViewById(R.id.layout_handle);

        vLayoutHandle.setVisibility(View.GONE);

    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading view before sending again, so the failure view does
                // not stay up during the new request.
                vStatusSwitchLayout.showRequestLayout();
                getServiceOrderDetailsRequest();
            }
        });
        findViewById(R.id.layout_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(address);
                    showToast("服务地址已复制到剪贴板");
                }
            }
        });
    }

    /**
     * Copies every field of detail onto the views. onResult calls it only after a result code of
     * "1". Money amounts are rendered as HTML with the whole-currency part enlarged.
     */
    private void setDataToView(ServiceOrderDetail detail) {
        mDetail = detail;
        vOrderCode.setText(detail.getOrderCode());
        // A status code missing from orderStatusMap gets null from get.
        vOrderState.setText(orderStatusMap.get(detail.getOrderStatus()));
        vContactName.setText(detail.getReceiverName());
        vContactPhone.setText(detail.getReceiverMobile());
        vClientAddress.setText(detail.getReceiverAddress());

        // 品牌图片
        Glide.with(mContext)
                .load(OSSConfig.IMAGE_URL_PRE + detail.getBrandImage())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.image_product_default)
                .placeholder(R.mipmap.image_product_default)
                .into(vBrandImage);

        // 多个商品图片
        List<String> productList = detail.getTroubleImages();
        // An empty image list hides the whole multi-image section. Otherwise the count is filled
        // into the image_total_num string.
        if (productList.size() > 0) {
            vLayoutMultiProduct.setVisibility(View.VISIBLE);
            vRecyclerView.setAdapter(new TroubleAdapter(productList));
            vProductNum.setText(getString(R.string.image_total_num, "" + detail
                    .getTroubleImages().size()));
        } else {
            vLayoutMultiProduct.setVisibility(View.GONE);
        }

        vFaultLegend.setText(detail.getTroubleIntro());
        // format always yields two decimals with a '.' separator, so indexOf(".") splits the whole
        // and fractional parts. For example, 12.5 becomes "12.50", which is rendered as
        // ￥<big>12</big>.50.
        String servicePayMoney = format.format(NumFormatUtils
                .stringToDouble(detail.getServicePayMoney()));
        vServiceMoney2.setText(Html.fromHtml("￥<big>" + servicePayMoney
                .substring(0, servicePayMoney.indexOf(".")) + "</big>" +
                servicePayMoney.substring(servicePayMoney.indexOf("."))));
        vOrderTime.setText(detail.getOrderTime());
        String discountMoneyStr = format.format(NumFormatUtils
                .stringToDouble(detail.getDiscountMoney()));
        vDiscountMoney.setText(Html.fromHtml("￥<big>" + discountMoneyStr
                .substring(0, discountMoneyStr
                        .indexOf(".")) + "</big>" +
                discountMoneyStr.substring(discountMoneyStr.indexOf("."))));
        String realPayMoney = format.format(NumFormatUtils
                .stringToDouble(detail.getRealPayMoney()));
        vRealPayMoney.setText(Html.fromHtml("￥<big>" + realPayMoney
                .substring(0, realPayMoney.indexOf(".")) + "</big>" +
                realPayMoney.substring(realPayMoney.indexOf("."))));
        vIntro.setText(detail.getIntro());
        vPayStatus.setText(payTypeMap.get(mDetail.getPayStatus()));
        // The second real-pay view gets the same formatted string as vRealPayMoney.
        vRealPayMoney2.setText(Html.fromHtml("￥<big>" + realPayMoney
                .substring(0, realPayMoney.indexOf(".")) + "</big>" +
                realPayMoney.substring(realPayMoney.indexOf("."))));

        // An empty arrival time hides the whole repair-record section, and the fields inside it
        // are left unset.
        if (TextUtils.isEmpty(detail.getArrivalTime())) {
            vLayoutFixRecord.setVisibility(View.GONE);
        } else {
            vLayoutFixRecord.setVisibility(View.VISIBLE);
            vArrivalTime.setText(detail.getArrivalTime());

            // 维修类型
            String taskTypeStr = "";
            // An empty task type shows nothing and "01" shows the indoor label. Any other value,
            // not only "02", shows the outdoor label.
            if (TextUtils.isEmpty(detail.getTaskType())) {
                taskTypeStr = "";
            } else if (TextUtils.equals("01", detail.getTaskType())) {
                taskTypeStr = "室内";
            } else {
                taskTypeStr = "室外";
            }
            vTaskType.setText(taskTypeStr);
            vLocationAddress.setText(detail.getLocationAddress());
            String handleResultStr = "";
            // Same rule as the task type: empty gives a blank, "01" gives the resolved label, and
            // anything else gives the unresolved label.
            if (TextUtils.isEmpty(detail.getHandleResult())) {
                handleResultStr = "";
            } else if (TextUtils.equals("01", detail.getHandleResult())) {
                handleResultStr = "已解决";
            } else {
                handleResultStr = "未解决";
            }
            vHandleResult.setText(handleResultStr);
            vLeaveTime.setText(detail.getLeaveTime());
        }
    }

    /**
     * Locale.US symbols keep '.' as the decimal separator whatever the device locale. The
     * substring split in setDataToView depends on this.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Double-brace initialisation: an anonymous ArrayMap subclass is filled in its instance
     * initializer. It maps order status codes to the labels shown in vOrderState.
     */
    private ArrayMap<String, String> orderStatusMap = new ArrayMap<String, String>() {
        {
            put("01", "预付成功");
            put("02", "上门服务");
            put("03", "等待付款");
            put("04", "评价服务");
        }
    };
    /**
     * Maps pay status codes to the labels shown in vPayStatus. An unmapped code gets null.
     */
    private ArrayMap<String, String> payTypeMap = new ArrayMap<String, String>() {
        {
            put("01", "待付款");
            put("02", "已付款");
            put("03", "部分付款");
            put("04", "付款确认中");
        }
    };

    /*
     * 获取维修详情
     */
    private void getServiceOrderDetailsRequest() {
        final String url = HttpHelper.HTTP_URL + "/app/service/order/detial";

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("orderId", orderId);

        StringRequest mStringRequest = new StringRequest(
                Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The handler gets mHandler and the raw response. The callback set below
                        // supplies two steps: executeParseData builds a BaseResponseData from the
                        // JSON, and onResult receives a BaseResponseData and updates the views.
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>
                                (mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler
                                .ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String
                                                                             jsonString) {

                                BaseResponseData data = JsonUtil.toObject
                                        (jsonString, BaseResponseData.class);
                                // 请求成功
                                if ("1".equals(data.getResultCode())) {
                                    ServiceOrderDetail orderDetail = JsonUtil
                                            .parseServiceOrderDetail(jsonString);
                                    data.setResponseObject(orderDetail);
                                }

                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                // Checks the same code again, so the cast only runs when
                                // executeParseData attached a ServiceOrderDetail.
                                if ("1".equals(data.getResultCode())) {
                                    ServiceOrderDetail orderDetail = (ServiceOrderDetail) data
                                            .getResponseObject();
                                    vStatusSwitchLayout.showContentLayout();
                                    setDataToView(orderDetail);
                                } else {
                                    // handlerException receives the failed data before the failure
                                    // view is shown. Tapping that view retries the request.
                                    handlerException(data);
                                    vStatusSwitchLayout.showFailureLayout();
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors never reach the parser and go straight to the failure view.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        //添加请求的header
        mStringRequest.setHttpHeader(Utils.getHttpHeader(mContext,
                mainApplication.getCookie()));
        //添加请求的参数
        mStringRequest.setParams(Utils.getParams(params));
        // Tagged with this activity's TAG inside the shared queue.
        mStringRequest.setTag(TAG);
        queue.add(mStringRequest);
    }

    /**
     * Binds fault image names to thumbnails. Each name is appended to OSSConfig.IMAGE_URL_PRE to
     * form the image URL.
     */
    private class TroubleAdapter extends RecyclerView.Adapter<TroubleAdapter.MyViewHolder> {

        private List<String> list;

        public TroubleAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no rows are bound.
            return list == null ? 0 : list.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + list.get(position))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImg);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                    // getAdapterPosition is read when the click happens, so the viewer opens on
                    // the item's current position rather than the one it had when bound. The whole
                    // list is sent along so the viewer can page through every image.
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putStringArrayListExtra("imgs", (ArrayList<String>) list);
                    startActivity(intent);
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .product_image_item, parent, false);
            MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }

        /**
         * Holds the single image view from product_image_item, so binding does not look it up
         * again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vProductImg;

            public MyViewHolder(View view) {
                super(view);
                vProductImg = (ImageView) view.findViewById(R.id.img_product);
            }
        }
    }
}
