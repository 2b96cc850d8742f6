/*
 * Shows one visit plan: it posts the plan id from the launching intent to the visit-plan detail
 * endpoint and fills a list header with time, name, remark and audit status. Below that it lists
 * the plan's stores. The parsed VisitPlanDetail is kept in a single field that the header, the
 * edit menu, the map buttons and every list row read. Audit status "1" adds visit-progress counts,
 * per-store visit icons and opens the visit task screen from a store. Status "2" shows the edit
 * menu. Pull-to-refresh, a tap on the failure layout and an EditPlanEvent each re-send the same
 * request.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.EditPlanEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.model.VisitPlanDetail;
import com.jalrevio.DYHRepair.ui.client.ClientDetailsActivity2;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：拜访计划详情
 */
public class VisitPlanDetailActivity extends BaseActivity {

    /**
     * Root content view handed to the status switch layout in initView; that layout switches
     * between it, a request layout and a failure layout.
     */
    private View vContentView;
    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;
    /**
     * Overlay above the list holding the map image and the count text found just below; the scroll
     * listener shows or hides it.
     */
    private View vHeaderStickyView;

    private TextView vVisitTime, vPlanName, vRemark, vVisitStatus, vPlanVisitNum;
    private ImageView vMapImageView;

    /**
     * Read from the "planId" intent extra in initView. Sent as the request's planId parameter and
     * forwarded as "plan_id" to the map and visit task screens.
     */
    private String planId;

    /**
     * Assigned only when a response has result code "1", and replaced on each later success.
     * setDataToView, the edit menu, both map buttons and every adapter row read it.
     */
    private VisitPlanDetail planDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, because the listeners attach to views it looks up.
        // The request is sent last, so its result always finds the views ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_plan_detail);
        initToolBar(R.string.plan_detail, R.string.edit, R.color.white);
        initView();
        setListener();
        getVisitPlanDetailRequest();
    }

    @Override
    protected void initView() {
        planId = getIntent().getStringExtra("planId");
        vContentView = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);

        vHeaderStickyView = findViewById(R.id.header_sticky);
        vMapImageView = (ImageView) findViewById(R.id.iv_map);
        vPlanVisitNum = (TextView) findViewById(R.id.tv_plan_visit_num);


        // Inflated without a parent and added as a list header, so the plan summary scrolls
        // together with the store rows.
        View headerView = getLayoutInflater().inflate(R.layout.header_visit_plan_detail, null, false);

        vVisitTime = (TextView) headerView.findViewById(R.id.tv_visit_time);
        vPlanName = (TextView) headerView.findViewById(R.id.tv_plan_name);
        vRemark = (TextView) headerView.findViewById(R.id.tv_remark);
        vVisitStatus = (TextView) headerView.findViewById(R.id.tv_visit_status);

        vListView.addHeaderView(headerView);

        vStatusSwitchLayout.setContentView(vContentView);
        // Kept hidden until setDataToView finds audit status "2", so edit is not offered before
        // the plan has loaded.
        vMenuText.setVisibility(View.GONE);

    }


    @Override
    protected void setListener() {

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently loaded detail to AddPlanActivity under "planDetail"; if
                // editing succeeds, the EditPlanEvent handler below reloads this screen.
                Intent intent = new Intent(mContext, AddPlanActivity.class);
                intent.putExtra("planDetail", planDetail);
                startActivity(intent);
            }
        });

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVisitPlanDetailRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
            }
        });

        vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Show the sticky map header once the list header has scrolled away
                if (firstVisibleItem >= 2) {
                    // Example: with firstVisibleItem at 0 or 1 the overlay is gone; from 2 onward
                    // it is visible.
                    vHeaderStickyView.setVisibility(View.VISIBLE);
                } else {
                    vHeaderStickyView.setVisibility(View.GONE);
                }
            }
        });

        vMapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VisitTaskListMapActivity.class);
                intent.putParcelableArrayListExtra("storeList", (ArrayList<? extends Parcelable>) planDetail.getStoreList());
                intent.putExtra("auditStatus", planDetail.getAuditStatus());
                intent.putExtra("plan_id", planId);
                startActivity(intent);
            }
        });
        // A view keeps only one click listener, so this replaces the one set above. Tapping the
        // failure layout therefore shows the request layout and also re-sends the detail request.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getVisitPlanDetailRequest();
            }
        });
    }


    /**
     * The response is handed to ParseDataHandler with mHandler. executeParseData builds the
     * BaseResponseData and onResult receives it. The error listener covers transport failures.
     */
    private void getVisitPlanDetailRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/visitPlan/getVisitPlanDetail";

        Map<String, String> params = new ArrayMap<>();
        params.put("planId", planId);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler parseDataHandler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String jsonString) {
                                BaseResponseData responseData = JsonUtil.toObject(jsonString, BaseResponseData.class);
                                // The detail is parsed from the same JSON only when the result
                                // code is "1". Any other code leaves the response object unset,
                                // and onResult takes the failure branch.
                                if ("1".equals(responseData.getResultCode())) {
                                    responseData.setResponseObject(JsonUtil.parseVisitPlanDetail(jsonString));
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                // The refresh spinner is stopped on every outcome: success here, a
                                // server failure code in the else branch, and network errors in
                                // onErrorResponse.
                                vSwipeRefreshLayout.setRefreshing(false);
                                if ("1".equals(responseData.getResultCode())) {
                                    planDetail = (VisitPlanDetail) responseData.getResponseObject();
                                    setDataToView();
                                    vStatusSwitchLayout.showContentLayout();
                                } else {
                                    // Hands the server's non-success response to the base class
                                    // handler, then shows the failure layout so the user can tap
                                    // to retry.
                                    handlerException(responseData);
                                    vStatusSwitchLayout.showFailureLayout();
                                }
                            }
                        });
                        parseDataHandler.start();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Sends the app's cookie through Utils.getHttpHeader and wraps the planId map with
        // Utils.getParams. The tag TAG lets the queue find this activity's requests by tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }


    private void setDataToView() {
        // Each line uses a formatted string resource taking one argument from the loaded detail.
        vVisitTime.setText(getString(R.string.visit_time_args, planDetail.getVisitTime()));
        vPlanName.setText(getString(R.string.plan_name_args, planDetail.getPlanName()));
        vRemark.setText(getString(R.string.visit_remark_args, planDetail.getRemark()));
        vVisitStatus.setText(planDetail.getAuditStatusName());

        // A new adapter is built on every successful load, so a refresh rebuilds all rows.
        // Pull-to-load-more is turned off because the full store list arrives in one response.
        vListView.setAdapter(new StoreAdapter(planDetail.getStoreList()));
        vListView.setPullLoadEnable(false, 0);

        // Audit status picks the status text colour, the count text and whether editing is
        // allowed. Unknown values get the same treatment as "0".
        switch (planDetail.getAuditStatus()) {
            case "0":
                vVisitStatus.setTextColor(getResources().getColor(R.color.yellow_light));
                vPlanVisitNum.setText("客户信息");
                vMenuText.setVisibility(View.GONE);
                break;
            case "1":
                vVisitStatus.setTextColor(getResources().getColor(R.color.green));
                // Example: a plan store count of 5 and a visited count of 3 show the plan count 5
                // and the done count 3, with the 3 in green (#339900).
                vPlanVisitNum.setText(Html.fromHtml("计划" + planDetail.getPlanStoreNum() + "家/已完成"
                        + "<font color='#339900'>" + planDetail.getVisitStoreNum() + "</font>" + "家"));
                vMenuText.setVisibility(View.GONE);
                break;
            case "2":
                vVisitStatus.setTextColor(getResources().getColor(R.color.red));
                vPlanVisitNum.setText("客户信息");
                // The only branch that shows the edit menu.
                vMenuText.setVisibility(View.VISIBLE);
                break;
            default:
                vVisitStatus.setTextColor(getResources().getColor(R.color.yellow_light));
                vPlanVisitNum.setText("客户信息");
                vMenuText.setVisibility(View.GONE);
                break;
        }

    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEditPlanSuccees(EditPlanEvent event) {
        vSwipeRefreshLayout.setRefreshing(true);
        getVisitPlanDetailRequest();
    }


    /**
     * Binds each Store to a reused row view. Rows read the outer planDetail for audit status and
     * counts, so they always reflect the most recent load.
     */
    private class StoreAdapter extends BaseAdapter {

        private List<Store> list;

        private StoreAdapter(List<Store> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null store list yields zero rows instead of failing.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Store store = list.get(position);
            ViewHolder holder;
            // Inflates and caches view lookups only when no recycled view is given; recycled views
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_visit_plan_detail_store, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the first row shows its embedded map header; recycled views must hide it again,
            // so both branches are needed.
            if (position == 0) {
                holder.vHeaderView.setVisibility(View.VISIBLE);
            } else {
                holder.vHeaderView.setVisibility(View.GONE);
            }

            holder.vStoreName.setText(store.getStoreName());
            holder.vStoreAddr.setText(store.getStoreAddr());
            holder.vContactName.setText(getString(R.string.contacts, store.getBossName(), store.getMobile()));

            // Store visit status "0", "1" and "2" choose the not-visited, visiting and visited
            // icons; any other value falls back to not-visited.
            switch (store.getVisitStatus()) {
                case "0":
                    holder.vVisitStatusImage.setImageResource(R.mipmap.ic_not_visit);
                    break;
                case "1":
                    holder.vVisitStatusImage.setImageResource(R.mipmap.ic_visitting);
                    break;
                case "2":
                    holder.vVisitStatusImage.setImageResource(R.mipmap.ic_visited);
                    break;
                default:
                    holder.vVisitStatusImage.setImageResource(R.mipmap.ic_not_visit);
                    break;
            }

            // Visit icons appear only on plans with audit status "1".
            if ("1".equals(planDetail.getAuditStatus())) {
                holder.vVisitStatusImage.setVisibility(View.VISIBLE);
            } else {
                holder.vVisitStatusImage.setVisibility(View.GONE);
            }


            // Status "0" and "2" open the client details for the store. Status "1" opens the visit
            // task with both the store and plan ids. Any other status makes the tap do nothing.
            holder.vStoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (planDetail.getAuditStatus()) {
                        case "0":
                            Intent intent = new Intent(mContext, ClientDetailsActivity2.class);
                            intent.putExtra("store_id", store.getStoreId());
                            startActivity(intent);
                            break;
                        case "1":
                            intent = new Intent(mContext, VisitTaskActivity.class);
                            intent.putExtra("store_id", store.getStoreId());
                            intent.putExtra("plan_id", planId);
                            startActivity(intent);
                            break;
                        case "2":
                            intent = new Intent(mContext, ClientDetailsActivity2.class);
                            intent.putExtra("store_id", store.getStoreId());
                            startActivity(intent);
                            break;
                    }
                }
            });

            // The image URL is the OSS prefix joined with the store's image path. Loading and
            // failure both show the default product image, and the source image is cached on disk.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + store.getStoreImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vStoreImage);


            // Same text rule as the activity's count view in setDataToView, applied to the header
            // embedded in each row.
            switch (planDetail.getAuditStatus()) {
                case "0":
                    holder.vPlanVisitNum.setText("客户信息");
                    break;
                case "1":
                    holder.vPlanVisitNum.setText(Html.fromHtml("计划" + planDetail.getPlanStoreNum() + "家/已完成"
                            + "<font color='#339900'>" + planDetail.getVisitStoreNum() + "</font>" + "家"));
                    break;
                case "2":
                    holder.vPlanVisitNum.setText("客户信息");
                    break;
                default:
                    holder.vPlanVisitNum.setText("客户信息");
                    break;
            }

            // Opens the same map screen as the overlay's map image, passing the full store list,
            // the audit status and the plan id.
            holder.vMapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, VisitTaskListMapActivity.class);
                    intent.putParcelableArrayListExtra("storeList", (ArrayList<? extends Parcelable>) planDetail.getStoreList());
                    intent.putExtra("auditStatus", planDetail.getAuditStatus());
                    intent.putExtra("plan_id", planId);
                    startActivity(intent);
                }
            });
            return convertView;
        }


        /**
         * Holds the row's subviews, looked up once per inflated row so getView does not search the
         * view tree again on reuse.
         */
        class ViewHolder {
            View vHeaderView;
            View vStoreView;
            TextView vPlanVisitNum;
            ImageView vMapImageView;

            TextView vStoreName;
            ImageView vStoreImage;
            TextView vStoreAddr;
            TextView vContactName;
            ImageView vVisitStatusImage;

            public ViewHolder(View view) {
                vHeaderView = view.findViewById(R.id.layout_header_map);
                vStoreView = view.findViewById(R.id.layout_store_info);
                vPlanVisitNum = (TextView) view.findViewById(R.id.tv_plan_visit_num);
                vMapImageView = (ImageView) view.findViewById(R.id.iv_map);

                vStoreImage = (ImageView) view.findViewById(R.id.image_store);
                vStoreName = (TextView) view.findViewById(R.id.tv_store_name);
                vStoreAddr = (TextView) view.findViewById(R.id.tv_store_address);
                vContactName = (TextView) view.findViewById(R.id.tv_contact_name);
                vVisitStatusImage = (ImageView) view.findViewById(R.id.image_visit_status);
            }
        }
    }


}
