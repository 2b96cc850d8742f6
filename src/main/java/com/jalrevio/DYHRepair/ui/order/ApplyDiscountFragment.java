/*
 * Shows a screen for requesting a discount on an order: with no apply id it shows a form for an
 * amount and remark, otherwise it loads an existing discount record and lists its log entries
 * under a header. The commit button checks the amount, formats it to two decimals and shows a
 * confirm dialog; confirming posts the amount, and on success a CancelOrderEvent is posted and the
 * screen closes. Both requests hand the raw response to ParseDataHandler, which parses in
 * executeParseData and updates views in onResult. The info field stays null until a record is
 * shown, and the error paths use that to decide whether to show the failure layout.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.CancelOrderEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.DiscountRecordInfo;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 申请修改折扣
 * </pre>
 */

public class ApplyDiscountFragment extends BaseFragment {

    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    private View vApplyDiscountLayout;
    private View vProcess;
    private TextView vDiscountMoneyText;
    private TextView vRemarkText;
    private EditText vDiscountMoneyEdit;
    private EditText vRemarkEdit;

    private ConfirmCancelDialog mApplyConfirmDialog;

    private ProgressAdapter mAdapter;
    private String orderId;
    private String applyId;
    /**
     * Two-decimal pattern used both for the amount sent and the amount shown, e.g. input "12.5"
     * becomes "12.50" and "3" becomes "3.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Record currently displayed, set only by setDataToView; while it is null a failed query
     * switches to the failure layout, once set a failed retry leaves the shown record in place.
     */
    private DiscountRecordInfo info;

    /**
     * Stores both ids under the keys that initView reads back; an empty or null applyId selects
     * the new-request form instead of loading a record.
     */
    public static Fragment newInstance(String orderId, String applyId) {
        Fragment fragment = new ApplyDiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putString("apply_id", applyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The content view is kept across calls, so inflation and listener setup run only once per
        // fragment instance.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_apply_discount, container, false);
            initView();
            setListener();
        }

        // A reused view may still be attached to the parent from an earlier onCreateView, so it is
        // detached before being returned to be added again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();

        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    protected void initView() {

        // Expects the arguments set by newInstance.
        Bundle bundle = getArguments();
        orderId = bundle.getString("order_id");
        applyId = bundle.getString("apply_id");

        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        View vContentLayout = mContentView.findViewById(R.id.layout_content);
        vStatusSwitchLayout.setContentView(vContentLayout);

        vListView = (ListView) mContentView.findViewById(R.id.listView);
        // The header is inflated separately and added to the list, so its text views and process
        // layout are looked up on the header itself.
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_apply_discount, vListView, false);
        vListView.addHeaderView(header);

        vApplyDiscountLayout = mContentView.findViewById(R.id.layout_apply_discount);
        vDiscountMoneyEdit = (EditText) mContentView.findViewById(R.id.et_apply_discount);
        vRemarkEdit = (EditText) mContentView.findViewById(R.id.et_remark);
        vDiscountMoneyText = (TextView) header.findViewById(R.id.tv_apply_discount);
        vRemarkText = (TextView) header.findViewById(R.id.tv_remark);
        vProcess = header.findViewById(R.id.layout_process);

        // With no apply id there is no record to load, so the form is shown at once and the list
        // hidden; otherwise the record query decides what to show when it returns.
        if (TextUtils.isEmpty(applyId)) {
            vStatusSwitchLayout.showContentLayout();
            vApplyDiscountLayout.setVisibility(View.VISIBLE);
            vListView.setVisibility(View.GONE);
        } else {
            getDiscountRecordRequest();
        }
    }

    @Override
    protected void setListener() {
        final View vCommitView = mContentView.findViewById(R.id.tv_commit);
        vCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a parsed value of zero is rejected here; any other value is formatted, and
                // that string is what the dialog shows and what is later sent.
                double price = NumFormatUtils.stringToDouble(vDiscountMoneyEdit.getText().toString().trim());
                final String priceStr = format.format(price);

                if (price == 0) {
                    showToast(R.string.please_input_discount_money);
                    return;
                }

                showApplyConfirmDialog(priceStr);
            }
        });

        // Tapping the failure layout retries the record query, showing the request layout while it
        // runs.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getDiscountRecordRequest();
            }
        });
    }

    /**
     * Keeps the record so error handlers know something is on screen, shows the amount reformatted
     * to two decimals, and creates the adapter on the first load but only swaps its list on later
     * loads.
     */
    private void setDataToView(final DiscountRecordInfo info) {
        this.info = info;
        vDiscountMoneyText.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getDiscountMoney()))));
        vRemarkText.setText(info.getIntro());
        List<DiscountRecordInfo.OrderLog> list = info.getOrderLogList();

        if (mAdapter == null) {
            mAdapter = new ProgressAdapter(list);
            vListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(list);
        }
    }

    /**
     * 申请折扣确认对话框
     */
    private void showApplyConfirmDialog(final String price) {

        // Any earlier dialog is dismissed before a new one replaces it, so repeated commit taps do
        // not stack dialogs.
        if (mApplyConfirmDialog != null) {
            mApplyConfirmDialog.dismiss();
        }
        mApplyConfirmDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {

                if (mApplyConfirmDialog != null) {
                    mApplyConfirmDialog.dismiss();
                }

            }

            @Override
            public void setOnSingleListener() {

            }

            @Override
            public void setOnConfirmListener() {

                if (mApplyConfirmDialog != null) {
                    mApplyConfirmDialog.dismiss();
                }
                commitApplyDiscountRequest(price);
            }
        }, R.style.dialog);

        mApplyConfirmDialog.setCancelTextColorDark();
        // The price is wrapped in a red font tag with a yuan sign and a line break, inserted into
        // the confirm string and parsed as HTML, so price "12.50" appears as a red "￥12.50".
        Spanned spanned = Html.fromHtml(getString(R.string.apply_discount_confirm, "<font color='red'>" + '￥' + price +
                "</font>？<br/>"));
        mApplyConfirmDialog.getMessageText().setText(spanned);
        mApplyConfirmDialog.getMessageText().setVisibility(View.VISIBLE);
        mApplyConfirmDialog.show();

    }

    /**
     * Posts orderId, the formatted amount and the trimmed remark with session cookie headers; the
     * request is tagged with TAG and the progress dialog stays up until a response or error
     * arrives.
     */
    private void commitApplyDiscountRequest(String price) {

        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/discount/confirmDiscount";

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("orderId", orderId);
        params.put("discountMoney", price);
        params.put("remark", vRemarkEdit.getText().toString().trim());

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response", response);

                ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String response) {

                        BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(responseData.getResultCode())) {

                        }

                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        dimissProgressDialog();
                        // Result code "1" means success: a toast, a CancelOrderEvent with isDealer
                        // true for subscribers, and a return through the host, which must be a
                        // BaseActivity; any other code goes to handlerException.
                        if ("1".equals(data.getResultCode())) {
                            showToast(R.string.apply_discount_success);
                            CancelOrderEvent event = new CancelOrderEvent();
                            event.isDealer = true;
                            EventBus.getDefault().post(event);
                            ((BaseActivity) getActivity()).goBack();
                        } else {
                            handlerException(data);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure only closes the progress dialog and reports the error; the
                // form keeps its input so the user can commit again.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Rows for the record's order log, read by position straight from the list in getView; a null
     * list counts as zero rows.
     */
    private class ProgressAdapter extends BaseAdapter {

        private List<DiscountRecordInfo.OrderLog> list;

        private ProgressAdapter(List<DiscountRecordInfo.OrderLog> list) {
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

            DiscountRecordInfo.OrderLog orderLog = list.get(position);
            ViewHolder viewHolder;
            // A fresh row inflates the item layout and caches its four text views in a ViewHolder
            // stored as the view's tag; recycled rows take the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_procress, parent,
                        false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.vProcressTime.setText(orderLog.getOperateDate());
            viewHolder.vProcressName.setText(orderLog.getOperateUser());
            viewHolder.vProcressState.setText(orderLog.getOperateType());

            // Visibility is set in both branches because a recycled row may still carry the state
            // of the row it last showed.
            if (TextUtils.isEmpty(orderLog.getOperateMsg())) {
                viewHolder.vProcressContent.setVisibility(View.GONE);
            } else {
                viewHolder.vProcressContent.setVisibility(View.VISIBLE);
                viewHolder.vProcressContent.setText(orderLog.getOperateMsg());
            }

            return convertView;
        }

        class ViewHolder {
            private TextView vProcressTime;
            private TextView vProcressName;
            private TextView vProcressState;
            private TextView vProcressContent;

            public ViewHolder(View view) {
                this.vProcressTime = (TextView) view.findViewById(R.id.tv_procress_time);
                this.vProcressName = (TextView) view.findViewById(R.id.tv_procress_name);
                this.vProcressState = (TextView) view.findViewById(R.id.tv_procress_state);
                this.vProcressContent = (TextView) view.findViewById(R.id.tv_procress_content);
            }
        }

        /**
         * Replaces the list reference before refreshing, so the adapter reads the new record's log
         * on its next layout.
         */
        public void notifyDataSetChanged(List<DiscountRecordInfo.OrderLog> list) {
            this.list = list;
            notifyDataSetChanged();
        }

    }

    /**
     * Loads the record for applyId; unlike the commit request it shows no progress dialog, relying
     * on the status layout for the retry case.
     */
    private void getDiscountRecordRequest() {

        String url = HttpHelper.HTTP_URL + "/inter/discount/queryDiscountRecord";

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("applyId", applyId);

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response", response);

                ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String response) {

                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        // The detailed record is parsed only on result code "1" and attached as
                        // the response object, which onResult then casts back to
                        // DiscountRecordInfo.
                        if ("1".equals(data.getResultCode())) {
                            DiscountRecordInfo info = JsonUtil.parseDiscountRecordInfo(response);
                            data.setResponseObject(info);
                        }

                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        // On success the content and list are shown, the form hidden and the
                        // record bound; on failure the error is reported and the failure layout
                        // appears only if no record has been shown yet, checked through the field,
                        // since the local info here belongs to the success branch.
                        if ("1".equals(data.getResultCode())) {
                            DiscountRecordInfo info = (DiscountRecordInfo) data.getResponseObject();
                            vStatusSwitchLayout.showContentLayout();
                            vListView.setVisibility(View.VISIBLE);
                            vApplyDiscountLayout.setVisibility(View.GONE);
                            setDataToView(info);
                        } else {
                            handlerException(data);
                            if (info == null) {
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
                // Same rule as a failed result: a transport error replaces the screen with the
                // failure layout only when nothing has been loaded before.
                if (info == null) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }
}
