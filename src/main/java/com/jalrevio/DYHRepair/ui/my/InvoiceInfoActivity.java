/*
 * Shows the invoice entries returned by /app/invoice/my/list as a paged list, with swipe refresh,
 * load-more, a retry tap on the failure view, and ways to add or edit an entry. onCreate builds
 * the views and listeners and then requests the first page. Swipe refresh, retry and
 * InvoiceInfoChangeEvent all repeat that first-page request, while reaching the list end asks for
 * the next page. Both requests post a page number and size and let ParseDataHandler turn the
 * response into BaseResponseData. Their onResult callbacks update the shared adapter, the
 * load-more footer and the status layout.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.InvoiceInfoChangeEvent;
import com.jalrevio.DYHRepair.info.InvoiceInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceInfoActivity extends BaseActivity
{
    /**
     * Sent as limit in every request. A reply with fewer rows than this is taken as the last page,
     * and the next page number is the loaded count divided by it.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;//一次请求的数据数量
    
    /**
     * Switches between the request, content, no-data and failure views.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    
    /**
     * Stays null until the first successful first-page reply. Failure paths check it for null or
     * zero rows to choose between the failure view and keeping the rows already shown.
     */
    private InvoiceInfoAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info);
        
        initToolBar("开票信息", "", R.color.white);
        initView();
        setListener();
        // The first page is requested at once, and its result picks the content, no-data or
        // failure view.
        getInvoiceInfoListRequest();
    }
    
    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // Makes the swipe layout the view that showContentLayout reveals.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        //禁用XListView自带的下拉刷新
        vListView.setPullRefreshEnable(false);
        // Whether the footer can load is set again after each reply through setPullLoadEnable.
        vListView.setAutoLoadMoreEnable(true);
    }
    
    @Override
    protected void setListener() {
        //设置下拉刷新
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
    
            @Override
            public void onRefresh() {
                // A swipe reloads page 1 and replaces the adapter's rows instead of appending to
                // them.
                getInvoiceInfoListRequest();
            }
        });
        //设置重新加载
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
                // Switches back to the request view and then repeats the first-page request.
                vStatusSwitchLayout.showRequestLayout();
                getInvoiceInfoListRequest();
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            
            // Left empty because the list's own pull refresh is turned off in initView, so
            // refreshing only goes through the swipe layout.
            @Override
            public void onRefresh() {
            
            }
            
            @Override
            public void onLoadMore() {
                // Asks for the page after the rows already in the adapter.
                getMoreInvoiceInfoListRequest();
            }
        });
        findViewById(R.id.layout_add_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen. No result is read back here.
                Intent intent = new Intent(mContext, AddInvoiceInfoActivity.class);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Runs on the main thread because it changes views. With no rows it shows the request view,
     * and otherwise it keeps the rows and shows the swipe spinner. Pending requests tagged TAG are
     * cancelled first, so an older reply cannot land after the reload starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceInfoChange(InvoiceInfoChangeEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            vStatusSwitchLayout.showRequestLayout();
        } else {
            vSwipeRefreshLayout.setRefreshing(true);
        }
        //cancel未得到结果的接口
        queue.cancelAll(TAG);
        getInvoiceInfoListRequest();
    }

    /**
     * 获取开票信息列表
     */
    private void getInvoiceInfoListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/invoice/my/list";
        Map<String, String> map = new ArrayMap<>();
        // The offset parameter holds a page number starting at 1, as the next-page request
        // computes it, so a refresh always asks for page 1.
        map.put("offset", "1");
        map.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(final String response) {
                Log.d("response", response);
    
                // Gets mHandler and the raw reply. executeParseData builds the BaseResponseData,
                // and onResult receives it to update the screen.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData resData = JsonUtil.toObject(data, BaseResponseData.class);
                        // Only result code "1" counts as success. Only then is the invoice list
                        // parsed and stored as the response object.
                        if ("1".equals(resData.getResultCode())) {
                            resData.setResponseObject(JsonUtil.parseInvoiceInfoList(data));
                        }
                        return resData;
                    }
                    public void onResult(BaseResponseData resData) {
                        // The spinner is stopped for both success and server-side failure.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(resData.getResultCode())) {
                            List<InvoiceInfo> infoList = (List<InvoiceInfo>) resData.getResponseObject();
                            // The first success creates and attaches the adapter, and later ones
                            // swap in the new list. A refresh therefore drops rows that earlier
                            // load-more pages appended.
                            if (adapter == null) {
                                adapter = new InvoiceInfoAdapter(infoList);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifySetDataChanged(infoList);
                            }
                            // For example, 20 rows back means more may exist, so the footer stays
                            // visible. 7 rows marks the last page and hides it.
                            if (infoList.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, XListView.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, XListView.VISIBLE);
                            }
                            // An empty first page shows the no-data view instead of the content.
                            if (infoList.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            // BaseActivity's handlerException reacts to the failed result. The
                            // failure view appears only when there are no rows, so a failed
                            // refresh keeps the current list on screen.
                            handlerException(resData);
                            if (adapter == null || adapter.getCount() == 0) {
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
                vSwipeRefreshLayout.setRefreshing(false);
                // Same rule as a server failure: existing rows stay, and only an empty list
                // switches to the failure view.
                showNetErrorInfo();
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // The header is built from the application cookie. The TAG lets onInvoiceInfoChange cancel
        // this request.
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }
    
    /**
     * 加载下一页开票信息列表
     */
    private void getMoreInvoiceInfoListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/invoice/my/list";
        Map<String, String> map = new ArrayMap<>();
        // Integer division, for example 40 loaded rows gives 40 / 20 + 1 = 3. Reads
        // adapter.getCount(), so it relies on the adapter created by the first page.
        int page = adapter.getCount() / DEFAULT_PAGE_SIZE + 1;
        map.put("offset", "" + page);
        map.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(final String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData resData = JsonUtil.toObject(data, BaseResponseData.class);
                        if ("1".equals(resData.getResultCode())) {
                            resData.setResponseObject(JsonUtil.parseInvoiceInfoList(data));
                        }
                        return resData;
                    }
                    public void onResult(BaseResponseData resData) {
                        // Ends the footer's loading state whether the reply succeeded or failed.
                        vListView.stopLoadMore();
                        if ("1".equals(resData.getResultCode())) {
                            List<InvoiceInfo> infoList = (List<InvoiceInfo>) resData.getResponseObject();
                            if (adapter != null) {
                                // Appends the new page to the rows already shown instead of
                                // replacing them.
                                adapter.addMoreData(infoList);
                            }
                            // The same page-size rule decides whether the footer can load again.
                            if (infoList.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, XListView.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, XListView.VISIBLE);
                            }
                        } else {
                            // A failed next page leaves the rows and the status view unchanged.
                            handlerException(resData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vListView.stopLoadMore();
                // Only the footer is reset and a message shown, and the loaded rows remain.
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }
    
    /**
     * 开票信息列表adapter
        * 
        * @ClassName    InvoiceInfoAdapter
        * @Description  内部类  
        *
     */
    private class InvoiceInfoAdapter extends BaseAdapter {
        
        /**
         * The list object from the parsed reply. addMoreData appends into this same object, so it
         * has to support addAll.
         */
        private List<InvoiceInfo> list;
        
        private InvoiceInfoAdapter(List<InvoiceInfo> list) {
            this.list = list;
        }
        
        @Override
        public int getCount() {
            // A null list counts as zero rows, which the failure checks in the activity rely on.
            return list == null ? 0 : list.size();
        }
        
        /**
         * Returns null and getItemId returns 0 because rows are read straight from the list in
         * getView and clicks are bound per row.
         */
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
            final InvoiceInfo info = list.get(position);
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given. Otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_info, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // "1" marks the default entry. Type "02" shows the personal layout with only the title
            // name, and any other type, null included, shows the company layout with all its
            // fields.
            boolean isDefault = TextUtils.equals("1", info.getIsDefault());
            if (TextUtils.equals("02", info.getInvoiceType())) {
                holder.vCompanyLayout.setVisibility(View.GONE);
                holder.vPersonalLayout.setVisibility(View.VISIBLE);
                holder.vName.setText(info.getTitleName());
                holder.vPersonalDefault.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            } else {
                holder.vCompanyLayout.setVisibility(View.VISIBLE);
                holder.vPersonalLayout.setVisibility(View.GONE);
                holder.vTitleName.setText(info.getTitleName());
                holder.vTaxNo.setText(info.getTaxNo());
                holder.vCompanyAddress.setText(info.getRegisteAddress());
                holder.vPhoneNumber.setText(info.getRegistePhone());
                holder.vBankName.setText(info.getOpenBankName());
                holder.vBankCard.setText(info.getBankAccount());
                holder.vCompanyDefault.setVisibility(isDefault ? View.VISIBLE : View.GONE);
            }

            // Rebound on every bind, so a recycled row opens the entry now at this position.
            // Passing info as an extra needs InvoiceInfo to be Serializable or Parcelable.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditInvoiceInfoActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        
        /**
         * Finds both layouts' views once per inflated row, so binding only toggles visibility and
         * sets text.
         */
        class ViewHolder {
            private View vCompanyLayout;
            private View vCompanyDefault;
            private TextView vTitleName;
            private TextView vTaxNo;
            private TextView vCompanyAddress;
            private TextView vPhoneNumber;
            private TextView vBankName;
            private TextView vBankCard;

            private View vPersonalLayout;
            private View vPersonalDefault;
            private TextView vName;

            public ViewHolder(View v) {
                vCompanyLayout = v.findViewById(R.id.layout_company);
                vCompanyDefault = v.findViewById(R.id.tv_company_default);
                vTitleName = (TextView) v.findViewById(R.id.tv_title_name);
                vTaxNo = (TextView) v.findViewById(R.id.tv_tax_no);

                vCompanyAddress = (TextView) v.findViewById(R.id.tv_company_address);
                vPhoneNumber = (TextView) v.findViewById(R.id.tv_phone_number);
                vBankName = (TextView) v.findViewById(R.id.tv_bank_name);
                vBankCard = (TextView) v.findViewById(R.id.tv_bank_card);

                vPersonalLayout = v.findViewById(R.id.layout_personal);
                vPersonalDefault = v.findViewById(R.id.tv_name_default);
                vName = (TextView) v.findViewById(R.id.tv_name);
            }
        }

        /**
         * Replaces the list reference with the refreshed page and redraws. The name differs from
         * BaseAdapter's notifyDataSetChanged.
         */
        public void notifySetDataChanged(List<InvoiceInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }
        
        /**
         * Appends into the current list object and redraws, so the adapter and the parsed
         * first-page list share the added rows.
         */
        public void addMoreData(List<InvoiceInfo> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
