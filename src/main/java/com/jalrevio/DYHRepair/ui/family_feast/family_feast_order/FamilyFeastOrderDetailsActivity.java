/*
 * Shows one family-feast order. It reads the order id from the launching intent, posts it to the
 * order-detail endpoint and hands the raw reply to ParseDataHandler, whose executeParseData builds
 * the model and whose onResult applies it. The order is shown as a header (order and customer
 * fields), the main ListView (ordered products) and a footer (donated products, gifts and the
 * amount paid). Each of the three inner adapters keeps a list that its notifyDataSetChanged(list)
 * overload replaces, so a later load reuses the adapters that exist. The info field records
 * whether any load has succeeded, and failures show the tappable retry layout only while it is
 * still null.
 */
package com.jalrevio.DYHRepair.ui.family_feast.family_feast_order;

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
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.FeastOrderDetailsInfo;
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

public class FamilyFeastOrderDetailsActivity extends BaseActivity {

    /**
     * Taken from the "order_id" intent extra and sent as the "orderId" request parameter; it is
     * null if the extra was not supplied.
     */
    private String orderId;
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    private TextView vOrderCode;
    private TextView vApplyTime;
    private TextView vOrderState;
    private TextView vContactName;
    private TextView vContactPhone;
    private TextView vClientAddress;
    private TextView vFeastDate;
    private TextView vFeastRemark;
    private ListView vProductGiftListView;
    private ListView vGiftListView;
    /**
     * The last order passed to setDataToView; it stays null until the first successful load, and
     * both failure paths check it to decide whether to replace content with the failure layout.
     */
    private FeastOrderDetailsInfo info;
    private ProductListAdapter mProductListAdapter;
    private PruductGiftAdapter mPruductGiftAdapter;
    private GiftAdapter mGiftAdapter;
    private View vProductGiftLayout;
    private TextView vProductGiftNum;
    private TextView vTotalAmount;
    /**
     * Always prints two decimals, e.g. 12.5 becomes "12.50"; shared by the total and every product
     * price row.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private View vGiftLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_feast_order_details);
        initToolBar(R.string.order_details, 0, R.color.white);
        // initView must run first: setListener reads vStatusSwitchLayout, and the response writes
        // into the header and footer views it looks up.
        initView();
        setListener();
        // The first load starts as soon as the views exist; a failure is retried only through the
        // failure layout's click listener.
        getFeastOrderDetailsRequest();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        vStatusSwitchLayout = findViewById(R.id.status_layout);
        vListView = findViewById(R.id.listView);
        // vListView becomes the content that the status layout shows once data arrives.
        vStatusSwitchLayout.setContentView(vListView);
        // Inflated against vListView without attaching, so its layout params suit the list, while
        // addHeaderView does the actual adding.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_feast_order_details, vListView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_feast_order_details, vListView, false);
        vOrderCode = headerView.findViewById(R.id.tv_order_number);
        vApplyTime = headerView.findViewById(R.id.tv_apply_time);
        vOrderState = headerView.findViewById(R.id.tv_order_state);
        vContactName = headerView.findViewById(R.id.tv_contact_name);
        vContactPhone = headerView.findViewById(R.id.tv_contact_phone);
        vClientAddress = headerView.findViewById(R.id.tv_client_address);
        vFeastDate = headerView.findViewById(R.id.tv_feast_date);
        vFeastRemark = headerView.findViewById(R.id.tv_feast_remark);

        // The donated-product and gift sections are shown or hidden per order in setDataToView.
        vProductGiftLayout = footerView.findViewById(R.id.layout_product_gift);
        vProductGiftNum = footerView.findViewById(R.id.tv_product_gift_num);
        vProductGiftListView = footerView.findViewById(R.id.lv_product_gift);
        vTotalAmount = footerView.findViewById(R.id.tv_total_amount);
        vGiftLayout = footerView.findViewById(R.id.layout_gift);
        vGiftListView = footerView.findViewById(R.id.lv_gift);

        // Both are added here, before setDataToView first sets an adapter, so they scroll together
        // with the product rows.
        vListView.addHeaderView(headerView);
        vListView.addFooterView(footerView);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the request state before re-posting, so the failure layout is
                // not left visible while the retry runs.
                vStatusSwitchLayout.showRequestLayout();
                getFeastOrderDetailsRequest();
            }
        });
    }

    /**
     * Called from onResult on every successful load; on a repeat load it refills the same views
     * and adapters rather than creating new ones.
     */
    public void setDataToView(FeastOrderDetailsInfo info) {
        this.info = info;
        vOrderCode.setText(info.getOrderCode());
        vApplyTime.setText(info.getOrderTime());
        vOrderState.setText(info.getVerifyStatusName());
        // A null status is mapped to "" because switching on a null String throws a
        // NullPointerException.
        String verifyStatus = info.getVerifyStatus() == null ? "" : info.getVerifyStatus();
        // "1" gets the yellow background and "0", "2" and "3" get green; any other value keeps
        // whatever background the view already has.
        switch (verifyStatus) {
            case "0":
                vOrderState.setBackgroundResource(R.drawable.round_rect_green);
                break;
            case "1":
                vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
                break;
            case "2":
            case "3":
                vOrderState.setBackgroundResource(R.drawable.round_rect_green);
                break;
        }
        vContactName.setText(info.getCustomerName());
        vContactPhone.setText(info.getCustomerMobile());
        vClientAddress.setText(info.getCustomerAddress());
        vFeastDate.setText(info.getFeastTime());
        vFeastRemark.setText(info.getFeastIntro());
        // The first call creates the adapter and attaches it to vListView; later calls only swap
        // its list and refresh.
        if (mProductListAdapter == null) {
            mProductListAdapter = new ProductListAdapter(info.getProductList());
            vListView.setAdapter(mProductListAdapter);
        } else {
            mProductListAdapter.notifyDataSetChanged(info.getProductList());
        }
        // The donated-product section appears only when that list has at least one entry, and its
        // count line comes from getDonateAmount rather than the list size.
        if (info.getProductDonateList().size() > 0) {
            vProductGiftLayout.setVisibility(View.VISIBLE);
            vProductGiftNum.setText(getString(R.string.product_num, info.getDonateAmount()));
            if (mPruductGiftAdapter == null) {
                mPruductGiftAdapter = new PruductGiftAdapter(info.getProductDonateList());
                vProductGiftListView.setAdapter(mPruductGiftAdapter);
            } else {
                mPruductGiftAdapter.notifyDataSetChanged(info.getProductDonateList());
            }
        } else {
            vProductGiftLayout.setVisibility(View.GONE);
        }
        // The paid amount arrives as a string, is turned into a double by NumFormatUtils and then
        // printed with two decimals, e.g. "88.5" shows as "88.50".
        vTotalAmount.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getRealPayMoney()))));
        // The gift section follows the same rule: visible with at least one Cemotion entry,
        // otherwise GONE.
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
     * 请求家宴订单详情
     */
    private void getFeastOrderDetailsRequest() {
        // POSTs the single orderId parameter, with session headers added below.
        String url = HttpHelper.HTTP_URL + "/inter/dealerOrde/getFeastOrderDetail";
        Map<String, String> params = new ArrayMap<>();
        params.put("orderId", orderId);
        StringRequest getRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String json) {
                                BaseResponseData base = JsonUtil.toObject(json, BaseResponseData.class);
                                // Only result code "1" gets the full order parsed into the
                                // response object; any other code returns the bare base so
                                // onResult can take the error path.
                                if ("1".equals(base.getResultCode())) {
                                    base.setResponseObject(JsonUtil.parseFeastOrderDetails(json));
                                }
                                return base;
                            }

                            @Override
                            public void onResult(BaseResponseData base) {
                                // On success the cast is valid because executeParseData set a
                                // FeastOrderDetailsInfo for this same code.
                                if ("1".equals(base.getResultCode())) {
                                    FeastOrderDetailsInfo info = (FeastOrderDetailsInfo) base.getResponseObject();
                                    setDataToView(info);
                                    // The content layout is shown only after the views are filled.
                                    vStatusSwitchLayout.showContentLayout();
                                } else {
                                    handlerException(base);
                                    // handlerException reports the error; the failure layout
                                    // replaces content only if nothing was ever shown, so a failed
                                    // refresh keeps the earlier order visible.
                                    if (FamilyFeastOrderDetailsActivity.this.info == null) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    }
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors follow the same rule as server errors: message always, failure
                // layout only before the first success.
                showNetErrorInfo();
                if (FamilyFeastOrderDetailsActivity.this.info == null) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // The headers carry the cookie held by mainApplication, and the parameters pass through
        // Utils.getParams before sending.
        getRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        getRequest.setParams(Utils.getParams(params));
        // Tagged with the activity's TAG so the queue can group its requests.
        getRequest.setTag(TAG);
        queue.add(getRequest);
    }

    /**
     * Feeds the main list's product rows; getItem returns null and every id is 0, so only getCount
     * and getView matter.
     */
    private class ProductListAdapter extends BaseAdapter {

        private List<FeastOrderDetailsInfo.Product> list;

        public ProductListAdapter(List<FeastOrderDetailsInfo.Product> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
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
            // Positions here exclude the header and footer, which ListView handles itself, so they
            // index the product list directly.
            FeastOrderDetailsInfo.Product product = list.get(position);
            ViewHolder holder;
            // New rows get a ViewHolder stored as the view's tag; recycled rows reuse it, skipping
            // the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_product_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(product.getProductName());
            holder.vProductMoney.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(product.getProductPrice()))));
            // Amount and unit are joined with no space, e.g. amount 2 and unit "box" give "x2box".
            holder.vProductAmount.setText("x" + product.getProductAmount() + product.getUnitName());
            // The image URL is OSSConfig.IMAGE_URL_PRE plus the SKU image path; the default
            // product image shows while loading and on error, and the SOURCE strategy caches the
            // downloaded original.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImg())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);
            return convertView;
        }

        /**
         * Replaces the list and redraws; setDataToView calls this instead of making a new adapter.
         */
        public void notifyDataSetChanged(List<FeastOrderDetailsInfo.Product> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private android.widget.ImageView vProductImage;
            private android.widget.TextView vProductName;
            private android.widget.TextView vProductMoney;
            private android.widget.TextView vProductAmount;

            public ViewHolder(View view) {
                vProductImage = view.findViewById(R.id.product_image);
                vProductName = view.findViewById(R.id.product_name);
                vProductMoney = view.findViewById(R.id.product_money);
                vProductAmount = view.findViewById(R.id.product_amount);
            }
        }
    }

    /**
     * Feeds the footer's donated-product list using the gift row layout, showing name and "x" plus
     * amount with no unit.
     */
    private class PruductGiftAdapter extends BaseAdapter {

        private List<FeastOrderDetailsInfo.ProductDonate> list;

        private PruductGiftAdapter(List<FeastOrderDetailsInfo.ProductDonate> list) {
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
            FeastOrderDetailsInfo.ProductDonate item = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_gift_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(item.getProductName());
            holder.vProductAmoint.setText("x" + item.getProductAmount());
            return convertView;
        }

        public void notifyDataSetChanged(List<FeastOrderDetailsInfo.ProductDonate> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private final TextView vProductName;
            private final TextView vProductAmoint;

            public ViewHolder(View v) {
                vProductName = v.findViewById(R.id.product_name);
                vProductAmoint = v.findViewById(R.id.product_amount);
            }
        }
    }

    /**
     * Same row layout and binding as PruductGiftAdapter, but over Cemotion items for the footer's
     * gift section.
     */
    private class GiftAdapter extends BaseAdapter {

        private List<FeastOrderDetailsInfo.Cemotion> list;

        public GiftAdapter(List<FeastOrderDetailsInfo.Cemotion> list) {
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
            FeastOrderDetailsInfo.Cemotion item = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_gift_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(item.getProductName());
            holder.vProductAmoint.setText("x" + item.getProductAmount());
            return convertView;
        }

        /**
         * Replaces the gift list and redraws, as on a repeat load from setDataToView.
         */
        public void notifyDataSetChanged(List<FeastOrderDetailsInfo.Cemotion> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private final TextView vProductName;
            private final TextView vProductAmoint;

            public ViewHolder(View v) {
                vProductName = v.findViewById(R.id.product_name);
                vProductAmoint = v.findViewById(R.id.product_amount);
            }
        }
    }
}
