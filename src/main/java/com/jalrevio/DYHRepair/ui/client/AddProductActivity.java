/*
 * Lets the user pick products from a paged server list and hands the picks back to the calling
 * screen. Products already chosen arrive in the "list" extra and seed mProductMap, which is keyed
 * by SKU id. The adapter's check marks, the commit label and the commit handler all read that one
 * map. The first page loads on create, on swipe refresh and on failure-layout retry, while
 * load-more asks for the next page based on how many rows are shown. Commit writes the map's
 * values back into "list" and finishes with RESULT_OK.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ProductMessage;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加产品
 */
public class AddProductActivity extends BaseActivity {

    /**
     * Rows per page; a reply shorter than this means the last page was reached. It agrees with the
     * literal "10" sent as pageNumber, so change both together.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private TextView vCommitView;

    /**
     * Always shows two decimals, e.g. a parsed price of 12.5 is shown as 12.50.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private AddProductAdapter mAdapter;

    /**
     * Current selection keyed by SKU id, so a product is selected at most once however often it
     * appears in pages or in the incoming extra. It lives apart from the adapter's list, so
     * refreshing or paging never clears a selection.
     */
    private ArrayMap<String, ProductMessage> mProductMap = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        initToolBar(R.string.product, 0, R.color.white);
        // initView must run before setListener, because the listeners attach to the views it looks
        // up, and before the request, whose callbacks use those views.
        initView();
        setListener();
        getProductListRequest();
    }

    @Override
    protected void initView() {
        // Null when the caller passed nothing; the guard below then leaves the map empty.
        ArrayList<ProductMessage> arrayList = getIntent().getParcelableArrayListExtra("list");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        View contentView = findViewById(R.id.layout_content);
        vStatusSwitchLayout.setContentView(contentView);
        vListView = (XListView) findViewById(R.id.listView);
        vCommitView = (TextView) findViewById(R.id.tv_commit);

        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                ProductMessage productMessage = arrayList.get(i);
                // A later entry with the same SKU id replaces an earlier one.
                mProductMap.put(productMessage.getSkuId(), productMessage);
            }
        }

        // Called only after vCommitView is found, so the label shows the seeded count from the
        // start.
        refreshCommitText();
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state again before retrying, so the failure layout does not
                // stay up during the request.
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreProductListRequest();
            }
        });

        vCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the result from the map, so it holds exactly the checked products,
                // including seeded ones that never appeared in a loaded page.
                ArrayList<ProductMessage> arrayList = new ArrayList<>();
                Iterator iterator = mProductMap.values().iterator();
                while (iterator.hasNext()) {
                    ProductMessage productMessage = (ProductMessage) iterator.next();
                    arrayList.add(productMessage);
                }
                // Reuses the launching intent, so any other extras it carried return unchanged,
                // with only "list" replaced.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("list", arrayList);
                setResult(RESULT_OK, intent);
                goBack();
            }
        });
    }

    /**
     * Appends the selection count when there is one, e.g. 3 selected gives the ok label followed
     * by "(3)"; with none it is the bare label.
     */
    private void refreshCommitText() {
        if (mProductMap.size() == 0) {
            vCommitView.setText(getString(R.string.ok_label2));
        } else {
            vCommitView.setText(getString(R.string.ok_label2) + "(" + mProductMap.size() + ")");
        }
    }

    /**
     * Always fetches page 1 with an empty name filter, so it serves both the first load and every
     * refresh.
     */
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getProductList4StoreBind";
        Map map = new ArrayMap();
        map.put("skuName", "");
        map.put("pageOffset", "1");
        map.put("pageNumber", "10");

        // POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        // Only a result code of "1" gets its product list parsed; any other code
                        // returns with no response object.
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseAddProductList(response));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            List<ProductMessage> list = (List<ProductMessage>) data.getResponseObject();
                            // The first success creates the adapter; later refreshes swap in the
                            // new list, and the check marks stay because they come from
                            // mProductMap.
                            if (mAdapter == null) {
                                mAdapter = new AddProductAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifySetDataChanged(list);
                            }

                            // A full page of 10 keeps load-more enabled; e.g. 7 items turns it
                            // off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            // After a failed result the failure layout is shown only if nothing
                            // was ever loaded, so a failed refresh keeps the existing list
                            // visible.
                            handlerException(data);
                            if (mAdapter == null) {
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
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // On a network error the existing rows stay on screen; the failure layout appears
                // only when there are none.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Sends the session cookie in the headers, and tags the request with TAG.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private void getMoreProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getProductList4StoreBind";
        Map map = new ArrayMap();
        map.put("skuName", "");
        // Derives the next 1-based page from the rows already shown, e.g. 10 rows request page 2
        // and 20 rows request page 3.
        map.put("pageOffset", (mAdapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        map.put("pageNumber", "10");

        // POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                vSwipeRefreshLayout.setRefreshing(false);
                ParseDataHandler parseDataHandler = new ParseDataHandler(mHandler, response);
                parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseAddProductList(response));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // Stops the load-more footer before checking the result, so it resets on
                        // success and on failure alike.
                        vListView.stopLoadMore();
                        if ("1".equals(data.getResultCode())) {
                            List<ProductMessage> list = (List<ProductMessage>) data.getResponseObject();
                            if (mAdapter != null) {
                                // Appends to the adapter's current list rather than replacing it.
                                mAdapter.addMoreData(list);
                            }

                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, 0);
                            } else {
                                vListView.setPullLoadEnable(true, 0);
                            }

                        } else {
                            handlerException(data);
                        }
                    }
                });
                parseDataHandler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the footer is reset; rows already loaded stay.
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(map));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Binds the product list to rows whose check state comes from mProductMap.
     */
    private class AddProductAdapter extends BaseAdapter {
        private List<ProductMessage> list;

        private AddProductAdapter(List<ProductMessage> list) {
            this.list = list;
        }

        public void notifySetDataChanged(List<ProductMessage> list) {
            // Replaces the reference, so later addMoreData calls append to this newly received
            // list.
            this.list = list;
            notifyDataSetChanged();
        }

        public void addMoreData(List<ProductMessage> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProductMessage productMessage = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProductName.setText(productMessage.getSkuName());
            // Prices are formatted with the shared two-decimal format before going into the money
            // label.
            String price = format.format(NumFormatUtils.stringToDouble(productMessage.getProductPrice()));
            holder.vProductPrice.setText(getString(R.string.lable_money2, price));

            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + productMessage
                    .getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);

            // Set on every bind, so a recycled row never keeps the check mark of the product it
            // showed before.
            holder.vCheckBox.setChecked(mProductMap.containsKey(productMessage.getSkuId()));
            // A final copy, so the click listener can reach this row's holder.
            final ViewHolder holder2 = holder;
            // The whole row toggles the check box and the map entry together, keeping the
            // on-screen state and the selection in step.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder2.vCheckBox.isChecked()) {
                        holder2.vCheckBox.setChecked(false);
                        mProductMap.remove(productMessage.getSkuId());
                    } else {
                        holder2.vCheckBox.setChecked(true);
                        mProductMap.put(productMessage.getSkuId(), productMessage);
                    }
                    refreshCommitText();
                    // Rebinds the visible rows after the selection changes.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views on the row's tag, so reused rows skip the lookups.
         */
        class ViewHolder {
            private CheckBox vCheckBox;
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductPrice;

            public ViewHolder(View view) {
                vCheckBox = (CheckBox) view.findViewById(R.id.check_box);
                vProductImage = (ImageView) view.findViewById(R.id.product_image);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vProductPrice = (TextView) view.findViewById(R.id.tv_product_price);
            }
        }
    }
}
