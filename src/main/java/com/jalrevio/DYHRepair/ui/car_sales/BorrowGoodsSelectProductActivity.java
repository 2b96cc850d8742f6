/*
 * Fetches products that can be borrowed for car sales, optionally filtered by the search box, and
 * lets the user add them one tap at a time to a local database table. Each tap either raises the
 * stored quantity of that sku by one or saves a new row with quantity 1. The commit button only
 * leaves the screen, because every choice is already stored. onCreate, the search action and the
 * retry tap all go through getProductListRequest, whose reply replaces the list adapter and
 * switches the StatusSwitchLayout between the content, empty and failure views.
 */
package com.jalrevio.DYHRepair.ui.car_sales;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.BorrowProductDao;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;

import java.util.List;
import java.util.Map;

/**
 * 车销借货选择商品: adds products to the local borrow table that BorrowGoodsApplyActivity reads on
 * resume (the car-sales sibling of FamilyFeastSelectProductActivity).
 */
public class BorrowGoodsSelectProductActivity extends BaseActivity {
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;
    private EditText vSearchEdit;
    private TextView vCommitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the feast product-selection layout, so view ids such as et_search, layout_content
        // and tv_commit come from it.
        setContentView(R.layout.activity_family_feast_select_product);
        initToolBar(R.string.select_product, 0, R.color.white);
        initView();
        setListener();
        getProductListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        // The whole content block, not only the list, is swapped against the loading, empty and
        // failure views.
        vStatusSwitchLayout.setContentView(findViewById(R.id.layout_content));
        vListView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh is off; the list reloads only through the search action or the failure
        // view.
        vListView.setPullRefreshEnable(false);
        vSearchEdit = (EditText) findViewById(R.id.et_search);
        vCommitView = (TextView) findViewById(R.id.tv_commit);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getProductListRequest();
            }
        });
        vSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; any other action returns false so its
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftInput(vListView);
                    getProductListRequest();
                    // The reply sets a new adapter; the loading view hides the old list meanwhile.
                    vListView.setAdapter(null);
                    vStatusSwitchLayout.showRequestLayout();
                    return true;
                }
                return false;
            }
        });
        vCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to submit here, because addProductToDB already wrote each product as it
                // was tapped.
                goBack();
            }
        });
    }

    /**
     * Merges by sku: an existing row with the same skuId gets its count raised by one, and
     * otherwise the tapped model is stored with count "1". For example, a sku whose stored skuNum
     * is "2" becomes "3", while the first tap on a new sku saves it with "1".
     */
    private void addProductToDB(BorrowProduct model) {
        BorrowProductDao dao = DBUtil.getDaoSession(mContext).getBorrowProductDao();
        // unique() expects at most one row per skuId, and this method keeps that true by never
        // inserting a second row for a sku it finds.
        BorrowProduct product = dao.queryBuilder().where(BorrowProductDao.Properties.SkuId.eq(model.getSkuId())).unique();
        if (product != null) {
            // skuNum is stored as text, so it is parsed, incremented and written back as a string.
            product.setSkuNum(String.valueOf(NumFormatUtils.stringToInt(product.getSkuNum()) + 1));
            dao.update(product);
        } else {
            model.setSkuNum("1");
            // The adapter's own list object is given the count and saved, so later taps find it by
            // skuId and take the update branch.
            dao.save(model);
        }
        showToast(R.string.add_success);
    }

    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/product/getProductListForCarBorrow";
        Map<String, String> params = new ArrayMap<>();
        // The trimmed search text is always sent; an empty box goes out as an empty skuName.
        params.put("skuName", vSearchEdit.getText().toString().trim());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData responseData = JsonUtil.toObject(json, BaseResponseData.class);
                        // Products are parsed only for result code "1"; any other code reaches
                        // onResult, which reports it.
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseCarSalesProductList(json));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            List<BorrowProduct> list = (List<BorrowProduct>) responseData.getResponseObject();
                            // Each successful load builds a new adapter over the returned list, so
                            // search results fully replace the previous rows.
                            vListView.setAdapter(new ProductAdapter(list));
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(responseData);
                            // After a server-side error, the failure view's tap repeats the
                            // request with the current search text.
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
                // Network errors take the same retry path as server errors.
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        // The tag lets the queue find and cancel this request by TAG.
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private class ProductAdapter extends BaseAdapter {
        private final List<BorrowProduct> list;

        private ProductAdapter(List<BorrowProduct> list) {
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
            final BorrowProduct product = list.get(position);
            if (convertView == null) {
                // Reuses the item_platfrom_product row layout; its tag view is not used here and
                // is hidden below.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_platfrom_product, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.product_name)).setText(product.getSkuName());
            ((TextView) convertView.findViewById(R.id.price)).setText(getString(R.string.lable_money2, product.getProductPrice()));
            convertView.findViewById(R.id.tag).setVisibility(View.GONE);
            // The listener is set again on every bind so a recycled row adds the product now at
            // its position, not one it showed earlier.
            convertView.findViewById(R.id.iv_add_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addProductToDB(product);
                }
            });
            return convertView;
        }
    }
}
