/*
 * Shows one store's car-sales cart. The store id comes from the launching Intent and is the only
 * parameter posted to the cart list endpoint, and the reply fills a ListView whose rows have no
 * click handling. A StatusSwitchLayout swaps between the loading, content, empty and failure
 * views, and a tap on the failure view repeats the request. ParseDataHandler's parse callback
 * turns the JSON into CarShopping rows when the result code is "1", and its onResult stores them
 * in mList and attaches a new adapter.
 */
package com.jalrevio.DYHRepair.ui.car_sales;

import android.os.Bundle;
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
import com.jalrevio.DYHRepair.model.CarShopping;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import java.util.List;
import java.util.Map;

/**
 * 车销购物车: opened from CreateOrderActivity with "store_id"; lists that store's cart
 * (/inter/carShopping/listCarShopping), the skus that /inter/carShopping/saveCarShopping added.
 */
public class CarSalesCartActivity extends BaseActivity {
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;

    /**
     * Read from the "store_id" extra in initView; it is null when the extra is absent and is
     * posted as it is.
     */
    private String storeId;
    /**
     * Set only by a successful reply and read by CartAdapter; it is null before that, which the
     * adapter counts as zero rows.
     */
    private List<CarShopping> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_sales_cart);
        initToolBar(R.string.feast_cart, 0, R.color.white);
        initView();
        setListener();
        // The request must come after initView, because that is where storeId is read and the
        // params are built from it.
        getCartListRequest();
    }

    @Override
    protected void initView() {
        storeId = getIntent().getStringExtra("store_id");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vListView);
        // The empty state uses the product image and the no-product text, so an empty cart shows
        // that view instead of a blank list.
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_product);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                // Re-sends with the same storeId, because nothing on this screen changes it.
                getCartListRequest();
            }
        });
    }

    private void getCartListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/carShopping/listCarShopping";
        Map<String, String> params = new ArrayMap<>();
        params.put("storeId", storeId);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json, BaseResponseData.class);
                        // Cart rows are parsed only for result code "1"; any other code goes to
                        // onResult unchanged so it can be reported.
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseCarShoppingList(json));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            mList = (List<CarShopping>) data.getResponseObject();
                            // A new adapter per successful load means a retry replaces rather than
                            // appends rows.
                            vListView.setAdapter(new CartAdapter());
                            if (mList.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            // Server-side failure: report it and show the failure view, which
                            // retries on tap.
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
                // Network errors use the same retry path through the failure view.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Sends the session cookie in the headers; the tag lets the queue cancel this request by
        // TAG.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    private class CartAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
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
            // Each row shows the sku name, the bill code and the quantity prefixed with "X", so a
            // productNum of 3 shows as "X3".
            CarShopping item = mList.get(position);
            // Inflates a row only when there is no recycled view to reuse; every field is set
            // again below, so recycled rows never keep stale text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_sales_cart, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(item.getSkuName());
            ((TextView) convertView.findViewById(R.id.tv_bill_code)).setText(item.getBillCode());
            ((TextView) convertView.findViewById(R.id.tv_buy_num)).setText("X" + item.getProductNum());
            return convertView;
        }
    }
}
