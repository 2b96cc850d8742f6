/*
 * Shows a full-width dialog for choosing whether to invoice and, if so, which saved invoice
 * profile to use, then reports the choice through EventBus and closes. Page state lives in
 * invoiceType and invoiceId, which the toggle buttons, the list rows and the confirm button all
 * read and write. onCreate builds the views, wires listeners, widens the window and requests page
 * 1 of the profiles. Later pages load through auto load-more, and the inner adapter keeps the
 * selected profile in sync with invoiceId each time rows are bound.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.SelectInvoiceInfoEvent;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 选择开票信息
 */
public class SelectInvoiceTypeDialogActivity extends BaseActivity {
    /**
     * 默认页面大小
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * 关闭窗口
     */
    private View vCloseView;

    /**
     * 窗口
     */
    private View vDialog;
    /**
     * 不开发票
     */
    private AppCompatCheckedTextView vNotInvoicing;
    /**
     * 开发票
     */
    private AppCompatCheckedTextView vInvoice;
    /**
     * 开票信息列表布局
     */
    private View vInvoiceInfoLayout;
    /**
     * 状态切换布局
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout vSwipeRefreshLayout;
    /**
     * 列表
     */
    private XListView vListView;
    /**
     * 适配器
     */
    private InvoiceInfoAdapter adapter;
    /**
     * 开票信息选择Id
     */
    private String invoiceId;
    /**
     * 开票类型
     */
    private String invoiceType = "01";

    /**
     * The order matters: views must be found before listeners are attached to them, and the list
     * request comes last so its callbacks find the list and status layout ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_invoice_type_dialog);
        initView();
        setListener();
        setLayoutparams();
        getInvoiceInfoListRequest();
    }

    @Override
    protected void initView() {
        vCloseView = findViewById(R.id.close_view);
        vDialog = findViewById(R.id.layout_dialog);
        vNotInvoicing = (AppCompatCheckedTextView) findViewById(R.id.tv_not_invoicing);
        vInvoice = (AppCompatCheckedTextView) findViewById(R.id.tv_invoice);
        vInvoiceInfoLayout = findViewById(R.id.layout_invoice_info);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The status layout swaps the swipe layout with its loading, failure and no-data views, so
        // every content state below goes through it.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Pull-to-refresh on the list is off because refreshing goes through the
        // SwipeRefreshLayout; only load-more is driven by the list.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        setTitle("");
        // A non-empty extra switches straight to invoicing mode, so the list is visible and the
        // matching row is checked when it is bound.
        invoiceId = getIntent().getStringExtra("invoice_id");
        if (!TextUtils.isEmpty(invoiceId)) {
            changePageStatus("02");
        }
    }

    @Override
    protected void setListener() {
        vCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than "01" needs a picked profile. The type sent is then the
                // profile's own type, replacing the "02" set by the toggle.
                if (!TextUtils.equals("01", invoiceType)) {
                    InvoiceInfo invoiceInfo = adapter == null ? null : adapter.getSelectInfo();
                    if (invoiceInfo == null) {
                        showToast("请选择开票信息");
                        return;
                    } else {
                        invoiceType = invoiceInfo.getInvoiceType();
                        invoiceId = invoiceInfo.getInvoiceId();
                    }
                } else {
                    // With no invoice the event carries an empty id, so a previously passed-in id
                    // is not reported back.
                    invoiceId = "";
                }
                SelectInvoiceInfoEvent event = new SelectInvoiceInfoEvent(invoiceType, invoiceId);
                EventBus.getDefault().post(event);
                finish();
            }
        });

        vNotInvoicing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePageStatus("01");
            }
        });

        vInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePageStatus("02");
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInvoiceInfoListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading view before retrying so the failure view does not stay
                // up while the request runs.
                vStatusSwitchLayout.showRequestLayout();
                getInvoiceInfoListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreInvoiceInfoListRequest();
            }
        });
    }

    /**
     * 切换页面状态
     *
     * @param status 开票类型，"01" 为不开发票
     */
    private void changePageStatus(String status) {
        // Stored before the views change so the confirm handler reads the mode the user last
        // picked. Any value other than "01" counts as invoicing.
        invoiceType = status;
        if (TextUtils.equals("01", status)) {
            vNotInvoicing.setChecked(true);
            vInvoice.setChecked(false);
            vInvoiceInfoLayout.setVisibility(View.GONE);
        } else {
            vNotInvoicing.setChecked(false);
            vInvoice.setChecked(true);
            vInvoiceInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置布局参数
     */
    private void setLayoutparams() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    @Override
    public void finish() {
        // Both animations are slide_null, so the dialog closes without the default transition.
        super.finish();
        overridePendingTransition(R.anim.slide_null, R.anim.slide_null);
    }

    @Override
    public void onBackPressed() {
        // Routed through finish so the back key closes with the same animation as the close view.
        finish();
    }

    /**
     * 获取开票信息列表
     */
    private void getInvoiceInfoListRequest() {
        // Always asks for page 1. A refresh therefore replaces the list rather than appending to
        // it.
        String url = HttpHelper.HTTP_URL + "/app/invoice/my/list";

        Map<String, String> params = new ArrayMap<>();
        // offset is sent as a 1-based page number, not an item index; the load-more request counts
        // pages the same way.
        params.put("offset", "1");
        params.put("limit", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // The parse callback attaches the invoice list to the response only when the
                // result code is "1". onResult relies on that before it casts getResponseObject to
                // a list.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseInvoiceInfoList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        // The spinner is stopped before the result code is checked, so it ends on
                        // both success and failure.
                        vSwipeRefreshLayout.setRefreshing(false);
                        if ("1".equals(baseResponseData.getResultCode())) {
                            final List<InvoiceInfo> list = (List<InvoiceInfo>) baseResponseData.getResponseObject();
                            // The first success creates and attaches the adapter. Later refreshes
                            // hand the new list to the same adapter, so the stored selection and
                            // row bindings carry over.
                            if (adapter == null) {
                                adapter = new InvoiceInfoAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifySetDataChanged(list);
                            }
                            // A short page means no more data. For example, 13 profiles hides
                            // load-more, while exactly 20 keeps it on and the next call, returning
                            // fewer, turns it off.
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                            // An empty first page shows the no-data view instead of an empty list.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(baseResponseData);
                            // The failure view appears only when nothing has been shown yet. A
                            // failed refresh over an existing list keeps that list visible.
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
            public void onErrorResponse(VolleyError volleyError) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // Same rule for network errors: a list already on screen stays up and only the
                // error message is shown.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // The header is built from the application's stored cookie, so requests carry the current
        // session. The tag labels the request with this activity's TAG.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 获取更多开票信息列表
     */
    private void getMoreInvoiceInfoListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/invoice/my/list";

        Map<String, String> params = new ArrayMap<>();
        // The next page number comes from how many rows are already loaded. With 20 rows, 20 / 20
        // + 1 = 2; with 40 rows it is 3. This assumes every earlier page came back full, which
        // holds because load-more is turned off after a short page.
        params.put("offset", (adapter.getCount() / DEFAULT_PAGE_SIZE + 1) + "");
        params.put("limit", DEFAULT_PAGE_SIZE + "");

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseInvoiceInfoList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        // The load-more footer is reset before the result is checked, so it stops
                        // spinning on both success and failure.
                        vListView.stopLoadMore();
                        if ("1".equals(baseResponseData.getResultCode())) {
                            final List<InvoiceInfo> list = (List<InvoiceInfo>) baseResponseData.getResponseObject();
                            // New rows are appended to the adapter's existing list, keeping their
                            // order after the rows already shown.
                            if (adapter != null) {
                                adapter.addMoreData(list);
                            }
                            if (list.size() < DEFAULT_PAGE_SIZE) {
                                vListView.setPullLoadEnable(false, View.GONE);
                            } else {
                                vListView.setPullLoadEnable(true, View.VISIBLE);
                            }
                        } else {
                            // A failed extra page leaves the rows already loaded in place and only
                            // reports the error.
                            handlerException(baseResponseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Binds invoice profiles to rows and tracks the selected profile. The selection key is the
     * activity's invoiceId, so rows, the confirm button and the initial intent extra all share one
     * value.
     */
    private class InvoiceInfoAdapter extends BaseAdapter {
        /**
         * 选择开票信息
         */
        private InvoiceInfo selectInfo;
        /**
         * 开票信息列表
         */
        private List<InvoiceInfo> list;

        private InvoiceInfoAdapter(List<InvoiceInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which the failure checks in the activity depend on.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read from the list directly in getView and never go through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled through the holder, so every visibility and checked state below
            // is set on both branches. Otherwise a reused row would keep the previous profile's
            // state.
            final InvoiceInfo info = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_select_invoice, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            boolean isDefault = TextUtils.equals("1", info.getIsDefault());
            // Type "02" rows show only the name layout; every other type shows the company layout
            // with tax number, address, phone and bank details.
            boolean isInvoiceType = TextUtils.equals("02", info.getInvoiceType());
            if (isInvoiceType) {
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
            // TextUtils.equals compares by value and treats two nulls as equal. The checked row
            // and selectInfo are both decided here on each bind, not on click.
            if (TextUtils.equals(info.getInvoiceId(), invoiceId)) {
                selectInfo = info;
                holder.vCheckBox.setChecked(true);
            } else {
                holder.vCheckBox.setChecked(false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only moves the shared invoiceId. The full rebind then checks the
                    // clicked row, unchecks the rest and sets selectInfo to the clicked profile.
                    invoiceId = info.getInvoiceId();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public InvoiceInfo getSelectInfo() {
            return selectInfo;
        }

        public void notifySetDataChanged(List<InvoiceInfo> list) {
            // Replaces the list outright. selectInfo is refreshed on the next bind of the row
            // whose id matches invoiceId.
            this.list = list;
            notifyDataSetChanged();
        }

        public void addMoreData(List<InvoiceInfo> list) {
            // Appends into the list received from the first load, so that list must allow
            // additions.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Holds each row's child views once per inflated row, so rebinding a recycled view skips
         * repeated findViewById calls.
         */
        class ViewHolder {
            private CheckBox vCheckBox;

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

            /**
             * Each id belongs to item_dialog_select_invoice. Both the company and personal layouts
             * are looked up in every row because getView toggles between them per profile.
             */
            public ViewHolder(View view) {
                vCheckBox = (CheckBox) view.findViewById(R.id.check_box);
                vCompanyLayout = view.findViewById(R.id.layout_company);
                vCompanyDefault = view.findViewById(R.id.tv_company_default);
                vTitleName = (TextView) view.findViewById(R.id.tv_title_name);
                vTaxNo = (TextView) view.findViewById(R.id.tv_tax_no);
                vCompanyAddress = (TextView) view.findViewById(R.id.tv_company_address);
                vPhoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
                vBankName = (TextView) view.findViewById(R.id.tv_bank_name);
                vBankCard = (TextView) view.findViewById(R.id.tv_bank_card);
                vPersonalLayout = view.findViewById(R.id.layout_personal);
                vPersonalDefault = view.findViewById(R.id.tv_name_default);
                vName = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }
}
