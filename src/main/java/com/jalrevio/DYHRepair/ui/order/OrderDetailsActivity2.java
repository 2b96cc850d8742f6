/*
 * Shows one order's details. onCreate reads the order id, wires the views and listeners, then
 * POSTs the id to the server. The response is parsed through ParseDataHandler. When resultCode is
 * "1" the content layout is shown and setDataToView fills every section; any other code, or a
 * network error, shows the failure layout, and tapping that layout repeats the request. mDetail is
 * the shared state: setDataToView sets it and the customer-service click reads it, so it stays
 * null until a load succeeds. The product rows come from the inner ProductAdapter.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.CleanOrderDetail;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class OrderDetailsActivity2 extends BaseActivity {

    private String orderId;
    /**
     * Formats to two decimals with US symbols, so the separator is always '.'. The money splitting
     * in setDataToView relies on this through indexOf("."); for example, 12.5 becomes "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private ArrayMap<String, String> orderStatusMap = new ArrayMap<String, String>() {{
        put("01", "预付成功");
        put("02", "上门服务");
        put("03", "等待付款");
        put("04", "评价服务");
    }};
    /**
     * Maps the order's payType code to a label. A code that is missing from this map, or null,
     * makes setDataToView show "未支付" instead.
     */
    private ArrayMap<String, String> payTypeMap = new ArrayMap<String, String>() {{
        put("01", "支付宝");
        put("02", "微信");
        put("03", "对公转账");
    }};

    private StatusSwitchLayout vStatusSwitchLayout;

    private TextView vContactName;
    private TextView vContactPhone;
    private TextView vClientAddress;

    private View vLayoutProduct;
    private ListView vListView;
    private TextView vServiceMoney;
    private TextView vDiscountMoney;
    private TextView vCopeWithMoney;

    private TextView vOrderCode;
    private TextView vOrderTime;
    private TextView vDoorTime;
    private TextView vPaymentMethod;
    private TextView vIntro;

    //维修工详情
    private ImageView vHeadLike;
    private TextView vNameWx;
    private TextView vOrderQuantity;
    private ImageView vMaintenanceLevelImage;
    private TextView vMaintenanceLevel;
    private ImageView vXx1, vXx2, vXx3, vXx4, vXx5;
    private TextView vScore;

    //服务记录
    private TextView vArrivalTime;
    private TextView vTaskType;
    private TextView vLocationAddress;
    private TextView vHandleResult;
    private TextView vLeaveTime;
    private View vLayoutHandle;

    private ConfirmCancelDialog vConfirmCancelDialog;

    //订单实体
    private CleanOrderDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details2);
        // initView must run before setListener, because the listeners use vStatusSwitchLayout. The
        // request must come after both, because it sends the orderId that initView reads.
        initToolBar("订单详情", "", R.color.white);
        initView();
        setListener();
        getServiceOrderDetailsRequest();
    }

    @Override
    protected void initView() {
        // The id arrives as the "order_id" intent extra and is sent unchanged as the request's
        // orderId parameter.
        orderId = getIntent().getStringExtra("order_id");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        View layout_content = findViewById(R.id.layout_content);
        // Registering the content view lets showContentLayout, showRequestLayout and
        // showFailureLayout switch between it and the loading and failure states.
        vStatusSwitchLayout.setContentView(layout_content);

        //地址
        vContactName = (TextView) findViewById(R.id.tv_contact_name);
        vContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        vClientAddress = (TextView) findViewById(R.id.tv_client_address);
        //产品
        vLayoutProduct = findViewById(R.id.layout_product);
        vListView = (ListView) findViewById(R.id.listView);
        //费用
        vServiceMoney = (TextView) findViewById(R.id.tv_service_money);
        vDiscountMoney = (TextView) findViewById(R.id.tv_discount_money);
        vCopeWithMoney = (TextView) findViewById(R.id.tv_cope_with_money);
        //订单信息
        vOrderCode = (TextView) findViewById(R.id.tv_order_code);
        vOrderTime = (TextView) findViewById(R.id.tv_order_time);
        vDoorTime = (TextView) findViewById(R.id.tv_door_time);
        vPaymentMethod = (TextView) findViewById(R.id.tv_payment_method);
        vIntro = (TextView) findViewById(R.id.tv_intro);
        //维修工详情
        vHeadLike = (ImageView) findViewById(R.id.iv_head_like);
        vNameWx = (TextView) findViewById(R.id.tv_name_wx);
        vOrderQuantity = (TextView) findViewById(R.id.tv_order_quantity);
        vMaintenanceLevelImage = (ImageView) findViewById(R.id.iv_maintenance_level);
        vMaintenanceLevel = (TextView) findViewById(R.id.tv_maintenance_level);
        vXx1 = (ImageView) findViewById(R.id.iv_xx1);
        vXx2 = (ImageView) findViewById(R.id.iv_xx2);
        vXx3 = (ImageView) findViewById(R.id.iv_xx3);
        vXx4 = (ImageView) findViewById(R.id.iv_xx4);
        vXx5 = (ImageView) findViewById(R.id.iv_xx5);
        vScore = (TextView) findViewById(R.id.tv_score);

        //服务记录
        vArrivalTime = (TextView) findViewById(R.id.tv_arrival_time);
        vTaskType = (TextView) findViewById(R.id.tv_task_type);
        vLocationAddress = (TextView) findViewById(R.id.tv_location_address);
        vHandleResult = (TextView) findViewById(R.id.tv_handle_result);
        vLeaveTime = (TextView) findViewById(R.id.tv_leave_time);

        //处理办法
        vLayoutHandle = findViewById(R.id.layout_handle);
        // The handling section starts hidden, and nothing in this class makes it visible again.
        vLayoutHandle.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        //失败重试
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request layout is shown first so the retry gives visible feedback. The
                // response or error callback then switches to the content or failure layout.
                vStatusSwitchLayout.showRequestLayout();
                getServiceOrderDetailsRequest();
            }
        });
        //点击客服联系
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDetail is only set after a successful load, so tapping before then, or when the
                // service number is empty, just shows a toast.
                if (mDetail != null && !TextUtils.isEmpty(mDetail.getServiceTel())) {
                    showCustomerServiceDialog(mDetail.getServiceTel());
                } else {
                    showToast("客服电话为空");
                }
            }
        });
    }

    /**
     * Runs only from the request callback when resultCode is "1". It stores the detail for the
     * customer-service click, then fills the address, product, fee, order-info, maintainer and
     * service-record sections in turn.
     */
    private void setDataToView(CleanOrderDetail mDetail) {
        this.mDetail = mDetail;
        //地址
        vContactName.setText(mDetail.getReceiverName());
        vContactPhone.setText(mDetail.getReceiverPhone());
        vClientAddress.setText(mDetail.getAddress());
        //产品
        if (mDetail.getProducts() != null && mDetail.getProducts().size() > 0) {
            vLayoutProduct.setVisibility(View.VISIBLE);
            vListView.setAdapter(new ProductAdapter(mDetail.getProducts()));
        } else {
            vLayoutProduct.setVisibility(View.GONE);
        }
        //保养费用
        String productMoney = format.format(NumFormatUtils.stringToDouble(mDetail.getProductMoney()));
        // Splits the formatted amount at the '.' so only the integer part is wrapped in <big>. For
        // "1234.50", "1234" is enlarged and ".50" stays normal size, giving ￥1234.50.
        vServiceMoney.setText(Html.fromHtml("￥<big>" + productMoney.substring(0, productMoney.indexOf(".")) + "</big>" + productMoney.substring(productMoney.indexOf("."))));
        //优惠金额
        String couponMoney = format.format(NumFormatUtils.stringToDouble(mDetail.getCouponMoney()) + NumFormatUtils.stringToDouble(mDetail.getDiscountMoney()));
        vDiscountMoney.setText(Html.fromHtml("￥<big>" + couponMoney.substring(0, couponMoney.indexOf(".")) + "</big>" + couponMoney.substring(couponMoney.indexOf("."))));
        //实付
        String realPayMoney = format.format(NumFormatUtils.stringToDouble(mDetail.getRealPayMoney()));
        vCopeWithMoney.setText(Html.fromHtml("￥<big>" + realPayMoney.substring(0, realPayMoney.indexOf(".")) + "</big>" + realPayMoney.substring(realPayMoney.indexOf("."))));
        //订单信息
        vOrderCode.setText(mDetail.getOrderCode());
        vOrderTime.setText(mDetail.getOrderTime());
        vDoorTime.setText(mDetail.getPredictServiceTime());
        String payment = payTypeMap.get(mDetail.getPayType());
        vPaymentMethod.setText(TextUtils.isEmpty(payment) ? "未支付" : payment);
        vIntro.setText(mDetail.getIntro());
        //维修工详情
        Glide.with(mContext)
                .load(OSSConfig.IMAGE_URL_PRE + mDetail.getMaintainerHeadImage())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//优化图片加载
                .error(R.mipmap.image_product_default)
                .placeholder(R.mipmap.image_product_default)
                .into(vHeadLike);
        vNameWx.setText(mDetail.getMaintainerName());
        vOrderQuantity.setText(mDetail.getReceiveOrderNum() + "单");
        // The level image is loaded the same way as the head image: the OSS prefix plus the
        // relative path from the detail, with the default product image used as the placeholder
        // and on error.
        Glide.with(mContext)
                .load(OSSConfig.IMAGE_URL_PRE + mDetail.getMaintainerLevelImage())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//优化图片加载
                .error(R.mipmap.image_product_default)
                .placeholder(R.mipmap.image_product_default)
                .into(vMaintenanceLevelImage);
        vMaintenanceLevel.setText(mDetail.getMaintainerLevelName());//维修工等级

        // The stars use the integer value from stringToInt, while vScore below shows the same
        // string parsed as a double with two decimals.
        int score = NumFormatUtils.stringToInt(mDetail.getMaintainerScore());//维修工评分
        // All five stars are reset to empty first, so a reload never keeps filled stars from
        // earlier data. Star i is then filled when score >= i. A score of 3 fills the first three,
        // a score of 7 fills all five, and 0 or less fills none.
        vXx1.setImageResource(R.mipmap.icon_xx_null);
        vXx2.setImageResource(R.mipmap.icon_xx_null);
        vXx3.setImageResource(R.mipmap.icon_xx_null);
        vXx4.setImageResource(R.mipmap.icon_xx_null);
        vXx5.setImageResource(R.mipmap.icon_xx_null);
        if (score >= 1) {
            vXx1.setImageResource(R.mipmap.icon_xx);
        }
        if (score >= 2) {
            vXx2.setImageResource(R.mipmap.icon_xx);
        }
        if (score >= 3) {
            vXx3.setImageResource(R.mipmap.icon_xx);
        }
        if (score >= 4) {
            vXx4.setImageResource(R.mipmap.icon_xx);
        }
        if (score >= 5) {
            vXx5.setImageResource(R.mipmap.icon_xx);
        }
        vScore.setText(format.format(NumFormatUtils.stringToDouble(mDetail.getMaintainerScore())));
        //服务记录
        vArrivalTime.setText(mDetail.getArrivalTime());
        // Task type "01" shows 室内, any other non-empty code shows 室外, and an empty value leaves
        // the field blank.
        vTaskType.setText(TextUtils.isEmpty(mDetail.getTaskType()) ? "" : (TextUtils.equals("01", mDetail.getTaskType()) ? "室内" : "室外"));
        vLocationAddress.setText(mDetail.getLocationAddress());
        // The same rule applies here: "01" shows 已解决, any other non-empty code shows 未解决, and
        // empty stays blank.
        vHandleResult.setText(TextUtils.isEmpty(mDetail.getHandleResult()) ? "" : (TextUtils.equals("01", mDetail.getHandleResult()) ? "已解决" : "未解决"));
        vLeaveTime.setText(mDetail.getLeaveTime());
    }

    private void showCustomerServiceDialog(final String phoneNumber) {
        // Any earlier dialog is dismissed before a new one is built, so repeated taps never stack
        // dialogs. The field is then replaced by the new instance.
        if (vConfirmCancelDialog != null) {
            vConfirmCancelDialog.dismiss();
        }

        vConfirmCancelDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {

            @Override
            public void setOnConfirmListener() {
                if (vConfirmCancelDialog != null) vConfirmCancelDialog.dismiss();
                Utils.dialPhone(phoneNumber, mContext);
            }

            @Override
            public void setOnSingleListener() {

            }

            @Override
            public void setOnCancelListener() {
                if (vConfirmCancelDialog != null) vConfirmCancelDialog.dismiss();
            }
        }, R.style.dialog);
        vConfirmCancelDialog.setTipsText("客服电话");
        vConfirmCancelDialog.setMessageText(phoneNumber);
        vConfirmCancelDialog.setCancelTextColorDark();
        vConfirmCancelDialog.setConfirmText(R.string.call);
        vConfirmCancelDialog.show();
    }

    private void getServiceOrderDetailsRequest() {
        // The detail is fetched from the washing-order detail endpoint. orderId is the only
        // parameter.
        final String url = HttpHelper.HTTP_URL + "/app/order/detail/washing";
        ArrayMap<String, String> params_map = new ArrayMap<>();
        params_map.put("orderId", orderId);
        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.google.volleylib.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The activity's own mHandler is passed into ParseDataHandler, while this local
                // variable of the same name shadows that field inside the listener.
                ParseDataHandler mHandler = new ParseDataHandler<BaseResponseData>(OrderDetailsActivity2.this.mHandler, response);
                mHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json, BaseResponseData.class);
                        // The detail object is parsed and attached only for resultCode "1".
                        // onResult applies the same check before its cast, so the cast only runs
                        // when the object is present.
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseCleanOrderDetail(json));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            CleanOrderDetail mDetail = (CleanOrderDetail) data.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            setDataToView(mDetail);
                        } else {
                            handlerException(data);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                // Starts the parse. executeParseData and then onResult are called back through the
                // handler.
                mHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also ends on the failure layout, where a tap triggers a new
                // request.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Each request carries headers built from the application's cookie and is tagged with the
        // activity's TAG before it joins the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params_map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Binds the detail's product list to the ListView, one row per product.
     */
    private class ProductAdapter extends BaseAdapter {

        private List<CleanOrderDetail.Product> list;

        private ProductAdapter(List<CleanOrderDetail.Product> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView shows nothing instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CleanOrderDetail.Product product = list.get(position);
            ViewHolder holder;
            // Rows are recycled. The holder is stored as the view's tag on first inflation, so the
            // findViewById lookups only run once per row view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_details_product_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(product.getProductName());
            // The price is parsed, formatted to two decimals and inserted into the lable_money2
            // string resource. The quantity is shown as "x" followed by the buy count.
            holder.vProductMoney.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(product.getProductPrice()))));
            holder.vProductAmount.setText("x" + product.getBuyNum());
            // The product image URL is the OSS prefix plus the product's image path. The default
            // image shows while loading and if the load fails.
            Glide.with(mContext).load(OSSConfig.IMAGE_URL_PRE + product.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//优化图片加载
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);
            return convertView;
        }

        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductMoney;
            private TextView vProductAmount;

            public ViewHolder(View view) {
                vProductImage = (ImageView) view.findViewById(R.id.product_image);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vProductMoney = (TextView) view.findViewById(R.id.product_money);
                vProductAmount = (TextView) view.findViewById(R.id.product_amount);
            }
        }

    }

}
