/*
 * Shows a week of visit records from the server and lets the user pick one of seven day slots to
 * list the stores visited on that day. onCreate wires the views and then posts a request. The
 * reply is padded or cut to exactly seven VisitRecord slots, and onResult puts each slot's date on
 * its tab and shows the slot at selectPos. Tab taps and replies both go through changeTextState
 * and changeListViewState, so the marked tab and the listed stores both follow selectPos. A
 * calendar popup sets mDate and reloads, and a scroll listener shows a sticky copy of the tab row
 * once the header has mostly scrolled away.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.model.VisitRecord;
import com.jalrevio.DYHRepair.ui.client.SelectClientActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.ScreenUtil;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.CalendarSelectPopWindow;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 拜访记录
 */
public class VisitRecordActivity extends BaseActivity {

    /**
     * Switches between the request, failure and content states of layout_content.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;

    private TextView vDate0;
    private TextView vDate1;
    private TextView vDate2;
    private TextView vDate3;
    private TextView vDate4;
    private TextView vDate5;
    private TextView vDate6;

    private TextView vStickyDate0;
    private TextView vStickyDate1;
    private TextView vStickyDate2;
    private TextView vStickyDate3;
    private TextView vStickyDate4;
    private TextView vStickyDate5;
    private TextView vStickyDate6;

    /**
     * The two rows of seven tabs, indexed by slot: index i in both arrays is the same day, which
     * the header tab loop and onResult rely on.
     */
    private TextView[] vDates;
    private TextView[] vStickyDates;

    /**
     * vHeaderView holds the seven tabs and always stays in the list; vHeaderView2 is the empty-day
     * header, which changeListViewState adds only while the selected slot has no stores.
     */
    private View vHeaderView;
    private View vHeaderView2;
    /**
     * Sticky tab row in the activity layout, outside the list, so it stays in place while the list
     * scrolls.
     */
    private View vHeaderStickyView;
    private View vCalendar;
    private View vVisitImmediately;

    /**
     * format builds the yyyy-MM-dd visitTime sent to the server; format2 gives today's MM-dd for
     * comparison with a slot's visit date.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    private VisitRecordAdapter mAdapter;
    /**
     * Null until the first successful reply, then always seven entries, one per slot.
     */
    private List<VisitRecord> visitRecordList;

    private CalendarSelectPopWindow mPopWindow;

    /**
     * Null until a calendar day is picked; sent as the visitTime parameter.
     */
    private String mDate;

    /**
     * Slot index 0 to 6; starts at 0 and is kept across reloads, so a new date reselects the same
     * slot position.
     */
    private int selectPos ;

    public VisitRecordActivity() {
        format = new SimpleDateFormat("yyyy-MM-dd");
        format2 = new SimpleDateFormat("MM-dd");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_record);
        initToolBar(R.string.visit_record, 0, R.color.white);
        // initView must run before setListener because every listener is set on a view that
        // initView looks up; the first request runs with mDate still null.
        initView();
        setListener();
        getVisitRecordListRequest(true);
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);

        View contentLayout = findViewById(R.id.layout_content);
        vStatusSwitchLayout.setContentView(contentLayout);
        vListView = (ListView) findViewById(R.id.listView);
        vCalendar = findViewById(R.id.layout_show_calendar);
        // Inflated against the ListView without attaching, so the header gets list-compatible
        // layout params.
        vHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_visit_record, vListView, false);
        vDate0 = (TextView) vHeaderView.findViewById(R.id.tv_date0);
        vDate1 = (TextView) vHeaderView.findViewById(R.id.tv_date1);
        vDate2 = (TextView) vHeaderView.findViewById(R.id.tv_date2);
        vDate3 = (TextView) vHeaderView.findViewById(R.id.tv_date3);
        vDate4 = (TextView) vHeaderView.findViewById(R.id.tv_date4);
        vDate5 = (TextView) vHeaderView.findViewById(R.id.tv_date5);
        vDate6 = (TextView) vHeaderView.findViewById(R.id.tv_date6);

        vStickyDate0 = (TextView) findViewById(R.id.tv_sticky_date0);
        vStickyDate1 = (TextView) findViewById(R.id.tv_sticky_date1);
        vStickyDate2 = (TextView) findViewById(R.id.tv_sticky_date2);
        vStickyDate3 = (TextView) findViewById(R.id.tv_sticky_date3);
        vStickyDate4 = (TextView) findViewById(R.id.tv_sticky_date4);
        vStickyDate5 = (TextView) findViewById(R.id.tv_sticky_date5);
        vStickyDate6 = (TextView) findViewById(R.id.tv_sticky_date6);
        vDates = new TextView[]{vDate0, vDate1, vDate2, vDate3, vDate4, vDate5, vDate6};
        vStickyDates = new TextView[]{vStickyDate0, vStickyDate1, vStickyDate2, vStickyDate3, vStickyDate4, vStickyDate5, vStickyDate6};

        vHeaderStickyView = findViewById(R.id.header_sticky);

        vHeaderView2 = LayoutInflater.from(mContext).inflate(R.layout.header_visit_record_no_data, vListView, false);
        // Sizes the empty-day area to the rest of the screen, e.g. with Variable.HEIGHT 1920,
        // Variable.DESITY 3 and a 72 px status bar: 1920 - 828 - 72 = 1020 px.
        int flexibleHeight = (int) (Variable.HEIGHT - 276 * Variable.DESITY - ScreenUtil.getStatusBarHeight(mContext));
        vHeaderView2.findViewById(R.id.layout_content).getLayoutParams().height = flexibleHeight;
        vVisitImmediately = vHeaderView2.findViewById(R.id.tv_visit_immediately);
        // Only the tab header is added here; the empty-day header is managed by
        // changeListViewState.
        vListView.addHeaderView(vHeaderView);
    }

    @Override
    protected void setListener() {
        vCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused; later taps toggle it between
                // shown and dismissed.
                if (mPopWindow != null) {
                    if (mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    } else {
                        mPopWindow.showAsDropDown(v);
                    }
                } else {
                    mPopWindow = new CalendarSelectPopWindow(mContext, new CalendarSelectPopWindow.OnDateClickListener() {
                        @Override
                        public void onClick(CalendarSelectPopWindow popWindow, CalendarDay day) {
                            popWindow.dismiss();
                            // The picked day becomes mDate, and the reload keeps selectPos, so the
                            // same slot index stays selected in the new week.
                            mDate = format.format(day.getDate());
                            vStatusSwitchLayout.showRequestLayout();
                            getVisitRecordListRequest(false);
                        }

                        @Override
                        public void onAnimationStart() {
                            // The toggle stays disabled while the popup animates, so a tap can't
                            // show or dismiss it halfway through.
                            vCalendar.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd() {
                            vCalendar.setEnabled(true);
                        }
                    });
                    // An animation style of 0 turns off the PopupWindow's own window animation.
                    mPopWindow.setAnimationStyle(0);
                    mPopWindow.showAsDropDown(v);
                }
            }
        });

        // Each sticky tab selects the same slot as the header tab at its index.
        vStickyDate0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(0);
            }
        });

        vStickyDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(1);
            }
        });

        vStickyDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(2);
            }
        });

        vStickyDate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(3);
            }
        });

        vStickyDate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(4);
            }
        });

        vStickyDate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(5);
            }
        });

        vStickyDate6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(6);
            }
        });

        // A header tab selects its day as the sticky tab of that day does.
        for (int i = 0; i < vDates.length; i++) {
            final int pos = i;
            vDates[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(pos);
                }
            });
        }

        vVisitImmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens client selection with page_type "1" from the empty-day header.
                Intent intent=new Intent(mContext,SelectClientActivity.class);
                intent.putExtra("page_type","1");
                startActivity(intent);
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying re-sends the request with the current mDate.
                vStatusSwitchLayout.showRequestLayout();
                getVisitRecordListRequest(TextUtils.isEmpty(mDate));
            }
        });

        vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keyed by adapter position, headers included; each entry keeps the height and top
            // last measured for that row when it was the first visible child.
            private SparseArray<ItemRecod> recordSp = new SparseArray(0);
            int mCurrentfirstVisibleItem = 0;
            int mHeaderHeight;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first call only records the header height; while the header is unmeasured
                // getHeight returns 0 and the next call tries again.
                if (mHeaderHeight == 0) {
                    mHeaderHeight = vHeaderView.getHeight();
                } else {
                    mCurrentfirstVisibleItem = firstVisibleItem;

                    View firstView = view.getChildAt(0);
                    if (null != firstView) {
                        ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                        if (null == itemRecord) {
                            itemRecord = new ItemRecod();
                        }
                        itemRecord.height = firstView.getHeight();
                        itemRecord.top = firstView.getTop();
                        recordSp.append(firstVisibleItem, itemRecord);
                        // The sticky row appears once the estimated scroll passes the header
                        // height less 52.33 times Variable.DESITY, e.g. 600 px header at DESITY 3:
                        // 600 - 157 = 443 px.
                        if (getScrollY() >= (mHeaderHeight - 52.33f * Variable.DESITY)) {
                            vHeaderStickyView.setVisibility(View.VISIBLE);
                        } else {
                            vHeaderStickyView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            /**
             * 获取scrolly
             */
            private int getScrollY() {
                // Estimates the scroll offset as the summed heights of the rows above the first
                // visible one minus its top; e.g. header 600 px, first visible position 1 with top
                // -20 gives 600 + 20 = 620. Rows never recorded add 0, so a fast fling can
                // undercount.
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                // With no record for the first visible row, top counts as 0.
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
    }

    /**
     * Selects day slot pos: marks its tab in both rows and shows its records.
     */
    private void selectDay(int pos) {
        // selectPos is stored first so a later reply reselects this slot.
        selectPos = pos;
        changeTextState(pos);
        changeListViewState(pos);
    }

    private void changeListViewState(int pos) {
        // Needs visitRecordList from a successful reply, and pos must be 0 to 6.
        List<Store> data = visitRecordList.get(pos).getStoreList();
        // removeHeaderView returns true while it finds the view, so this loop strips every copy
        // and the empty-day header is never stacked twice.
        while (vListView.removeHeaderView(vHeaderView2)) {

        }
        if (data == null || data.size() <= 0) {
            vListView.addHeaderView(vHeaderView2);
        } else {
            vListView.removeHeaderView(vHeaderView2);
        }
        // The visit-now button shows only when the slot's date text equals today's MM-dd;
        // INVISIBLE keeps its space in the layout.
        Date date = Calendar.getInstance().getTime();
        String dateStr = format2.format(date);
        if (TextUtils.equals(dateStr, visitRecordList.get(pos).getVisitDate())) {
            vVisitImmediately.setVisibility(View.VISIBLE);
        } else {
            vVisitImmediately.setVisibility(View.INVISIBLE);
        }

        // The adapter is created once; later calls swap its store list in place.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged(data);
        } else {
            mAdapter = new VisitRecordAdapter(data);
            vListView.setAdapter(mAdapter);
        }
    }

    /**
     * Enables all fourteen tabs, then disables the header and sticky tab at pos; the disabled pair
     * marks the selected day and can't be tapped again. A pos outside 0 to 6 leaves every tab
     * enabled.
     */
    private void changeTextState(int pos) {
        vDate0.setEnabled(true);
        vDate1.setEnabled(true);
        vDate2.setEnabled(true);
        vDate3.setEnabled(true);
        vDate4.setEnabled(true);
        vDate5.setEnabled(true);
        vDate6.setEnabled(true);

        vStickyDate0.setEnabled(true);
        vStickyDate1.setEnabled(true);
        vStickyDate2.setEnabled(true);
        vStickyDate3.setEnabled(true);
        vStickyDate4.setEnabled(true);
        vStickyDate5.setEnabled(true);
        vStickyDate6.setEnabled(true);

        switch (pos) {
            case 0:
                vDate0.setEnabled(false);
                vStickyDate0.setEnabled(false);
                break;

            case 1:
                vDate1.setEnabled(false);
                vStickyDate1.setEnabled(false);
                break;

            case 2:
                vDate2.setEnabled(false);
                vStickyDate2.setEnabled(false);
                break;

            case 3:
                vDate3.setEnabled(false);
                vStickyDate3.setEnabled(false);
                break;

            case 4:
                vDate4.setEnabled(false);
                vStickyDate4.setEnabled(false);
                break;

            case 5:
                vDate5.setEnabled(false);
                vStickyDate5.setEnabled(false);
                break;

            case 6:
                vDate6.setEnabled(false);
                vStickyDate6.setEnabled(false);
                break;
        }

    }

    private void getVisitRecordListRequest(boolean showRequestLayout) {
        // POSTs the visitTime parameter with the cookie header; the reply is parsed by
        // ParseDataHandler and passed to onResult.
        String requestUrl = HttpHelper.HTTP_URL + "/inter/visitPlan/getVisitRecordList";
        ArrayMap<String, String> mapParams = new ArrayMap<>();
        mapParams.put("visitTime", mDate);
        // method 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response",response);
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData baseResponseData = JsonUtil.toObject(data, BaseResponseData.class);
                        // Result code "1" is success; only then is the response object set to the
                        // slot list.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<VisitRecord> list = JsonUtil.parseVisitRecordList(data);
                            List<VisitRecord> resultList = new ArrayList<>();
                            // Forces exactly seven slots: with five records, slots 5 and 6 get an
                            // empty VisitRecord; with nine, the last two are dropped; with a null
                            // list, get throws and all seven are empty.
                            for (int i = 0; i < 7; i++) {
                                VisitRecord vr = null;
                                try {
                                    vr = list.get(i);
                                } catch (Exception e) {
                                    vr = new VisitRecord();
                                }
                                resultList.add(vr);
                            }
                            baseResponseData.setResponseObject(resultList);
                        }
                        return baseResponseData;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        // Checks the same code again because the slot list exists only on success.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            List<VisitRecord> responseObject = (List<VisitRecord>) baseResponseData.getResponseObject();
                            visitRecordList = responseObject;
                            // Each tab, in the header and in the sticky bar, shows its slot's day.
                            for (int i = 0; i < vDates.length; i++) {
                                // Both rows get the same seven dates, so a slot's tabs always
                                // match.
                                vDates[i].setText(visitRecordList.get(i).getVisitDate());
                                vStickyDates[i].setText(visitRecordList.get(i).getVisitDate());
                            }
                            // Reapplies the kept selection to the fresh data.
                            changeTextState(selectPos);
                            changeListViewState(selectPos);
                            vStatusSwitchLayout.showContentLayout();
                        } else {
                            // Any other result code is passed to handlerException and the failure
                            // layout is shown.
                            handlerException(baseResponseData);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error shows the failure layout, whose tap retries.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(mapParams));
        // Tagged with TAG so the request can be matched by tag in the queue.
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Lists the stores of the selected slot, one row each with sign time, name and address; a null
     * list counts as empty.
     */
    private class VisitRecordAdapter extends BaseAdapter {

        private List<Store> list;

        private VisitRecordAdapter(List<Store> list) {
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
            ViewHolder viewHolder;
            Store store = list.get(position);
            // Recycled rows reuse the ViewHolder kept in the view tag, so findViewById runs only
            // when a row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visit_record, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.vDate.setText(store.getSignTime());
            viewHolder.vClientName.setText(store.getStoreName());
            viewHolder.vClientAddress.setText(store.getStoreAddr());
            return convertView;
        }

        /**
         * Swaps in another slot's stores and refreshes without creating a new adapter.
         */
        public void notifyDataSetChanged(List<Store> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView vClientAddress;
            private TextView vClientName;
            private TextView vDate;

            public ViewHolder(View v) {
                vClientAddress = (TextView) v.findViewById(R.id.tv_client_address);
                vClientName = (TextView) v.findViewById(R.id.tv_client_name);
                vDate = (TextView) v.findViewById(R.id.tv_date);
            }
        }

    }


}
