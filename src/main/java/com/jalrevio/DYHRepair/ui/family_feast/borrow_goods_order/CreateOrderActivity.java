/*
 * Loads one borrow-goods order by id, lets the user choose how many of each borrowed product and
 * gift to order, and submits that choice as a new order. Loading posts the intent's order id and
 * hands the parsed details to setDataToView. setDataToView fills the list header, the product rows
 * and the footer, and keeps the details in the shared field info. The product and gift steppers
 * write their counts straight into the items of info, and product changes also recompute the total
 * through refreshSumMoney. The confirm button reads those counts back from info to build the
 * submit request, so it depends on the details having loaded first.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.util.Log;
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
import com.jalrevio.DYHRepair.event.CreateOrderSuccessEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.CreateOrderSuccessInfo;
import com.jalrevio.DYHRepair.model.FeastBorrowGoodsOrderDetails;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.AddNumberView;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确定借用商品订单页面
 */
public class CreateOrderActivity extends BaseActivity {
    /**
     * Switches between the real content and a failure view; the failure view doubles as a retry
     * button.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vProductListView;
    private TextView vOrderCode;
    private TextView vOrderTime;
    private TextView vOrderState;
    private TextView vContactName;
    private TextView vContactPhone;
    private TextView vContactAddress;
    private TextView vFeastDate;
    private TextView vFeastRemark;
    private View vProductGiftLayout;
    private ListView vProductGiftListView;
    private TextView vProductGiftNum;
    private TextView vTotalAmount;
    private View vGiftLayout;
    private ListView vGiftListView;
    private View vConfirmOrder;

    private ProductListAdapter mProductListAdapter;
    private PruductGiftAdapter mPruductGiftAdapter;
    private GiftAdapter mGiftAdapter;

    /**
     * Both come from the launching intent: orderId keys both requests, and status is only passed
     * on in the success event.
     */
    private String orderId, status;
    /**
     * Last loaded order details; null means no load has succeeded yet, which decides whether a
     * failed load shows the failure layout.
     */
    private FeastBorrowGoodsOrderDetails info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        initToolBar(R.string.create_order, 0, R.color.white);
        initView();
        setListener();
        // Runs after initView because orderId is read there.
        getBorrowGoodsOrderDetailsRequest();
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        status = getIntent().getStringExtra("status");

        vStatusSwitchLayout = findViewById(R.id.status_layout);
        View contentLayout = findViewById(R.id.layout_content);
        // Hands the content layout to the switch layout so it can swap it with the failure view.
        vStatusSwitchLayout.setContentView(contentLayout);

        vProductListView = findViewById(R.id.listView);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_create_order, vProductListView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_create_order, vProductListView, false);
        // Header and footer are added here, before setDataToView first calls setAdapter, so they
        // scroll with the product rows.
        vProductListView.addHeaderView(headerView);
        vProductListView.addFooterView(footerView);

        // These views live in the inflated header, so they are looked up on headerView rather than
        // on the activity.
        vOrderCode = headerView.findViewById(R.id.tv_order_number);
        vOrderTime = headerView.findViewById(R.id.tv_order_time);
        vOrderState = headerView.findViewById(R.id.tv_order_state);
        vContactName = headerView.findViewById(R.id.tv_contact_name);
        vContactPhone = headerView.findViewById(R.id.tv_contact_phone);
        vContactAddress = headerView.findViewById(R.id.tv_contact_address);
        vFeastDate = headerView.findViewById(R.id.tv_feast_date);
        vFeastRemark = headerView.findViewById(R.id.tv_feast_remark);

        vProductGiftLayout = footerView.findViewById(R.id.layout_product_gift);
        vProductGiftListView = footerView.findViewById(R.id.lv_product_gift);
        vProductGiftNum = footerView.findViewById(R.id.tv_product_gift_num);
        vTotalAmount = footerView.findViewById(R.id.tv_total_amount);
        vGiftLayout = footerView.findViewById(R.id.layout_gift);
        vGiftListView = footerView.findViewById(R.id.lv_gift);
        // Unlike the footer views above, the confirm button is part of the activity layout and
        // stays outside the scrolling list.
        vConfirmOrder = findViewById(R.id.layout_confirm_order);
    }

    @Override
    protected void setListener() {
        // Tapping the failure view repeats the details request.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBorrowGoodsOrderDetailsRequest();
            }
        });

        vConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitCreateOrderRequest();
            }
        });
    }

    /**
     * Stores the details in the field first, because setProductGiftToView and later steps read
     * this.info, not the parameter. The total shown here is the server's realPayMoney; it is
     * recomputed from prices only after a product stepper changes.
     */
    private void setDataToView(FeastBorrowGoodsOrderDetails info) {
        this.info = info;
        vOrderCode.setText(info.getBillCode());
        vOrderTime.setText(info.getBillTime());
        vOrderState.setText(info.getBillStatusName());

        // A null status becomes "" because switching on a null String throws a
        // NullPointerException; codes outside 1 to 6 leave the badge background unchanged.
        String tag = info.getBillStatus() == null ? "" : info.getBillStatus();
        switch (tag) {
            case "1":
                vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
                break;
            case "2":
            case "5":
                vOrderState.setBackgroundResource(R.drawable.round_rect_green);
                break;
            case "4":
            case "3":
            case "6":
                vOrderState.setBackgroundResource(R.drawable.round_rect_red);
                break;
        }

        vContactName.setText(info.getCustomerName());
        vContactPhone.setText(info.getCustomerMobile());
        vContactAddress.setText(info.getCustomerAddress());
        vFeastDate.setText(info.getFeastTime());
        vFeastRemark.setText(info.getFeastIntro());

        // The first load creates the adapter; a reload after a retry swaps the new list into the
        // existing adapter.
        if (mProductListAdapter == null) {
            mProductListAdapter = new ProductListAdapter(info.getProductList());
            vProductListView.setAdapter(mProductListAdapter);
        } else {
            mProductListAdapter.notifyDataSetChanged(info.getProductList());
        }
        setProductGiftToView();

        // Formats the server amount to two decimals, e.g. "12.5" becomes "12.50".
        vTotalAmount.setText(getString(R.string.lable_money2,
                format.format(NumFormatUtils.stringToDouble(info.getRealPayMoney()))));

        // The gift section is hidden entirely when the order has no gifts.
        if (info.getCemotionList().size() > 0) {
            vGiftLayout.setVisibility(View.VISIBLE);
            if (mGiftAdapter == null) {
                mGiftAdapter = new GiftAdapter(info.getCemotionList());
                vGiftListView.setAdapter(mGiftAdapter);
            } else {
                mGiftAdapter.notifyDataSetChanged(info.getCemotionList());
            }
        } else {
            vGiftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the donated-product section only when there are donated items, and its count line sums
     * their amounts.
     */
    private void setProductGiftToView() {
        if (info.getProductDonateList().size() > 0) {
            vProductGiftLayout.setVisibility(View.VISIBLE);
            if (mPruductGiftAdapter == null) {
                mPruductGiftAdapter = new PruductGiftAdapter(info.getProductDonateList());
                vProductGiftListView.setAdapter(mPruductGiftAdapter);
            } else {
                mPruductGiftAdapter.notifyDataSetChanged(info.getProductDonateList());
            }

            // Amounts arrive as strings and are parsed before summing, e.g. "2" and "3" give 5.
            int productGiftNum = 0;
            // Inside this loop the name info refers to each ProductDonate, not the field; the list
            // itself is read from the field once, before the loop starts.
            for (FeastBorrowGoodsOrderDetails.ProductDonate info : info.getProductDonateList()) {
                productGiftNum += NumFormatUtils.stringToInt(info.getProductAmount());
            }
            vProductGiftNum.setText(getString(R.string.product_num, productGiftNum + ""));

        } else {
            vProductGiftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the total and every product row price: always two decimals, e.g. 3 prints as
     * "3.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    /**
     * Called after each product stepper change. Total is the sum of price times chosen count, e.g.
     * "9.90"×2 plus "5"×1 gives 24.80; gift counts are not included. The confirm button is enabled
     * only while at least one product unit is chosen.
     */
    private void refreshSumMoney() {
        double sumMoney = 0.0;
        int sumProduct = 0;
        for (FeastBorrowGoodsOrderDetails.Product product : info.getProductList()) {
            sumProduct += product.getNum();
            double priceDouble = NumFormatUtils.stringToDouble(product.getProductPrice());
            sumMoney += priceDouble * product.getNum();
        }
        vTotalAmount.setText(getString(R.string.lable_money2, format.format(sumMoney)));
        if (sumProduct > 0) {
            vConfirmOrder.setEnabled(true);
        } else {
            vConfirmOrder.setEnabled(false);
        }
    }

    // 确定下单
    private void commitCreateOrderRequest() {
        // The dialog is dismissed in both the response and the error listener.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/dealerOrde/commitFeastOrder";

        // The whole order goes to the server as one parameter, requestData, holding a JSON string.
        Map<String, String> map = new ArrayMap<>();
        //创建请求参数
        JSONObject requestData = new JSONObject();
        //创建商品Array
        JSONArray commitProductArray;
        //创建包含着数量确定的sku
        JSONObject commitProductList;
        //创建赠品Array
        JSONArray commitGiftArray;
        //创建包含着数量确定的赠品
        JSONObject commitGiftList;
        try {
            requestData.put("borrowBillId", orderId);

            commitProductArray = new JSONArray();
            // Every product is sent, including ones whose count is 0, with the count taken from
            // the stepper.
            for (FeastBorrowGoodsOrderDetails.Product product : info.getProductList()) {
                commitProductList = new JSONObject();
                commitProductList.put("skuId", product.getSkuId());
                commitProductList.put("skuAmount", product.getNum());
                commitProductArray.put(commitProductList);
            }

            requestData.put("productList", commitProductArray);

            commitGiftArray = new JSONArray();
            // Gifts are sent the same way, with their counts set by the gift steppers.
            for (FeastBorrowGoodsOrderDetails.Cemotion cemotion : info.getCemotionList()) {
                commitGiftList = new JSONObject();
                commitGiftList.put("skuId", cemotion.getSkuId());
                commitGiftList.put("skuAmount", cemotion.getNum());
                commitGiftArray.put(commitGiftList);
            }
            requestData.put("cemotionList", commitGiftArray);
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }
        map.put("requestData", requestData.toString());

        // 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // executeParseData turns the raw JSON into BaseResponseData, and onResult
                        // then acts on the result; start() begins this sequence.
                        final ParseDataHandler parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData responseData = JsonUtil.toObject(json, BaseResponseData.class);
                                // Only result code "1" counts as success, and only then is the
                                // success payload parsed into the response object.
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseCreateOrderSuccessInfo(json));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                dimissProgressDialog();
                                if ("1".equals(data.getResultCode())) {
                                    // This local info is the success summary, not the order
                                    // details field.
                                    CreateOrderSuccessInfo info = (CreateOrderSuccessInfo) data.getResponseObject();
                                    Intent intent = new Intent(mContext, CreateOrderSucceesActivity.class);
                                    intent.putExtra("success", info);
                                    // The summary travels as the "success" extra, which the
                                    // success screen reads on creation.
                                    startActivity(intent);
                                    finish();

                                    CreateOrderSuccessEvent event = new CreateOrderSuccessEvent();
                                    event.status = status;
                                    // The event is posted after finish() and carries the status
                                    // extra this screen was opened with.
                                    EventBus.getDefault().post(event);
                                } else {
                                    // Any other result code goes to handlerException, and the user
                                    // stays on this screen.
                                    handlerException(data);
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dimissProgressDialog();
                        showNetErrorInfo();
                    }
                });
        // Both requests attach the cookie header, the encoded parameters and this activity's tag
        // before joining the queue.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    /**
     * Posts the order id with requestType "1" and, on success, fills the views and reveals the
     * content. If an error follows an earlier successful load, the old content stays visible and
     * only an error message is shown.
     */
    private void getBorrowGoodsOrderDetailsRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/borrowBillInter/getFamilyBorrowBillDetails";
        Map<String, String> map = new ArrayMap<>();
        map.put("billId", orderId);
        map.put("requestType", "1");
        // 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        final ParseDataHandler parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData responseData = JsonUtil.toObject(json, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseFeastBorrowGoodsOrderDetailsInfo(json));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) { //获取数据成功
                                    FeastBorrowGoodsOrderDetails info = (FeastBorrowGoodsOrderDetails) data.getResponseObject();
                                    setDataToView(info);
                                    vStatusSwitchLayout.showContentLayout();
                                } else {
                                    handlerException(data);
                                    // Here info is the field, so the failure layout appears only
                                    // if no earlier load succeeded.
                                    if (info == null)
                                        vStatusSwitchLayout.showFailureLayout();
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showNetErrorInfo();
                        if (info == null)
                            vStatusSwitchLayout.showFailureLayout();
                    }
                });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    // 确定下单商品列表适配器
    private class ProductListAdapter extends BaseAdapter {

        /**
         * Row items are the Product objects of the loaded details, so setNum here changes what
         * refreshSumMoney and the submit read.
         */
        private List<FeastBorrowGoodsOrderDetails.Product> list;

        public ProductListAdapter(List<FeastBorrowGoodsOrderDetails.Product> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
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

        /**
         * Rows are recycled through the tagged ViewHolder. Each call rebinds the stepper listener,
         * so a recycled row writes into the product at its current position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            final FeastBorrowGoodsOrderDetails.Product product = list.get(position);
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_order_product_list, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.vProductName.setText(product.getProductName());
            holder.vProductMoney.setText(getString(R.string.lable_money2,
                    format.format(NumFormatUtils.stringToDouble(product.getProductPrice()))));
            holder.vAddReduceView.setMin(0);
            // The count may range from 0 to the product amount, e.g. an amount of "4" allows 0 to
            // 4.
            holder.vAddReduceView.setMax(NumFormatUtils.stringToInt(product.getProductAmount()));
            holder.vAddReduceView.setNum(product.getNum());
            holder.vAddReduceView.setAddReduceListener(new AddNumberView.AddReduceListener() {
                @Override
                public void onClickListener(int num) {
                    product.setNum(num);
                    // Redraws the rows and then updates the total and the confirm button's enabled
                    // state.
                    notifyDataSetChanged();
                    refreshSumMoney();
                }
            });

            // The image URL is the configured prefix plus the SKU image path; the default product
            // image shows while loading and when loading fails.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImg())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);

            return view;
        }

        /**
         * Swaps in a new list after a reload and redraws.
         */
        public void notifyDataSetChanged(List<FeastBorrowGoodsOrderDetails.Product> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductMoney;
            private AddNumberView vAddReduceView;

            public ViewHolder(View view) {
                vProductImage = view.findViewById(R.id.product_image);
                vProductName = view.findViewById(R.id.product_name);
                vProductMoney = view.findViewById(R.id.product_money);
                vAddReduceView = view.findViewById(R.id.add_reduce_view);
            }
        }
    }

    // 确定下单商品赠品列表适配器
    private class PruductGiftAdapter extends BaseAdapter {

        /**
         * Display-only rows: each donated product shows its name and amount, e.g. "x3"; there are
         * no steppers here.
         */
        private List<FeastBorrowGoodsOrderDetails.ProductDonate> list;

        public PruductGiftAdapter(List<FeastBorrowGoodsOrderDetails.ProductDonate> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            FeastBorrowGoodsOrderDetails.ProductDonate product = list.get(position);
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_gift_list, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.vProductName.setText(product.getProductName());
            holder.vProductAmoint.setText("x" + product.getProductAmount());
            return view;
        }

        public void notifyDataSetChanged(List<FeastBorrowGoodsOrderDetails.ProductDonate> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private final TextView vProductName;
            private final TextView vProductAmoint;

            public ViewHolder(View view) {
                vProductName = view.findViewById(R.id.product_name);
                vProductAmoint = view.findViewById(R.id.product_amount);
            }
        }
    }

    // 确定下单赠品列表适配器
    private class GiftAdapter extends BaseAdapter {

        /**
         * Gift rows have steppers like the product rows, ranging from 0 to the gift amount.
         */
        private List<FeastBorrowGoodsOrderDetails.Cemotion> list;

        public GiftAdapter(List<FeastBorrowGoodsOrderDetails.Cemotion> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            final FeastBorrowGoodsOrderDetails.Cemotion cemotion = list.get(position);
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_order_gift_list, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.vProductName.setText(cemotion.getProductName());
            holder.vAddReduceView.setMin(0);
            holder.vAddReduceView.setMax(NumFormatUtils.stringToInt(cemotion.getProductAmount()));
            holder.vAddReduceView.setNum(cemotion.getNum());
            holder.vAddReduceView.setAddReduceListener(new AddNumberView.AddReduceListener() {
                @Override
                public void onClickListener(int num) {
                    // Only redraws; gift counts do not call refreshSumMoney, so the total and the
                    // confirm button stay as they are.
                    cemotion.setNum(num);
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        /**
         * Replaces the gift list after a reload and redraws.
         */
        public void notifyDataSetChanged(List<FeastBorrowGoodsOrderDetails.Cemotion> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView vProductName;
            private AddNumberView vAddReduceView;

            public ViewHolder(View view) {
                vProductName = view.findViewById(R.id.product_name);
                vAddReduceView = view.findViewById(R.id.add_reduce_view);
            }
        }
    }
}
