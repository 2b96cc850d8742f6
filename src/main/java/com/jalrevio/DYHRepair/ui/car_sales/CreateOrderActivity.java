/*
 * Shows the products on a store's borrow bills as a list grouped under sticky bill-code headers,
 * and lets the user add a product to the cart one unit at a time. onCreate wires the views and
 * sends a POST for the product list, and that request's parse callback fills the client header,
 * the cart badge and the adapter through setDataToView. Tapping a row's add button posts that
 * product to the cart and updates the badge from the count the server returns. setCartNum updates
 * the same badge from an UpdateCartNumEvent. The store id read from the launching intent is sent
 * with both requests and passed on to the cart screen.
 */
package com.jalrevio.DYHRepair.ui.car_sales;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.UpdateCartNumEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.BorrowGoodsOrderInfo;
import com.jalrevio.DYHRepair.model.BorrowGoodsOrderProduct;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersAdapter;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreateOrderActivity extends BaseActivity {
    private StatusSwitchLayout vStatusSwitchLayout;
    private StickyListHeadersListView vListView;
    private TextView vClientName, vClientAddress;
    private View vCartView;
    private TextView vCartNumber;
    /**
     * Stays null until the first successful list load; both failure paths of the list request use
     * this to decide whether to replace the screen with the failure layout.
     */
    private ProductListAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Read from the "store_id" extra in initView, sent as storeId with the list and cart requests,
     * and forwarded to CarSalesCartActivity when the cart view is tapped.
     */
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mInflater must be set before initView, which inflates the list header with it; the
        // adapter also uses it later to inflate rows and headers.
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_car_sales_create_order);
        initToolBar(R.string.car_sales_create_order, 0, R.color.white);
        initView();
        setListener();
        // The request is sent last, so the views and the retry listener on the failure layout
        // already exist before any response can arrive.
        getBorrowBillProductList();
    }

    @Override
    protected void initView() {
        storeId = getIntent().getStringExtra("store_id");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (StickyListHeadersListView) findViewById(R.id.listView);
        vCartView = findViewById(R.id.layout_skip_cart);
        vCartNumber = (TextView) findViewById(R.id.tv_cart_num);
        // The header holding the client name and address is inflated without a parent and added to
        // the list below, before setDataToView ever attaches an adapter.
        View headView = mInflater.inflate(R.layout.car_sales_create_order_header, null, false);
        vClientName = (TextView) headView.findViewById(R.id.tv_client_name);
        vClientAddress = (TextView) headView.findViewById(R.id.tv_client_address);
        vStatusSwitchLayout.setContentView(vListView);
        vListView.addHeaderView(headView);
    }

    @Override
    protected void setListener() {
        vCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarSalesCartActivity.class);
                intent.putExtra("store_id", storeId);
                startActivity(intent);
            }
        });
        // Retry path: tapping the failure layout switches back to the request state and sends the
        // same list request again.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getBorrowBillProductList();
            }
        });
    }

    //获取车间借货产品列表
    private void getBorrowBillProductList() {
        String url = HttpHelper.HTTP_URL + "/inter/carBorrowBillProduct/getCarBorrowBillProductList";
        Map<String, String> params = new ArrayMap<>();
        params.put("storeId", storeId);
        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String res) {
                                BaseResponseData mDataInfo = JsonUtil.toObject(res, BaseResponseData.class);
                                // Only a result code of "1" gets its payload parsed into a
                                // BorrowGoodsOrderInfo; any other code returns the bare response
                                // so onResult can hand it to handlerException.
                                if ("1".equals(mDataInfo.getResultCode())) {
                                    mDataInfo.setResponseObject(JsonUtil.parseBorrowGoodsOrderInfo(res));
                                }
                                return mDataInfo;
                            }

                            @Override
                            public void onResult(BaseResponseData mDataInfo) {
                                if ("1".equals(mDataInfo.getResultCode())) {
                                    // This cast holds because executeParseData stored a
                                    // BorrowGoodsOrderInfo under the same "1" check.
                                    BorrowGoodsOrderInfo orderInfo = (BorrowGoodsOrderInfo) mDataInfo.getResponseObject();
                                    setDataToView(orderInfo);
                                    vStatusSwitchLayout.showContentLayout();
                                } else {
                                    handlerException(mDataInfo);
                                    // If a list is already showing, a failed refresh leaves it
                                    // visible; the failure layout replaces the screen only when
                                    // nothing has loaded yet.
                                    if (mAdapter == null) {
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
                showNetErrorInfo();
                // Same rule as for a server-side error: a network failure shows the failure layout
                // only when no adapter exists yet.
                if (mAdapter == null) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    //加入购物车
    private void addProductToCart(final BorrowGoodsOrderProduct product) {
        // The progress dialog opened here is closed on both the parse-result path and the
        // network-error path.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/carShopping/saveCarShopping";
        Map<String, String> params = new ArrayMap<>();
        params.put("billId", product.getBillId());
        params.put("storeId", storeId);
        params.put("skuId", product.getSkuId());
        // Each tap adds exactly one unit, and billId links the cart entry to the borrow bill that
        // the product row came from.
        params.put("productNum", "1");
        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String res) {
                                BaseResponseData mDataInfo = JsonUtil.toObject(res, BaseResponseData.class);
                                if ("1".equals(mDataInfo.getResultCode())) {
                                    try {
                                        JSONObject jo = new JSONObject(res);
                                        // Only the shoppingCartNumber field is kept, as a string;
                                        // if the JSON cannot be parsed, the exception is printed
                                        // and no count is stored here.
                                        mDataInfo.setResponseObject(jo.optString("shoppingCartNumber"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return mDataInfo;
                            }

                            @Override
                            public void onResult(BaseResponseData mDataInfo) {
                                dimissProgressDialog();
                                if ("1".equals(mDataInfo.getResultCode())) {
                                    String res = (String) mDataInfo.getResponseObject();
                                    // A count of "3" shows the badge with 3, and "0" hides it.
                                    // Here the parsed number is shown as is, without the 99+ cap
                                    // that setCartNum applies.
                                    if (NumFormatUtils.stringToInt(res) > 0) {
                                        vCartNumber.setVisibility(View.VISIBLE);
                                        vCartNumber.setText(NumFormatUtils.stringToInt(res)+"");
                                    } else {
                                        vCartNumber.setVisibility(View.INVISIBLE);
                                    }
                                    showToast(R.string.add_product_to_cart_succees);
                                } else {
                                    handlerException(mDataInfo);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    private void setDataToView(BorrowGoodsOrderInfo orderInfo) {
        vClientName.setText(orderInfo.getStoreName());
        vClientAddress.setText(orderInfo.getStoreAddress());
        // The text is written before the visibility check, so a count of "0" is set but the badge
        // is then hidden; like the add path, this applies no 99+ cap.
        vCartNumber.setText(orderInfo.getShoppingCartNumber());
        if(NumFormatUtils.stringToInt(orderInfo.getShoppingCartNumber()) > 0) {
            vCartNumber.setVisibility(View.VISIBLE);
        } else {
            vCartNumber.setVisibility(View.INVISIBLE);
        }
        // The adapter is created only once; any later successful load swaps the adapter's list and
        // refreshes it in place instead of building a new adapter.
        if (mAdapter == null) {
            mAdapter = new ProductListAdapter(orderInfo.getProductList());
            vListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifySetDataChanged(orderInfo.getProductList());
        }
        vListView.getXListView().setPullLoadEnable(false, 8);
    }

    /**
     * Runs on the main thread because it changes the badge view directly. For "150" the badge
     * first gets 150, then the cart_num_large string because 150 > 99; "99" is shown as is, and
     * "0" hides the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCartNum(UpdateCartNumEvent event){
        if(NumFormatUtils.stringToInt(event.cartNum) > 0) {
            vCartNumber.setVisibility(View.VISIBLE);
            vCartNumber.setText(event.cartNum);
            if (NumFormatUtils.stringToInt(event.cartNum) > 99) {
                vCartNumber.setText(getResources().getString(R.string.cart_num_large));
            }
        } else {
            vCartNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Backs the sticky list: each product is one row, and rows are split into sections by group
     * id, with the bill code as each section's header.
     */
    private class ProductListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private List<BorrowGoodsOrderProduct> list;

        public ProductListAdapter(List<BorrowGoodsOrderProduct> list) {
            this.list = list;
        }

        /**
         * Replaces the list reference (the list is not copied), then asks the list view to redraw.
         */
        public void notifySetDataChanged(List<BorrowGoodsOrderProduct> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null product list from the server counts as empty instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // The product is captured as final, and a fresh click listener is set on every bind,
            // so a recycled row's add button always posts the product it currently shows.
            final BorrowGoodsOrderProduct product = list.get(position);
            // View holder pattern: the findViewById lookups run only when a row is first inflated;
            // recycled rows reuse the holder stored in the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_borrow_goods_product, viewGroup, false);
                viewHolder.vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                viewHolder.vProductName = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.vProductPrice = (TextView) convertView.findViewById(R.id.price);
                viewHolder.vCarStock = (TextView) convertView.findViewById(R.id.car_stock);
                viewHolder.vAddToCartView = convertView.findViewById(R.id.iv_add_cart);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.vProductName.setText(product.getSkuName());
            // Remaining stock and the unit name are joined with no separator, so a stock of 12
            // renders as 12 followed directly by the unit name.
            viewHolder.vCarStock.setText(product.getProductRemainNum() + product.getSellUnitName());
            // The integer part is enlarged and the decimals keep the normal size, so "128.50"
            // renders as ￥ with a big 128 followed by .50. A price without a '.' is enlarged whole.
            String price = product.getProductPrice();
            int dot = price.indexOf(".");
            // For "75", indexOf gives -1, so dot becomes 2 and nothing follows the enlarged
            // digits.
            if (dot < 0) dot = price.length();
            viewHolder.vProductPrice.setText(Html.fromHtml("￥<big>" + price.substring(0, dot) + "</big>" + price.substring(dot)));
            // Images load through the application context, so the load is not tied to this
            // activity's lifecycle; the default drawable shows while loading and on error.
            Glide.with(mainApplication).load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage()).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.img_default).placeholder(R.drawable.img_default).into(viewHolder.vProductImage);
            viewHolder.vAddToCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addProductToCart(product);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
            // The header text comes from the product at the position passed in, so a section's
            // header shows that row's bill code.
            final BorrowGoodsOrderProduct product = list.get(position);
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mInflater.inflate(R.layout.item_borrow_goods_order_code_sticky_header, viewGroup, false);
                holder.vOrderCode = (TextView) convertView.findViewById(R.id.borrow_goods_order_code);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            holder.vOrderCode.setText(product.getBillCode());
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Consecutive rows with the same group id share one sticky header.
            return list.get(position).getGroupId();
        }

        class HeaderViewHolder {
            private TextView vOrderCode;
        }

        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductPrice;
            private TextView vCarStock;
            private View vAddToCartView;
        }
    }
}
