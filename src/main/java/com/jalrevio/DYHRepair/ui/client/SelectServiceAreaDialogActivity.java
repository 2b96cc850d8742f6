/*
 * Lets the user pick service districts through a three-level cascade of lists: province, city,
 * then district. On create it loads the areas under parent id "1" into the province list. Tapping
 * a province requests its cities, and tapping a city requests its districts; each response is
 * routed by its level tag through setDataToView into the matching adapter. Chosen districts
 * collect in mAreas, while mProvinceSet and mCitySet record which provinces and cities still hold
 * a chosen district, so those rows stay highlighted. The close area, the confirm button and the
 * back key all call finish, which posts a ServiceAreaSelectEvent carrying the three collections;
 * onAgainOpen takes such an event and adopts its collections.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.event.ServiceAreaSelectEvent;
import com.jalrevio.DYHRepair.model.Area;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectServiceAreaDialogActivity extends BaseActivity {

    /**
     * Level tags passed as the type argument of getChildAreaRequest and switched on in
     * setDataToView to pick which list receives a response; they are never sent to the server.
     */
    private final static String PROVINCE = "1";
    private final static String CITY = "2";
    private final static String DISTRICT = "3";

    private View vCloseView;
    private ListView vProvinceList;
    private ListView vCityList;
    private ListView vDistrictList;
    private View vDialog;
    private StatusSwitchLayout vStatusSwitchLayout;

    /**
     * Provinces that contain at least one chosen district. Membership goes by Area's equals and
     * hashCode, and ProvinceAdapter highlights any row found here, even when it is not the tapped
     * row.
     */
    private Set<Area> mProvinceSet = new ArraySet<>();
    /**
     * Cities that contain at least one chosen district, kept in step with mAreas by
     * DistrictAdapter's click handler and read by CityAdapter for highlighting.
     */
    private Set<Area> mCitySet = new ArraySet<>();
    /**
     * The chosen districts themselves, which are the dialog's main result. DistrictAdapter toggles
     * entries here, and verifyCityArea scans it.
     */
    private List<Area> mAreas = new ArrayList<>();

    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private DistrictAdapter mDistrictAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service_area_dialog);

        // initView must run first because setListener, setLayoutparams and initData all
        // dereference the views it looks up.
        initView();

        setListener();

        setLayoutparams();

        initData();
    }

    @Override
    protected void initView() {
        vCloseView = findViewById(R.id.close_view);
        vDialog = findViewById(R.id.layout_dialog);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        View vContentView = findViewById(R.id.layout_content);
        vStatusSwitchLayout.setContentView(vContentView);
        vProvinceList = (ListView) findViewById(R.id.lv_province);
        vCityList = (ListView) findViewById(R.id.lv_city);
        vDistrictList = (ListView) findViewById(R.id.lv_district);

        setTitle("");
    }

    @Override
    protected void setListener() {
        vCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectServiceAreaDialogActivity.this.finish();
            }
        });
        // Reset empties all three selection collections and then clears each list's tap state. The
        // province list keeps its rows and only loses its tapped index, while the city and
        // district lists are emptied.
        findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAreas.clear();
                mProvinceSet.clear();
                mCitySet.clear();
                clearProvinceList();
                clearCityList();
                clearDistrictList();
            }
        });
        // Confirm just finishes; the selection is delivered by the overridden finish, the same as
        // on close or back.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectServiceAreaDialogActivity.this.finish();

            }
        });
    }

    // 设置Activity布局的距离
    @SuppressWarnings("deprecation")
    private void setLayoutparams() {
        // The window is stretched to the display's full width, and the dialog panel's height is
        // set to 65% of Variable.HEIGHT; for example, 2000 gives (int) 1300.0 = 1300.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.width = mDisplay.getWidth();// 设置宽度

        getWindow().setAttributes(p);

        ViewGroup.LayoutParams layoutParams = vDialog.getLayoutParams();
        layoutParams.height = (int) (Variable.HEIGHT * 0.65f);
    }

    /**
     * 关闭时发送已选区域
     */
    @Override
    public void finish() {
        // The event holds references to the live collections rather than copies, so a receiver
        // sees the same objects this activity mutated.
        super.finish();
        ServiceAreaSelectEvent serviceAreaSelectEvent = new ServiceAreaSelectEvent();
        serviceAreaSelectEvent.areas = mAreas;
        serviceAreaSelectEvent.mProvinceSet = mProvinceSet;
        serviceAreaSelectEvent.mCitySet = mCitySet;
        EventBus.getDefault().post(serviceAreaSelectEvent);
        overridePendingTransition(R.anim.slide_null, R.anim.slide_null);
    }

    @Override
    public void onBackPressed() {
        // Routing back through finish means the back key also posts the current selection instead
        // of discarding it.
        finish();
    }

    private void initData() {
        // The request layout stays up until the first response switches it to the content or
        // failure layout.
        vStatusSwitchLayout.showRequestLayout();

        getChildAreaRequest("1", PROVINCE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgainOpen(ServiceAreaSelectEvent serviceAreaSelectEvent) {
        mAreas = serviceAreaSelectEvent.areas;
        mProvinceSet = serviceAreaSelectEvent.mProvinceSet;
        mCitySet = serviceAreaSelectEvent.mCitySet;
    }

    /**
     * A new province list resets the city and district lists, and a new city list resets the
     * district list, so a lower level never shows children of an earlier parent. Each adapter is
     * created on the first response for its level; later responses swap its data and reset its
     * tapped index.
     */
    private void setDataToView(List<Area> data, String type) {
        switch (type) {
            case PROVINCE:
                if (mProvinceAdapter != null) {
                    mProvinceAdapter.notifyDataSetChanged(data);
                } else {
                    mProvinceAdapter = new ProvinceAdapter(data);
                    vProvinceList.setAdapter(mProvinceAdapter);
                }
                clearCityList();
                clearDistrictList();
                break;
            case CITY:
                if (mCityAdapter != null) {
                    mCityAdapter.notifyDataSetChanged(data);
                } else {
                    mCityAdapter = new CityAdapter(data);
                    vCityList.setAdapter(mCityAdapter);
                }
                clearDistrictList();
                break;
            case DISTRICT:
                if (mDistrictAdapter != null) {
                    mDistrictAdapter.notifyDataSetChanged(data);
                } else {
                    mDistrictAdapter = new DistrictAdapter(data);
                    vDistrictList.setAdapter(mDistrictAdapter);
                }
                break;
        }
    }

    /**
     * Only the tapped index is reset and the list scrolls to the top; the provinces stay, and
     * highlighting then comes solely from mProvinceSet.
     */
    private void clearProvinceList() {
        //清空选中状态
        if (mProvinceAdapter != null) {
            mProvinceAdapter.clear();
            vProvinceList.smoothScrollToPosition(0);
        }
    }

    /**
     * The city adapter's clear empties the list it holds, which is the last response list itself.
     */
    private void clearCityList() {
        //清空选中状态
        if (mCityAdapter != null) {
            mCityAdapter.clear();
        }
    }

    private void clearDistrictList() {
        //清空选中状态
        if (mDistrictAdapter != null) {
            mDistrictAdapter.clear();
        }
    }

    /**
     * 获取下级区域列表
     */
    private void getChildAreaRequest(String parentId, final String type) {
        // Shows a progress dialog and POSTs parentId. A success reply is handed to
        // ParseDataHandler: executeParseData turns the JSON into BaseResponseData, and onResult
        // then shows the content and routes the list by type. Any other result code goes to
        // handlerException and the failure layout, and a network error also ends on the failure
        // layout. type is final so both callbacks can capture it.
        showProgressDialog(R.string.wait_moment);
        String path = HttpHelper.HTTP_URL + "/inter/store/getAreaList.do";
        Map<String, String> params = new ArrayMap<>();
        params.put("parentId", parentId);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler mHandler = new ParseDataHandler(
                                SelectServiceAreaDialogActivity.this.mHandler, response);
                        mHandler.setParseDataCallBack(
                                new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                                    @Override
                                    public BaseResponseData executeParseData(String result) {
                                        BaseResponseData uploadMaterialsResultData = JsonUtil.toObject(result,
                                                BaseResponseData.class);
                                        // The area list is parsed only for result code "1"; for
                                        // any other code onResult never reads the response object.
                                        if ("1".equals(uploadMaterialsResultData.getResultCode())) {
                                            uploadMaterialsResultData.setResponseObject(
                                                    JsonUtil.parseAreaList(result));
                                        }
                                        return uploadMaterialsResultData;
                                    }

                                    @Override
                                    public void onResult(BaseResponseData t) {
                                        dimissProgressDialog();
                                        if ("1".equals(t.getResultCode())) {
                                            // The unchecked cast relies on parseAreaList having
                                            // produced a list of Area.
                                            List<Area> data = (List<Area>) t.getResponseObject();
                                            vStatusSwitchLayout.showContentLayout();
                                            setDataToView(data, type);
                                        } else {
                                            handlerException(t);
                                            vStatusSwitchLayout.showFailureLayout();
                                        }
                                    }
                                });
                        mHandler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dimissProgressDialog();
                        showNetErrorInfo();
                        vStatusSwitchLayout.showFailureLayout();
                    }
                });
        // The request carries headers built from the application's cookie, the wrapped form
        // params, and the activity TAG as the queue tag.
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Returns true while any selected city has areaCode as its parent. For example, with cities
     * 1101 and 1201 in mCitySet whose parents are 11 and 12, code 11 yields true and code 13
     * yields false.
     */
    private boolean verifyProvinceArea(String areaCode) {
        for (Area area : mCitySet) {
            if (TextUtils.equals(areaCode, area.getParent_area_code())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true while any chosen district still has areaCode as its parent, meaning that city
     * must stay in mCitySet.
     */
    private boolean verifyCityArea(String areaCode) {
        for (Area area : mAreas) {
            if (TextUtils.equals(areaCode, area.getParent_area_code())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The province and city tapped most recently. DistrictAdapter adds these to the sets when a
     * district is chosen, so a district always counts toward the province and city whose children
     * are on screen. Both are set before any district list can be filled, because districts load
     * only from a city tap and cities only from a province tap.
     */
    private Area mProvinceArea;
    private Area mCityArea;

    private class ProvinceAdapter extends BaseAdapter {

        private List<Area> list;

        /**
         * Position of the tapped row within the current list, or -1 when none; it is reset
         * whenever the data is replaced.
         */
        private int SelectItem = -1;

        private ProvinceAdapter(List<Area> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are placeholders; getView reads rows straight from list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Area area = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_province, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProvincesName.setText(area.getArea_name());

            // A row is highlighted if it is the tapped row or it contains chosen districts, so
            // several provinces can appear selected at once.
            if (SelectItem == position || mProvinceSet.contains(area)) {
                holder.vProvincesName.setTextColor(getResources().getColor
                        (R.color.main_color));
                holder.vArrow.setVisibility(View.VISIBLE);

            } else {
                holder.vProvincesName.setTextColor(getResources().getColor
                        (R.color.font_color_333));
                holder.vArrow.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap records the province, redraws the list to move the tapped highlight,
                    // and fetches its cities; the response then resets both lower lists through
                    // setDataToView.
                    SelectItem = position;
                    mProvinceArea = area;

                    ProvinceAdapter.this.notifyDataSetChanged();
                    getChildAreaRequest(area.getArea_code(), CITY);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView vProvincesName;
            private View vArrow;

            public ViewHolder(View view) {
                vProvincesName = (TextView) view.findViewById(R.id.tv_provinces_name);
                vArrow = view.findViewById(R.id.iv_arrow);
            }
        }

        /**
         * The tapped index is cleared because it referred to a position in the old list.
         */
        public void notifyDataSetChanged(List<Area> data) {
            list = data;
            SelectItem = -1;
            notifyDataSetChanged();
        }

        public void clear() {
            SelectItem = -1;
            notifyDataSetChanged();
        }
    }

    private class CityAdapter extends BaseAdapter {

        private List<Area> list;

        private int SelectItem = -1;

        private CityAdapter(List<Area> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Area area = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vCityName.setText(area.getArea_name());

            // A row is highlighted if it is the tapped row or it contains at least one chosen
            // district.
            if (SelectItem == position || mCitySet.contains(area)) {
                holder.vCityName.setTextColor(getResources().getColor
                        (R.color.main_color));
                holder.vArrow.setVisibility(View.VISIBLE);

            } else {
                holder.vCityName.setTextColor(getResources().getColor
                        (R.color.font_color_333));
                holder.vArrow.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap records the city for DistrictAdapter and fetches its districts; the
                    // response clears nothing else, since the district list is the last level.
                    SelectItem = position;
                    mCityArea = area;

                    CityAdapter.this.notifyDataSetChanged();
                    getChildAreaRequest(area.getArea_code(), DISTRICT);
                }
            });

            return convertView;
        }

        /**
         * The tapped index is cleared because positions in the new list differ from the old one.
         */
        public void notifyDataSetChanged(List<Area> data) {
            list = data;
            SelectItem = -1;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private TextView vCityName;
            private View vArrow;

            public ViewHolder(View view) {
                vCityName = (TextView) view.findViewById(R.id.tv_city_name);
                vArrow = view.findViewById(R.id.iv_arrow);
            }
        }

        public void clear() {
            // The backing list is emptied in place, so the last response list object held here
            // ends up empty.
            list.clear();
            SelectItem = -1;
            notifyDataSetChanged();
        }
    }

    private class DistrictAdapter extends BaseAdapter {

        private List<Area> list;

        private DistrictAdapter(List<Area> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Area area = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_district, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vDistrictName.setText(area.getArea_name());

            // District rows have no tapped index; their highlight comes only from membership in
            // mAreas.
            if (mAreas.contains(area)) {
                holder.vDistrictName.setTextColor(getResources().getColor
                        (R.color.main_color));
                holder.vSelect.setVisibility(View.VISIBLE);

            } else {
                holder.vDistrictName.setTextColor(getResources().getColor
                        (R.color.font_color_333));
                holder.vSelect.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles the district. On removal, if no other chosen district shares
                    // its parent city, mCityArea leaves mCitySet, and then if no chosen city
                    // remains under mProvinceArea, the province leaves too. For example, removing
                    // the only chosen district in city 1101 drops 1101, and drops province 11
                    // unless city 1102 is still chosen. Adding stores the district once, guarded
                    // by contains, and the sets ignore repeats of the province and city.
                    if (mAreas.contains(area)) {
                        mAreas.remove(area);

                        if (!verifyCityArea(area.getParent_area_code())) {
                            mCitySet.remove(mCityArea);

                            if (!verifyProvinceArea(mProvinceArea.getArea_code())) {
                                mProvinceSet.remove(mProvinceArea);
                            }
                        }
                    } else {
                        mAreas.add(area);
                        mProvinceSet.add(mProvinceArea);
                        mCitySet.add(mCityArea);
                    }

                    // All three lists redraw so the province and city highlights follow the set
                    // changes. Both other adapters exist by now, since district rows appear only
                    // after a province list and a city list were loaded.
                    mProvinceAdapter.notifyDataSetChanged();
                    mCityAdapter.notifyDataSetChanged();
                    DistrictAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Swaps in new district rows; unlike the other adapters there is no tapped index to reset.
         */
        public void notifyDataSetChanged(List<Area> data) {
            list = data;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private TextView vDistrictName;
            private View vSelect;

            public ViewHolder(View view) {
                vDistrictName = (TextView) view.findViewById(R.id.tv_district_name);
                vSelect = view.findViewById(R.id.iv_select);
            }
        }

        /**
         * The backing list is emptied in place, and the empty list is then redrawn.
         */
        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }
    }

}
