/*
 * Loads one feast borrow bill by id and shows it in a ListView. A header holds the bill and
 * customer details; a footer holds the total plus donated products and gift items, each in its own
 * nested list. getOrderDetailsRequest posts billId and requestType, and a successful reply goes to
 * setDataToView. setDataToView fills the header and footer, builds string rows for RowAdapter and
 * shows the reject and endorse area only to a leader. Reject and endorse open their own screens
 * with the bill id and the feast borrow-goods page type.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.FeastBorrowGoodsOrderDetails;
import com.jalrevio.DYHRepair.ui.order.OrderDetailsFragment;
import com.jalrevio.DYHRepair.ui.workread.EndorseActivity;
import com.jalrevio.DYHRepair.ui.workread.RejectActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大宴借品订单详情. WorkReadActivity opens it (extras "is_leader", "order_id", "page_type"); it shows
 * the borrow bill, loaded as CreateOrderActivity loads it, with "page_type" as the request type,
 * and for a leader the reject and endorse controls (RejectActivity, EndorseActivity with page_type
 * "2").
 */
public class BorrowGoodsOrderDetailsActivity extends BaseActivity {
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    private View vHeader, vFooter;
    /**
     * All three come from intent extras in initView; pageType is sent as requestType, and isLeader
     * only controls the work-read area.
     */
    private String orderId, pageType, isLeader;
    private final DecimalFormat format = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_feast_order_details);
        initToolBar(R.string.order_details, 0, R.color.white);
        initView();
        setListener();
        getOrderDetailsRequest();
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("order_id");
        pageType = getIntent().getStringExtra("page_type");
        isLeader = getIntent().getStringExtra("is_leader");
        vStatusSwitchLayout = findViewById(R.id.status_layout);
        vListView = findViewById(R.id.listView);
        // The status layout swaps the list itself in and out with its loading, failure and other
        // views.
        vStatusSwitchLayout.setContentView(vListView);
        vHeader = LayoutInflater.from(mContext).inflate(R.layout.header_create_order, vListView, false);
        vFooter = LayoutInflater.from(mContext).inflate(R.layout.footer_create_order, vListView, false);
        // The header and footer are attached once here, before any adapter is set, and stay in
        // place across reloads because setDataToView only replaces the adapter.
        vListView.addHeaderView(vHeader);
        vListView.addFooterView(vFooter);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view, then requests the bill again.
                vStatusSwitchLayout.showRequestLayout();
                getOrderDetailsRequest();
            }
        });
        // Both actions pass the bill id together with the target screen's own feast borrow-goods
        // page type constant.
        findViewById(R.id.layout_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, RejectActivity.class);
                i.putExtra("order_id", orderId);
                i.putExtra("page_type", RejectActivity.PAGE_TYPE_FEAST_BORROW_GOODS);
                startActivity(i);
            }
        });
        findViewById(R.id.layout_endorse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, EndorseActivity.class);
                i.putExtra("order_id", orderId);
                i.putExtra("page_type", EndorseActivity.PAGE_TYPE_FEAST_BORROW_GOODS);
                startActivity(i);
            }
        });
    }

    /**
     * The id must name a TextView inside parent; this helper serves the header, the footer and the
     * list rows alike.
     */
    private void setText(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    private void setDataToView(FeastBorrowGoodsOrderDetails info) {
        setText(vHeader, R.id.tv_order_number, info.getBillCode());
        setText(vHeader, R.id.tv_order_time, info.getBillTime());
        setText(vHeader, R.id.tv_order_state, info.getBillStatusName());
        setText(vHeader, R.id.tv_contact_name, info.getCustomerName());
        setText(vHeader, R.id.tv_contact_phone, info.getCustomerMobile());
        setText(vHeader, R.id.tv_contact_address, info.getCustomerAddress());
        setText(vHeader, R.id.tv_feast_date, info.getFeastTime());
        setText(vHeader, R.id.tv_feast_remark, info.getFeastIntro());
        // The total is the real pay money parsed from its string and formatted with two decimals
        // into the lable_money2 text, e.g. "120" becomes "120.00".
        setText(vFooter, R.id.tv_total_amount, getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getRealPayMoney()))));

        // Each product row carries three strings: the name, "x" plus the amount, and the formatted
        // price, which RowAdapter puts in product_money.
        List<String[]> products = new ArrayList<>();
        for (FeastBorrowGoodsOrderDetails.Product p : info.getProductList()) {
            products.add(new String[]{p.getProductName(), "x" + p.getProductAmount(),
                    getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(p.getProductPrice())))});
        }
        // A new adapter on each load replaces the old product rows, while the header and footer
        // remain.
        vListView.setAdapter(new RowAdapter(products, R.layout.item_order_details_product_list));

        List<String[]> donates = new ArrayList<>();
        // Donated amounts are summed for the footer count, so amounts "2" and "3" give 5; the
        // donation section is hidden when the list is empty.
        int donateNum = 0;
        for (FeastBorrowGoodsOrderDetails.ProductDonate d : info.getProductDonateList()) {
            donates.add(new String[]{d.getProductName(), "x" + d.getProductAmount()});
            donateNum += NumFormatUtils.stringToInt(d.getProductAmount());
        }
        setText(vFooter, R.id.tv_product_gift_num, getString(R.string.product_num, donateNum + ""));
        vFooter.findViewById(R.id.layout_product_gift).setVisibility(donates.size() > 0 ? View.VISIBLE : View.GONE);
        ((ListView) vFooter.findViewById(R.id.lv_product_gift)).setAdapter(new RowAdapter(donates, R.layout.item_order_details_gift_list));

        // Gift rows have two strings, so RowAdapter leaves their money view alone; the gift
        // section is hidden when there are none.
        List<String[]> gifts = new ArrayList<>();
        for (FeastBorrowGoodsOrderDetails.Cemotion c : info.getCemotionList()) {
            gifts.add(new String[]{c.getProductName(), "x" + c.getProductAmount()});
        }
        vFooter.findViewById(R.id.layout_gift).setVisibility(gifts.size() > 0 ? View.VISIBLE : View.GONE);
        ((ListView) vFooter.findViewById(R.id.lv_gift)).setAdapter(new RowAdapter(gifts, R.layout.item_order_details_gift_list));
        // TextUtils.equals compares the extra with OrderDetailsFragment.IS_LEADER and accepts a
        // null extra.
        findViewById(R.id.layout_work_read).setVisibility(TextUtils.equals(OrderDetailsFragment.IS_LEADER, isLeader) ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts billId and requestType with the session header; parsing attaches the details only on
     * resultCode "1", and onResult checks the same code before casting.
     */
    private void getOrderDetailsRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/borrowBillInter/getFamilyBorrowBillDetails";
        Map<String, String> map = new ArrayMap<>();
        map.put("billId", orderId);
        map.put("requestType", pageType);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseFeastBorrowGoodsOrderDetailsInfo(json));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            setDataToView((FeastBorrowGoodsOrderDetails) data.getResponseObject());
                            vStatusSwitchLayout.showContentLayout();
                        } else {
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
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /** Rows of name, amount and (for products) price. */
    private class RowAdapter extends BaseAdapter {
        /**
         * The given layout must contain product_name and product_amount TextViews, plus
         * product_money if its rows have three strings.
         */
        private final List<String[]> list;
        private final int layout;

        private RowAdapter(List<String[]> list, int layout) {
            this.list = list;
            this.layout = layout;
        }

        @Override
        public int getCount() {
            return list.size();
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
            // Views are recycled, and every text used by a row is written again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            }
            String[] row = list.get(position);
            setText(convertView, R.id.product_name, row[0]);
            setText(convertView, R.id.product_amount, row[1]);
            // Only three-string rows carry a price, so two-string rows never touch product_money.
            if (row.length > 2) {
                setText(convertView, R.id.product_money, row[2]);
            }
            return convertView;
        }
    }
}
