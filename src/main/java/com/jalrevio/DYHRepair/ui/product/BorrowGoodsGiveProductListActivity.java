/*
 * Lets the user pick promotional gift parts for a set of SKUs and hands the picks back to the
 * calling screen. onCreate reads the caller's extras in initView, wires clicks in setListener,
 * then getGiveProductList posts the caller's SKUs and fills a sticky-header list grouped by
 * promotion SKU id. Row clicks in ProductListAdapter add or remove products in the shared
 * mBorrowGoodsGiveProductList, with a cap per group, and enable confirm only while it is
 * non-empty. Confirming in the dialog puts that list and the incoming position into a RESULT_OK
 * intent and closes the screen.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.model.BorrowProduct;
import com.jalrevio.DYHRepair.model.ConfirmOrderProduct;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersAdapter;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 领用赠配件
 *
 */
public class BorrowGoodsGiveProductListActivity extends BaseActivity {
    // 从确认订单页面
    public static final int FROM_CONFIRM_ORDER_TYPE = 1;
    /**
     * Read from the "fromType" extra, defaulting to 0. A value of 0 sends the borrow list and any
     * other value sends the confirm-order list. Only FROM_CONFIRM_ORDER_TYPE selects the
     * common-promotion URL; every other value, 0 included, uses the car-family URL.
     */
    private int fromType;
    /**
     * Defaults to -1 when the extra is absent; it is only copied back into the result intent.
     */
    private int position;// 返回结果中带回的位置
    private String storeId;
    private String dealerId;
    /**
     * Iterated only when fromType is 0; otherwise it is never read.
     */
    private List<BorrowProduct> mBorrowProductList;// 领用的配件列表数据
    /**
     * Iterated for any fromType other than 0.
     */
    private List<ConfirmOrderProduct> mConfirmOrderProductList;// 确认订单配件列表数据
    /**
     * The shared selection: rows read it to set their check box, clicks add and remove entries,
     * and confirm returns it. contains and remove rely on BorrowGoodsGiveProduct's equals.
     */
    private List<BorrowGoodsGiveProduct> mBorrowGoodsGiveProductList = new ArrayList<>();

    private View vContentView;
    private StatusSwitchLayout vStatusSwitchLayout;
    private StickyListHeadersListView vListView;
    private TextView vConfirmText;

    private LayoutInflater mInflater;
    private ProductListAdapter mAdapter;

    /**
     * Gives the struck-through old price two decimals, e.g. 8 becomes "8.00" and 12.5 becomes
     * "12.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Held so a dialog that is still showing is dismissed before a new one is built.
     */
    private ConfirmCancelDialog mConfirmCancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any row is inflated by the adapter.
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_borrow_goods_give_product_list);
        initToolBar(R.string.select_gift, 0, R.color.white);

        // Views are found in initView, so it must run before setListener and before the request,
        // whose callbacks touch vListView and vStatusSwitchLayout.
        initView();
        setListener();

        // 获取赠送配件
        getGiveProductList();
    }

    @Override
    protected void initView() {
        // All extras are read once here and stay fixed for later retries and for the result.
        fromType = getIntent().getIntExtra("fromType", 0);
        position = getIntent().getIntExtra("position", -1);
        storeId = getIntent().getStringExtra("storeId");
        dealerId = getIntent().getStringExtra("dealerId");
        mBorrowProductList = getIntent().getParcelableArrayListExtra("borrowProductList");
        mConfirmOrderProductList = getIntent().getParcelableArrayListExtra("confirmOrderProductList");

        vContentView = findViewById(R.id.content_layout);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (StickyListHeadersListView) findViewById(R.id.listView);
        vConfirmText = (TextView) findViewById(R.id.confirm_tv);

        // 切换状态
        vStatusSwitchLayout.setContentView(vContentView);

        // 有已选赠品时才可确定
        if (mBorrowGoodsGiveProductList.size() > 0) {
            // On a fresh screen the selection list is still empty, so the else branch runs and
            // confirm starts disabled until a row is ticked.
            vConfirmText.setEnabled(true);
        } else {
            vConfirmText.setEnabled(false);
        }
    }

    @Override
    protected void setListener() {
        // 错误页面
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示请求页面
                vStatusSwitchLayout.showRequestLayout();
                // After a failure mAdapter is still null, so a successful retry creates the
                // adapter and fills the list.
                getGiveProductList();
            }
        });

        // 确定
        vConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set only if the user confirms inside this dialog.
                showConfirmDialog();
            }
        });
    }

    /**
     * 获取赠送商品列表
     */
    private void getGiveProductList() {
        String Url;
        // The two lists share one request shape and differ only in endpoint.
        if (FROM_CONFIRM_ORDER_TYPE == fromType) {
            Url = HttpHelper.HTTP_URL + "/inter/promotion/getCommonPromotionGiveProduct";
        } else {
            Url = HttpHelper.HTTP_URL + "/inter/promotion/getCarFamilyPromotionGiveProduct";
        }

        String url = Url;
        Map<String, String> params = new ArrayMap<>();
        JSONObject jsonParams = new JSONObject();
        // Any exception while building, including a null source list, is only printed. The request
        // is still sent with whatever jsonParams holds at that point.
        try {
            JSONArray skuIdList = new JSONArray();

            // 领用修改过来的
            if (fromType == 0) {
                for (BorrowProduct item : mBorrowProductList) {
                    JSONObject itemJSON = new JSONObject();
                    itemJSON.put("skuId", item.getSkuId());
                    itemJSON.put("amount", item.getSkuNum());
                    itemJSON.put("price", item.getProductPrice());
                    skuIdList.put(itemJSON);
                }
            } else {
                // 从确认订单页面跳转过来的
                for (ConfirmOrderProduct item : mConfirmOrderProductList) {
                    JSONObject itemJSON = new JSONObject();
                    itemJSON.put("skuId", item.getSkuId());
                    itemJSON.put("amount", item.getSkuAmount());
                    itemJSON.put("price", item.getSkuPrice());
                    skuIdList.put(itemJSON);
                }
            }

            jsonParams.put("storeId", storeId);
            jsonParams.put("dealerId", dealerId);
            jsonParams.put("skuIdList", skuIdList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("param:" + jsonParams.toString());

        // The whole JSON travels as one form field, e.g.
        // requestData={"storeId":…,"dealerId":…,"skuIdList":[…]}.
        params.put("requestData", jsonParams.toString());
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("r:" + response);
                // executeParseData turns the raw text into a BaseResponseData, and onResult
                // updates the views with what it returned.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String json) {
                        BaseResponseData result = JsonUtil.toObject(json, BaseResponseData.class);
                        // The gift list is parsed only for result code "1". Other codes keep
                        // whatever BaseResponseData parsing produced.
                        if ("1".equals(result.getResultCode())) {
                            // 解析json数据
                            List<BorrowGoodsGiveProduct> list = JsonUtil.parseBorrowGoodsGiveProductList(json);
                            result.setResponseObject(list);
                        }

                        return result;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        if ("1".equals(result.getResultCode())) {// 成功
                            List<BorrowGoodsGiveProduct> mList = (List<BorrowGoodsGiveProduct>) result.getResponseObject();
                            // The adapter is built only on the first success. It keeps a reference
                            // to mList rather than a copy.
                            if (mAdapter == null) {
                                mAdapter = new ProductListAdapter(mList);
                                vListView.setAdapter(mAdapter);
                            }

                            // A null or empty list shows the no-data page rather than the failure
                            // page.
                            if (mList != null && mList.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }

                            // 取消上拉加载
                            ((StickyListHeadersListView) vListView).getXListView().setPullLoadEnable(false, View.GONE);
                        } else {
                            // 处理异常信息
                            handlerException(result);

                            // 如果没有数据显示错误页面数据
                            if (mAdapter == null || mAdapter.getCount() == 0) {
                                // The failure page is shown only when nothing is displayed yet, so
                                // rows that are already loaded stay visible after a later error.
                                vStatusSwitchLayout.showFailureLayout();
                            }
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same rule as a server error: keep existing rows, otherwise show the retry page.
                showNetErrorInfo();

                // 如果没有数据显示错误页面数据
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        // The form fields and the cookie header are both supplied through Utils helpers.
        request.setParams(Utils.getParams(params));
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));

        // The TAG lets the queue cancel this request by tag.
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Dismisses any earlier dialog first, so at most one confirmation is showing.
     */
    private void showConfirmDialog() {
        if (mConfirmCancelDialog != null) {
            mConfirmCancelDialog.dismiss();
        }

        mConfirmCancelDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                mConfirmCancelDialog.dismiss();

                Intent intent = new Intent();
                // The cast holds because the field is the ArrayList created at declaration and is
                // never reassigned.
                intent.putExtra("list", (ArrayList<BorrowGoodsGiveProduct>) mBorrowGoodsGiveProductList);
                intent.putExtra("position", position);
                // RESULT_OK is set only here, so this code returns the selection only through
                // confirm.
                setResult(RESULT_OK, intent);

                goBack();
            }

            @Override
            public void setOnCancelListener() {
                mConfirmCancelDialog.dismiss();
            }

            // Left empty; this dialog acts only on confirm and cancel.
            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);
        mConfirmCancelDialog.setMessage(R.string.borrow_goods_select_give_product_message);
        mConfirmCancelDialog.show();
    }

    /**
     * 赠送配件列表Adapter
     */
    private class ProductListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        /**
         * Holds the caller's list reference directly, so changes to that list show up on the next
         * redraw.
         */
        private List<BorrowGoodsGiveProduct> list;

        public ProductListAdapter(List<BorrowGoodsGiveProduct> list) {
            this.list = list;
        }

        /**
         * Swaps in a new backing list and redraws; the selection list is left unchanged.
         */
        public void notifySetDataChanged(List<BorrowGoodsGiveProduct> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, which also feeds the empty checks in the error paths.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The row index doubles as the id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused through the ViewHolder kept in the row's tag.
            final BorrowGoodsGiveProduct product = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_borrow_goods_give_product, parent, false);
                viewHolder.vCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
                viewHolder.vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                viewHolder.vProductName = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.vProductPrice = (TextView) convertView.findViewById(R.id.price);
                viewHolder.vGiveProductNum = (TextView) convertView.findViewById(R.id.give_product_num);
                viewHolder.vOldPrice = (TextView) convertView.findViewById(R.id.old_price);
                // The strike-through is set once per inflated view and stays on it when the view
                // is recycled.
                viewHolder.vOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // With a value like "12.50" the text is "￥12.50": the symbol takes style1, "12" takes
            // style2 and ".50" takes style1. Without a dot, the whole number after the symbol
            // takes style2.
            String str = "￥" + product.getNowPrice();
            int dotIndex = str.indexOf(".");
            if (dotIndex < 0) {
                dotIndex = str.length();
            }
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (dotIndex < str.length()) {
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), dotIndex, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.vProductPrice.setText(spannableString, TextView.BufferType.SPANNABLE);
            // The old price string is parsed to a double and then formatted, e.g. "8" is shown as
            // "8.00".
            viewHolder.vOldPrice.setText(format.format(NumFormatUtils.stringToDouble(product.getOldPrice())));

            viewHolder.vProductName.setText(product.getSkuName());
            viewHolder.vGiveProductNum.setText("X" + product.getGiveNum());

            // 判断是否被选中
            if (mBorrowGoodsGiveProductList.contains(product)) {
                // The check state is rebuilt from the shared list on every bind, so a recycled row
                // never keeps a stale mark.
                viewHolder.vCheckBox.setChecked(true);
            } else {
                viewHolder.vCheckBox.setChecked(false);
            }

            // 加载图片
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(viewHolder.vProductImage);

            // A new listener is bound on every getView, capturing this row's product.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBorrowGoodsGiveProductList.contains(product)) {
                        mBorrowGoodsGiveProductList.remove(product);
                    } else {
                        // 判断赠送商品数量是否超过最大数量
                        int count = 0;
                        // Counts selections in the same promotion group. E.g. with selectNum "2"
                        // and two items of that group already picked, a third is refused with a
                        // toast and the list is left unchanged.
                        for (BorrowGoodsGiveProduct item : mBorrowGoodsGiveProductList) {
                            if (item.getPromotionSkuId().equals(product.getPromotionSkuId())) {
                                count++;
                            }
                        }

                        if (count >= NumFormatUtils.stringToInt(product.getSelectNum())) {
                            showToast(getString(R.string.max_give_product_num, product.getSelectNum()));
                            return;
                        }

                        mBorrowGoodsGiveProductList.add(product);
                    }

                    // Confirm stays enabled only while at least one gift is selected.
                    if (mBorrowGoodsGiveProductList.size() > 0) {
                        vConfirmText.setEnabled(true);
                    } else {
                        vConfirmText.setEnabled(false);
                    }

                    // A full redraw is needed so every visible check box matches the updated
                    // selection.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The header text is the title of the row at this position, i.e. the first row of its
            // group.
            BorrowGoodsGiveProduct product = list.get(position);
            HeaderViewHolder headerViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_borrow_goods_give_product_sticky_header, parent, false);
                headerViewHolder = new HeaderViewHolder();
                headerViewHolder.vSelectGiveType = (TextView) convertView.findViewById(R.id.select_give_type);
                convertView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            }
            headerViewHolder.vSelectGiveType.setText(product.getTitle());

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Consecutive rows with the same promotionSkuId share one sticky header. This is the
            // same key used for the per-group selection cap.
            BorrowGoodsGiveProduct product = list.get(position);
            return NumFormatUtils.stringToLong(product.getPromotionSkuId());
        }

        class HeaderViewHolder {
            private TextView vSelectGiveType;
        }

        class ViewHolder {
            private CheckBox vCheckBox;
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductPrice;
            private TextView vOldPrice;
            private TextView vGiveProductNum;
        }
    }
}
