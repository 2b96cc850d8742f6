/*
 * Shows a paged list of visit plans for the status passed to newInstance, loaded by POST requests
 * to the visit plan list endpoint. getVisitPlanListRequest always fetches page 1 and replaces the
 * adapter's rows, and getMoreVisitPlanListRequest appends the next page, which it works out from
 * the current row count. Both parse the reply through ParseDataHandler and treat result code "1"
 * as success. Swipe-to-refresh, a click on the failure layout and an AddPlanEvent from the
 * EventBus all reload page 1. StatusSwitchLayout switches between the loading, content, no-data
 * and failure views.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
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
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.AddPlanEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Plan;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 计划管理Fragment
 */

public class PlanManagementFragment extends BaseFragment {
    /**
     * Wraps the swipe layout and swaps it for the loading, empty or failure view.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    private PlanAdapter adapter;

    /**
     * Read from the "status" argument in initView and sent as isValid; the value "1" also hides
     * each row's audit status text.
     */
    private String status;

    /**
     * Rows per request; a reply shorter than this means the last page has been reached.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Audit status value that PlanAdapter colours red.
     */
    private static final String STATUS_REJECTED = "2";//审核状态：已驳回

    /**
     * Stores the status in the fragment's arguments under "status", where initView reads it back.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new PlanManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built and wired, and the first load started, only once. Later calls reuse
        // mContentView, so rows that are already loaded stay in place.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_plan_management, container, false);

            initView();
            setListener();
            getVisitPlanListRequest();
        }

        // A reused view may still be attached to its previous container, and it must be detached
        // before it is returned to be added again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // The check stops a repeated onCreateView from registering twice; the registration lasts
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        status = getArguments().getString("status");

        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe);
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);

        vListView = (XListView) mContentView.findViewById(R.id.listView);
        // Pull-to-refresh is handled by the SwipeRefreshLayout, so the list's own refresh is off
        // and only automatic load-more remains.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_client_visit);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_plan);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVisitPlanListRequest();
            }
        });

        vListView.setXListViewListener(new XListView.IXListViewListener() {
            // The list's own pull refresh is disabled in initView, so this callback has nothing to
            // do.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreVisitPlanListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading view before retrying the first page.
                vStatusSwitchLayout.showRequestLayout();
                getVisitPlanListRequest();
            }
        });
    }

    /**
     * With POSTING, this runs on whichever thread posts the AddPlanEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAddPlanSuccees(AddPlanEvent event) {
        // If rows are on screen, only the swipe indicator shows; if there are none, the loading
        // view replaces the empty or failure view.
        if (adapter != null && adapter.getCount() != 0) {
            vSwipeRefreshLayout.setRefreshing(true);
        } else {
            vStatusSwitchLayout.showRequestLayout();
        }
        // Cancels pending requests tagged with TAG, such as an unfinished load-more, before page 1
        // is requested again.
        queue.cancelAll(TAG);
        getVisitPlanListRequest();
    }

    /**
     * 获取计划列表
     */
    private void getVisitPlanListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/visitPlan/getVisitPlanList";

        Map<String, String> params = new ArrayMap<>();
        params.put("isValid", status);
        // pageOffset counts from 1, so this asks for the first pageNumber rows.
        params.put("pageOffset", "1");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // executeParseData builds the result object, and onResult then applies it
                        // to the views; mHandler is handed to ParseDataHandler for this.
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                                // The plan list is parsed only on success. Otherwise the response
                                // object stays unset and onResult takes the error branch.
                                if ("1".equals(data.getResultCode())) {
                                    data.setResponseObject(JsonUtil.parseVisitPlanList(response));
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                vSwipeRefreshLayout.setRefreshing(false);
                                if ("1".equals(data.getResultCode())) {
                                    List<Plan> list = (List<Plan>) data.getResponseObject();
                                    // The first successful load creates the adapter. Later loads
                                    // replace its list completely, which discards any rows added
                                    // by load-more.
                                    if (adapter == null) {
                                        adapter = new PlanAdapter(list);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(list);
                                    }
                                    // Load-more is enabled only after a full page: 10 rows may
                                    // have a next page, but 7 rows cannot.
                                    if (list.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                    // An empty first page shows the no-data view, with the no_plan
                                    // button text set in initView.
                                    if (list.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(data);
                                    // On a server-side error with no rows loaded, the failure
                                    // layout is shown; an existing list stays visible.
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
                showNetErrorInfo();
                // As in the server-error branch, a network failure replaces the screen only when
                // there are no rows to keep.
                if (adapter == null || adapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        // Each request carries headers built from the application's cookie. It is tagged with TAG
        // so that onAddPlanSuccees can cancel it.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * 加载更多
     */
    private void getMoreVisitPlanListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/visitPlan/getVisitPlanList";

        Map<String, String> params = new ArrayMap<>();
        params.put("isValid", status);
        // The next page number follows from the rows already loaded: 20 rows give 20 / 10 + 1 = 3.
        // Integer division would turn 15 rows into page 2, but load-more is enabled only after
        // full pages.
        params.put("pageOffset", adapter.getCount() / DEFAULT_PAGE_SIZE + 1 + "");
        params.put("pageNumber", DEFAULT_PAGE_SIZE + "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                                if ("1".equals(data.getResultCode())) {
                                    data.setResponseObject(JsonUtil.parseVisitPlanList(response));
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                // stopLoadMore runs first, so the footer resets whether the page
                                // succeeds or fails.
                                vListView.stopLoadMore();
                                if ("1".equals(data.getResultCode())) {
                                    List<Plan> list = (List<Plan>) data.getResponseObject();
                                    if (adapter != null) {
                                        // Appends to the adapter's current list, which is the list
                                        // object from the last first-page load.
                                        adapter.addMoreData(list);
                                    }
                                    // Uses the same full-page rule as the first load, so a short
                                    // or empty page ends further loading.
                                    if (list.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, 0);
                                    } else {
                                        vListView.setPullLoadEnable(true, 0);
                                    }
                                } else {
                                    // A failed load-more only reports the error; the rows already
                                    // shown stay on screen.
                                    handlerException(data);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Holds the plan rows for the list. getItem and getItemId return fixed placeholders, and a
     * click on a row opens that plan's details.
     */
    private class PlanAdapter extends BaseAdapter {
        private List<Plan> list;

        private PlanAdapter(List<Plan> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which the reply handlers use to decide whether to show
            // the failure view.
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
            final Plan plan = list.get(position);
            ViewHolder holder;
            // Rows are recycled: a new row view is inflated only when none is passed in, and its
            // ViewHolder is kept in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_management, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vPlanName.setText(plan.getPlanName());
            holder.vPlanStatus.setText(plan.getAuditStatusName());
            holder.vPlanDate.setText(plan.getVisitTime());

            // In the "1" tab the audit status is hidden. In other tabs it is shown in red when the
            // plan was rejected and in light yellow for any other value.
            if (TextUtils.equals("1", status)) {
                holder.vPlanStatus.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals(STATUS_REJECTED, plan.getAuditStatus())) {
                    //已驳回
                    holder.vPlanStatus.setTextColor(getResources().getColor(R.color.red));
                } else {
                    holder.vPlanStatus.setTextColor(getResources().getColor(R.color.yellow_light));
                }
            }

            // The listener is replaced on every bind, so a recycled row opens the plan it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VisitPlanDetailActivity.class);
                    // The detail screen receives the plan's id under "planId".
                    intent.putExtra("planId", plan.getPlanId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Keeps the given list object itself rather than copying it.
         */
        public void notifyDataSetChanged(List<Plan> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Requires a non-null current list, because it adds to that list in place.
         */
        public void addMoreData(List<Plan> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView vPlanName;
            private TextView vPlanStatus;
            private TextView vPlanDate;

            public ViewHolder(View view) {
                vPlanName = (TextView) view.findViewById(R.id.tv_plan_name);
                vPlanStatus = (TextView) view.findViewById(R.id.tv_plan_status);
                vPlanDate = (TextView) view.findViewById(R.id.tv_plan_date);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
