/*
 * Shows one store's visit checklist for a plan and records the sign-in and leave steps with the
 * server. onCreate reads the store and plan ids, wires the click handlers, and posts the task-list
 * request; its parsed result goes to setDataToView, which fills the header, the three stage dots
 * and the task adapter. Two flags are shared between the activity and the adapter: isStartVisit
 * (location photo done) and isVisitFinish (leave recorded), and the adapter reads them to enable
 * or disable rows. A delivered VisitFinishEvent updates the same views and flags locally, and
 * submitVisitTaskRequest updates them after a sign-in or leave succeeds.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.VisitFinishEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.VisitTaskListInfo;
import com.jalrevio.DYHRepair.ui.client.ClientDetailsActivity2;
import com.jalrevio.DYHRepair.ui.product.ProductListActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.MyProgressDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitTaskActivity extends BaseActivity
{
    /**
     * Step codes sent as the "type" request parameter, passed as the "visit_type" extra, or
     * compared with task codes and event types; the sign-in button always submits QD and the leave
     * button always submits LD.
     */
    public final static String VISIT_TYPE_QD = "QD";
    public final static String VISIT_TYPE_LD = "LD";
    public final static String VISIT_TYPE_BFZJ = "BFZJ";        //拜访总结
    public final static String VISIT_TYPE_DWPZ = "DWPZ";       //定位拍照
    public final static String VISIT_TYPE_JPTB = "JPTB";       //竞品调查
    public final static String VISIT_TYPE_CLZS = "CLZS";       // 陈列展示
    public final static String VISIT_TYPE_ZDXD = "ZDXD";       //重点下单
    public final static String VISIT_TYPE_KCSC = "KCSC";       //库存扫场

    /**
     * Server flags are compared with TextUtils.equals, so null or any value other than "1" counts
     * as not required or not finished.
     */
    public final static String IS_MUST = "1";
    public final static String HAS_FINISH = "1";

    private TextView vStoreName;
    private TextView vStoreAddress;
    private TextView vLastestVisitTime;
    private View vSignIn;
    private TextView vSignInTime;
    private View vLeave;
    private TextView vLeaveTime;
    private View vLocationPicturesLayout;
    private TextView vLocationPicturesText;
    private View vUnfinishLocationPictures;
    private View vFinishLocationPictures;
    /**
     * Progress dots for sign-in, leave and the task stage; each gets the green round drawable once
     * its stage is done and is never reset in this class.
     */
    private View vPointSignIn;
    private View vPointLeave;
    private View vPointVisitTask;

    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    /**
     * Created on the first successful load only, so null means no data has been shown yet; both
     * error paths use this to decide whether to show the failure layout.
     */
    private VisitTaskAdapter mVisitTaskAdapter;
    /**
     * storeId and planId come from the intent extras, go with every request, and are forwarded to
     * the child screens.
     */
    private String storeId;
    private String storeName;
    private String planId;
    /**
     * Set to true only when the location photo is reported done, either by the server flag or by a
     * DWPZ event; until then getView disables every task row.
     */
    private boolean isStartVisit;              //是否开始拜访 (拜访激活)
    /**
     * Once true, rows whose task is still unfinished are disabled as well, so no new task can be
     * started after leaving.
     */
    private boolean isVisitFinish;              //是否已完成拜访

    /**
     * initView must run before setListener because the listeners attach to the views found there,
     * and the request runs last so its callbacks find every field assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_task);
        initToolBar(R.string.visit_task, 0, R.color.white);
        initView();
        setListener();
        getVisitTaskListRequest();
    }

    @Override
    protected void initView()
    {
        storeId = getIntent().getStringExtra("store_id");
        planId = getIntent().getStringExtra("plan_id");
        vStoreName = (TextView) findViewById(R.id.tv_store_name);
        vStoreAddress = (TextView) findViewById(R.id.tv_store_address);
        vLastestVisitTime = (TextView) findViewById(R.id.lastest_visit_time);
        vSignIn = findViewById(R.id.sign_in);
        vSignInTime = (TextView) findViewById(R.id.sign_in_time);
        vLeave = findViewById(R.id.leave);
        vLeaveTime = (TextView) findViewById(R.id.leave_time);
        vLocationPicturesLayout = findViewById(R.id.layout_location_pictures);
        vLocationPicturesText = (TextView) findViewById(R.id.tv_location_pictures);
        vUnfinishLocationPictures = findViewById(R.id.unfinish_location_pictures);
        vFinishLocationPictures = findViewById(R.id.finish_location_pictures);
        vPointSignIn = findViewById(R.id.point_sign_in);
        vPointLeave = findViewById(R.id.point_leave);
        vPointVisitTask = findViewById(R.id.point_visit_task);

        // The status layout switches between request, content and failure states around the
        // content container, so only one of them is visible at a time.
        View vContentContainerLayout = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vStatusSwitchLayout.setContentView(vContentContainerLayout);
        vListView = (ListView) findViewById(R.id.listView);
        mMyProgressDialog = new MyProgressDialog(mContext, R.style.dialog);
    }

    @Override
    protected void setListener()
    {
        findViewById(R.id.layout_client_details).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, ClientDetailsActivity2.class);
                intent.putExtra("store_id", storeId);
                startActivity(intent);
            }
        });

        // Tapping the failure screen shows the request state again and repeats the list request
        // with the same ids.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vStatusSwitchLayout.showRequestLayout();
                getVisitTaskListRequest();
            }
        });

        vSignIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitVisitTaskRequest(VISIT_TYPE_QD);
            }
        });

        // Opens the location-photo screen with the DWPZ type; setDataToView keeps this layout
        // disabled until sign-in is recorded and again once the photo is done, and a disabled view
        // receives no clicks.
        vLocationPicturesLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, LocationTakePicturesActivity.class);
                intent.putExtra("store_id", storeId);
                intent.putExtra("plan_id", planId);
                intent.putExtra("visit_type", VISIT_TYPE_DWPZ);
                startActivity(intent);
            }
        });

        vLeave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitVisitTaskRequest(VISIT_TYPE_LD);
            }
        });
    }


    /**
     * Renders one server response: the store header, the task list, and the state of the sign-in,
     * location-photo and leave steps, each chosen from its "1" flag.
     */
    private void setDataToView(VisitTaskListInfo visitTaskListInfo)
    {
        final VisitTaskListInfo.StroreInfo info = visitTaskListInfo.getStroreInfo();
        storeName = info.getStoreName();
        vStoreName.setText(info.getStoreName());
        vStoreAddress.setText(info.getStoreAddress());
        // The formatted header line combines the last visit time with the number of days without a
        // visit.
        vLastestVisitTime.setText(getString(R.string.lastest_visit_time_value, info.getLastTime(), info.getNoVisitDays()));
        List<VisitTaskListInfo.Task> taskList = visitTaskListInfo.getTaskList();
        // On later reloads the list is swapped through the adapter's overload, so the ListView
        // keeps the same adapter and its scroll position.
        if (mVisitTaskAdapter == null)
        {
            mVisitTaskAdapter = new VisitTaskAdapter(taskList);
            vListView.setAdapter(mVisitTaskAdapter);
        } else
        {
            mVisitTaskAdapter.notifyDataSetChanged(taskList);
        }

        // Signed in: the sign-in button is replaced by its time and the location-photo step is
        // unlocked. Example: isSigned "1" with isLocation "0" leaves the photo step enabled and
        // the task rows disabled.
        if (TextUtils.equals(HAS_FINISH, info.getIsSigned()))
        {
            vSignIn.setVisibility(View.GONE);
            vSignInTime.setVisibility(View.VISIBLE);
            vSignInTime.setText(info.getBeginVisitTime());
            vLocationPicturesLayout.setEnabled(true);
            vLocationPicturesText.setEnabled(true);
            vPointSignIn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_green));

            // A finished location photo locks the photo step again and marks the visit as started,
            // which is what lets getView enable task rows.
            if (TextUtils.equals(HAS_FINISH, info.getIsLocation()))
            {
                vFinishLocationPictures.setVisibility(View.VISIBLE);
                vUnfinishLocationPictures.setVisibility(View.GONE);
                vLocationPicturesLayout.setEnabled(false);
                isStartVisit = true;
                vPointVisitTask.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_green));
            } else
            {
                vFinishLocationPictures.setVisibility(View.GONE);
                vUnfinishLocationPictures.setVisibility(View.VISIBLE);
                vLocationPicturesLayout.setEnabled(true);
            }
        } else
        {
            vSignIn.setVisibility(View.VISIBLE);
            vSignInTime.setVisibility(View.GONE);
            vLocationPicturesLayout.setEnabled(false);
            vLocationPicturesText.setEnabled(false);
        }


        // Leave recorded: its time is shown and isVisitFinish disables the unfinished rows.
        if (TextUtils.equals(HAS_FINISH, info.getIsLeave()))
        {
            vPointLeave.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_green));
            vLeave.setVisibility(View.GONE);
            vLeaveTime.setVisibility(View.VISIBLE);
            vLeaveTime.setText(info.getEndVisitTime());
            isVisitFinish = true;
        } else
        {
            vLeave.setVisibility(View.VISIBLE);
            vLeaveTime.setVisibility(View.GONE);

            // Leave is allowed only when every required task is visited. Example: tasks (required,
            // isVisit "0") and (optional, "0") give false; once the first is "1" the result is
            // true. The loop does not stop early, but the result is the same.
            boolean leaveEnable = true;
            for (int i = 0; i < taskList.size(); i++)
            {
                VisitTaskListInfo.Task task = taskList.get(i);
                if (TextUtils.equals(IS_MUST, task.getRequiredFlag()) && !TextUtils.equals(HAS_FINISH, task.getIsVisit()))
                {
                    leaveEnable = false;
                }
            }
            vLeave.setEnabled(leaveEnable);
        }
    }


    /**
     * POSTING delivers the event on the posting thread. A finished task is applied to the
     * in-memory list rather than by reloading from the server.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVisitFinish(VisitFinishEvent event)
    {
        // Same view changes as the location-done branch of setDataToView; the redraw lets rows
        // read the new isStartVisit and become clickable.
        if (TextUtils.equals(VISIT_TYPE_DWPZ, event.visitType))
        {
            vFinishLocationPictures.setVisibility(View.VISIBLE);
            vUnfinishLocationPictures.setVisibility(View.GONE);
            vLocationPicturesLayout.setEnabled(false);
            isStartVisit = true;
            vPointVisitTask.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_green));
            mVisitTaskAdapter.notifyDataSetChanged();
        } else
        {
            // Marks only the first task whose code equals the event type; an event with no
            // matching code changes no row but still recomputes the leave state.
            for (int i = 0; i < mVisitTaskAdapter.getCount(); i++)
            {
                if (TextUtils.equals(mVisitTaskAdapter.getItem(i).getTaskCode(), event.visitType))
                {
                    mVisitTaskAdapter.getItem(i).setIsVisit(HAS_FINISH);
                    mVisitTaskAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Same required-task check as in setDataToView, run over the adapter's list that was
            // just updated.
            boolean leaveEnable = true;
            for (int i = 0; i < mVisitTaskAdapter.getCount(); i++)
            {
                VisitTaskListInfo.Task task = mVisitTaskAdapter.getItem(i);
                if (TextUtils.equals(IS_MUST, task.getRequiredFlag()) && !TextUtils.equals(HAS_FINISH, task.getIsVisit()))
                {
                    leaveEnable = false;
                }
            }
            // Every non-DWPZ event clears the finished flag, so unfinished rows are enabled again
            // on the next redraw.
            isVisitFinish = false;
            vLeave.setEnabled(leaveEnable);
        }
    }


    /**
     * POSTs storeId and planId. The parse callback reads the common envelope and parses the
     * task-list payload only when resultCode is "1"; onResult then shows the content and renders
     * it.
     */
    private void getVisitTaskListRequest()
    {
        String url = HttpHelper.HTTP_URL + "/inter/visit/getVisitTaskList";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("storeId", storeId);
        map.put("planId", planId);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String message)
                    {
                        ParseDataHandler<BaseResponseData> pdh = new ParseDataHandler<>
                                (mHandler, message);
                        pdh.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
                        {

                            @Override
                            public BaseResponseData executeParseData(String initialData)
                            {
                                BaseResponseData baseResponseData = JsonUtil.toObject(initialData,
                                        BaseResponseData.class);
                                if ("1".equals(baseResponseData.getResultCode()))
                                {
                                    baseResponseData.setResponseObject(JsonUtil
                                            .parseVisitTaskList(initialData));
                                }
                                return baseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseObject)
                            {
                                if ("1".equals(responseObject.getResultCode()))
                                {
                                    vStatusSwitchLayout.showContentLayout();
                                    VisitTaskListInfo visitTaskListInfo = (VisitTaskListInfo)
                                            responseObject
                                                    .getResponseObject();
                                    setDataToView(visitTaskListInfo);
                                } else
                                {
                                    handlerException(responseObject);
                                    if (mVisitTaskAdapter == null)
                                    {
                                        vStatusSwitchLayout.showFailureLayout();
                                    }
                                }
                            }
                        });
                        pdh.start();
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                showNetErrorInfo();
                // A network error also shows the failure layout when an adapter exists but holds
                // no rows.
                if (mVisitTaskAdapter == null || mVisitTaskAdapter.getCount() == 0)
                {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        // Headers carry the application's cookie; the TAG tag marks the request as belonging to
        // this screen in the Volley queue.
        jsonObjectRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        jsonObjectRequest.setParams(Utils.getParams(map));
        jsonObjectRequest.setTag(TAG);
        queue.add(jsonObjectRequest);
    }


    /**
     * Records a sign-in (QD) or leave (LD) for this store and plan; the success payload is the
     * time string the server recorded, and it is shown in place of the button.
     */
    private void submitVisitTaskRequest(final String visitType)
    {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/visit/submitVisitTask";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("storeId", storeId);
        map.put("type", visitType);
        map.put("planId", planId);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String message)
                    {
                        // The dialog is dismissed before parsing begins, on both the success and
                        // the error path, so a failed parse cannot leave it showing.
                        dimissProgressDialog();
                        ParseDataHandler<BaseResponseData> pdh = new ParseDataHandler<>
                                (mHandler, message);
                        pdh.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
                        {

                            @Override
                            public BaseResponseData executeParseData(String initialData)
                            {
                                BaseResponseData baseResponseData = JsonUtil.toObject(initialData,
                                        BaseResponseData.class);
                                if ("1".equals(baseResponseData.getResultCode()))
                                {
                                    baseResponseData.setResponseObject(JsonUtil
                                            .parseVisitTaskTime(initialData));
                                }
                                return baseResponseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseObject)
                            {
                                if ("1".equals(responseObject.getResultCode()))
                                {
                                    String visitTime = (String) responseObject.getResponseObject();
                                    // Sign-in only unlocks the photo step; it does not set
                                    // isStartVisit, so task rows stay disabled until the photo is
                                    // done.
                                    if (TextUtils.equals(visitType, VISIT_TYPE_QD))
                                    {  //签到
                                        vSignIn.setVisibility(View.GONE);
                                        vSignInTime.setVisibility(View.VISIBLE);
                                        vSignInTime.setText(visitTime);
                                        vLocationPicturesLayout.setEnabled(true);
                                        vLocationPicturesText.setEnabled(true);
                                        vPointSignIn.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_green));
                                    } else
                                    {
                                        vLeaveTime.setVisibility(View.VISIBLE);
                                        vLeave.setVisibility(View.GONE);
                                        vLeaveTime.setText(visitTime);
                                        vPointLeave.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_green));
                                        isVisitFinish = true;
                                        mVisitTaskAdapter.notifyDataSetChanged();
                                    }
                                } else
                                {
                                    handlerException(responseObject);
                                }
                            }
                        });
                        pdh.start();
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        jsonObjectRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        jsonObjectRequest.setParams(Utils.getParams(map));
        jsonObjectRequest.setTag(TAG);
        queue.add(jsonObjectRequest);
    }

    /**
     * Holds the task list from the parsed response by reference; onVisitFinish changes items in
     * place, so a redraw is enough to show new states.
     */
    private class VisitTaskAdapter extends BaseAdapter
    {
        private List<VisitTaskListInfo.Task> list;

        private VisitTaskAdapter(List<VisitTaskListInfo.Task> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            // A null list shows as zero rows, which the network-error path treats like having no
            // data.
            return list == null ? 0 : list.size();
        }

        @Override
        public VisitTaskListInfo.Task getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row gets id 0; BaseAdapter reports no stable ids by default, so the ListView
            // does not rely on these ids.
            return 0;
        }

        /**
         * Binds one task row, reusing a recycled view through its ViewHolder tag. Row states:
         * visit not started means the row is disabled and marked unfinished; started and done
         * means the row shows finished and is disabled; started and not done means the row is
         * enabled unless the visit is finished.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final VisitTaskListInfo.Task task = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_task, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or
            // not a task is required.
            viewHolder.vHasMust.setVisibility(TextUtils.equals(IS_MUST, task.getRequiredFlag()) ? View.VISIBLE : View.INVISIBLE);
            viewHolder.vPlanTitle.setText(task.getTaskName());

            if (isStartVisit)
            {               //已经进店
                // Re-enabling is needed because a recycled view may still be disabled from the row
                // it showed before.
                convertView.setEnabled(true);
                viewHolder.vPlanTitle.setEnabled(true);

                if (TextUtils.equals(HAS_FINISH, task.getIsVisit()))
                {       //task已完成
                    viewHolder.vFinish.setVisibility(View.VISIBLE);
                    viewHolder.vUnfinish.setVisibility(View.GONE);
                    convertView.setEnabled(false);
                } else
                {                                                     //task未完成
                    viewHolder.vFinish.setVisibility(View.GONE);
                    viewHolder.vUnfinish.setVisibility(View.VISIBLE);

                    if (isVisitFinish)
                    {
                        convertView.setEnabled(false);
                    }

                }

            } else
            {                     //未进店禁止点击
                convertView.setEnabled(false);
                viewHolder.vPlanTitle.setEnabled(false);
                viewHolder.vFinish.setVisibility(View.GONE);
                viewHolder.vUnfinish.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind so it captures this row's task; disabled rows
            // never receive the click.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // ZDXD opens the product list with only the store id; every other code opens
                    // the photo screen with the task code as visit_type, the same code that
                    // onVisitFinish compares with task codes.
                    if (TextUtils.equals(task.getTaskCode(), VISIT_TYPE_ZDXD))
                    {
                        Intent intent = new Intent(mContext, ProductListActivity.class);
                        intent.putExtra("store_id", storeId);
                        startActivity(intent);
                    } else
                    {
                        Intent intent = new Intent(mContext, LocationTakePicturesActivity.class);
                        intent.putExtra("store_id", storeId);
                        intent.putExtra("plan_id", planId);
                        intent.putExtra("visit_type", task.getTaskCode());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the four child views once per inflated row, so rebinding a recycled row skips the
         * findViewById lookups.
         */
        class ViewHolder
        {
            private TextView vPlanTitle;
            private View vUnfinish;
            private View vFinish;
            private View vHasMust;

            public ViewHolder(View view)
            {
                vPlanTitle = (TextView) view.findViewById(R.id.tv_visit_plan_title);
                vUnfinish = view.findViewById(R.id.unfinish);
                vFinish = view.findViewById(R.id.finish);
                vHasMust = view.findViewById(R.id.has_must);
            }
        }

        /**
         * Swaps in a reloaded list and redraws; the ListView keeps this adapter instance.
         */
        public void notifyDataSetChanged(List<VisitTaskListInfo.Task> list)
        {
            this.list = list;
            notifyDataSetChanged();
        }
    }


}
