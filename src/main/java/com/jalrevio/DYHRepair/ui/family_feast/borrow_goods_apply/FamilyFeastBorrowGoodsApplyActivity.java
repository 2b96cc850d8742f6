/*
 * Runs the family-feast borrow-goods application form. The form holds a list of products to borrow
 * with editable counts, the promotion gifts the server works out for them, the stored gifts,
 * optional give products and the client details, and it posts the whole application at the end.
 * Products, gifts and the client are kept in local database tables, and onResume reloads each of
 * them. Each product reload also recomputes the total and asks the server again for the promotion
 * gifts. Count changes and deletions write to the database first and then reload, so the rows, the
 * total and the gift request are all built from what is stored. Give products come back through
 * onActivityResult and lock the product list, and committing needs a stored client.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.BorrowGoodsApplySuccess;
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.FeastClient;
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.ui.product.BorrowGoodsGiveProductListActivity;
import com.jalrevio.DYHRepair.ui.product.BorrowGoodsSelectedGiveProductActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.AddNumberView;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家宴借货申请Activity
 */
public class FamilyFeastBorrowGoodsApplyActivity extends BaseActivity {
    /**
     * Shows the total price of all stored products, with the whole-yuan part enlarged by
     * refreshSumMoney.
     */
    private TextView vSumMoney;
    /**
     * Submit button; refreshSumMoney enables it and appends the unit count only while the stored
     * products add up to at least one unit.
     */
    private TextView vCommitView;
    private ListView vListView;
    /**
     * Entry in the list header that opens the product picker; it is hidden for good once give
     * products have been chosen.
     */
    private View vAddProductView;

    /**
     * Footer row that either picks give products for a result or, once some are chosen, shows them
     * on a separate screen.
     */
    private View vSelectGiveProductView;
    private TextView vSelectStatusText;
    private View vGiveProductContainer;
    /**
     * Footer list of the give products returned by the picker, bound to a new
     * GiveProductListAdapter on each result.
     */
    private ListView vGiveProductListView;

    /**
     * Footer list of the gifts read from the FeastOrderGift table by getGiftListFromDB.
     */
    private ListView vGiftListView;
    private TextView vGiftState;
    private View vGiftContainer;

    /**
     * Footer list of the promotion gifts returned by the server for the current products; it is
     * hidden when the server returns none.
     */
    private ListView vProductGiftListView;

    private View vAddClient;
    private TextView vClientState;

    private View vSelectGiftLayout;


    /**
     * Stays null until products are first found in the database, while the list shows a
     * placeholder adapter from initView.
     */
    private BorrowGoodsProductAdapter mAdapter;
    private GiftListAdapter mGiftAdapter;
    /**
     * Adapter for the server-computed promotion gifts, created on the first non-empty response and
     * reused after that.
     */
    private GiftListAdapter mProductGiftAdapter;

    private ConfirmCancelDialog vDeleteProductDialog;


    /**
     * Last product list loaded from the database; the gift request and the commit both iterate
     * over it.
     */
    private List<BorrowProduct> mProducts;
    /**
     * First stored client; the commit button refuses to send while this is null, and its fields
     * fill the customer part of the request.
     */
    private FeastClient mFeastClient;

    /**
     * Set only by onActivityResult from the give-product picker; when it is non-empty the select
     * row opens the view-only screen instead of the picker.
     */
    private List<BorrowGoodsGiveProduct> mBorrowGoodsGiveProductList;

    /**
     * US symbols force a dot as the decimal separator, and the "0.00" pattern always gives two
     * decimals, so refreshSumMoney can always split the text at the dot.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Matches the result from BorrowGoodsGiveProductListActivity in onActivityResult.
     */
    private static final int SELECT_GIVE_PRODUCT_REQUEST_CODE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the views, and initView must run before
        // setListener, which attaches listeners to those views.
        setContentView(R.layout.activity_family_feast_borrow_goods_apply);
        initToolBar(R.string.borrow_goods_apply, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vListView = (ListView) findViewById(R.id.listView);
        vCommitView = (TextView) findViewById(R.id.commit_tv);
        vSumMoney = (TextView) findViewById(R.id.total);
        // Both views are inflated with the list as parent but not attached, so they get the list's
        // layout params; addHeaderView and addFooterView attach them below.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_borrow_goods_apply, vListView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_borrow_goods_apply, vListView, false);
        vAddProductView = headerView.findViewById(R.id.add_product);
        vAddClient = footerView.findViewById(R.id.layout_add_client);

        vSelectGiftLayout = footerView.findViewById(R.id.layout_select_gift);
        vClientState = (TextView) footerView.findViewById(R.id.tv_client_state);
        vProductGiftListView = (ListView) footerView.findViewById(R.id.lv_product_gift);

        vSelectGiveProductView = footerView.findViewById(R.id.select_give_product_layout);
        vSelectStatusText = (TextView) footerView.findViewById(R.id.select_give_product_status);
        vGiveProductContainer = footerView.findViewById(R.id.selected_give_product_container);
        // Looked up inside the footer, so this is the footer's own list even though it shares the
        // id of the main list found above through the activity.
        vGiveProductListView = (ListView) footerView.findViewById(R.id.listView);

        vGiftContainer = footerView.findViewById(R.id.gift_container);
        vGiftListView = (ListView) footerView.findViewById(R.id.lv_gift);
        vGiftState = (TextView) footerView.findViewById(R.id.tv_gift_state);
        vListView.addHeaderView(headerView);
        vListView.addFooterView(footerView);
        // A placeholder adapter with a null list reports zero rows, so the header and footer show
        // before any product is loaded; mAdapter itself stays null until getBorrowProductFromDB
        // finds products.
        vListView.setAdapter(new BorrowGoodsProductAdapter(null));
    }

    @Override
    protected void setListener() {
        vAddProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FamilyFeastSelectProductActivity.class);
                startActivity(intent);
            }
        });

        // Once give products have been chosen the row only displays them, so this screen offers no
        // way to pick them again; before that, a picker needs at least one product to work from.
        vSelectGiveProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBorrowGoodsGiveProductList != null && mBorrowGoodsGiveProductList.size() != 0) {
                    Intent intent = new Intent(mContext, BorrowGoodsSelectedGiveProductActivity.class);
                    intent.putExtra("list", (ArrayList<BorrowGoodsGiveProduct>) mBorrowGoodsGiveProductList);
                    startActivity(intent);
                } else {
                    if (mProducts == null || mProducts.size() <= 0) {
                        showToast(R.string.please_select_product);
                    } else {
                        Intent intent = new Intent(mContext, BorrowGoodsGiveProductListActivity.class);
                        intent.putExtra("borrowProductList", (ArrayList<BorrowProduct>) mProducts);
                        // Started for a result so the chosen give products come back to
                        // onActivityResult under SELECT_GIVE_PRODUCT_REQUEST_CODE.
                        startActivityForResult(intent, SELECT_GIVE_PRODUCT_REQUEST_CODE);
                    }
                }
            }
        });

        vSelectGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, like the product and client screens; the onResume
                // reload is how this screen picks up the stored gifts afterwards.
                Intent intent = new Intent(mContext, GiftListActivity.class);
                startActivity(intent);
            }
        });

        vAddClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FamilyFeastClientDetailsActivity.class);
                startActivity(intent);
            }
        });

        vCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client is required because commitBorrowGoodsApplyRequest reads every
                // customer field from mFeastClient.
                if (mFeastClient != null) {
                    commitBorrowGoodsApplyRequest();
                } else {
                    showToast(R.string.input_client_details_tip);
                }
            }
        });
    }

    private void showDeleteProductDialog(final BorrowProduct product) {
        // Any dialog still open is dismissed first, so only one delete confirmation is on screen
        // at a time.
        if (vDeleteProductDialog != null) {
            vDeleteProductDialog.dismiss();
        }
        vDeleteProductDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                vDeleteProductDialog.dismiss();
            }

            @Override
            public void setOnConfirmListener() {
                // The row is deleted from the database, removed from the adapter's list so it
                // disappears at once, then everything is reloaded so the total, the submit count
                // and the promotion gifts match the remaining rows.
                vDeleteProductDialog.dismiss();
                DBUtil.getDaoSession(mContext).getBorrowProductDao().delete(product);
                if (mAdapter != null) {
                    mAdapter.deleteProductFromDB(product);
                }
                getBorrowProductFromDB();
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);

        vDeleteProductDialog.setMessage(R.string.delete_product_message);
        vDeleteProductDialog.show();
    }

    /**
     * Recomputes the total from a fresh loadAll rather than from mProducts. For example, rows of 3
     * × "8.5" and 1 × "0" give a sum of 25.5 and a totalNum of 4 units, not 2 rows.
     */
    private void refreshSumMoney() {
        List<BorrowProduct> allList = DBUtil.getDaoSession(mContext).getBorrowProductDao().loadAll();
        double sum = 0;
        int totalNum = 0;
        if (allList != null && allList.size() > 0) {
            for (BorrowProduct product : allList) {
                // Counts and prices are stored as strings and converted with NumFormatUtils before
                // multiplying.
                int skuNum = NumFormatUtils.stringToInt(product.getSkuNum());
                totalNum += skuNum;
                double price = NumFormatUtils.stringToDouble(product.getProductPrice());
                sum += price * skuNum;
            }
        }
        String sumStr = format.format(sum);
        // For a sum of 25.5 the formatted text is "25.50", which is shown as ￥ followed by an
        // enlarged "25" and then ".50".
        vSumMoney.setText(Html.fromHtml("￥" + "<big>" + sumStr.substring(0, sumStr.indexOf(".")) + "</big>" + sumStr.substring(sumStr.indexOf("."))));
        // The count is the number of units, so rows whose counts are all zero still leave the
        // submit button disabled.
        if (totalNum > 0) {
            vCommitView.setEnabled(true);
            vCommitView.setText(getString(R.string.submit) + "(" + totalNum + ")");
        } else {
            vCommitView.setEnabled(false);
            vCommitView.setText(getString(R.string.submit));
        }
    }

    /**
     * Reloads products and rebinds the list. A non-empty result also starts a promotion-gift
     * request, and the total is always refreshed, including when the table is empty.
     */
    private void getBorrowProductFromDB() {
        mProducts = DBUtil.getDaoSession(mContext).getBorrowProductDao().loadAll();
        if (mProducts != null && mProducts.size() > 0) {
            // The first non-empty load replaces the placeholder adapter from initView, and later
            // loads swap the list inside the same adapter.
            if (mAdapter == null) {
                mAdapter = new BorrowGoodsProductAdapter(mProducts);
                vListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged(mProducts);
            }
            // Runs on each load and after each count change, so the gifts follow the products.
            getProductGiftListRequest();
        }
        // Runs even when no products are left, so the total drops to ￥0.00 and submit is disabled.
        refreshSumMoney();
    }

    /**
     * Binds the server's promotion gifts, creating the adapter once and swapping its list
     * afterwards; a null or empty list hides the footer list.
     */
    private void setProductGiftToView(List<FeastOrderGift> productGiftList) {
        if (productGiftList != null && productGiftList.size() > 0) {
            vProductGiftListView.setVisibility(View.VISIBLE);
            if (mProductGiftAdapter == null) {
                mProductGiftAdapter = new GiftListAdapter(productGiftList);
                vProductGiftListView.setAdapter(mProductGiftAdapter);
            } else {
                mProductGiftAdapter.notifyDataSetChanged(productGiftList);
            }
        } else {
            vProductGiftListView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads whatever gifts are stored in the FeastOrderGift table and toggles the gift section and
     * its selected or unselected label to match.
     */
    private void getGiftListFromDB() {
        List<FeastOrderGift> selectedGiftList = DBUtil.getDaoSession(mContext).getFeastOrderGiftDao().loadAll();
        if (selectedGiftList != null && selectedGiftList.size() > 0) {
            vGiftContainer.setVisibility(View.VISIBLE);
            vGiftState.setText(getString(R.string.selected));
            if (mGiftAdapter == null) {
                mGiftAdapter = new GiftListAdapter(selectedGiftList);
                vGiftListView.setAdapter(mGiftAdapter);
            } else {
                mGiftAdapter.notifyDataSetChanged(selectedGiftList);
            }
        } else {
            vGiftState.setText(getString(R.string.unselected));
            vGiftContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first stored client is used; when a client is found it becomes mFeastClient and the
     * status reads as filled.
     */
    private void getClientDetailsFromDB() {
        List<FeastClient> feastClientList = DBUtil.getDaoSession(mContext).getFeastClientDao().loadAll();
        if (feastClientList != null && feastClientList.size() > 0) {
            mFeastClient = feastClientList.get(0);
            vClientState.setText(getString(R.string.has_filled));
        } else {
            vClientState.setText(getString(R.string.not_filled));
        }
    }

    /**
     * Binds the borrowed products. Each row shows a count stepper and a delete button while
     * enabled, or a fixed "X n" count once give products lock the list.
     */
    private class BorrowGoodsProductAdapter extends BaseAdapter {
        private List<BorrowProduct> list;
        /**
         * Set to false only by onActivityResult; the next notifyDataSetChanged, triggered by the
         * onResume reload, redraws the rows without the edit controls.
         */
        private boolean enable = true;

        private BorrowGoodsProductAdapter(List<BorrowProduct> list) {
            this.list = list;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads the list by position, so nothing in this class relies on getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final BorrowProduct product = list.get(i);
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_borrow_goods_apply_product, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.vProductName.setText(product.getSkuName());
            // A price without a dot, such as "12", is enlarged whole.
            String price = product.getProductPrice();
            int dot = price.indexOf(".");
            if (dot < 0) dot = price.length();
            holder.vProductMoney.setText(Html.fromHtml("￥" + "<big>" + price.substring(0, dot) + "</big>" + price.substring(dot)));
            // Both the stepper and the fixed count show the same stored count; the enable flag
            // only decides which of them is visible.
            holder.vAddNumberView.setNum(NumFormatUtils.stringToInt(product.getSkuNum()));
            holder.vProductNum.setText("X" + NumFormatUtils.stringToInt(product.getSkuNum()));
            if (!enable) {
                holder.vAddNumberView.setVisibility(View.GONE);
                holder.vDeleteProductView.setVisibility(View.GONE);
                holder.vProductNum.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind, so the product it updates is always the
            // one now shown in the recycled row.
            holder.vAddNumberView.setAddReduceListener(new AddNumberView.AddReduceListener() {
                @Override
                public void onClickListener(int num) {
                    // The new count is written to the database before the reload, because
                    // getBorrowProductFromDB, the total and the gift request all read from
                    // storage.
                    product.setSkuNum(String.valueOf(num));
                    DBUtil.getDaoSession(mContext).getBorrowProductDao().update(product);
                    notifyDataSetChanged();
                    getBorrowProductFromDB();
                }
            });
            holder.vDeleteProductView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteProductDialog(product);
                }
            });
            return view;
        }

        /**
         * Replaces the backing list with the freshly loaded one and redraws.
         */
        private void notifyDataSetChanged(List<BorrowProduct> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        /**
         * Removes the row from the in-memory list only; the caller has already deleted it from the
         * database.
         */
        private void deleteProductFromDB(BorrowProduct product) {
            list.remove(product);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private View vDeleteProductView;
            private TextView vProductName;
            private TextView vProductMoney;
            private AddNumberView vAddNumberView;
            private TextView vProductNum;

            public ViewHolder(View view) {
                vDeleteProductView = view.findViewById(R.id.delete_product);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vProductMoney = (TextView) view.findViewById(R.id.product_money);
                vAddNumberView = (AddNumberView) view.findViewById(R.id.add_reduce_view);
                vProductNum = (TextView) view.findViewById(R.id.product_num);
            }
        }
    }

    /**
     * Shows each chosen give product as a name and an "X n" count. It inflates a fresh row on
     * every call and ignores the recycled view.
     */
    private class GiveProductListAdapter extends BaseAdapter {
        private List<BorrowGoodsGiveProduct> list;

        public GiveProductListAdapter(List<BorrowGoodsGiveProduct> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BorrowGoodsGiveProduct product = list.get(i);
            View v = getLayoutInflater().inflate(R.layout.item_borrow_goods_has_selected_give_product, viewGroup, false);
            TextView vProductName = (TextView) v.findViewById(R.id.product_name);
            TextView vProductNum = (TextView) v.findViewById(R.id.product_num);
            vProductName.setText(product.getSkuName());
            vProductNum.setText("X" + product.getGiveNum());
            return v;
        }
    }

    /**
     * Shared by the stored-gift list and the server promotion-gift list; each row shows a name and
     * an "x n" count.
     */
    private class GiftListAdapter extends BaseAdapter {
        private List<FeastOrderGift> list;

        private GiftListAdapter(List<FeastOrderGift> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FeastOrderGift feastOrderGift = list.get(i);
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gift_product, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.vProductName.setText(feastOrderGift.getSkuName());
            holder.vProductNum.setText("x" + feastOrderGift.getSkuNum());
            return view;
        }

        /**
         * Swaps in a new gift list and redraws; both gift lists use this when the adapter already
         * exists.
         */
        public void notifyDataSetChanged(List<FeastOrderGift> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView vProductName;
            private TextView vProductNum;

            private ViewHolder(View view) {
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vProductNum = (TextView) view.findViewById(R.id.product_amount);
            }
        }
    }

    /**
     * Asks the server which promotion gifts go with the current products, sending each product's
     * skuId, count and price. The request shows a progress dialog, and both outcomes dismiss it.
     */
    private void getProductGiftListRequest() {
        showProgressDialog(R.string.wait_moment);
        String URL = HttpHelper.HTTP_URL + "/inter/borrowBillInter/getPromotionGiveProductList";
        Map<String, String> map = new ArrayMap<>();
        JSONObject object = new JSONObject();

        try {
            JSONArray productArray = new JSONArray();
            // Iterates over mProducts; getBorrowProductFromDB calls this only after finding a
            // non-empty list.
            for (BorrowProduct product : mProducts) {
                JSONObject p = new JSONObject();
                p.put("skuId", product.getSkuId());
                p.put("productNum", product.getSkuNum());
                p.put("productPrice", product.getProductPrice());
                productArray.put(p);
            }
            object.put("productList", productArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON body travels as one form parameter named requestData.
        map.put("requestData", object.toString());
        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(data, BaseResponseData.class);
                        // The gift list is parsed only for result code "1"; for any other code the
                        // response object stays unset and onResult passes the response to
                        // handlerException.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            baseResponseData.setResponseObject(JsonUtil.parseProductGiftList(data));
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        mMyProgressDialog.dismiss();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<FeastOrderGift> productGiftList = (List<FeastOrderGift>) baseResponseData.getResponseObject();
                            // A successful response with an empty gift list hides the
                            // promotion-gift list.
                            setProductGiftToView(productGiftList);
                        } else {
                            handlerException(baseResponseData);
                        }


                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                mMyProgressDialog.dismiss();
            }
        });
        //设置请求头参数
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        //设置请求参数
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Posts the whole application: each product's skuId and count (without price), the stored
     * gifts, the client, and the chosen give products with their rule and promotion ids.
     */
    private void commitBorrowGoodsApplyRequest() {
        showProgressDialog(R.string.wait_moment);
        String URL = HttpHelper.HTTP_URL + "/inter/borrowBillInter/saveFamilyBorrowBill";
        Map<String, String> map = new ArrayMap<>();
        JSONObject object = new JSONObject();

        try {
            JSONArray productArray = new JSONArray();
            // The submit button is enabled only after getBorrowProductFromDB has loaded products
            // whose units add up to more than zero, so mProducts is already filled here.
            for (BorrowProduct product : mProducts) {
                JSONObject p = new JSONObject();
                p.put("skuId", product.getSkuId());
                p.put("productNum", product.getSkuNum());
                productArray.put(p);
            }
            object.put("productList", productArray);

            // Gifts are read again from the database at send time instead of from the gift
            // adapter, so the request matches what is stored.
            List<FeastOrderGift> selectedGiftList = DBUtil.getDaoSession(mContext).getFeastOrderGiftDao().loadAll();
            JSONArray giftArray = new JSONArray();
            if (selectedGiftList != null && selectedGiftList.size() > 0) {
                for (FeastOrderGift gift : selectedGiftList) {
                    JSONObject g = new JSONObject();
                    g.put("skuId", gift.getSkuId());
                    g.put("productNum", gift.getSkuNum());
                    giftArray.put(g);
                }
            }
            // An empty array is sent when no gifts are stored; the same holds for
            // selectGiveProduct below.
            object.put("giveProductList", giftArray);
            JSONObject client = new JSONObject();
            client.put("customerName", mFeastClient.getCustomerName());
            client.put("phone", mFeastClient.getPhone());
            // Province, city, area and street are sent as their codes, taken from the *_code
            // fields of the client.
            client.put("province", mFeastClient.getProvince_code());
            client.put("city", mFeastClient.getCity_code());
            client.put("area", mFeastClient.getArea_code());
            client.put("street", mFeastClient.getStreet_code());
            client.put("address", mFeastClient.getAddress());
            client.put("intro", mFeastClient.getIntro());
            client.put("partyTime", mFeastClient.getPartyTime());
            object.put("famliyCustomer", client);
            JSONArray selectGiveProductArray = new JSONArray();
            if (mBorrowGoodsGiveProductList != null && mBorrowGoodsGiveProductList.size() > 0) {
                for (BorrowGoodsGiveProduct product : mBorrowGoodsGiveProductList) {
                    JSONObject give = new JSONObject();
                    give.put("skuId", product.getSkuId());
                    give.put("ruleId", product.getRuleId());
                    give.put("promotionSkuId", product.getPromotionSkuId());
                    selectGiveProductArray.put(give);
                }
            }
            object.put("selectGiveProduct", selectGiveProductArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("requestData", object.toString());
        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            // On result code "1" the body is parsed into a
                            // BorrowGoodsApplySuccess, which onResult hands to the success screen.
                            baseResponseData.setResponseObject(JsonUtil.parseBorrowGoodsApplySuccess(data));
                        }

                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        mMyProgressDialog.dismiss();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            BorrowGoodsApplySuccess success = (BorrowGoodsApplySuccess) baseResponseData.getResponseObject();
                            Intent intent = new Intent(mContext, ApplyOrderSucceesActivity.class);
                            intent.putExtra("success", success);
                            startActivity(intent);
                            // The form is closed after opening the success screen, so going back
                            // does not return to the submitted form.
                            finish();
                        } else {
                            handlerException(baseResponseData);
                        }

                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                mMyProgressDialog.dismiss();
            }
        });
        //设置请求头参数
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        //设置请求参数
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the picker being cancelled, leaves the current
        // selection untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_GIVE_PRODUCT_REQUEST_CODE:
                    // This list is later passed back to BorrowGoodsSelectedGiveProductActivity as
                    // an ArrayList, which the cast in setListener relies on.
                    mBorrowGoodsGiveProductList = data.getParcelableArrayListExtra("list");
                    if (mBorrowGoodsGiveProductList != null && mBorrowGoodsGiveProductList.size() > 0) {
                        vGiveProductContainer.setVisibility(View.VISIBLE);
                        vGiveProductListView.setAdapter(new GiveProductListAdapter(mBorrowGoodsGiveProductList));
                        vSelectStatusText.setText(R.string.selected);
                        if (mAdapter != null) {
                            // Locking the product adapter and hiding the add entry keeps the
                            // product list fixed once give products have been chosen for it.
                            mAdapter.setEnable(false);
                        }
                        vAddProductView.setVisibility(View.GONE);
                    } else {
                        // An empty or missing result clears the shown give products, but the
                        // product list stays editable.
                        vGiveProductContainer.setVisibility(View.GONE);
                        vGiveProductListView.setAdapter(null);
                        vSelectStatusText.setText(R.string.unselected);
                    }
                    break;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so this reload also redraws the product rows
        // after the adapter is locked. The three loads refresh products (with the total and the
        // gift request), stored gifts and the client.
        getBorrowProductFromDB();
        getGiftListFromDB();
        getClientDetailsFromDB();
    }
}
