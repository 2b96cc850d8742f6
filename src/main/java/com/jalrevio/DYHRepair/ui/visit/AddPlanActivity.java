/*
 * Builds a form for creating a visit plan, or for editing one when a "planDetail" extra is passed.
 * The form holds a date, a name, a remark and a list of client stores. The selected clients live
 * in the VisitClientDao table, which acts as shared state. initView clears the table and, in edit
 * mode, seeds it from the plan's stores; onResume and each delete button reload the list from it.
 * On submit, checkData validates the form, then the add or update request posts the fields as
 * JSON; a result code of "1" posts an event, shows a toast and closes the screen.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.AddPlanEvent;
import com.jalrevio.DYHRepair.event.EditPlanEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.model.VisitClient;
import com.jalrevio.DYHRepair.model.VisitClientDao;
import com.jalrevio.DYHRepair.model.VisitPlanDetail;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;

import com.google.volleylib.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加计划界面
 */

public class AddPlanActivity extends BaseActivity {
    private ListView vListView;
    private TextView vDate;
    private EditText vPlanNameEdit;
    private EditText vRemarkEdit;


    /**
     * Filled by checkData with trimmed input and read by the request methods, so they hold current
     * text only after a successful check.
     */
    private String planName;
    private String remark;
    /**
     * Null until a date is picked or parsed from an edited plan; checkData rejects a submit while
     * it is null.
     */
    private Date mSelectDate;
    /**
     * Replaced on every reload from the VisitClientDao table, so it mirrors the table rather than
     * being edited in place.
     */
    private List<VisitClient> visitClients;
    private ClientAdapter mAdapter;
    /**
     * Shared by display, parsing and the request body, so visitTime is sent and read as
     * zero-padded year-month-day.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Non-null only when the screen was opened with a "planDetail" extra; this alone switches
     * between add and edit behaviour.
     */
    private VisitPlanDetail planDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_plan);
        initToolBar(R.string.add_plan, R.string.submit, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // Read before the views are set up, because the edit branch below depends on it.
        planDetail = getIntent().getParcelableExtra("planDetail");
        vListView = (ListView) findViewById(R.id.listView);
        vDate = (TextView) findViewById(R.id.tv_date);
        vPlanNameEdit = (EditText) findViewById(R.id.et_plan_name);
        vRemarkEdit = (EditText) findViewById(R.id.et_remark);
        // Empties the selected-client table on every onCreate, so selections left from an earlier
        // visit to this screen never carry over.
        DBUtil.getDaoSession(mContext).getVisitClientDao().deleteAll();


        if(planDetail != null){
            vToolbar.setTitle(this.getString(R.string.edit_plan));
            // In edit mode the date row is disabled and its arrow hidden, and the update request
            // does not send visitTime, so the date cannot change.
            findViewById(R.id.layout_select_date).setEnabled(false);
            findViewById(R.id.icon_arrow_right).setVisibility(View.INVISIBLE);
            try{
                // If visitTime fails to parse, the catch below only logs it, leaving the name,
                // remark and client list unset and mSelectDate null, so checkData will refuse to
                // submit.
                mSelectDate = format.parse(planDetail.getVisitTime());
                vDate.setText(format.format(mSelectDate) + " " + Utils.getWeekOfDate(mSelectDate));
                vDate.setTextColor(getResources().getColor(R.color.font_color_999));
                vPlanNameEdit.setText(planDetail.getPlanName());
                vRemarkEdit.setText(planDetail.getRemark());

                // Copies each Store into a VisitClient carrying the same id, name, address, boss
                // name and mobile, so the edited plan's stores show as preselected clients.
                visitClients = new ArrayList<>();
                List<Store> stores = planDetail.getStoreList();
                for(int i = 0; i < stores.size(); i++){
                    VisitClient client = new VisitClient();
                    Store store = stores.get(i);
                    client.setStoreId(store.getStoreId());
                    client.setStoreName(store.getStoreName());
                    client.setStoreAddr(store.getStoreAddr());
                    client.setBossName(store.getBossName());
                    client.setMobile(store.getMobile());
                    visitClients.add(client);
                }
                // Writes the seeded clients into the table so the reload in onResume finds them
                // instead of an empty list.
                DBUtil.getDaoSession(mContext).getVisitClientDao().saveInTx(visitClients);
                if (visitClients != null && visitClients.size() > 0) {
                    // mAdapter is still null during onCreate, so this path creates the adapter on
                    // first display.
                    if (mAdapter == null) {
                        mAdapter = new ClientAdapter(visitClients);
                        vListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged(visitClients);
                    }
                } else {
                    // An adapter over a null list reports a count of zero, giving an empty list
                    // view.
                    vListView.setAdapter(new ClientAdapter(null));
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void setListener() {
        //完成
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData both validates the form and stores planName and remark, so it must run
                // before either request method.
                if (checkData()) {
                    if(planDetail != null){
                        editVisitPlanRequest();
                    }else{
                        addVisitPlanRequest();
                    }

                }
            }
        });

        //选择日期
        findViewById(R.id.layout_select_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDateDialog();
            }
        });

        //选择客户
        findViewById(R.id.layout_select_visit_client).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectVisitClientActivity.class);

                // Passes the current selection only when it is non-empty; the cast requires the
                // list to be an ArrayList at runtime.
                if (visitClients != null && visitClients.size() > 0) {
                    intent.putExtra("visitClients", (ArrayList<VisitClient>)visitClients);
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Checks run in a fixed order (date, then name, then clients) and stop at the first failure
     * with one toast; the remark may be empty.
     */
    private boolean checkData() {
        planName = vPlanNameEdit.getText().toString().trim();
        remark = vRemarkEdit.getText().toString().trim();

        if (mSelectDate == null) {
            showToast(R.string.please_select_visit_date);
            return false;
        }

        if (TextUtils.isEmpty(planName)) {
            showToast(R.string.please_input_plan_name);
            return false;
        }

        if (visitClients == null || visitClients.size() == 0) {
            showToast(R.string.please_select_visit_client);
            return false;
        }

        return true;
    }

    /**
     * 从数据库里面获取选中的客户
     */
    public void getVisitClientFromDB() {
        VisitClientDao visitClientDao = DBUtil.getDaoSession(mContext)
                .getVisitClientDao();
        visitClients = visitClientDao.loadAll();
        if (visitClients != null && visitClients.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new ClientAdapter(visitClients);
                vListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged(visitClients);
            }
        } else {
            vListView.setAdapter(new ClientAdapter(null));
        }

    }

    /**
     * 显示选择日期的对话框
     */
    private void showSelectDateDialog() {
        // Opens on the previously chosen date if there is one, otherwise on the current date.
        final Calendar calendar = Calendar.getInstance();
        if (mSelectDate != null) {
            calendar.setTime(mSelectDate);
        }
        DatePickerDialog picker = new DatePickerDialog(mContext,
                R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The same fields are reset here and in isTodayAfter, so the two calendars are
                // compared with the same hour, minute, second and millisecond values.
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // An earlier date shows an error toast and leaves both mSelectDate and the
                // displayed text unchanged.
                if (isTodayAfter(calendar)) {
                    mSelectDate = calendar.getTime();
                    vDate.setText(format.format(mSelectDate) + " " +
                            Utils.getWeekOfDate(mSelectDate));
                } else {
                    showToast(R.string.select_date_error_tip);
                }
            }


        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));

        picker.show();
    }

    //如果在今天之后返回true，否则返回false
    private boolean isTodayAfter(Calendar selectCalendar) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date today = calendar.getTime();
        Date selectDate = selectCalendar.getTime();

        if (today.getTime() <= selectDate.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a JSON body of visitTime, planName, remark and storeIds. It is sent as the single
     * form field "requestData" in a POST, with headers built from the application cookie.
     */
    private void addVisitPlanRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL +"/inter/visitPlan/addVisitPlan";
        Map<String,Object> requestData = new ArrayMap<>();
        requestData.put("visitTime", format.format(mSelectDate));
        requestData.put("planName", planName);
        requestData.put("remark", remark);

        // Each selected client adds its store id converted to Long, keeping the order of the
        // selection.
        List<Long> storeIds = new ArrayList<Long>();

        for(VisitClient client : visitClients){
            storeIds.add(Long.valueOf(client.getStoreId()));
        }
        requestData.put("storeIds", storeIds);

        String json = JsonUtil.map2json(requestData);


        Map<String, String> param = new ArrayMap<>();
        param.put("requestData", json);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Parsing is handed to ParseDataHandler with mHandler; executeParseData turns the
                // response into BaseResponseData and onResult acts on it.
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        // The empty result-code check below has no effect; the parsed object is
                        // returned whatever its code.
                        BaseResponseData baseResponseData = JsonUtil.toObject(response,
                                BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {

                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        dimissProgressDialog();

                        // Only the result code "1" counts as success; any other code is passed to
                        // handlerException and the screen stays open.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            // Posts AddPlanEvent before closing so listeners can react to the new
                            // plan.
                            EventBus.getDefault().post(new AddPlanEvent());
                            showToast(R.string.add_plan_success);
                            goBack();
                        } else {
                            handlerException(baseResponseData);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog is dismissed and the form stays as it is,
                // so the user can submit again.
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });

        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(param));
        // Tagging with TAG groups this request with the others this screen puts on the queue.
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Same flow as addVisitPlanRequest, but it targets the update endpoint, identifies the plan by
     * planId and omits visitTime.
     */
    private void editVisitPlanRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL +"/inter/visitPlan/updateVisitPlan";
        Map<String,Object> requestData = new ArrayMap<>();
        requestData.put("planId", planDetail.getPlanId());
        requestData.put("planName", planName);
        requestData.put("remark", remark);

        List<Long> storeIds = new ArrayList<Long>();

        for(VisitClient client : visitClients){
            storeIds.add(Long.valueOf(client.getStoreId()));
        }
        requestData.put("storeIds", storeIds);

        String json = JsonUtil.map2json(requestData);


        Map<String, String> param = new ArrayMap<>();
        param.put("requestData", json);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(response,
                                BaseResponseData.class);
                        if ("1".equals(baseResponseData.getResultCode())) {

                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        dimissProgressDialog();

                        if ("1".equals(baseResponseData.getResultCode())) {
                            // Posts EditPlanEvent rather than AddPlanEvent so listeners can tell
                            // an edit from a new plan.
                            EventBus.getDefault().post(new EditPlanEvent());
                            showToast(R.string.edit_plan_success);
                            goBack();
                        } else {
                            handlerException(baseResponseData);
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
        stringRequest.setParams(Utils.getParams(param));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Reloading on each resume picks up whatever the client table holds on return from the client
     * selection screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVisitClientFromDB();
    }

    /**
     * Shows one row per selected client with its store name and a delete button; it keeps a
     * reference to the list it is given rather than a copy.
     */
    private class ClientAdapter extends BaseAdapter {
        private List<VisitClient> list;

        private ClientAdapter(List<VisitClient> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is how the empty adapter works.
            return list == null ? 0 : list.size();
        }

        /**
         * getItem and getItemId return placeholders; rows are built straight from the list.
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
            // Reused row views keep their ViewHolder in the view tag, so findViewById runs only
            // when a row is first inflated.
            final VisitClient client = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_plan_client,
                        parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.vClientName.setText(client.getStoreName());


            // Reattached on every bind so that a recycled row deletes the client it currently
            // shows, not the one it was first created for.
            viewHolder.vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VisitClientDao visitClientDao = DBUtil.getDaoSession(mContext).getVisitClientDao();
                    // Finds the row by store id; unique() throws if more than one row shares that
                    // id, and returns null when none does, in which case nothing is deleted.
                    VisitClient deleteClient = visitClientDao.queryBuilder().where(VisitClientDao.Properties.StoreId.eq(client.getStoreId())).unique();
                    if(deleteClient != null){
                        visitClientDao.delete(deleteClient);
                    }

                    // Reloads from the table so the list, visitClients and the later request all
                    // reflect the deletion.
                    getVisitClientFromDB();
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView vClientName;
            private View vDelete;

            public ViewHolder(View view) {
                vClientName = (TextView) view.findViewById(R.id.tv_client_name);
                vDelete = view.findViewById(R.id.iv_delete);
            }
        }

        /**
         * Replaces the backing list before notifying, because the reload supplies a new list
         * object instead of changing the old one.
         */
        public void notifyDataSetChanged(List<VisitClient> list) {
            this.list = list;
            super.notifyDataSetChanged();
        }
    }
}
