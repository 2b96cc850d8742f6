/*
 * Shows the order-confirmation screen for a set of shopping-cart items and submits the order. The
 * cart item ids from the launching intent are joined into one comma-separated string, which goes
 * to both the settlement request and the commit request. The settlement response fills the
 * address, pay type, money breakdown and product images. It is also kept in mConfirmOrder, which
 * the pay-type dialog, the coupon step and the commit step read later. Address, invoice and coupon
 * choices come back through EventBus handlers and update the fields that the commit request sends.
 * After a successful commit the screen opens either a success page or a payment page, depending on
 * the pay type, and then finishes.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.CommitOrderSuccessEvent;
import com.jalrevio.DYHRepair.event_new.AddressChangeEvent;
import com.jalrevio.DYHRepair.event_new.SelectCouponEvent;
import com.jalrevio.DYHRepair.event_new.SelectInvoiceInfoEvent;
import com.jalrevio.DYHRepair.info.Address;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.info.ConfirmOrder;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.address.SelectShippingAddressActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.MultipleChoiceDialog;
import com.jalrevio.DYHRepair.widget.MyRecyclerView;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the current selections as string fields (addressId, payType, invoiceType, invoiceId,
 * couponId). These start from defaults set by setDataToView and are replaced by the dialog and
 * event handlers; commitOrderRequest sends whatever they hold when the button is tapped.
 */
public class ConfirmOrderActivity extends BaseActivity {
    private LayoutInflater mInflater;

    //确认订单实体类
    private ConfirmOrder mConfirmOrder;
    private TextView vRecipient;
    private TextView vPhoneNumber;
    private TextView vIsDefault;
    private TextView vAddress;
    private TextView vSumMoney;
    private TextView vPayType;
    private TextView vInvoiceType;
    private TextView vCouponName;
    private TextView vProductNum;
    private MyRecyclerView vRecyclerView;
    private EditText vOrderRemark;

    private TextView vProductMoney;
    private TextView vCouponMoney;
    private TextView vDiscountMoney;
    private TextView vDeliveryFeeMoney;
    private StatusSwitchLayout vStatusSwitchLayout;
    private View vContentView;

    /**
     * Uses a fixed pattern with US symbols, so every amount has exactly two decimals and a '.'
     * separator whatever the device locale. The display code splits on that '.' to enlarge the
     * whole part; for example, 1234.5 becomes "1234.50" and shows as ￥, then a big 1234, then .50.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private TextView vReservationNumber;
    private String reservationOrderNumber = "";

    private String addressId;
    private String invoiceType;
    private String invoiceId = "";
    /**
     * Holds the two-decimal text of the last non-negative coupon amount and is used only for
     * display.
     */
    private String couponMoney;
    private String payType;
    private String couponId = "";

    /**
     * Holds the comma-separated cart item ids built in initView, for example "12,15". They are
     * sent unchanged to settlement, coupon selection and commit.
     */
    private String cartItemIds = "";

    /**
     * Holds the amount to pay. setDataToView sets it to realPayMoney, a chosen coupon lowers it
     * with a floor of zero, and it is then passed to the payment screen.
     */
    private double total = 0;

    /**
     * Sent as the "type" extra to CollectMoneyActivity.
     */
    public static final String PAGE_TYPE_CAR_SALES = "1";

    /**
     * Maps invoice type codes to their labels. setDataToView starts from code "01", and the code
     * from an invoice event is looked up here; a code not in the map gets null from get.
     */
    private ArrayMap<String, String> invoiceTypeMap = new ArrayMap<String, String>(3) {
        {
            put("01", "不开发票");
            put("02", "普通发票");
            put("03", "增值税发票");
        }
    };

    /**
     * The order of these calls matters. The layout must be set before initView looks up views, and
     * initView must build cartItemIds and vStatusSwitchLayout before setListener and the first
     * settlement request use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_confirm_order);
        initToolBar(R.string.confirm_order, 0, R.color.white);
        initView();
        setListener();
        comfirmOrderRequest();
    }

    @Override
    protected void initView() {
        // Precondition: the launching intent carries a non-empty "cartItemIds" list, because the
        // join below needs at least one element for it to remove the final comma.
        ArrayList<String> cartItemIdAry = getIntent().getStringArrayListExtra("cartItemIds");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cartItemIdAry.size(); i++) {
            sb.append(cartItemIdAry.get(i));
            sb.append(",");
        }
        // Drops the trailing comma; for example, ["12", "15"] builds "12,15," and becomes "12,15".
        cartItemIds = sb.substring(0, sb.length() - 1);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vContentView = findViewById(R.id.content_layout);
        // Lets the status layout switch between this content, a loading view and a failure view.
        vStatusSwitchLayout.setContentView(vContentView);
        vSumMoney = (TextView) findViewById(R.id.tv_total);
        vRecipient = (TextView) findViewById(R.id.tv_recipient);
        vPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        vIsDefault = (TextView) findViewById(R.id.tv_is_default);
        vAddress = (TextView) findViewById(R.id.tv_address);
        vRecyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Product images scroll in one horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vRecyclerView.setLayoutManager(linearLayoutManager);

        vProductNum = (TextView) findViewById(R.id.tv_product_num);
        vReservationNumber = (TextView) findViewById(R.id.tv_reservation_number);
        vPayType = (TextView) findViewById(R.id.tv_pay_type);
        vInvoiceType = (TextView) findViewById(R.id.tv_invoice_type);
        vCouponName = (TextView) findViewById(R.id.tv_coupon_name);
        vOrderRemark = (EditText) findViewById(R.id.et_order_remark);

        vProductMoney = (TextView) findViewById(R.id.tv_product_money);
        vCouponMoney = (TextView) findViewById(R.id.tv_coupon_money);
        vDiscountMoney = (TextView) findViewById(R.id.tv_discount_money);
        vDeliveryFeeMoney = (TextView) findViewById(R.id.tv_delivery_fee_money);
    }

    @Override
    protected void setListener() {
        //选择地址
        findViewById(R.id.layout_select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current address id as the selection; onAddressChange handles an
                // AddressChangeEvent that carries a new address.
                Intent intent = new Intent(mContext, SelectShippingAddressActivity.class);
                intent.putExtra("address_id", addressId);
                startActivity(intent);
            }
        });

        //预约单号
        findViewById(R.id.layout_reservation_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //支付方式
        findViewById(R.id.layout_pay_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectPayWayDialog();

            }
        });

        //选择发票类型
        findViewById(R.id.layout_invoice_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current invoiceId; onSelectInvoiceType handles the
                // SelectInvoiceInfoEvent that carries a choice.
                Intent intent = new Intent(mContext, SelectInvoiceTypeDialogActivity.class);
                intent.putExtra("invoice_id", invoiceId);
                startActivityNoAnim(intent);
            }
        });

        //优惠券
        findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scopes the coupon list by the same cart item ids; onSelectCoupon applies a
                // chosen coupon.
                Intent intent = new Intent(mContext, SelectCouponActivity.class);
                intent.putExtra("cartItemIds",cartItemIds);
                startActivity(intent);
            }
        });

        //提交订单
        findViewById(R.id.tv_commit_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitOrderRequest();
            }
        });

        //请求失败重试
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading state again before repeating the settlement request, whose
                // callbacks switch to the content view or back to the failure view.
                vStatusSwitchLayout.showRequestLayout();
                comfirmOrderRequest();
            }
        });
    }

    /**
     * Holds the last pay-type dialog that was shown, so that a new one can dismiss the old one
     * first.
     */
    private MultipleChoiceDialog selectPayWayDialog;

    /**
     * 显示支付方式选择框
     */
    private void showSelectPayWayDialog() {
        // Dismisses any earlier dialog so that two never stack.
        if (selectPayWayDialog != null) {
            selectPayWayDialog.dismiss();
        }
        // Pay types come from the settlement response, so before it has loaded a tap here does
        // nothing.
        if (mConfirmOrder != null) {
            selectPayWayDialog = new MultipleChoiceDialog(mContext, R.style.MyDialogStyleBottom);
            // payWayPos preselects the row that was last confirmed.
            selectPayWayDialog.setDataToView("支付方式", mConfirmOrder.getPayTypes(), payWayPos);
            selectPayWayDialog.setOnConfirmListener(new MultipleChoiceDialog.OnConfirmListener() {
                @Override
                public void setOnConfirmListener(int select, ConfirmOrder.TypeEntity item) {
                    // Stores the server id of the chosen type for the commit request and remembers
                    // its row for the next time the dialog opens.
                    payType = item.getTypeId();
                    payWayPos = select;
                    vPayType.setText(item.getTypeName());
                }
            });
            selectPayWayDialog.show();
        }
    }

    /**
     * Replaces the shown address and the addressId sent on commit. The address text is built from
     * the province, city, area and street parts, while setDataToView shows only the address field
     * from the settlement response. The default badge appears only when isDefault is exactly "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressChange(AddressChangeEvent event) {
        Address address = event.address;
        addressId = address.getAddressId();
        vRecipient.setText(address.getReceiverName());
        vPhoneNumber.setText(address.getReceiverPhone());
        vIsDefault.setVisibility(TextUtils.equals("1", address.getIsDefault())
                ? View.VISIBLE : View.GONE);
        String text = address.getProvinceName() + address.getCityName() +
                address.getAreaName() + address.getAddress();
        vAddress.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectInvoiceType(SelectInvoiceInfoEvent event) {
        // Keeps both the code, sent as invoiceType, and the invoice record id, sent as invoiceId,
        // then shows the code's label from invoiceTypeMap.
        invoiceType = event.invoiceType;
        invoiceId = event.invoiceId;
        vInvoiceType.setText(invoiceTypeMap.get(invoiceType));
    }

    /**
     * Row index of the chosen pay type. It starts at 0, matching the default in setDataToView of
     * the first pay type.
     */
    private int payWayPos = 0;

    /**
     * couponId is sent on commit. The payable total is recomputed from the settlement's
     * realPayMoney rather than from the current total, so picking another coupon replaces the
     * earlier discount instead of adding to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCoupon(SelectCouponEvent event) {
        vCouponName.setText(event.coupon.getCouponName());
        couponId = event.coupon.getCouponId();
        // A coupon whose money is below zero still sets the name and couponId, but leaves the
        // shown coupon money and total as they were.
        if (NumFormatUtils.stringToDouble(event.coupon.getCouponMoney()) >= 0){
            couponMoney = format.format(NumFormatUtils.stringToDouble(event.coupon.getCouponMoney()));
            vCouponMoney.setText(Html.fromHtml("-￥<big>" + couponMoney.substring(0, couponMoney.indexOf(
                    ".")) + "</big>" + couponMoney.substring(couponMoney.indexOf("."))));
            // For example, a realPayMoney of "100.00" and a coupon of "30" give 70.00. A coupon of
            // "120" gives -20, which the next line floors to 0, shown as ￥0.00.
            total = NumFormatUtils.stringToDouble(mConfirmOrder.getRealPayMoney()) -
                    NumFormatUtils.stringToDouble(event.coupon.getCouponMoney());
            total = total < 0 ? 0 : total;
            String money = format.format(total);
            vSumMoney.setText(Html.fromHtml("￥<big>" + money.substring(0, money.indexOf(".")) + "</big>" +
                    money.substring(money.indexOf("."))));
        }
        // Shows the label for the current invoice code again.
        vInvoiceType.setText(invoiceTypeMap.get(invoiceType));
    }


    /**
     * Fills the screen from a settlement response and resets the selections to defaults: the first
     * pay type, or "02" when the list is null or empty; invoice type "01"; and a total equal to
     * realPayMoney. The click handlers capture this confirmOrder, so the product list screen shows
     * the products from this response.
     */
    private void setDataToView(final ConfirmOrder confirmOrder){
        ConfirmOrder.AddressEntity address = confirmOrder.getAddress();
        addressId = address.getAddressId();
        vRecipient.setText(address.getReceiverName());
        vPhoneNumber.setText(address.getReceiverPhone());
        vIsDefault.setVisibility(TextUtils.equals("1", address.getIsDefault()) ? View.VISIBLE : View.GONE);
        // Shows only the address field here, whereas onAddressChange prefixes the region names.
        vAddress.setText(address.getAddress());

        //设置默认选择支付类型模块
        if (confirmOrder.getPayTypes() != null && confirmOrder.getPayTypes().size() > 0) {
            ConfirmOrder.TypeEntity payType = (ConfirmOrder.TypeEntity) confirmOrder.getPayTypes().get(0);
            this.payType = payType.getTypeId();
            vPayType.setText(payType.getTypeName());
        } else {
            this.payType = "02";
            vPayType.setText("支付全款");
        }

        //设置默认的发票类型模块
        invoiceType = "01";
        vInvoiceType.setText("不开发票");

        // Each amount is parsed, formatted to two decimals and split at the '.'. The coupon and
        // discount amounts get a leading minus sign; the product, delivery and total amounts do
        // not.
        String tv = format.format(NumFormatUtils.stringToDouble(confirmOrder.getProductMoney()));
        vProductMoney.setText(Html.fromHtml("￥<big>" + tv.substring(0, tv.indexOf(".")) + "</big>" +
                tv.substring(tv.indexOf("."))));
        tv = format.format(NumFormatUtils.stringToDouble(confirmOrder.getCouponMoney()));
        vCouponMoney.setText(Html.fromHtml("-￥<big>" + tv.substring(0, tv.indexOf(".")) + "</big>" +
                tv.substring(tv.indexOf("."))));
        tv = format.format(NumFormatUtils.stringToDouble(confirmOrder.getDiscountMoney()));
        vDiscountMoney.setText(Html.fromHtml("-￥<big>" + tv.substring(0, tv.indexOf(".")) + "</big>" +
                tv.substring(tv.indexOf("."))));
        tv = format.format(NumFormatUtils.stringToDouble(confirmOrder.getDeliveryFeeMoney()));
        vDeliveryFeeMoney.setText(Html.fromHtml("￥<big>" + tv.substring(0, tv.indexOf(".")) + "</big>" +
                tv.substring(tv.indexOf("."))));
        tv = format.format(NumFormatUtils.stringToDouble(confirmOrder.getRealPayMoney()));
        vSumMoney.setText(Html.fromHtml("￥<big>" + tv.substring(0, tv.indexOf(".")) + "</big>" +
                tv.substring(tv.indexOf("."))));
        // Sets the baseline that onSelectCoupon subtracts from and the value that is later sent to
        // the payment screen.
        total = NumFormatUtils.stringToDouble(confirmOrder.getRealPayMoney());

        // The adapter shows only images; the item count shown comes from getTotalProductNum.
        vRecyclerView.setAdapter(new ProductAdapter(confirmOrder.getProducts()));
        vProductNum.setText(getString(R.string.product_total_num, confirmOrder.getTotalProductNum()));

        // Tapping either the image row or the count opens the full product list.
        vRecyclerView.setOnSingleClickListener(new MyRecyclerView.OnSingleClickListener() {
            @Override
            public void onSingleClick() {
                startConfirmOrderProductListActivity(confirmOrder.getProducts(),
                        confirmOrder.getTotalProductNum());
            }
        });
        vProductNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfirmOrderProductListActivity(confirmOrder.getProducts(),
                        confirmOrder.getTotalProductNum());
            }
        });
    }

    /**
     * 跳转到确认订单【查看商品列表】界面
     * @param list 商品列表
     * @param totalProductNum 总商品数量
     */
    private void startConfirmOrderProductListActivity(List<ConfirmOrder.Product> list,
                                                             String totalProductNum) {
        // The cast assumes that the parsed list is an ArrayList of Parcelable products; the total
        // count goes along as a string extra.
        Intent intent = new Intent(mContext, ConfirmOrderProductListActivity.class);
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("sumProductNum", totalProductNum);
        startActivity(intent);
    }


    /**
     * 确认订单请求方法
     */
    private void comfirmOrderRequest() {
        // Posts only cartItemIds to the settlement endpoint.
        String url = HttpHelper.HTTP_URL + "/app/shoppingcart/settlement";
        Map<String, Object> params = new ArrayMap<>();
        params.put("cartItemIds", cartItemIds);

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Hands mHandler and the raw response to ParseDataHandler. executeParseData builds
                // the result object, and onResult acts on it.
                ParseDataHandler parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResposeData = JsonUtil.toObject(json, BaseResponseData.class);
                        // Only result code "1" is parsed into a ConfirmOrder. mConfirmOrder is set
                        // here, before onResult fills the views.
                        if ("1".equals(baseResposeData.getResultCode())) {
                            ConfirmOrder confirmOrder = JsonUtil.parseConfirmOrder(json);
                            mConfirmOrder = confirmOrder;
                            baseResposeData.setResponseObject(confirmOrder);
                        }
                        return baseResposeData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResposeData) {
                        if ("1".equals(baseResposeData.getResultCode())) {
                            ConfirmOrder confirmOrder = (ConfirmOrder) baseResposeData.getResponseObject();
                            setDataToView(confirmOrder);
                            vStatusSwitchLayout.showContentLayout();
                        } else {
                            // Other result codes go to handlerException and leave the failure view
                            // showing, and tapping it retries.
                            handlerException(baseResposeData);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show the same failure view as a failed result code.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // The headers carry the session cookie, and the tag groups this request in the shared
        // queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(params);
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 提交商品订单
     */
    private void commitOrderRequest() {
        // The progress dialog stays up until a response or an error arrives; both the result
        // callback and the error callback dismiss it.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/app/order/commit";
        Map<String, Object> params = new ArrayMap<>();
        // Sends the current selections. invoiceId and couponId stay empty strings unless an event
        // has set them, and intro is the trimmed order remark.
        params.put("cartItemIds", cartItemIds);
        params.put("addressId", addressId);
        params.put("payModel", payType);
        params.put("relaOrderId", reservationOrderNumber);
        params.put("invoiceType", invoiceType);
        params.put("invoiceId", invoiceId);
        params.put("couponId", couponId);
        params.put("intro", vOrderRemark.getText().toString().trim());

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData baseResposeData = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(baseResposeData.getResultCode())) {
                            baseResposeData.setResponseObject(JsonUtil.parseCommitOrder(json));
                            //最终确认提交订单成功，发布事件，告知购物车未付款的商品减少数目
                            CommitOrderSuccessEvent event = new CommitOrderSuccessEvent();
                            // Takes the count from mConfirmOrder, so it is the total product
                            // number from the settlement response.
                            event.commitProductCount = NumFormatUtils.stringToInt(
                                    mConfirmOrder.getTotalProductNum());
                            EventBus.getDefault().post(event);
                        }
                        return baseResposeData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResposeData) {
                        dimissProgressDialog();
                        if ("1".equals(baseResposeData.getResultCode())) {
                            CommitOrder order = (CommitOrder) baseResposeData.getResponseObject();
                            // Pay type "03" skips payment and opens the success page; any other
                            // type opens the payment page.
                            if (TextUtils.equals("03", payType)) {
                                Intent intent = new Intent(mContext, OrderCommitSuccessActivity.class);
                                intent.putExtra("order", order);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, CollectMoneyActivity.class);
                                intent.putExtra("order", order);
                                // total goes as Double text, so 70.0 becomes "70.0" rather than
                                // the two-decimal display form. The booking money scale and the
                                // pay model go along for the payment page.
                                intent.putExtra("total", "" + total);
                                intent.putExtra("payModel", payType);
                                intent.putExtra("scale",mConfirmOrder.getBookingMoneyScale());
                                intent.putExtra("type", PAGE_TYPE_CAR_SALES);
                                startActivity(intent);
                            }
                            // Closes this screen once the order is committed and the next page has
                            // been opened.
                            finish();
                        } else {
                            // On failure the screen stays open with its selections intact, so the
                            // user can submit again.
                            handlerException(baseResposeData);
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
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(params);
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Shows one image per product in the horizontal row; a null list gives zero items.
     */
    private class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

        private List<ConfirmOrder.Product> products;
        public ProductAdapter(List<ConfirmOrder.Product> products) {
            this.products = products;
        }

        @Override
        public int getItemCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ConfirmOrder.Product product = products.get(position);
            // Loads each image through Glide with the application as its context, from the OSS
            // prefix plus the product's image path. The image is cropped to fill, and img_default
            // is shown while it loads and if it fails.
            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(holder.vProductImg);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the view with the parent for its layout params but does not attach it,
            // because RecyclerView attaches item views itself.
            View view = mInflater.inflate(R.layout.product_image_item, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vProductImg;

            public MyViewHolder(View itemView) {
                super(itemView);
                vProductImg = (ImageView) itemView.findViewById(R.id.img_product);
            }
        }

    }
}
