/*
 * Loads one store's cart from the server and shows it as a list of rows that toggle a selection.
 * It keeps a running total of the selected rows and passes the selected item ids to the order
 * screen. getCartListRequest replaces mList and empties mSelectList on each successful load, then
 * creates CartAdapter or tells it to redraw. The adapter reads both lists every time a row is
 * bound, and a row click changes mSelectList and calls updateTotal. The StatusSwitchLayout
 * switches between loading, content, empty and failure views, and tapping the failure view starts
 * the load again.
 */
package com.jalrevio.DYHRepair.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.CommitOrderSuccessEvent;
import com.jalrevio.DYHRepair.info.CartItem;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.commit_order.ConfirmOrderActivity;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车: lists the cart items (/app/shoppingcart/list), the user ticks some and settles them in
 * ConfirmOrderActivity, which gets the ticked item ids as "cartItemIds".
 */
public class CartActivity extends BaseActivity {
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    private TextView vTotalText;
    private CartAdapter adapter;

    /**
     * Read from the "store_id" extra in initView and sent as the storeId parameter of every list
     * request.
     */
    private String storeId;
    /**
     * Each successful load replaces this list rather than changing it; CartAdapter reads the field
     * on every call, so after notifyDataSetChanged it sees the new list.
     */
    private List<CartItem> mList = new ArrayList<>();
    /**
     * Items the user has ticked, in the order they were ticked; both the total and the ids sent to
     * ConfirmOrderActivity come from this list.
     */
    private List<CartItem> mSelectList = new ArrayList<>();
    /**
     * Two fixed decimals, so 25 prints as "25.00" and 3.456 as "3.46".
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        initToolBar(R.string.product_cart, 0, R.color.white);
        initView();
        setListener();
        // initView runs first because it reads storeId and finds the views that the request and
        // its callbacks use.
        getCartListRequest();
    }

    @Override
    protected void initView() {
        storeId = getIntent().getStringExtra("store_id");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        vTotalText = (TextView) findViewById(R.id.tv_total);
        vStatusSwitchLayout.setContentView(findViewById(R.id.content_layout));
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_product);
        // Shows a total of 0.00 before the first load, since mSelectList starts empty.
        updateTotal();
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the failure view for the loading view before retrying, so the user sees
                // the request under way.
                vStatusSwitchLayout.showRequestLayout();
                getCartListRequest();
            }
        });

        findViewById(R.id.tv_settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settling with nothing ticked is refused here, so this screen never sends
                // ConfirmOrderActivity an empty id list.
                if (mSelectList.size() == 0) {
                    showToast(R.string.select_one_product_at_least);
                    return;
                }
                ArrayList<String> cartItemIds = new ArrayList<>();
                // The ids follow the order of mSelectList, which is the order the rows were
                // ticked.
                for (CartItem item : mSelectList) {
                    cartItemIds.add(item.getItemId());
                }
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putStringArrayListExtra("cartItemIds", cartItemIds);
                startActivity(intent);
            }
        });
    }

    /**
     * An order made from the cart removes its items there, so the list is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitOrderSuccess(CommitOrderSuccessEvent event) {
        getCartListRequest();
    }

    /**
     * Sums price times quantity over the selected items only, with both values parsed from strings
     * by NumFormatUtils. Example: items at "12.50" x "2" and "3.00" x "1" give 25.0 + 3.0 = 28.0,
     * shown as "28.00" in the product_cart_total text.
     */
    private void updateTotal() {
        double total = 0;
        for (CartItem item : mSelectList) {
            total += NumFormatUtils.stringToDouble(item.getProductPrice()) * NumFormatUtils.stringToInt(item.getBuyNum());
        }
        vTotalText.setText(getString(R.string.product_cart_total, format.format(total)));
    }

    private void getCartListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/shoppingcart/list";
        Map<String, String> params = new ArrayMap<>();
        params.put("storeId", storeId);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // executeParseData attaches the parsed item list only when resultCode is "1", and
                // onResult checks the same code before casting the response object to a list.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData data = JsonUtil.toObject(json, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseCartItemList(json));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            mList = (List<CartItem>) data.getResponseObject();
                            // The old selection holds items from the previous list, so it is
                            // dropped and the total reset to 0.00 before the rows are redrawn.
                            mSelectList.clear();
                            updateTotal();
                            // The adapter is created on the first successful load only; later
                            // loads, such as retries or reloads after an order, just redraw it.
                            if (adapter == null) {
                                adapter = new CartAdapter();
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // An empty cart shows the no-data view with the image and text set up
                            // in initView.
                            if (mList.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            // Any resultCode other than "1" goes to handlerException and leaves
                            // the failure view up, which the user can tap to retry.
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
                // A network failure gets the same retryable failure view as a server-side error.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // The request carries the header built from the app's cookie, and TAG marks it in the
        // queue for tag-based cancellation.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    private class CartAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero if a load has set mList to null.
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
            // Row views are recycled, so every text, the checkbox state and the click listener are
            // set again on each bind, not only when a view is inflated.
            final CartItem item = mList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
            }
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(item.getProductName());
            ((TextView) convertView.findViewById(R.id.tv_price)).setText(
                    "￥" + format.format(NumFormatUtils.stringToDouble(item.getProductPrice())));
            ((TextView) convertView.findViewById(R.id.tv_buy_num)).setText("X" + item.getBuyNum());
            // The checkbox state is derived from mSelectList each time the row is bound.
            checkBox.setChecked(mSelectList.contains(item));
            // Loads OSSConfig.IMAGE_URL_PRE plus the item's image path, cropped to fill the view,
            // with the default product image while loading and on failure; SOURCE keeps the
            // downloaded original in Glide's disk cache.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + item.getProductImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(image);
            // A new listener is set on each bind so that a recycled row toggles the item it now
            // shows, which the listener captures as the final item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectList.contains(item)) {
                        mSelectList.remove(item);
                    } else {
                        mSelectList.add(item);
                    }
                    // The total is updated first and the rows redrawn after, so the footer and
                    // every row's checkbox reflect the toggle.
                    updateTotal();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
