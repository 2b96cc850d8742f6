/*
 * Shows one order's details, fetched by the order ID passed in the launching intent, and lets the
 * user pay for or cancel it. onCreate binds the views, wires the click handlers and sends a POST
 * for the detail. A successful reply goes to setDataToView, which fills the list header and footer
 * and stores the order in mDetail for the pay handler. The cancel dialog leads to
 * cancelOrderRequest, which posts an OrderChangeEvent on success. A delivered PaySuccessEvent
 * reloads the detail, and StatusSwitchLayout switches between the loading, content and failure
 * views.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.jalrevio.DYHRepair.event_new.OrderChangeEvent;
import com.jalrevio.DYHRepair.event_new.PaySuccessEvent;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.info.MyOrderDetail;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.commit_order.CollectMoneyActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.CancelOrderDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderDetailsActivity extends BaseActivity {

    /**
     * Read from the "order_id" extra in initView and sent as the only parameter of both requests;
     * it stays null if the extra is absent.
     */
    private String orderId;
    private TextView vOrderCode;
    private TextView vOrderState;
    private TextView vRecipient;
    private TextView vPhoneNumber;
    private TextView vAddress;
    private ListView vProductListView;
    private TextView vProductMoney;
    private TextView vCouponMoney;
    private TextView vFavorableMoney;
    private TextView vShipMoney;
    private TextView vTotalAmount;
    private TextView vOrderTime;
    private TextView vPayType;
    private TextView vOrderPayTime;
    private TextView vOrderRemark;
    private TextView vPayState;
    private View vCancelOrder;
    /**
     * Locale.US fixes the decimal separator to a dot, which the split in setDataToView searches
     * for; 12.5 formats as "12.50" and 3 as "3.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Keys are the order status codes the server returns, mapped to display labels for the status
     * badge; a code outside these four gives null from get, so the badge text is empty.
     */
    private ArrayMap<String, String> orderTypeMap = new ArrayMap<String, String>() {
        {
            put("04", "待发货");
            put("05", "已发货");
            put("06", "已取消");
            put("07", "已完成");
        }
    };
    /**
     * Keys are the pay status codes, mapped to the labels shown on the pay-state view, which also
     * acts as the pay button.
     */
    private ArrayMap<String, String> payTypeMap = new ArrayMap<String, String>() {
        {
            put("01", "待付款");
            put("02", "已付款");
            put("03", "部分付款");
            put("04", "付款确认中");
        }
    };
    private StatusSwitchLayout vStatusSwitchLayout;
    private CancelOrderDialog mCancelOrderDialog;
    /**
     * Null until the first successful load; the pay click handler checks it, so taps made before
     * data arrives do nothing.
     */
    private MyOrderDetail mDetail;
    private View vLayoutPayType;
    private View vLayoutOrderPayTime;
    private View vLayoutOrderRemark;
    private View vLayoutHandle;

    /**
     * Reloads the detail on the main thread when a payment-success event is delivered, so the pay
     * status and buttons reflect the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        vStatusSwitchLayout.showRequestLayout();
        getMyOrderDetailsRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        initToolBar("订单详情", "", R.color.white);
        initView();
        setListener();
        // Must run after initView, because the request reads orderId, which initView sets.
        getMyOrderDetailsRequest();
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        vStatusSwitchLayout = findViewById(R.id.status_layout);
        View vContent = findViewById(R.id.layout_content);
        // StatusSwitchLayout shows this content view only after showContentLayout is called on a
        // successful load.
        vStatusSwitchLayout.setContentView(vContent);

        vLayoutHandle = findViewById(R.id.layout_handle);
        vPayState = findViewById(R.id.tv_pay_state);
        vCancelOrder = findViewById(R.id.tv_cancel_order);
        vProductListView = findViewById(R.id.listView);
        // Header and footer are inflated against the list for layout params without attaching
        // them; they are attached below through addHeaderView and addFooterView.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_my_order_details, vProductListView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_my_order_details, vProductListView, false);
        vOrderCode = headerView.findViewById(R.id.tv_order_code);//订单编号
        vOrderState = headerView.findViewById(R.id.tv_order_state);//订单状态
        vRecipient = headerView.findViewById(R.id.tv_recipient);//收货人
        vPhoneNumber = headerView.findViewById(R.id.tv_phone_number);//手机号
        vAddress = headerView.findViewById(R.id.tv_address);//收货地址

        vProductMoney = footerView.findViewById(R.id.tv_product_money);//商品金额
        vCouponMoney = footerView.findViewById(R.id.tv_coupon_money);//优惠券金额
        vFavorableMoney = footerView.findViewById(R.id.tv_favorable_money);//优惠金额
        vShipMoney = footerView.findViewById(R.id.tv_ship_money);//运费金额
        vTotalAmount = footerView.findViewById(R.id.tv_total_amount);//订单金额
        vOrderTime = footerView.findViewById(R.id.tv_order_time);//下单时间
        vPayType = footerView.findViewById(R.id.tv_pay_type);//支付方式
        vOrderPayTime = footerView.findViewById(R.id.tv_order_pay_time);//支付时间
        vOrderRemark = footerView.findViewById(R.id.tv_order_remark);//订单备注

        vLayoutPayType = footerView.findViewById(R.id.layout_pay_type);//支付方式
        vLayoutOrderPayTime = footerView.findViewById(R.id.layout_order_pay_time);//支付时间
        vLayoutOrderRemark = footerView.findViewById(R.id.layout_order_remark);//订单备注

        // Header and footer are added here, before setDataToView first calls setAdapter, because
        // older Android versions reject addHeaderView after an adapter is set.
        vProductListView.addHeaderView(headerView);
        vProductListView.addFooterView(footerView);
    }

    @Override
    protected void setListener() {
        vCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//只有未支付才可以取消订单
                showCancelOrderDialog(orderId);
            }
        });

        vPayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment opens for unpaid ("01") or partly paid ("03") orders that are not
                // cancelled ("06").
                if (mDetail != null && !TextUtils.equals("06",mDetail.getOrderStatus()) && (TextUtils.equals("01", mDetail.getPayStatus()) || TextUtils.equals("03", mDetail.getPayStatus()))) {//待付款或部分付款
                    Intent collectMoney = new Intent(mContext, CollectMoneyActivity.class);
                    CommitOrder commitOrder = new CommitOrder();
                    commitOrder.setOrderId(mDetail.getOrderId());
                    commitOrder.setOrderCode(mDetail.getOrderCode());
                    collectMoney.putExtra("order", commitOrder);
                    // Passes the amount still to be paid as a raw string; the order itself goes as
                    // a CommitOrder carrying only the ID and code.
                    collectMoney.putExtra("total", mDetail.getRealPayMoney());//总金额
                    collectMoney.putExtra("type", "0");//来源
                    startActivity(collectMoney);
                }
            }
        });

        // Tapping the failure view shows the loading view and repeats the detail request; this is
        // the only retry after a failed load.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getMyOrderDetailsRequest();
            }
        });
    }

    /**
     * Replaces the list adapter on every load while the header and footer stay attached, so a
     * reload redraws the product rows and all order fields.
     */
    private void setDataToView(MyOrderDetail myOrderDetail) {
        mDetail = myOrderDetail;
        vProductListView.setAdapter(new ProductListAdapter(myOrderDetail.getProducts()));
        vOrderCode.setText("订单编号：" + myOrderDetail.getOrderCode());

        vPayState.setText(payTypeMap.get(myOrderDetail.getPayStatus()));
        // Badge colour follows the order status: "06" red, "04" yellow, and every other code,
        // including "05", "07" and unknown ones, green.
        if (TextUtils.equals("06", myOrderDetail.getOrderStatus()))
            vOrderState.setBackgroundResource(R.drawable.round_rect_red);
        else if (TextUtils.equals("04", myOrderDetail.getOrderStatus()))
            vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
        else
            vOrderState.setBackgroundResource(R.drawable.round_rect_green);

        // Example: pay status "03" with order status "04" hides the cancel button, although the
        // pay handler still opens payment for it.
        if (!TextUtils.equals("06",myOrderDetail.getOrderStatus()) && TextUtils.equals("01", myOrderDetail.getPayStatus())) {//已取消的不能取消 未支付才可以取消
            vCancelOrder.setVisibility(View.VISIBLE);//待付款状态才有取消按钮
        } else {
            vCancelOrder.setVisibility(View.GONE);
        }

        vOrderState.setText(orderTypeMap.get(myOrderDetail.getOrderStatus()));
        vRecipient.setText(myOrderDetail.getReceiverName());
        vPhoneNumber.setText(myOrderDetail.getReceiverPhone());
        vAddress.setText(myOrderDetail.getAddress());

        // Coupon and discount amounts are shown with a minus sign, product and shipping amounts
        // without one.
        vProductMoney.setText("￥" + format.format(NumFormatUtils.stringToDouble(myOrderDetail.getProductMoney())));
        vCouponMoney.setText("-￥" + format.format(NumFormatUtils.stringToDouble(myOrderDetail.getCouponMoney())));
        vFavorableMoney.setText("-￥" + format.format(NumFormatUtils.stringToDouble(myOrderDetail.getDiscountMoney())));
        vShipMoney.setText("￥" + format.format(NumFormatUtils.stringToDouble(myOrderDetail.getDeliveryFeeMoney())));
        String real = format.format(NumFormatUtils.stringToDouble(myOrderDetail.getRealPayMoney()));
        // Enlarges the integer part only; "128.50" becomes "￥<big>128</big>.50". The two-decimal
        // format guarantees a dot, so indexOf never returns -1 here.
        vTotalAmount.setText(Html.fromHtml("￥<big>" + real.substring(0, real.indexOf(".")) + "</big>" + real.substring(real.indexOf("."))));
        vOrderTime.setText(myOrderDetail.getOrderTime());

        // TextUtils.isEmpty treats null and "" alike, so these footer rows appear only when the
        // server sent a value.
        vLayoutPayType.setVisibility(TextUtils.isEmpty(myOrderDetail.getPayType()) ? View.GONE : View.VISIBLE);
        vPayType.setText(myOrderDetail.getPayType());
        vLayoutOrderPayTime.setVisibility(TextUtils.isEmpty(myOrderDetail.getPayTime()) ? View.GONE : View.VISIBLE);
        vOrderPayTime.setText(myOrderDetail.getPayTime());
        vLayoutOrderRemark.setVisibility(TextUtils.isEmpty(myOrderDetail.getIntro()) ? View.GONE : View.VISIBLE);
        vOrderRemark.setText(myOrderDetail.getIntro());
    }

    private void showCancelOrderDialog(final String orderId) {
        // The dialog is created once and reused; its listener is replaced on every show so it
        // captures the orderId passed this time.
        if (mCancelOrderDialog == null) {
            mCancelOrderDialog = new CancelOrderDialog(mContext, R.style.dialog);
        }
        mCancelOrderDialog.setOnDialogClickListener(new CancelOrderDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(Dialog dialog, String cancelReason) {
                // An empty reason shows a toast and leaves the dialog open; only a non-empty
                // reason dismisses it and sends the request.
                if (TextUtils.isEmpty(cancelReason)) {
                    showToast("请输入取消原因！");
                    return;
                }
                dialog.dismiss();
                cancelOrderRequest(orderId, cancelReason);
            }
        });
        mCancelOrderDialog.show();
    }

    /**
     * Posts orderId to the detail endpoint with the session cookie in the header. The reply goes
     * to ParseDataHandler, which calls executeParseData with the JSON and then onResult with its
     * return value, using mHandler.
     */
    private void getMyOrderDetailsRequest() {
        String purl = HttpHelper.HTTP_URL + "/app/order/detail";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId);
        // 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, purl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                        // The order body is parsed only when resultCode is "1"; for any other code
                        // the response object is left unset, and onResult never reads it.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            MyOrderDetail myOrderDetail = JsonUtil.parseMyOrderDetail(json);
                            baseResponseData.setResponseObject(myOrderDetail);
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        // The content view is shown before it is filled, and a non-"1" code both
                        // reports the error and shows the failure view, which offers retry.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            MyOrderDetail myOrderDetail = (MyOrderDetail) baseResponseData.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            setDataToView(myOrderDetail);
                        } else {
                            handlerException(baseResponseData);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures skip parsing and go straight to the failure view, so the retry
                // tap also covers them.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        // Tagging with TAG groups these requests in the shared queue, so they can be cancelled
        // together by tag.
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private void cancelOrderRequest(String orderId, String cancelReason) {
        // The progress dialog opened here is dismissed in both onResult and onErrorResponse, so it
        // closes on either outcome.
        showProgressDialog(R.string.wait_moment);
        String purl = HttpHelper.HTTP_URL + "/app/service/order/cancel";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId);
        params.put("cancelReason", cancelReason);
        // 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, purl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {

                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        dimissProgressDialog();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            showToast("订单已取消");
                            // Other subscribers receive OrderChangeEvent so they can refresh; the
                            // page then leaves through goBack, and the dialog's input is cleared
                            // so a later show starts empty.
                            EventBus.getDefault().post(new OrderChangeEvent());
                            goBack();
                            if (mCancelOrderDialog != null) {
                                mCancelOrderDialog.clear();
                            }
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
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Feeds product rows to the list between the header and footer; getItem and getItemId are not
     * used to look up rows.
     */
    private class ProductListAdapter extends BaseAdapter {
        private List<MyOrderDetail.Product> list;

        public ProductListAdapter(List<MyOrderDetail.Product> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null product list counts as zero rows, so an order without products shows only
            // header and footer.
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
            // Reads from list directly; getView is called only for positions below getCount, so a
            // null list is never reached here.
            MyOrderDetail.Product item = list.get(position);
            ViewHolder holder = null;
            // Inflates a row and its holder only when no recycled view exists; otherwise it reuses
            // the holder stored in the view's tag to skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_product_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(item.getProductName());
            // Price goes through the same two-decimal format as the footer amounts before it is
            // inserted into the lable_money2 string.
            holder.vProductMoney.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(item.getProductPrice()))));
            holder.vProductAmount.setText("x" + item.getBuyNum());
            // Image URL is the OSS prefix plus the product's image path; the default product image
            // is shown while loading and when loading fails, and SOURCE caches the downloaded data
            // on disk.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + item.getProductImage()).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default).into(holder.vProductImage);
            return convertView;
        }

        class ViewHolder {
            ViewHolder(View convertView) {
                vProductImage = convertView.findViewById(R.id.product_image);
                vProductName = convertView.findViewById(R.id.product_name);
                vProductMoney = convertView.findViewById(R.id.product_money);
                vProductAmount = convertView.findViewById(R.id.product_amount);
            }

            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductMoney;
            private TextView vProductAmount;
        }

        /**
         * Swaps in a new product list and redraws the rows without building another adapter.
         */
        public void notifyDataSetChanged(List<MyOrderDetail.Product> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }
}
