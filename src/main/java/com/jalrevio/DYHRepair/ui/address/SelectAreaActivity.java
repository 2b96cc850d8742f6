/*
 * Lets the user pick an address by drilling down through nested area levels loaded from the
 * server, finishing when an area ranked 4 or deeper is tapped. getChildAreaRequest posts a parent
 * code, parses the reply into Area lists cached in areaMap under that parent code, and shows the
 * list through AreaAdapter while StatusSwitchLayout switches between loading, content, empty and
 * failure states. Row taps either reuse a cached child list or request it, record the pick in the
 * shared selectArea, and animate two header rows open to show the rank-2 and rank-3 names. The
 * delete icons on those rows step back by reloading a cached list and collapsing the rows. The
 * final pick is posted on the default EventBus as a SelectAreaEvent, then the activity goes back.
 */
package com.jalrevio.DYHRepair.ui.address;

import android.animation.ValueAnimator;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.model.Area;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * State is shared across every step: selectArea is one object filled in level by level, areaMap
 * caches each fetched child list by its parent code, and parent_area_code remembers the last code
 * requested so a failed load can be retried.
 */
public class SelectAreaActivity extends BaseActivity {

    // 动画持续时间
    private static final int DURATION = 300;

    // 状态页面切换布局
    private StatusSwitchLayout vStatusSwitchLayout;
    // 地区列表
    private ListView vListView;
    // 市父布局
    private View vProvinceView;
    // 区父布局
    private View vCityView;
    // 市删除图标
    private View vDeleteProvinceView;
    // 区删除图标
    private View vDeleteCityView;
    // 市名称控件
    private TextView vProvinceName;
    // 区名称控件
    private TextView vCityName;

    // 地区列表adapter
    private AreaAdapter adapter;
    // Map 存储地区列表
    private Map<String, List<Area>> areaMap = new ArrayMap<>();
    // 选择的地区
    private SelectArea selectArea = new SelectArea();
    // 布局填充者
    private LayoutInflater mInflater;
    // 当前请求的父级地区编码
    private String parent_area_code = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        setContentView(R.layout.activity_select_area);
        initToolBar(R.string.select_area, 0, R.color.white);
        // Views must be looked up before listeners are attached to them, and before the first
        // request, which immediately calls showRequestLayout on the status layout.
        initView();
        setListener();
        // The starting code "1" loads the top-level list, and its result is cached under "1",
        // which the province delete handler later reads back.
        getChildAreaRequest(parent_area_code);
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        vProvinceView = findViewById(R.id.province_layout);
        vCityView = findViewById(R.id.city_layout);
        vDeleteProvinceView = findViewById(R.id.delete_province_image);
        vDeleteCityView = findViewById(R.id.delete_city_image);
        vProvinceName = (TextView) findViewById(R.id.province_name);
        vCityName = (TextView) findViewById(R.id.city_name);

        // Registering the list as the content view lets showContentLayout reveal it and the other
        // states hide it.
        vStatusSwitchLayout.setContentView(vListView);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                // Retries whatever level was last requested, because getChildAreaRequest stores
                // its argument in the field before sending.
                getChildAreaRequest(parent_area_code);
            }
        });

        vDeleteProvinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDismissProvinceView();

                // The top-level list comes from the cache under "1"; if that load never succeeded
                // the lookup is null and the adapter shows zero rows.
                List<Area> parentAreas = areaMap.get("1");
                if (adapter != null) {
                    adapter.notifyDataSetChanged(parentAreas);
                    vListView.setSelection(0);
                }

                // Only collapse the city row when it is open, because showDismissCityView toggles
                // by height and would otherwise expand it.
                if (vCityView.getHeight() > 0) {
                    showDismissCityView();
                }
            }
        });

        vDeleteCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDismissCityView();

                // The city row holds the district pick, so removing it goes back to the districts
                // under the chosen city, read from the cache under the city code.
                List<Area> parentAreaList = areaMap.get(selectArea.getCity_code());
                if (adapter != null) {
                    adapter.notifyDataSetChanged(parentAreaList);
                    vListView.setSelection(0);
                }
            }
        });
    }


    private void getChildAreaRequest(final String parent_area_code) {
        // Stored first so the failure layout's retry repeats this same level.
        this.parent_area_code = parent_area_code;
        vStatusSwitchLayout.showRequestLayout();

        String url = HttpHelper.HTTP_URL + "/inter/store/getAreaList.do";

        Map<String, String> map = new ArrayMap<>();
        map.put("parentId", parent_area_code);

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("r:" + response);
                        ParseDataHandler p = new ParseDataHandler<BaseResponseData>(mHandler, response);
                        p.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

                            @Override
                            public BaseResponseData executeParseData(String res) {
                                BaseResponseData responseData = JsonUtil.toObject(res, BaseResponseData.class);
                                // Only result code "1" has its area list parsed; any other code
                                // reaches onResult unchanged and takes the failure branch.
                                if ("1".equals(responseData.getResultCode())) {
                                    List<Area> list = JsonUtil.parseAreaList(res);
                                    responseData.setResponseObject(list);

                                    // Empty or null lists are not cached, so tapping that area
                                    // again sends a new request instead of showing an empty cached
                                    // list.
                                    if (list != null && list.size() > 0) {
                                        areaMap.put(parent_area_code, list);
                                    }
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData baseResponseData) {
                                if ("1".equals(baseResponseData.getResultCode())) {
                                    List<Area> list = (List<Area>) baseResponseData.getResponseObject();
                                    // The first successful load creates and attaches the adapter;
                                    // later loads swap its data and scroll back to the top row.
                                    if (adapter == null) {
                                        adapter = new AreaAdapter(list);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(list);
                                        vListView.setSelection(0);
                                    }
                                    // A success with no areas shows the no-data layout rather than
                                    // an empty list.
                                    if (list != null && list.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    // A non-success result code is reported through
                                    // handlerException and leaves the failure layout clickable for
                                    // a retry.
                                    handlerException(baseResponseData);
                                    vStatusSwitchLayout.showFailureLayout();
                                }
                            }
                        });
                        p.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level errors skip parsing entirely and go straight to the failure
                // layout.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // Headers carry the application's stored cookie, and the tag marks the request as
        // belonging to this activity in the shared queue.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    private class AreaAdapter extends BaseAdapter {

        /**
         * Holds the list for the current level; the overloaded notifyDataSetChanged replaces it
         * wholesale when the user moves up or down a level.
         */
        public AreaAdapter(List<Area> list) {
            this.list = list;
        }

        private List<Area> list;

        public void notifyDataSetChanged(List<Area> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, such as a missing cache entry, counts as zero rows, so getView is never
            // asked for a row.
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
            // Safe to index here only because getCount reported a non-null list of at least
            // position + 1 rows.
            final Area area = list.get(position);
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when none is offered, and its
            // ViewHolder is kept in the view tag so later binds skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_area, parent, false);
                viewHolder.vAreaName = ((TextView) convertView.findViewById(R.id.area_name));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.vAreaName.setText(area.getArea_name());

            // The listener is set again on every bind because a recycled row must act on the area
            // it now shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Area> areas = (areaMap.get(area.getArea_code()));

                    // Ranks 1 to 3 open the next level; rank 4 or more ends the selection.
                    if (area.getPath_rank() < 4) {
                        // A cached, non-empty child list is shown at once; otherwise the children
                        // are fetched and cached for the next visit.
                        if (areas == null || areas.size() <= 0) {
                            getChildAreaRequest(area.getArea_code());
                        } else {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged(areas);
                                vListView.setSelection(0);
                            }
                        }

                        // A rank-1 pick only records the province; no header row is opened for it.
                        if (area.getPath_rank() == 1) {
                            selectArea.setProvince(area.getArea_name());
                            selectArea.setProvince_code(area.getArea_code());

                        } else if (area.getPath_rank() == 2) {
                            // showDismissProvinceView toggles by the row's current height, so a
                            // collapsed row opens here and then shows the rank-2 name.
                            showDismissProvinceView();
                            vProvinceName.setText(area.getArea_name());
                            selectArea.setCity(area.getArea_name());
                            selectArea.setCity_code(area.getArea_code());

                        } else if (area.getPath_rank() == 3) {
                            // Same toggle for the city row, which then shows the rank-3 name.
                            showDismissCityView();
                            vCityName.setText(area.getArea_name());
                            selectArea.setDistrict(area.getArea_name());
                            selectArea.setDistrict_code(area.getArea_code());
                        }
                    } else {
                        // The final level completes selectArea with the street before the whole
                        // object is sent.
                        selectArea.setStreet(area.getArea_name());
                        selectArea.setStreet_code(area.getArea_code());

                        SelectAreaEvent event = new SelectAreaEvent();
                        // The event carries the same selectArea instance that was filled in during
                        // the drill-down.
                        event.selectArea = selectArea;
                        EventBus.getDefault().post(event);
                        // Leaving right after posting means the chosen address is handed over
                        // exactly once per completed pick.
                        goBack();
                    }
                }
            });

            return convertView;
        }


        class ViewHolder {
            TextView vAreaName;
        }

    }

    private void showDismissProvinceView() {
        // A fresh LayoutParams replaces the row's existing ones, with a fixed width of
        // Variable.WIDTH and a height the animator updates.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Variable.WIDTH, 0);
        // A height of 0 means collapsed, so the row expands; for example, with Variable.DESITY at
        // 3 the height runs from 0 to 135 pixels over DURATION (300 ms).
        if (vProvinceView.getHeight() == 0) {
            ValueAnimator animator = ValueAnimator.ofInt(0, (int) (Variable.DESITY * 45)).setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    lp.height = animatedValue;
                    vProvinceView.setLayoutParams(lp);
                }
            });
            animator.start();
        } else {
            // Any non-zero height is treated as open, so the row collapses from the full height
            // back to 0.
            ValueAnimator animator = ValueAnimator.ofInt((int) (Variable.DESITY * 45), 0).setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    lp.height = animatedValue;
                    vProvinceView.setLayoutParams(lp);
                }
            });
            animator.start();
        }
    }

    /**
     * Works like showDismissProvinceView, but for the city row that shows the rank-3 name.
     */
    private void showDismissCityView() {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Variable.WIDTH, 0);
        if (vCityView.getHeight() == 0) {
            ValueAnimator animator = ValueAnimator.ofInt(0, (int) (Variable.DESITY * 45)).setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animation frame writes the current height into the shared params and
                    // reapplies them so the row relayouts at that height.
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    lp.height = animatedValue;
                    vCityView.setLayoutParams(lp);
                }
            });
            animator.start();
        } else {
            ValueAnimator animator = ValueAnimator.ofInt((int) (Variable.DESITY * 45), 0).setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    lp.height = animatedValue;
                    vCityView.setLayoutParams(lp);
                }
            });
            animator.start();
        }
    }


}
