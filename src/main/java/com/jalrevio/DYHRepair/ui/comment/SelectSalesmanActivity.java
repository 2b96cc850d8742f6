/*
 * Lets the user pick a salesman: it requests the salesman list in onCreate, shows each salesman
 * with a visit count, and opens VisitDynamicActivity for the one tapped. ParseDataHandler parses
 * the reply into a list of Salesman and hands it to onResult. StatusSwitchLayout shows the
 * loading, content, empty or failure state, and tapping the failure panel retries the request. A
 * list already on screen stays when a later request fails with a non-success code.
 */
package com.jalrevio.DYHRepair.ui.comment;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalrevio.DYHRepair.model.Salesman;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;

/**
 * 选择业务员(拜访评价)
 */

public class SelectSalesmanActivity extends BaseActivity {


    /**
     * Created on the first successful reply and then reused; whether it exists also tells both
     * failure handlers if a list is already shown.
     */
    private SalesmanAdapter mSalesmanAdapter;
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_salesman);
        initToolBar(R.string.select_salesman, 0, R.color.white);
        // initView must come first, because setListener and the response handlers use the views it
        // looks up.
        initView();
        setListener();
        getSalesmanListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vListView);
        // Custom text for the no-data state, which is shown when the server returns an empty list.
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_salesman_select);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                // Retry shows the loading state first and then repeats the request unchanged.
                getSalesmanListRequest();
            }
        });
    }


    /**
     * Posts to listSalesman with only the cookie-based header and no body parameters; the TAG
     * groups it with this screen's other requests.
     */
    private void getSalesmanListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/salesmanComment/listSalesman";

        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response:" + response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String parseStr) {
                        // Parses twice: first the envelope, then, only for result code "1", the
                        // same text into a Salesman list stored as the response object.
                        BaseResponseData data = JsonUtil.toObject(parseStr, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseSalesmanList(parseStr));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        if ("1".equals(baseResponseData.getResultCode())) {
                            // The list must be non-null here, since its size is read below,
                            // although the adapter itself counts null as zero rows.
                            List<Salesman> salesmanList = (List<Salesman>) baseResponseData.getResponseObject();
                            if (mSalesmanAdapter == null) {
                                mSalesmanAdapter = new SalesmanAdapter(salesmanList);
                                vListView.setAdapter(mSalesmanAdapter);
                            } else {
                                mSalesmanAdapter.notifySetDataListChanged(salesmanList);
                            }

                            // Zero salesmen shows showNoDataLayout with the no_salesman_select
                            // text instead of an empty list.
                            if (salesmanList.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(baseResponseData);
                            // A non-success code shows the failure panel only when no adapter
                            // exists yet, so a failed refresh leaves an earlier list in place.
                            if (mSalesmanAdapter == null) {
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
                showNetErrorInfo();
                // Unlike the branch above, a network error also shows the failure panel when an
                // adapter exists but holds no rows.
                if (mSalesmanAdapter == null || mSalesmanAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    /**
     * One row per salesman, showing the name, phone and visit count; tapping the row opens
     * VisitDynamicActivity for that salesman.
     */
    private class SalesmanAdapter extends BaseAdapter {

        private List<Salesman> list;

        private SalesmanAdapter(List<Salesman> list) {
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
            final Salesman salesman = list.get(i);
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.item_select_salesman, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.vName.setText(salesman.getSalesmanName());
            holder.vPhone.setText(salesman.getMobile());
            holder.vVisitTime.setText(salesman.getVisitTimes());
            // The count text is always set but shown only when it converts to more than zero: "3"
            // shows "3", "0" hides it. Visibility is reset both ways because rows are recycled.
            if (NumFormatUtils.stringToInt(salesman.getVisitTimes()) > 0) {
                if (holder.vVisitTime.getVisibility() == View.GONE) {
                    holder.vVisitTime.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.vVisitTime.getVisibility() == View.VISIBLE) {
                    holder.vVisitTime.setVisibility(View.GONE);
                }
            }


            // The listener is replaced on every bind so it captures the salesman at the current
            // position, not the one from the row's first use; the name and id travel as the
            // "SalesmanName" and "SalesmanId" extras.
            holder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, VisitDynamicActivity.class);
                    intent.putExtra("SalesmanName", salesman.getSalesmanName());
                    intent.putExtra("SalesmanId", salesman.getSalesmanId());
                    startActivity(intent);
                }
            });

            return view;
        }


        /**
         * Replaces the list by reference and redraws the rows.
         */
        private void notifySetDataListChanged(List<Salesman> list) {
            this.list = list;
            notifyDataSetChanged();
        }


        class ViewHolder {
            private View vContent;
            private TextView vName;
            private TextView vPhone;
            private TextView vVisitTime;

            public ViewHolder(View view) {
                vContent = view.findViewById(R.id.layout_content);
                vName = (TextView) view.findViewById(R.id.tv_name);
                vPhone = (TextView) view.findViewById(R.id.tv_phone);
                vVisitTime = (TextView) view.findViewById(R.id.tv_visit_time);
            }
        }
    }
}
