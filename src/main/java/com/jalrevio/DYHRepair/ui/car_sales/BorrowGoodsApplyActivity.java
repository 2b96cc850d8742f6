/*
 * Screen where a user builds and submits a goods-borrowing request for a vehicle: a list of
 * products with editable quantities, a borrow date, a car number and optional gift products. The
 * product rows live in the BorrowProduct table of the local database, which acts as the shared
 * cart. Each screen refresh, quantity change, deletion, total and submission re-reads or writes
 * that table rather than keeping a separate copy. Gift choices come back from a picker screen
 * through onActivityResult. Once gifts are chosen, the product list is locked so it cannot drift
 * from them. Submitting posts one JSON payload and, on success, hands the server's reply to a
 * success screen.
 */
package com.jalrevio.DYHRepair.ui.car_sales;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.BorrowGoodsApplySuccess;
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.model.BorrowProduct;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function:申请借货界面
 */

public class BorrowGoodsApplyActivity extends BaseActivity {
    private ListView vListView;
    private TextView vCommitView;
    private LayoutInflater mInflater;
    private View vAddProductView;
    /**
     * Stays null until the database first yields at least one product; getBorrowProductFromDB
     * creates it then and only refreshes its list afterwards.
     */
    private BorrowGoodsProductAdapter mAdapter;
    private TextView vSumMoney;
    /**
     * Locale.US pins the decimal separator to a dot, which refreshSumMoney relies on when it
     * splits the formatted total at the first dot.
     */
    private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private ConfirmCancelDialog vDeleteProductDialog;
    private ListView vGiveProductListView;
    private EditText vCarNumberEdit;
    private TextView vTimeText;
    /**
     * Null until a date passing isTodayAfter is picked; the submit button refuses to send while it
     * is null.
     */
    private Date mSelectDate;
    /**
     * Gives the "yyyy-MM-dd" text used both for the on-screen date and for the billTime field sent
     * to the server.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final int SELECT_GIVE_PRODUCT_REQUEST_CODE = 0x11;
    private View vSelectGiveProductView;
    private View vGiveProductContainer;
    /**
     * Null until the gift picker returns a result; whether it is non-empty decides both which
     * screen the gift row opens and whether gifts are sent on submit.
     */
    private List<BorrowGoodsGiveProduct> mBorrowGoodsGiveProductList;
    private TextView vSelectStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_borrow_goods_apply);
        initToolBar(R.string.borrow_goods_apply, 0, R.color.white);
        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up from the inflated header and footer.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vListView = (ListView) findViewById(R.id.listView);
        vCommitView = (TextView) findViewById(R.id.commit_tv);
        vSumMoney = (TextView) findViewById(R.id.total);
        View view = mInflater.inflate(R.layout.borrow_goods_apply_header, null, false);
        vTimeText = (TextView) view.findViewById(R.id.tv_select_date);
        vCarNumberEdit = (EditText) view.findViewById(R.id.et_car_number);
        vAddProductView = view.findViewById(R.id.add_product);

        View footerView = mInflater.inflate(R.layout.borrow_goods_choose_give_product_footer, null, false);
        vSelectGiveProductView = footerView.findViewById(R.id.select_give_product_layout);
        vSelectStatusText = (TextView) footerView.findViewById(R.id.select_give_product_status);
        vGiveProductContainer = footerView.findViewById(R.id.selected_give_product_container);
        vGiveProductListView = (ListView) footerView.findViewById(R.id.listView);
        // Header (date, car number, add button) and footer (gift selection) become rows of the
        // same ListView, so they scroll together with the products.
        vListView.addHeaderView(view);
        vListView.addFooterView(footerView);
        // An empty adapter is set so the header and footer render before any product is loaded; it
        // is not kept in mAdapter, and getBorrowProductFromDB replaces it once the table has rows.
        BorrowGoodsProductAdapter adapter = new BorrowGoodsProductAdapter(null);
        vListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // The product picker is started without a result; new products show up because onResume
        // reloads the table when this screen returns.
        vAddProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BorrowGoodsSelectProductActivity.class));
            }
        });
        vTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog();
            }
        });

        // The button is only enabled by refreshSumMoney when the total quantity is above zero, so
        // this check just adds the date requirement.
        vCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectDate != null) {
                    commitApplyRequest();
                } else {
                    showToast(R.string.please_select_borrow_goods_date);
                }
            }
        });

        // With no gifts chosen yet, the picker is opened for a result and given the current
        // products from the table; an empty table shows a hint instead. With gifts already chosen,
        // a read-only screen lists them and returns nothing.
        vSelectGiveProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBorrowGoodsGiveProductList == null || mBorrowGoodsGiveProductList.size() == 0) {
                    List<BorrowProduct> productList = DBUtil.getDaoSession(mContext).getBorrowProductDao().loadAll();
                    if (productList != null && productList.size() > 0) {
                        Intent intent = new Intent(mContext, BorrowGoodsGiveProductListActivity.class);
                        // The loaded list is cast to ArrayList, so putExtra can pass it as
                        // parcelable items.
                        intent.putExtra("borrowProductList", (ArrayList<? extends Parcelable>) productList);
                        startActivityForResult(intent, SELECT_GIVE_PRODUCT_REQUEST_CODE);
                    } else {
                        showToast(R.string.please_select_product);
                    }
                } else {
                    Intent intent = new Intent(mContext, BorrowGoodsSelectedGiveProductActivity.class);
                    intent.putExtra("list", (ArrayList<? extends Parcelable>) mBorrowGoodsGiveProductList);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取申请借货商品列表
     */
    private void getProductListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/borrowShoppingInter/listBorrowShopping";

        Map<String, String> params = new ArrayMap<>();
        params.put("", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> mInitialize = new ParseDataHandler<>(mHandler, response);
                        mInitialize.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                                if ("1".equals(baseResponseData.getResultCode())) {
                                }
                                return baseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData baseResponseData) {
                                if ("1".equals(baseResponseData.getResultCode())) {

                                } else {
                                    handlerException(baseResponseData);
                                }
                            }
                        });
                        mInitialize.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 修改申请商品数量
     */
    private void modifyProductNumRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/borrowShoppingInter/modifyBorrowShopping";

        Map<String, String> params = new ArrayMap<>();
        params.put("", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> mInitialize = new ParseDataHandler<>(mHandler, response);
                        mInitialize.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                                if ("1".equals(baseResponseData.getResultCode())) {
                                }
                                return baseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData baseResponseData) {
                                if ("1".equals(baseResponseData.getResultCode())) {
                                } else {
                                    handlerException(baseResponseData);
                                }
                            }
                        });
                        mInitialize.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 删除申请借货商品
     */
    private void deleteProductRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/borrowShoppingInter/removeBorrowShoppingById";

        Map<String, String> params = new ArrayMap<>();
        params.put("", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> mInitialize = new ParseDataHandler<>(mHandler, response);
                        mInitialize.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                                if ("1".equals(baseResponseData.getResultCode())) {
                                }
                                return baseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData baseResponseData) {
                                if ("1".equals(baseResponseData.getResultCode())) {
                                } else {
                                    handlerException(baseResponseData);
                                }
                            }
                        });
                        mInitialize.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 提交申请借货接口
     */
    private void commitApplyRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/borrowBillInter/saveCarBorrowBill";

        // The server receives a single form field, requestData, holding the JSON text built below.
        Map<String, String> params = new ArrayMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // mSelectDate is non-null here because the only caller checks it first.
            jsonObject.put("billTime", mDateFormat.format(mSelectDate));
            jsonObject.put("sendCarCode", vCarNumberEdit.getText().toString().trim());
            // Products are read again from the table, so the payload reflects every quantity
            // change and deletion made on this screen.
            List<BorrowProduct> productList = DBUtil.getDaoSession(mContext).getBorrowProductDao().loadAll();
            JSONArray jsonArray = new JSONArray();
            // Each entry carries skuId and productNum. Two rows with quantities "2" and "5" become
            // two objects with productNum "2" and "5", copied from the stored strings.
            for (BorrowProduct product : productList) {
                JSONObject productJson = new JSONObject();
                productJson.put("skuId", product.getSkuId());
                productJson.put("productNum", product.getSkuNum());
                jsonArray.put(productJson);
            }
            jsonObject.put("productList", jsonArray);
            // Always added, as an empty array when no gifts were chosen, so the key is present in
            // every request.
            JSONArray jsonArray1 = new JSONArray();
            if (mBorrowGoodsGiveProductList != null && mBorrowGoodsGiveProductList.size() > 0) {
                for (BorrowGoodsGiveProduct product : mBorrowGoodsGiveProductList) {
                    JSONObject productJson = new JSONObject();
                    productJson.put("skuId", product.getSkuId());
                    productJson.put("ruleId", product.getRuleId());
                    productJson.put("promotionSkuId", product.getPromotionSkuId());
                    jsonArray1.put(productJson);
                }
            }
            jsonObject.put("selectGiveProduct", jsonArray1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("param:" + jsonObject.toString());
        params.put("requestData", jsonObject.toString());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> mInitialize = new ParseDataHandler<>(mHandler, response);
                        mInitialize.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
                                // The success payload is parsed into a BorrowGoodsApplySuccess in
                                // this step only when resultCode is "1"; other codes carry no
                                // response object.
                                if ("1".equals(baseResponseData.getResultCode())) {
                                    baseResponseData.setResponseObject(JsonUtil.parseBorrowGoodsApplySuccess(response));
                                }
                                return baseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData baseResponseData) {
                                // Dismissed before branching, so the dialog closes on success and
                                // on server-reported errors alike.
                                mMyProgressDialog.dismiss();
                                if ("1".equals(baseResponseData.getResultCode())) {
                                    // The cast holds because the parse step attached this type
                                    // under the same "1" condition.
                                    BorrowGoodsApplySuccess borrowGoodsApplySuccess = (BorrowGoodsApplySuccess) baseResponseData.getResponseObject();
                                    Intent intent = new Intent(mContext, BorrowGoodsApplySuccessActivity.class);
                                    intent.putExtra("success", borrowGoodsApplySuccess);
                                    startActivity(intent);
                                    // This screen is closed so the back button from the success
                                    // screen does not return to a submitted form.
                                    finish();
                                } else {
                                    handlerException(baseResponseData);
                                }
                            }
                        });
                        mInitialize.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure never reaches onResult, so the progress dialog has to be
                // dismissed here too.
                showNetErrorInfo();
                mMyProgressDialog.dismiss();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Called from every onResume. It creates the adapter on the first non-empty load and swaps in
     * the fresh list after that. An empty table leaves the adapter as it was, while the total is
     * recomputed in both cases.
     */
    private void getBorrowProductFromDB() {
        List<BorrowProduct> list = DBUtil.getDaoSession(mContext).getBorrowProductDao().loadAll();
        if (list != null && list.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new BorrowGoodsProductAdapter(list);
                vListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged(list);
            }
        }
        refreshSumMoney();
    }

    private void showDeleteProductDialog(final BorrowProduct product) {
        // Any earlier dialog is dismissed first, so at most one delete prompt is showing and the
        // field always refers to the visible one.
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
                vDeleteProductDialog.dismiss();
                // The row leaves the database first; the adapter then drops the same instance from
                // its in-memory list, since that list is not re-read here.
                DBUtil.getDaoSession(mContext).getBorrowProductDao().delete(product);
                if (mAdapter != null) {
                    mAdapter.deleteProductFromDB(product);
                }
                // Totals are recomputed from the table, which no longer contains the deleted row.
                refreshSumMoney();
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);

        vDeleteProductDialog.setMessage(R.string.delete_product_message);
        vDeleteProductDialog.show();
    }

    /**
     * Recomputes the quantity and money totals from the table rather than from the adapter. For
     * rows priced "12.5" × 3 and "4" × 2, num is 5 and money is 45.5, formatted "45.50", and shown
     * as "￥<big>45</big>.50". The submit button is then enabled with text like "Submit(5)"; a zero
     * quantity disables it and drops the count.
     */
    private void refreshSumMoney() {
        List<BorrowProduct> list = DBUtil.getDaoSession(mContext).getBorrowProductDao().loadAll();
        double money = 0;
        int num = 0;
        if (list != null && list.size() > 0) {
            for (BorrowProduct product : list) {
                num += NumFormatUtils.stringToInt(product.getSkuNum());
                money += NumFormatUtils.stringToDouble(product.getProductPrice()) * NumFormatUtils.stringToInt(product.getSkuNum());
            }
        }
        String money1 = format.format(money);
        // Only the integer part is wrapped in big; the dot and cents follow in normal size. The
        // dot is always present because of the "0.00" pattern.
        String zeroMoney = "￥<big>" + money1.substring(0, money1.indexOf(".")) + "</big>" + money1.substring(money1.indexOf("."));
        vSumMoney.setText(Html.fromHtml(zeroMoney));
        if (num > 0) {
            vCommitView.setEnabled(true);
            vCommitView.setText(getString(R.string.submit) + "(" + num + ")");
        } else {
            vCommitView.setEnabled(false);
            vCommitView.setText(getString(R.string.submit));
        }
    }

    /**
     * 选择日期
     */
    private void showSelectDateDialog() {
        // The dialog opens on the previously chosen date if there is one, otherwise on today. The
        // same Calendar is reused by the callback to build the picked date.
        final Calendar calendar = Calendar.getInstance();
        if (mSelectDate != null) {
            calendar.setTime(mSelectDate);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker and Calendar both number months from zero, so the picked month is
                // stored without adjustment.
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DATE, i2);
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // A rejected date leaves mSelectDate and the displayed text unchanged and only
                // shows a tip.
                if (isTodayAfter(calendar)) {
                    mSelectDate = calendar.getTime();
                    vTimeText.setText(mDateFormat.format(mSelectDate));
                } else {
                    showToast(R.string.select_date_error_tip);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Clears the same time fields on a fresh "now" calendar as the date callback clears on the
     * picked one. The picked day passes when its instant is equal to or later than that, which
     * rejects days before today.
     */
    private boolean isTodayAfter(Calendar calendar) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTime().getTime() <= calendar.getTime().getTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return without touching the current gift selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_GIVE_PRODUCT_REQUEST_CODE:
                    // The picker's result list replaces any previous selection.
                    mBorrowGoodsGiveProductList = data.getParcelableArrayListExtra("list");
                    if (mBorrowGoodsGiveProductList != null && mBorrowGoodsGiveProductList.size() > 0) {
                        vGiveProductContainer.setVisibility(View.VISIBLE);
                        vGiveProductListView.setAdapter(new GiveProductListAdapter(mBorrowGoodsGiveProductList));
                        vSelectStatusText.setText(R.string.selected);
                        if (mAdapter != null) {
                            // Locking the adapter hides the quantity and delete controls on rows
                            // drawn from now on. Together with hiding the add button, this keeps
                            // the product list fixed after gifts are matched to it.
                            mAdapter.setEnable(false);
                        }
                        vAddProductView.setVisibility(View.GONE);
                    } else {
                        vGiveProductContainer.setVisibility(View.GONE);
                        vGiveProductListView.setAdapter(null);
                        vSelectStatusText.setText(R.string.unselected);
                    }
                    break;
            }
        }
    }

    /**
     * Read-only rows for the chosen gifts; a fresh view is inflated for every row, with no
     * recycling.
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
            final BorrowGoodsGiveProduct product = list.get(i);
            View inflate = mInflater.inflate(R.layout.item_borrow_goods_has_selected_give_product, viewGroup, false);
            TextView vProductName = (TextView) inflate.findViewById(R.id.product_name);
            TextView vProductNum = (TextView) inflate.findViewById(R.id.product_num);
            vProductName.setText(product.getSkuName());
            // Shows the gift count with an "X" prefix, so a giveNum of 2 reads "X2".
            vProductNum.setText("X" + product.getGiveNum());
            return inflate;
        }
    }

    /**
     * Rows for the borrowed products. enable switches each row between editable quantity and
     * delete controls and a plain "X" count.
     */
    private class BorrowGoodsProductAdapter extends BaseAdapter {
        private List<BorrowProduct> list;
        private boolean enable = true;

        private BorrowGoodsProductAdapter(List<BorrowProduct> list) {
            this.list = list;
        }

        /**
         * Replaces the backing list with a freshly loaded one before redrawing.
         */
        public void notifyDataSetChanged(List<BorrowProduct> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Only stores the flag; rows pick it up the next time getView binds them.
         */
        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void deleteProductFromDB(BorrowProduct product) {
            // Removes by equality from the current backing list. The product passed in comes from
            // this list, so the same instance is found.
            list.remove(product);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.list == null ? 0 : this.list.size();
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
            ViewHolder holder;
            // Rows are recycled through the ViewHolder, so every field and listener below is
            // rebound for the row's current product.
            final BorrowProduct product = list.get(i);
            if (view == null) {
                view = mInflater.inflate(R.layout.item_borrow_goods_apply_product, viewGroup, false);
                holder = new ViewHolder();
                holder.vProductName = (TextView) view.findViewById(R.id.product_name);
                holder.vProductMoney = (TextView) view.findViewById(R.id.product_money);
                holder.vAddNumberView = (AddNumberView) view.findViewById(R.id.add_reduce_view);
                holder.vDeleteProductView = view.findViewById(R.id.delete_product);
                holder.vProductNum = (TextView) view.findViewById(R.id.product_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.vProductName.setText(product.getSkuName());
            // Same split as the order total, but on the raw price string; a price without a dot
            // is enlarged whole.
            String price = product.getProductPrice();
            int dot = price.indexOf(".");
            if (dot < 0) dot = price.length();
            holder.vProductMoney.setText(
                    Html.fromHtml("￥<big>" + price.substring(0, dot)
                            + "</big>" + price.substring(dot)));
            // The quantity is parsed from the stored string and fed to both the editor and the
            // read-only count, so whichever one is visible shows the same number.
            holder.vAddNumberView.setNum(NumFormatUtils.stringToInt(product.getSkuNum()));
            holder.vProductNum.setText("X" + NumFormatUtils.stringToInt(product.getSkuNum()));
            // There is no else branch to restore visibility; once disabled, the adapter is never
            // re-enabled on this screen.
            if (!enable) {
                holder.vAddNumberView.setVisibility(View.GONE);
                holder.vDeleteProductView.setVisibility(View.GONE);
                holder.vProductNum.setVisibility(View.VISIBLE);
            }
            // Reattached on each bind so a recycled row updates the product it now shows. The new
            // quantity is saved to the table and then redrawn, and the totals are recomputed from
            // the table.
            holder.vAddNumberView.setAddReduceListener(new AddNumberView.AddReduceListener() {
                @Override
                public void onClickListener(int num) {
                    product.setSkuNum(String.valueOf(num));
                    DBUtil.getDaoSession(mContext).getBorrowProductDao().update(product);
                    notifyDataSetChanged();
                    refreshSumMoney();
                }
            });
            holder.vDeleteProductView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion goes through the confirm dialog; nothing is removed until the user
                    // confirms.
                    showDeleteProductDialog(product);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView vProductName;
            TextView vProductMoney;
            View vDeleteProductView;
            AddNumberView vAddNumberView;
            TextView vProductNum;
        }
    }

    @Override
    public void goBack() {
        super.goBack();
        // Leaving through goBack empties the whole BorrowProduct table, so the next visit starts
        // with an empty cart.
        DBUtil.getDaoSession(mContext).getBorrowProductDao().deleteAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up table changes made while another screen was on top, such as
        // products added through the select-product screen.
        getBorrowProductFromDB();
    }
}
