/*
 * Shows today's visit plans as an expandable list, with each plan as a group and its stores as
 * children. Every onResume posts a request for today's plan list, and the reply passes through a
 * ParseDataHandler whose callback first parses it and then receives the result. On success,
 * setDataToView builds a fresh adapter, expands every group, switches the StatusSwitchLayout to
 * content or no-data, and writes a summary of planned, completed and temporary stores into the
 * list header. A server failure or network error shows the failure layout, and tapping it retries.
 * Tapping a store opens either its visit task or its details, depending on its visit status.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.model.VisitPlan;
import com.jalrevio.DYHRepair.ui.client.ClientDetailsActivity2;
import com.jalrevio.DYHRepair.ui.client.SelectClientActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;

public class ClientVisitActivity extends BaseActivity {

    /**
     * Compared against Store.getIsPlan(), not the visit status, so it does not clash with
     * VISIT_STATUS_NOT even though both are "0".
     */
    private static final String STATUS_TEMP = "0";

    /**
     * These codes are matched against Store.getVisitStatus(). Any other value, including null,
     * gets no status icon and does nothing when tapped.
     */
    private static final String VISIT_STATUS_NOT = "0"; // 未拜访

    private static final String VISIT_STATUS_ING = "1"; // 拜访中

    private static final String VISIT_STATUS_OFF = "2"; // 拜访完成

    /**
     * Wraps the list and switches between the request, content, no-data and failure states.
     */
    private StatusSwitchLayout vStatusSwitchLayout;

    /**
     * Summary line in the list header, rewritten on every successful load.
     */
    private TextView vHeaderText;

    private ExpandableListView vListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_visit);

        initToolBar(R.string.client_visit, R.string.temporary_visit, R.color.white);

        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up and stores in fields.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vMenuText.setTextColor(getResources().getColor(R.color.black));
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ExpandableListView) findViewById(R.id.listView);
        // Registers the list as the content that showContentLayout reveals.
        vStatusSwitchLayout.setContentView(vListView);
        // Hides the default expand arrow; groups are kept permanently expanded instead.
        vListView.setGroupIndicator(null);
        vListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Inflated with the list as parent but not attached, so it gets list layout params.
        // addHeaderView attaches it, and this happens here before setDataToView ever calls
        // setAdapter.
        View header = getLayoutInflater().inflate(R.layout.header_client_visit, vListView, false);
        vHeaderText = (TextView) header.findViewById(R.id.tv_header);
        vListView.addHeaderView(header);

        // In the empty state, a visible skip link is labelled for adding a plan; setListener wires
        // it to AddPlanActivity.
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_client_visit);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_client_visit);
        vStatusSwitchLayout.getNoDataSkip().setVisibility(View.VISIBLE);
        vStatusSwitchLayout.getNoDataSkip().setText(R.string.add_plan2);
    }

    @Override
    protected void setListener() {
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page_type "1" is interpreted by SelectClientActivity.
                Intent i = new Intent(mContext, SelectClientActivity.class);
                i.putExtra("page_type", "1");
                startActivity(i);
            }
        });

        findViewById(R.id.layout_plan_management).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, PlanManagementActivity.class);
                startActivity(i);
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state first so the failure view is replaced while the retry is
                // in flight.
                vStatusSwitchLayout.showRequestLayout();
                getTodayVisitPlanListRequest();
            }
        });

        // Returning true consumes every group click, so a group can never be collapsed after
        // setDataToView expands it.
        vListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        vStatusSwitchLayout.getNoDataSkip().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, AddPlanActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * A null list gives the adapter zero groups, so this method returns at the no-data check
     * before the counting loop can dereference it.
     */
    private void setDataToView(List<VisitPlan> list) {
        ClientVisitAdapter adapter = new ClientVisitAdapter(list);
        vListView.setAdapter(adapter);
        if (adapter.getGroupCount() == 0) {
            vStatusSwitchLayout.showNoDataLayout();
            return;
        } else {
            // Every group is expanded because group clicks are blocked and would otherwise leave
            // children unreachable.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                vListView.expandGroup(i);
            }
        }

        vStatusSwitchLayout.showContentLayout();

        int planCount = 0;
        int visitCount = 0;
        int tempCount = 0;

        // Every store adds one to the plan count, temporary stores included. Example: plans with 3
        // and 2 stores, 2 of them with status "2" and 1 with isPlan "0", give
        // "今日计划数5家/已完成2家，临时1家".
        for (int i = 0; i < list.size(); i++) {
            List<Store> stores = list.get(i).getStoreList();
            // A plan with no store list adds nothing here, matching getChildrenCount returning 0
            // for it.
            if (stores == null) {
                continue;
            }

            for (int j = 0; j < stores.size(); j++) {
                Store store = stores.get(j);
                if (TextUtils.equals(VISIT_STATUS_OFF, store.getVisitStatus())) {
                    visitCount++;
                }
                if (TextUtils.equals(STATUS_TEMP, store.getIsPlan())) {
                    tempCount++;
                }
                planCount++;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("今日计划数" + planCount + "家").append("/已完成" + visitCount + "家");
        // The temporary part is appended only when at least one temporary store exists.
        if (tempCount > 0) {
            sb.append("，临时" + tempCount + "家");
        }

        vHeaderText.setText(sb.toString());
    }

    /**
     * Sends no request-specific fields; the empty map still goes through Utils.getParams. Called
     * from onResume and from the failure-layout retry.
     */
    public void getTodayVisitPlanListRequest() {

        String url = HttpHelper.HTTP_URL + "/inter/visitPlan/getTodayVisitPlanList";

        ArrayMap<String, String> params = new ArrayMap<String, String>();

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                    @Override
                    public BaseResponseData executeParseData(String data) {

                        // The plan list is parsed into responseObject only for result code "1";
                        // any other code returns the object without a payload.
                        BaseResponseData object = JsonUtil.toObject(data, BaseResponseData.class);

                        if ("1".equals(object.getResultCode())) {
                            object.setResponseObject(JsonUtil.parseTodayVisitPlanList(data));
                        }
                        return object;
                    }

                    @Override
                    public void onResult(BaseResponseData object) {

                        if ("1".equals(object.getResultCode())) {
                            // Unchecked cast that relies on parseTodayVisitPlanList returning a
                            // List<VisitPlan>.
                            List<VisitPlan> list = (List<VisitPlan>) object.getResponseObject();
                            setDataToView(list);
                        } else {
                            // Reports the server's error through the base class, then shows the
                            // failure layout so the user can tap to retry.
                            handlerException(object);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Headers carry the application's stored cookie so the request runs in the logged-in
        // session.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Runs on the first start and on every return to this screen, such as after a visit task or
     * after adding a plan, so statuses and counts are reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTodayVisitPlanListRequest();
    }

    /**
     * Groups are plans and children are that plan's stores, both read straight from the list
     * passed in.
     */
    private class ClientVisitAdapter extends BaseExpandableListAdapter {

        private List<VisitPlan> list;

        private ClientVisitAdapter(List<VisitPlan> list) {
            this.list = list;
        }

        @Override
        public int getGroupCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).getStoreList() == null ? 0 : list.get(groupPosition).getStoreList().size();
        }

        /**
         * Group and child objects are never used; the views index the list directly.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_client_visit_title, parent, false);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // The holder is reused from the recycled view's tag, so only the title has to be
            // rebound.
            holder.vTitle.setText(list.get(groupPosition).getPlanName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final VisitPlan plan = list.get(groupPosition);
            // The store list is non-null here, because getChildrenCount reports 0 children for a
            // null list and this method is not called for such a group.
            final Store store = plan.getStoreList().get(childPosition);
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_visit, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The store's image path is appended to the image URL prefix. The same default image
            // serves as both placeholder and error image, and DiskCacheStrategy.SOURCE caches the
            // original download.
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + store.getStoreImage()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default).into(holder.vClientImage);

            // Visibility is set in both directions because a recycled row may still show a
            // previous store's flag.
            holder.vTempFlag.setVisibility(TextUtils.equals(STATUS_TEMP, store.getIsPlan()) ? View.VISIBLE : View.GONE);
            holder.vClientName.setText(store.getStoreName());
            holder.vClientAddress.setText(store.getStoreAddr());
            holder.vContact.setText(getString(R.string.contacts, store.getBossName(), store.getMobile()));
            // A null status is turned into "" because switching on a null String throws a
            // NullPointerException; "" matches no case.
            switch (store.getVisitStatus() == null ? "" : store.getVisitStatus()) {
                case VISIT_STATUS_NOT:
                    holder.vVisitFlagImage.setImageResource(R.mipmap.ic_not_visit);
                    break;
                case VISIT_STATUS_ING:
                    holder.vVisitFlagImage.setImageResource(R.mipmap.ic_visitting);
                    break;
                case VISIT_STATUS_OFF:
                    holder.vVisitFlagImage.setImageResource(R.mipmap.ic_visited);
                    break;
                default:
                    break;
            }

            // A new listener is set on each bind, replacing the recycled row's old one, and it
            // captures this row's plan and store.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (store.getVisitStatus() == null ? "" : store.getVisitStatus()) {
                        case VISIT_STATUS_NOT:
                        case VISIT_STATUS_ING:
                            Intent i = new Intent(mContext, VisitTaskActivity.class);
                            i.putExtra("store_id", store.getStoreId());
                            // Temporary stores are sent with an empty plan_id; planned stores
                            // carry their plan's id.
                            i.putExtra("plan_id", TextUtils.equals(STATUS_TEMP, store.getIsPlan()) ? "" : plan.getPlanId());
                            startActivity(i);
                            break;
                        // Finished visits open the store's details, passing only store_id.
                        case VISIT_STATUS_OFF:
                            Intent i2 = new Intent(mContext, ClientDetailsActivity2.class);
                            i2.putExtra("store_id", store.getStoreId());
                            startActivity(i2);
                            break;
                        default:
                            break;
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled by the row listener set in getChildView.
            return false;
        }

        /**
         * Caches the title view so a recycled group row avoids a second lookup.
         */
        class GroupViewHolder {

            private TextView vTitle;

            GroupViewHolder(View view) {
                vTitle = (TextView) view.findViewById(R.id.tv_title);
            }
        }

        /**
         * Caches the child row's views and is kept in the row's tag for reuse by getChildView.
         */
        class ChildViewHolder {

            private ImageView vClientImage;

            private View vTempFlag;

            private TextView vClientName;

            private TextView vClientAddress;

            private TextView vContact;

            private ImageView vVisitFlagImage;

            ChildViewHolder(View view) {
                vClientImage = (ImageView) view.findViewById(R.id.iv_client_image);
                vTempFlag = view.findViewById(R.id.temp_flag);
                vClientName = (TextView) view.findViewById(R.id.tv_client_name);
                vClientAddress = (TextView) view.findViewById(R.id.tv_client_address);
                vContact = (TextView) view.findViewById(R.id.tv_contact);
                vVisitFlagImage = (ImageView) view.findViewById(R.id.iv_visit_flag);
            }
        }
    }
}
