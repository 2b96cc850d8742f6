/*
 * Shows the maintainer's points screen: a header with avatar, name, points and level progress
 * above a paged list of point records. onCreate starts two separate POST requests, one for the
 * header summary and one for the first page of records, and their responses may arrive in either
 * order. The adapter's row count sets the offset of each load-more request, while swipe refresh
 * and a tap on the failure layout reload only the first page. Each response goes through
 * ParseDataHandler, and result code "1" is the only code treated as success.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.MyScore;
import com.jalrevio.DYHRepair.info.ScoreFlow;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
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

public class ScoreActivity extends BaseActivity {

    private SwipeRefreshLayout vSwipeRefreshLayout;
    private StatusSwitchLayout vStatusSwitchLayout;
    private XListView vListView;

    private ImageView vHeadLike;
    private TextView vUserName;
    private TextView vUserScore;

    private ImageView vGradeImage;
    private TextView vGrade;

    private TextView vNowGrade;
    private ProgressBar vProgressBar;
    private TextView vNextGrade;

    private TextView vNowGradeScore;
    private TextView vNextScoreHint;
    private TextView vNextGradeScore;

    /**
     * Null until the first successful list response; whether it is null decides if a response
     * creates or refreshes the adapter, and if a failure shows the failure layout.
     */
    private ScoreAdapter adapter;
    /**
     * Sent as the limit and also used to judge whether more pages may exist: a response with fewer
     * rows than this turns load-more off.
     */
    private final static int DEFAULT_PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // initView must run before setListener and both requests, because they all use the views
        // it looks up.
        initToolBar("我的积分", "", R.color.main_color);
        initView();
        setListener();
        // The avatar comes from the local database rather than the score response, so it can show
        // even when the summary request fails.
        initUserInfo();
        // The two requests are not chained; the header and the list fill in independently of each
        // other.
        getMyScoreRequest();
        getMyScoreListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The swipe layout, and with it the list and its header, becomes the content view that the
        // status layout's show calls switch against.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // The list's own pull refresh is off because SwipeRefreshLayout supplies refresh; only its
        // auto load-more is used, and that reaches onLoadMore.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
        // Inflated with the list as parent but not attached, so it gets list layout params; it is
        // added here, before any adapter exists, since the adapter is only set in the list
        // response.
        View headerView = getLayoutInflater().inflate(R.layout.header_score, vListView, false);
        vListView.addHeaderView(headerView);

        vHeadLike = (ImageView) headerView.findViewById(R.id.iv_head_like);
        vUserName = (TextView) headerView.findViewById(R.id.tv_user_name);
        vUserScore = (TextView) headerView.findViewById(R.id.tv_user_score);

        vGradeImage = (ImageView) headerView.findViewById(R.id.iv_grade_image);
        vGrade = (TextView) headerView.findViewById(R.id.tv_grade);

        vNowGrade = (TextView) headerView.findViewById(R.id.tv_now_grade);
        vProgressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
        vNextGrade = (TextView) headerView.findViewById(R.id.tv_next_grade);

        vNowGradeScore = (TextView) headerView.findViewById(R.id.tv_now_grade_score);
        vNextScoreHint = (TextView) headerView.findViewById(R.id.tv_next_score_hint);
        vNextGradeScore = (TextView) headerView.findViewById(R.id.tv_next_grade_score);
    }

    @Override
    protected void setListener() {
        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only the first page of records; the header summary is not fetched again.
                getMyScoreListRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the request layout before retrying so the failure view is not left
                // showing while the call runs.
                vStatusSwitchLayout.showRequestLayout();
                getMyScoreListRequest();
            }
        });
        vListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreMyScoreListRequest();
            }
        });
    }

    private void initUserInfo() {
        // Every stored user row is loaded and only the first is used; with no rows the avatar
        // keeps whatever the layout gives it.
        List<UserInfo> list = DBUtil.getDaoSession(mContext).getUserInfoDao().loadAll();
        if (list != null && list.size() > 0) {
            UserInfo user = list.get(0);
            // The image URL is the OSS prefix plus the stored path; the same drawable serves as
            // placeholder and as error image.
            Glide.with(mContext).load(OSSConfig.IMAGE_URL_PRE + user.getUserImage()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.image_man)
                    .error(R.mipmap.image_man).into(vHeadLike);
        }
    }

    /**
     * Fills the header from the summary; it is called only from a successful summary response.
     */
    private void setDataToView(MyScore score) {
        vUserName.setText(score.getMaintainerName());
        vUserScore.setText("积分：" + score.getPoints());

        Glide.with(mContext).load(OSSConfig.IMAGE_URL_PRE + score.getMaintainerLevelImage()).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.image_model_default)
                .error(R.mipmap.image_model_default).into(vGradeImage);

        vGrade.setText(score.getMaintainerLevelName());
        vNowGrade.setText(score.getMaintainerLevelName());
        // The bar shows the part already covered. For example, a level diff percent of "0.25"
        // becomes 0.25, then 25, so progress is 75. The cast truncates, so "0.257" gives 25.7,
        // then 25, and progress is also 75.
        int progress = 100 - (int) (NumFormatUtils.stringToDouble(score.getLevelDiffPercent()) * 100);
        vProgressBar.setProgress(progress);
        vNextGrade.setText(score.getNextLevelName());

        vNowGradeScore.setText(score.getCurrentLevelPoints() + "分");

        // The same fraction, shown as the remaining percent: "0.25" puts 25 into the hint, beside
        // the 75 on the bar.
        int diffPercent = (int) (NumFormatUtils.stringToDouble(score.getLevelDiffPercent()) * 100);
        vNextScoreHint.setText("离" + score.getNextLevelName() + "还差" + diffPercent + "%,接单去升级吧~");

        vNextGradeScore.setText(score.getNextLevelPoints() + "分");
    }

    private void getMyScoreRequest() {
        // The summary request sends an empty parameter map, so beyond the URL its only input is
        // the cookie-bearing headers.
        String url = HttpHelper.HTTP_URL + "/app/matn/point";
        Map<String, String> map = new ArrayMap<>();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String result) {
                                BaseResponseData resultObject = JsonUtil.toObject(result, BaseResponseData.class);
                                // The typed payload is attached only for code "1". With any other
                                // code the response object stays unset, which is why onResult
                                // checks the code again before casting.
                                if ("1".equals(resultObject.getResultCode())) {
                                    resultObject.setResponseObject(JsonUtil.parseMyScore(result));
                                }
                                return resultObject;
                            }

                            @Override
                            public void onResult(BaseResponseData resultObject) {
                                if ("1".equals(resultObject.getResultCode())) {
                                    MyScore score = (MyScore) resultObject.getResponseObject();
                                    setDataToView(score);
                                } else {
                                    // Other codes go to the inherited handler, and the header
                                    // keeps its current values.
                                    handlerException(resultObject);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error is only reported; the header is left as it was.
                showNetErrorInfo();
            }
        });

        // Headers carry the application's cookie, and the request is tagged with this screen's TAG
        // before it joins the shared queue.
        postRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        postRequest.setParams(Utils.getParams(map));
        postRequest.setTag(TAG);
        queue.add(postRequest);
    }


    private void getMyScoreListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/point/flow";
        Map<String, String> map = new ArrayMap<>();
        // The first page always asks for offset "1", so offset works here as a page number counted
        // from 1, the same way load-more computes it.
        map.put("offset", "1");
        map.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String result) {
                                BaseResponseData resultObject = JsonUtil.toObject(result, BaseResponseData.class);
                                if ("1".equals(resultObject.getResultCode())) {
                                    resultObject.setResponseObject(JsonUtil.parseScoreFlowList(result));
                                }
                                return resultObject;
                            }

                            @Override
                            public void onResult(BaseResponseData resultObject) {
                                // The swipe spinner stops first, on success and on failure alike.
                                vSwipeRefreshLayout.setRefreshing(false);

                                if ("1".equals(resultObject.getResultCode())) {
                                    List<ScoreFlow> list = (List<ScoreFlow>) resultObject.getResponseObject();
                                    // The first success creates and installs the adapter; later
                                    // ones swap in the new list, so a refresh drops any pages
                                    // added by load-more.
                                    if (adapter == null) {
                                        adapter = new ScoreAdapter(list);
                                        vListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifySetDataChanged(list);
                                    }
                                    // For example, 7 rows is fewer than 10, so the load-more
                                    // footer is hidden; exactly 10 rows keeps it, and the next
                                    // load-more response decides again.
                                    if (list.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, View.GONE);
                                    } else {
                                        vListView.setPullLoadEnable(true, View.VISIBLE);
                                    }
                                    vStatusSwitchLayout.showContentLayout();
                                } else {
                                    // If rows are already on screen they stay and the error is
                                    // only reported; the failure layout is reserved for the case
                                    // where nothing has loaded yet.
                                    handlerException(resultObject);
                                    // 没有数据的时候，显示加载失败
                                    if (adapter == null) {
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
                vSwipeRefreshLayout.setRefreshing(false);
                showNetErrorInfo();
                // On a network error the same rule applies: the failure layout appears only before
                // any list has loaded.
                if (adapter == null) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        postRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        postRequest.setParams(Utils.getParams(map));
        postRequest.setTag(TAG);
        queue.add(postRequest);
    }



    /**
     * Fetches the next page and appends it to the adapter; it is reached from the list's
     * onLoadMore.
     */
    private void getMoreMyScoreListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/point/flow";
        Map<String, String> map = new ArrayMap<>();
        // The page number is derived from the rows already loaded. For example, 10 rows gives 10 /
        // 10 = 1, and offset "2" is sent.
        int page = adapter.getCount() / DEFAULT_PAGE_SIZE;
        map.put("offset", (page + 1) + "");
        map.put("limit", DEFAULT_PAGE_SIZE + "");
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String result) {
                                BaseResponseData resultObject = JsonUtil.toObject(result, BaseResponseData.class);
                                if ("1".equals(resultObject.getResultCode())) {
                                    resultObject.setResponseObject(JsonUtil.parseScoreFlowList(result));
                                }
                                return resultObject;
                            }

                            @Override
                            public void onResult(BaseResponseData resultObject) {
                                // The load-more indicator stops before the result is checked,
                                // whether the request succeeded or not, so the list can trigger
                                // another load.
                                vListView.stopLoadMore();

                                if ("1".equals(resultObject.getResultCode())) {
                                    List<ScoreFlow> list = (List<ScoreFlow>) resultObject.getResponseObject();
                                    if (adapter != null) {
                                        // The new rows are appended to the adapter's current list
                                        // object in place.
                                        adapter.addMoreData(list);
                                    }
                                    if (list.size() < DEFAULT_PAGE_SIZE) {
                                        vListView.setPullLoadEnable(false, View.GONE);
                                    } else {
                                        vListView.setPullLoadEnable(true, View.VISIBLE);
                                    }
                                } else {
                                    // On failure load-more keeps its previous state, so scrolling
                                    // to the end again retries the same offset.
                                    handlerException(resultObject);
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vListView.stopLoadMore();
                showNetErrorInfo();
            }
        });

        postRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        postRequest.setParams(Utils.getParams(map));
        postRequest.setTag(TAG);
        queue.add(postRequest);
    }


    /**
     * Backs the record list; title rows and record rows share one item layout and differ only by
     * which section is visible.
     */
    private class ScoreAdapter extends BaseAdapter {

        private List<ScoreFlow> list;

        private ScoreAdapter(List<ScoreFlow> list) {
            this.list = list;
        }

        /**
         * 刷新数据
         * @param list
         */
        public void notifySetDataChanged(List<ScoreFlow> list) {
            // Keeps the given list object without copying it, so later addMoreData calls append
            // into this response's list.
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * 添加更多
         * @param list
         */
        public void addMoreData(List<ScoreFlow> list) {
            // Appends into whichever list the constructor or notifySetDataChanged last supplied,
            // then redraws.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null-safe count; getMoreMyScoreListRequest derives its page number from this value,
            // which includes every row returned, title rows too.
            return this.list == null ? 0 : this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Position is the adapter position; the list's header view is not counted in it.
            final ScoreFlow flow = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 01月份标题，其他为流水
            if (TextUtils.equals("01", flow.getRecordType())) {
                // Both sections are set in each branch because a recycled row may last have shown
                // the other kind.
                holder.vTitleLayout.setVisibility(View.VISIBLE);
                holder.vContentLayout.setVisibility(View.GONE);

                // Title rows show a month and its points; other rows show points, time and type
                // instead.
                holder.vMonth.setText(flow.getFlowMonth());
                holder.vMonthScore.setText(flow.getFlowPoints());
            } else {
                holder.vTitleLayout.setVisibility(View.GONE);
                holder.vContentLayout.setVisibility(View.VISIBLE);

                holder.vScore.setText(flow.getFlowPoints());
                holder.vScoreDate.setText(flow.getFlowTime());
                holder.vScoreWay.setText(flow.getFlowType());
            }

            return convertView;
        }

        /**
         * Holds the looked-up views of one inflated row, stored as its tag, so recycled rows skip
         * the findViewById calls.
         */
        class ViewHolder {
            private TextView vMonth;
            private TextView vMonthScore;

            private TextView vScore;
            private TextView vScoreDate;
            private TextView vScoreWay;

            private View vTitleLayout;
            private View vContentLayout;

            ViewHolder(View itemView) {
                vTitleLayout = itemView.findViewById(R.id.layout_title);
                vContentLayout = itemView.findViewById(R.id.layout_content);

                vMonth = (TextView) itemView.findViewById(R.id.tv_month);
                vMonthScore = (TextView) itemView.findViewById(R.id.tv_month_score);

                vScoreWay = (TextView) itemView.findViewById(R.id.tv_score_way);
                vScoreDate = (TextView) itemView.findViewById(R.id.tv_score_date);
                vScore = (TextView) itemView.findViewById(R.id.tv_score);
            }
        }
    }
}
