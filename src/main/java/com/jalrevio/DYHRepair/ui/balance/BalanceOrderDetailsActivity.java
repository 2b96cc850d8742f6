/*
 * Shows one statement entry's order: the signed amount passed in by the launching intent, then the
 * dealer, the purchased products, the gift items and a price breakdown fetched from the server.
 * onCreate binds the views, sets up the retry click and sends the request. The response goes
 * through ParseDataHandler, and a result code of "1" passes the order to setDataToView, which
 * fills a product ListView whose header and footer carry the order summary. The info field stays
 * null until the first successful load, and it decides whether a later failure shows the error
 * layout or keeps the earlier content. Two inner adapters draw the product rows and gift rows,
 * reusing each row's views through a holder.
 */
package com.jalrevio.DYHRepair.ui.balance;

import android.content.Context;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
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
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.OrderDetailsInfo;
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
import java.util.List;
import java.util.Map;

/**
 * 对账单订单详情
 */

public class BalanceOrderDetailsActivity extends BaseActivity {

    /**
     * Switches the product list between the loading, failure and content states; its failure
     * layout also serves as the retry button.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private TextView vOrderTitle;
    private TextView vMoney;
    private TextView vDealerName;
    private ListView vProductListView;
    /**
     * Two-decimal money pattern used by the footer and by the product rows; 12.5 formats as
     * "12.50" and 3 as "3.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private ProductListAdapter mProductListAdapter;
    private View vProductGiftLayout;
    private ListView vProductGiftListView;
    private PruductGiftAdapter mPruductGiftAdapter;

    private TextView vProductMoney;
    private TextView vFullReductionText;
    private TextView vKeqingDiscountText;
    private TextView vTotalAmountText;
    private TextView vRemarkText;
    private TextView vOrderCode;
    private TextView vOrderTime;

    /**
     * Last order that loaded successfully; it is null until the first success, and both failure
     * paths check it to decide whether to show the failure layout.
     */
    private OrderDetailsInfo info;
    private String orderId;
    private View vFullReduction;
    private View vKeqingDiscount;
    private View vApplyDiscount;
    private TextView vApplyDiscountText;
    /**
     * Statement type label taken from the intent; it is used as both the toolbar title and the
     * header title.
     */
    private String mBalanceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_order_details);
        initToolBar(" ", "", R.color.white);
        initView();
        setListener();
        // Runs after initView because the request needs orderId and its callbacks write to views
        // bound there.
        getOrderDetailsRequest();
    }

    @Override
    protected void initView() {
        // The four extras are read once here; orderId is then sent with every request, retries
        // included.
        orderId = getIntent().getStringExtra("order_id");
        mBalanceType = getIntent().getStringExtra("balance_type");
        String money=getIntent().getStringExtra("money");
        String moneyType=getIntent().getStringExtra("money_type");

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vProductListView = (ListView) findViewById(R.id.listView);
        // The list itself is the content view, so the header and footer inflated below change
        // state along with it.
        vStatusSwitchLayout.setContentView(vProductListView);
        // Inflated with the list as parent but not attached, so the layout params suit a list row
        // while addHeaderView and addFooterView do the attaching.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_balance_order_details, vProductListView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_balance_order_details, vProductListView, false);
        // Header and footer are added here, before setDataToView sets any adapter.
        vProductListView.addHeaderView(headerView);
        vProductListView.addFooterView(footerView);

        vOrderTitle = (TextView) headerView.findViewById(R.id.tv_order_title);
        vMoney = (TextView) headerView.findViewById(R.id.tv_money);
        // Only a type of exactly "+" gets the main color; any other value, null included, is shown
        // in red.
        if (TextUtils.equals("+",moneyType)){
            vMoney.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            vMoney.setTextColor(getResources().getColor(R.color.red));
        }
        // The sign is placed in front of the amount unchanged, so "+" and "20.00" display as
        // "+20.00"; this amount is not run through the two-decimal format.
        vMoney.setText(moneyType+money);
        vDealerName = (TextView) headerView.findViewById(R.id.tv_dealer_name);

        // The gift block sits in the footer with its own nested ListView; setDataToView hides it
        // when there are no gifts.
        vProductGiftLayout = footerView.findViewById(R.id.layout_product_gift);
        vProductGiftListView = (ListView) footerView.findViewById(R.id.lv_product_gift);
        vProductMoney = (TextView) footerView.findViewById(R.id.tv_product_money);
        vFullReductionText = (TextView) footerView.findViewById(R.id.tv_full_reduction);
        vFullReduction = footerView.findViewById(R.id.layout_full_reduction);
        vKeqingDiscountText = (TextView) footerView.findViewById(R.id.tv_keqing_discount);
        vKeqingDiscount = footerView.findViewById(R.id.layout_keqing_discount);

        vApplyDiscountText = (TextView) footerView.findViewById(R.id.tv_apply_discount);
        vApplyDiscount = footerView.findViewById(R.id.layout_apply_discount);

        vTotalAmountText = (TextView) footerView.findViewById(R.id.tv_total_amount);
        vRemarkText = (TextView) footerView.findViewById(R.id.tv_remark);
        vOrderCode = (TextView) footerView.findViewById(R.id.tv_order_code);
        vOrderTime = (TextView) footerView.findViewById(R.id.tv_order_time);
        vToolbar.setTitle(mBalanceType);
        vOrderTitle.setText(mBalanceType);
    }

    @Override
    protected void setListener() {
        // Tapping the failure layout switches to the loading state and repeats the same request
        // with the same orderId.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getOrderDetailsRequest();
            }
        });
    }

    /**
     * Stores the order and fills every view from it; it runs on each successful response, so
     * existing adapters are given the new lists rather than being created again.
     */
    private void setDataToView(OrderDetailsInfo info) {
        this.info = info;
        vDealerName.setText(info.getDealerName());
        // The first load creates and sets the adapter; later loads swap the list into the existing
        // adapter, so the header and footer stay attached.
        if (mProductListAdapter == null) {
            mProductListAdapter = new ProductListAdapter(info.getProductList());
            vProductListView.setAdapter(mProductListAdapter);
        } else {
            mProductListAdapter.notifyDataSetChanged(info.getProductList());
        }

        // The donate list already holds the entries appended from getCemotionList during parsing,
        // so the gift block appears if either list has items.
        if (info.getProductDonateList().size() > 0) {
            vProductGiftLayout.setVisibility(View.VISIBLE);
            if (mPruductGiftAdapter == null) {
                mPruductGiftAdapter = new PruductGiftAdapter(info.getProductDonateList());
                vProductGiftListView.setAdapter(mPruductGiftAdapter);
            } else {
                mPruductGiftAdapter.notifyDataSetChanged(info.getProductDonateList());
            }
        } else {
            vProductGiftLayout.setVisibility(View.GONE);
        }
        // Each money string is parsed with NumFormatUtils.stringToDouble, formatted to two
        // decimals and then placed into the lable_money2 string resource.
        vProductMoney.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getTotalMoney()))));

        // A discount row is hidden when its amount parses to exactly zero; otherwise it is shown
        // with a leading "- ", so a coupon of "15" shows "- " followed by the resource text
        // holding "15.00".
        if (NumFormatUtils.stringToDouble(info.getCouponMoney()) == 0) {
            vFullReduction.setVisibility(View.GONE);
        } else {
            vFullReduction.setVisibility(View.VISIBLE);
            vFullReductionText.setText("- " + getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getCouponMoney()))));
        }
        vTotalAmountText.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getRealPayMoney()))));

        if (NumFormatUtils.stringToDouble(info.getCouponMoney()) == 0) {
            vFullReduction.setVisibility(View.GONE);
        } else {
            vFullReduction.setVisibility(View.VISIBLE);
            vFullReductionText.setText("- " + getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getCouponMoney()))));
        }

        // The cemotion discount row follows the same zero-hides rule, using getCemotionMoney.
        if (NumFormatUtils.stringToDouble(info.getCemotionMoney()) == 0) {
            vKeqingDiscount.setVisibility(View.GONE);
        } else {
            vKeqingDiscount.setVisibility(View.VISIBLE);
            vKeqingDiscountText.setText("- " + getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getCemotionMoney()))));
        }
        // The applied discount row follows the same rule, using getDiscountApplyMoney.
        if (NumFormatUtils.stringToDouble(info.getDiscountApplyMoney()) == 0) {
            vApplyDiscount.setVisibility(View.GONE);
        } else {
            vApplyDiscount.setVisibility(View.VISIBLE);
            vApplyDiscountText.setText("- " + getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getDiscountApplyMoney()))));
        }
        // The total left showing once binding ends comes from getRealPaySubCemotionMoney,
        // formatted to two decimals.
        vTotalAmountText.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getRealPaySubCemotionMoney()))));
        vRemarkText.setText(info.getIntro());
        vOrderCode.setText(info.getOrderCode());
        vOrderTime.setText(info.getOrderTime());
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetailsRequest() {
        // POSTs the order id and a fixed requestType of "3" as form parameters built by
        // Utils.getParams.
        String url = HttpHelper.HTTP_URL + "/inter/credit/getCreditDetail";
        Map<String, String> map = new ArrayMap<>();
        map.put("orderId", orderId); //订单id
        map.put("requestType", "3"); //请求类型
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // ParseDataHandler is given the activity's mHandler and the raw body;
                // executeParseData builds the result and onResult uses it once start is called
                // below.
                ParseDataHandler handler = new ParseDataHandler(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        // The generic envelope is parsed first to read the result code; the full
                        // order is parsed only when that code is "1", and otherwise the response
                        // object is never set.
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            OrderDetailsInfo orderDetailsInfo = JsonUtil.parseOrderDetailsInfo(data);
                            // Adds the cemotion entries to the donate list, so the gift adapter
                            // draws both kinds as one list.
                            orderDetailsInfo.getProductDonateList().addAll(orderDetailsInfo.getCemotionList());
                            responseData.setResponseObject(orderDetailsInfo);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData parseData) {
                        // On success the content state is shown only after the views are filled;
                        // any other code is passed to handlerException.
                        if ("1".equals(parseData.getResultCode())) {
                            OrderDetailsInfo responseObject = (OrderDetailsInfo) parseData.getResponseObject();
                            setDataToView(responseObject);
                            vStatusSwitchLayout.showContentLayout();
                        } else {
                            handlerException(parseData);
                            // If an earlier load succeeded, a failed refresh keeps the old content
                            // on screen; only a failure on the first load shows the retry layout.
                            if (info == null)
                                vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors follow the same rule: the error is reported, and the failure
                // layout is shown only when nothing has loaded yet.
                showNetErrorInfo();
                if (info == null)
                    vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Every request carries headers built from the application's cookie and is tagged with the
        // activity's TAG before it joins the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Draws OrderDetailsInfo.Product rows; the positions it receives leave out the list's header
     * and footer.
     */
    private class ProductListAdapter extends BaseAdapter {

        private List<OrderDetailsInfo.Product> list;

        private ProductListAdapter(List<OrderDetailsInfo.Product> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list then shows only its header and footer.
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
            OrderDetailsInfo.Product model = list.get(position);
            ViewHolder holder = null;
            // A new row is inflated and its ViewHolder stored as the view's tag; recycled rows
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_product_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.vProductName.setText(model.getProductName());
            holder.vProductMoney.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(model.getProductPrice()))));
            // Quantity and unit are joined with no space, so an amount of 3 with a unit "pcs"
            // reads "x3pcs".
            holder.vProductAmount.setText("x" + model.getProductAmount() + model.getUnitName());
            // The image URL is OSSConfig.IMAGE_URL_PRE plus the SKU image path; the default
            // product image shows while loading and if the load fails, and the SOURCE strategy
            // caches the original download on disk.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + model.getSkuImg())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);
            return convertView;
        }

        /**
         * Points the adapter at the new list and redraws; setDataToView calls it on every reload
         * after the first.
         */
        public void notifyDataSetChanged(List<OrderDetailsInfo.Product> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductMoney;
            private TextView vProductAmount;

            public ViewHolder(View convertView) {
                vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                vProductName = (TextView) convertView.findViewById(R.id.product_name);
                vProductMoney = (TextView) convertView.findViewById(R.id.product_money);
                vProductAmount = (TextView) convertView.findViewById(R.id.product_amount);
            }
        }
    }

    /**
     * Draws OrderDetailsInfo.Donate rows in the footer's gift list, showing only name and
     * quantity, with no unit or image.
     */
    private class PruductGiftAdapter extends BaseAdapter {

        private List<OrderDetailsInfo.Donate> list;

        private PruductGiftAdapter(List<OrderDetailsInfo.Donate> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderDetailsInfo.Donate model = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_gift_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.vProductName.setText(model.getProductName());
            // Quantity text is "x" plus the amount, so an amount of 2 reads "x2".
            holder.vProductAmoint.setText("x" + model.getProductAmount());
            return convertView;
        }

        /**
         * Swaps in the new gift list and redraws; used when a reload still has gifts.
         */
        public void notifyDataSetChanged(List<OrderDetailsInfo.Donate> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private final TextView vProductName;
            private final TextView vProductAmoint;

            public ViewHolder(View convertView) {
                vProductName = (TextView) convertView.findViewById(R.id.product_name);
                vProductAmoint = (TextView) convertView.findViewById(R.id.product_amount);
            }
        }
    }
}
