/*
 * Shows one customer store's details: it POSTs the store_id intent extra to the server, then
 * displays the result as a banner and info header above an expandable list of visit events grouped
 * by date. onCreate sets up the views and listeners and then sends the request. The response
 * passes through ParseDataHandler into setDataToView, which fills the header, installs a new
 * ClientDetailsAdapter and expands every group. A scroll listener records item heights to estimate
 * how far the list has scrolled, then fades in the toolbar and status bar view and toggles a
 * sticky header. Each child row nests a DynamicImageAdapter for event photos and, on a group's
 * last child, a CommentAdapter for that group's comments.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.event.AddClientSucceesEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.ClientDetails;
import com.jalrevio.DYHRepair.model.Comment;
import com.jalrevio.DYHRepair.model.Event;
import com.jalrevio.DYHRepair.ui.balance.BalanceActivity;
import com.jalrevio.DYHRepair.ui.common.ShowBigImageActivity;
import com.jalrevio.DYHRepair.util.FullyLinearLayoutManager;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.ScreenUtil;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.BannerView;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XExpandableListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mContext, vToolbar, mHandler, queue, TAG, mainApplication and initToolBar are inherited from
 * BaseActivity and are used here without being declared.
 */
public class ClientDetailsActivity2 extends BaseActivity {
    /**
     * Formats the account balance with exactly two decimals, so a parsed 12.5 shows as 12.50.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private BannerView vBannerView;
    private TextView vClientName;
    private TextView vContactName;
    private TextView vContactPhone;
    private TextView vClientAddress;
    private TextView vAccountBalance;
    private XExpandableListView vListView;
    private View vHeaderView;
    private ClientDetailsAdapter mClientDetailsAdapter;
    private String storeId;
    private LayoutInflater mInflater;
    /**
     * Stays zero until the first onScroll call measures vHeaderView; onScroll does no fading or
     * sticky-header work while it is zero.
     */
    private int mHeaderHeight = 0;//headerview的高度
    private StatusSwitchLayout vStatusSwitchLayout;
    private String storeName;
    private View vLineToolbar;
    private View vStatusBarView;
    /**
     * Lives in the activity layout, outside the list; onScroll shows it only once the estimated
     * scroll offset passes the threshold computed there.
     */
    private View vStickyHeader;
    private View vHeaderView2;
    private View vHeaderView3;
    /**
     * Pixel height of the system status bar, used both to size vStatusBarView and in the
     * sticky-header offset.
     */
    private int mStatusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        // The translucent status bar lets content draw under the status bar; vStatusBarView is
        // later sized to fill that strip so onScroll can fade its alpha.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_client_detail2);
        // The toolbar starts transparent; onScroll later sets its background from the
        // scroll-derived alpha.
        initToolBar(R.string.client_detail, 0,R.color.transparent);
        initView();
        setListener();
        // The request is sent only after initView and setListener have run, so setDataToView and
        // the failure-layout click find their views already in place.
        getClientDetailsRequest();
    }

    @Override
    protected void initView() {
        // store_id is the only parameter sent to the server, and it is forwarded to
        // BalanceActivity and EditClientActivity.
        storeId = getIntent().getStringExtra("store_id");
        mStatusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        vStatusBarView=findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams layoutParams=vStatusBarView.getLayoutParams();
        layoutParams.height=mStatusBarHeight;
        vStatusBarView.setLayoutParams(layoutParams);
        // Three headers are inflated here: the banner/info header, an info header added under it,
        // and a no-data header that setDataToView adds only when there are no groups.
        vHeaderView = mInflater.inflate(R.layout.header_client_details, vListView, false);
        vHeaderView2 = mInflater.inflate(R.layout.client_info_sticky_header, vListView, false);
        vHeaderView3 = mInflater.inflate(R.layout.header_client_no_data, vListView, false);
        View view3=vHeaderView3.findViewById(R.id.layout_content);
        // The empty-state block takes half of Variable.HEIGHT, e.g. 960 px for a value of 1920.
        view3.getLayoutParams().height= (int) (Variable.HEIGHT*0.5f);
        vBannerView = (BannerView) vHeaderView.findViewById(R.id.bannerview);
        //设置高度为屏幕0.75倍
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH, (int)(Variable.WIDTH*0.75));
        // With a Variable.WIDTH of 1080 the banner is 1080 by 810 px.
        vBannerView.setLayoutParams(params);
        vStickyHeader=findViewById(R.id.sticky_header);
        vListView = (XExpandableListView) findViewById(R.id.listView);
        vListView.setGroupIndicator(null);//去掉默认指示器
        vListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉阴影
        // Loading more on pull is turned off; a single request, with no paging parameter, fills
        // the list.
        vListView.setPullLoadEnable(false);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        // vStatusSwitchLayout switches the list between its request, failure and content states;
        // the request, retry and result paths each call its show methods.
        vStatusSwitchLayout.setContentView(vListView);
        RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the sticky header 45*DESITY px below the status bar, e.g. 72 + 45*3 = 207 px at a
        // density of 3; onScroll subtracts the same amount from mHeaderHeight.
        layoutParams2.topMargin=mStatusBarHeight+(int)(45*Variable.DESITY);
        vStickyHeader.setLayoutParams(layoutParams2);
        // Header order matters: vHeaderView sits at list position 0, and its measured height is
        // what onScroll compares the offset against.
        vListView.addHeaderView(vHeaderView);
        vListView.addHeaderView(vHeaderView2);
        vLineToolbar = findViewById(R.id.line_toolbar);
        vClientName = (TextView) vHeaderView.findViewById(R.id.tv_client_name);
        vContactName = (TextView) vHeaderView.findViewById(R.id.tv_contact_name);
        vContactPhone = (TextView) vHeaderView.findViewById(R.id.tv_contact_phone);
        vClientAddress = (TextView) vHeaderView.findViewById(R.id.tv_client_address);
        vAccountBalance = (TextView) vHeaderView.findViewById(R.id.tv_account_balance);
    }

    @Override
    protected void setListener() {
        vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keyed by list position, it holds the last measured height and top of the item that
            // was first visible at that position; entries persist so getScrollY can sum the
            // heights of earlier items.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first call only captures the header's measured height; scroll effects start
                // on later calls.
                if (mHeaderHeight == 0) {
                    mHeaderHeight = vHeaderView.getHeight();
                }else {
                    mCurrentfirstVisibleItem = firstVisibleItem;
                   View firstView = view.getChildAt(0);
                    if (null != firstView) {
                        ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                        if (null == itemRecod) {
                            itemRecod = new ItemRecod();
                        }
                        itemRecod.height = firstView.getHeight();
                        itemRecod.top = firstView.getTop();
                        // SparseArray.append with an existing key replaces that key's value, so
                        // each position keeps only its latest measurement.
                        recordSp.append(firstVisibleItem, itemRecod);
                        int h = getScrollY();
                        // Example: a 900 px header, a 72 px status bar and DESITY 3 give a
                        // threshold of 900 - 72 - 135 = 693, so the sticky header appears from a
                        // scroll offset of 693 px.
                        if(h>=mHeaderHeight-mStatusBarHeight-45*Variable.DESITY){
                            vStickyHeader.setVisibility(View.VISIBLE);
                        }else{
                            vStickyHeader.setVisibility(View.GONE);
                        }
                        System.out.println("mStatusBarHeight:"+mStatusBarHeight+",desity:"+Variable.DESITY);
                        System.out.println("mHeaderHeight:"+mHeaderHeight+",h:"+h+",del:"+(mHeaderHeight-mStatusBarHeight-45*Variable.DESITY));
                        // Once the offset passes the full header height, the fade values stay as
                        // they were last set.
                        if (h <= mHeaderHeight) {
                            // Example: with mHeaderHeight 600, h 150 gives alpha 0.25 and a status
                            // bar alpha of 0.5, while h 300 gives 0.5 for both.
                            float alpha = 1.0f * h / mHeaderHeight;
                            vToolbar.setBackgroundColor(Utils.colorTransparenToWhite(alpha));
                            vStatusBarView.setAlpha(alpha<0.5f?alpha*2:alpha);
                        }
                    }
                }
            }

            // Estimates the scroll offset as the sum of the recorded heights of every position
            // above the first visible one, minus that item's top; e.g. positions 0 and 1 recorded
            // at 900 and 120 px, with the first visible top at -40, give 1020 + 40 = 1060.
            // Positions never recorded count as zero.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                // If the first visible position has no record yet, a top of zero is used.
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            // Holds one list position's measured height and top offset.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
        //设置组按钮的点击事件
        vListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        // storeName is assigned only in setDataToView, so before a successful load it is passed as
        // null.
        findViewById(R.id.layout_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BalanceActivity.class);
                intent.putExtra("store_id", storeId);
                intent.putExtra("store_name", storeName);
                startActivity(intent);
            }
        });
        findViewById(R.id.layout_client_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditClientActivity.class);
                intent.putExtra("store_id", storeId);
                startActivity(intent);
            }
        });
        // Retry shows the request state and the toolbar divider again, then repeats the request; a
        // success hides the divider in setDataToView.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                vLineToolbar.setVisibility(View.VISIBLE);
                getClientDetailsRequest();
            }
        });
    }

    /**
     * Runs on a successful response and builds a new adapter each time, so repeated refreshes
     * replace the events rather than append to them.
     */
    private void setDataToView(ClientDetails clientDetails) {
        vStatusSwitchLayout.showContentLayout();
        vLineToolbar.setVisibility(View.GONE);
        storeName = clientDetails.getStoreName();
        vBannerView.setImagesUrl(clientDetails.getStoreImageList());
        vClientName.setText(clientDetails.getStoreName());
        vContactName.setText(clientDetails.getBossName());
        vContactPhone.setText(clientDetails.getBossMobile());
        vClientAddress.setText(clientDetails.getStoreAddress());
        // The balance string is converted to a double, formatted with two decimals, then placed
        // into the lable_money2 template.
        String accountBalance = format.format(NumFormatUtils.stringToDouble(clientDetails.getAccountBlance()));
        vAccountBalance.setText(getString(R.string.lable_money2, accountBalance));
        mClientDetailsAdapter = new ClientDetailsAdapter(clientDetails.getStoreDateEvents());
        vListView.setAdapter(mClientDetailsAdapter);
        // Removing vHeaderView3 first stops refreshes from stacking a second empty-state header
        // when the list was already empty.
        vListView.removeHeaderView(vHeaderView3);
        // With no groups, the no-data header is added below the two info headers.
        if (mClientDetailsAdapter.getGroupCount() == 0) {
            vListView.addHeaderView(vHeaderView3);
        }else {
            //默认展开
            for (int i = 0; i < mClientDetailsAdapter.getGroupCount(); i++) {
                vListView.expandGroup(i);
            }
        }
    }

    /**
     * A posted AddClientSucceesEvent triggers a full reload on the posting thread, using the same
     * steps as the failure-layout retry.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshClientDetails(AddClientSucceesEvent event) {
        vStatusSwitchLayout.showRequestLayout();
        vLineToolbar.setVisibility(View.VISIBLE);
        getClientDetailsRequest();
    }

    /**
     * POSTs storeId to the adpCustomerStoreInfo endpoint with a header built from the app cookie,
     * and tags the request with TAG so queue operations by tag can target it.
     */
    private void getClientDetailsRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCustomerStoreInfo";
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("storeId", storeId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Parsing is handed to ParseDataHandler; handler.start() is called only after both
                // callbacks are attached.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String result) {
                        BaseResponseData responseData = JsonUtil.toObject(result, BaseResponseData.class);
                        // A resultCode of "1" marks success, and only then is the full
                        // ClientDetails parsed and attached; onResult's cast to ClientDetails
                        // relies on the same check.
                        if ("1".equals(responseData.getResultCode())) {
                            responseData.setResponseObject(JsonUtil.parseClientDetails(result));
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        if ("1".equals(responseData.getResultCode())) {
                            ClientDetails clientDetails = (ClientDetails) responseData.getResponseObject();
                            setDataToView(clientDetails);
                        } else {
                            // Any other code goes to handlerException and then to the failure
                            // layout, whose click retries.
                            handlerException(responseData);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors show the shared error message and the retryable failure
                // layout.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(paramsMap));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }

    /**
     * Groups are StoreDateEvent entries and children are that entry's Event items; getGroup and
     * getChild return null and every id is 0, so data is reached only through list.
     */
    private class ClientDetailsAdapter extends BaseExpandableListAdapter {

        private List<ClientDetails.StoreDateEvent> list;

        public ClientDetailsAdapter(List<ClientDetails.StoreDateEvent> list) {
            this.list = list;
        }

        @Override
        public int getGroupCount() {
            // A null list from the server counts as no groups, which makes setDataToView show the
            // no-data header.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null event array counts as zero children.
            return list.get(groupPosition).getEventArray() == null ? 0 : list.get(groupPosition).getEventArray().size();
        }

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
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            ClientDetails.StoreDateEvent storeDateEvent = list.get(groupPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_details_group, parent, false);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // Only the date text is bound; a reused view gets its holder back through
            // setTag/getTag.
            groupViewHolder.vVisitTime.setText(storeDateEvent.getEventDate());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Event event = list.get(groupPosition).getEventArray().get(childPosition);
            // Comments belong to the whole group, not to a single event.
            List<Comment> commentArray = list.get(groupPosition).getCommentArray();
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_details_child, parent, false);
                childViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            childViewHolder.vVisitPlanTitle.setText(event.getEventTitle());
            childViewHolder.vVisitTime.setText(event.getEventTime());
            // Empty content hides its TextView so no blank gap is left; the text is still set so a
            // reused view doesn't keep old content.
            childViewHolder.vVisitContent.setVisibility(TextUtils.isEmpty(event.getEventContent()) ? View.GONE : View.VISIBLE);
            childViewHolder.vVisitContent.setText(event.getEventContent());
            // Recycled child views may still show another event's images, so on every bind the
            // RecyclerView either gets a fresh layout manager and adapter or is hidden when there
            // are no images.
            if (event.getEventImageList().size() > 0) {
                childViewHolder.vRecyclerView.setVisibility(View.VISIBLE);
                //创建布局管理
                FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                childViewHolder.vRecyclerView.setLayoutManager(layoutManager);
                childViewHolder.vRecyclerView.setHasFixedSize(true);
                //创建Adapter，并指定数据集
                DynamicImageAdapter imageAdapter = new DynamicImageAdapter(event.getEventImageList());
                //设置Adapter
                childViewHolder.vRecyclerView.setAdapter(imageAdapter);
            } else {
                childViewHolder.vRecyclerView.setVisibility(View.GONE);
            }
            // Comments appear only under a group's last child: with 3 events, childPosition 2
            // passes because 2 + 1 == 3. Every other child hides both comment views, which also
            // clears state left over from recycling.
            if (getChildrenCount(groupPosition) == childPosition + 1 && commentArray.size() > 0) {
                childViewHolder.vLayoutComment.setVisibility(View.VISIBLE);
                childViewHolder.vCommentListView.setVisibility(View.VISIBLE);
                CommentAdapter adapter = new CommentAdapter(commentArray);
                childViewHolder.vCommentListView.setAdapter(adapter);
            } else {
                childViewHolder.vCommentListView.setVisibility(View.GONE);
                childViewHolder.vLayoutComment.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupViewHolder {
            private TextView vVisitTime;

            GroupViewHolder(View view) {
                vVisitTime = (TextView) view.findViewById(R.id.tv_visit_time);
            }
        }

        class ChildViewHolder {
            private TextView vVisitPlanTitle;
            private TextView vVisitTime;
            private TextView vVisitContent;
            private RecyclerView vRecyclerView;
            private View vLayoutComment;
            private ListView vCommentListView;

            ChildViewHolder(View view) {
                vLayoutComment = view.findViewById(R.id.layout_comment);
                vCommentListView = (ListView) view.findViewById(R.id.lv_comment_list);
                vRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
                vVisitPlanTitle = (TextView) view.findViewById(R.id.tv_visit_plan_title);
                vVisitTime = (TextView) view.findViewById(R.id.tv_visit_time);
                vVisitContent = (TextView) view.findViewById(R.id.tv_visit_content);
            }
        }
    }

    /**
     * Description RecyclerView Adapter
     */
    private class DynamicImageAdapter extends RecyclerView.Adapter<DynamicImageAdapter.MyViewHolder> {

        private List<String> list;

        public DynamicImageAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DynamicImageAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_image, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder mViewHolder, final int position) {
            // Stored values are paths appended to OSSConfig.IMAGE_URL_PRE; the default product
            // image is shown both while loading and on failure.
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + list.get(position)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.image_product_default).error(R.mipmap.image_product_default).into(mViewHolder.vDynamicImage);
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                    // getAdapterPosition is read at click time, not at bind time, so the viewer
                    // opens on the image's current index.
                    intent.putExtra("position", mViewHolder.getAdapterPosition());
                    // The viewer receives the paths without the IMAGE_URL_PRE prefix.
                    intent.putStringArrayListExtra("imgs", (ArrayList<String>) list);
                    startActivity(intent);
                }
            });
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vDynamicImage;

            MyViewHolder(View view) {
                super(view);
                vDynamicImage = (ImageView) view.findViewById(R.id.iv_dynamic);
            }
        }
    }

    /**
     * Lists one group's comments inside a child row; getItem returns null and getItemId returns 0.
     */
    private class CommentAdapter extends BaseAdapter {

        private List<Comment> list;

        public CommentAdapter(List<Comment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            Comment comment = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Example: a name of "abc" and content of "ok" give "abc: ok", with characters 0 to 3
            // (the name only) in main_color; the separator and content keep the default color.
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getCommentUserName() + ": " + comment.getCommentContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
            builder.setSpan(colorSpan, 0, comment.getCommentUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.vComment.setText(builder);
            return convertView;
        }

        class ViewHolder {
            private TextView vComment;

            public ViewHolder(View view) {
                vComment = (TextView) view.findViewById(R.id.tv_comment);
            }
        }
    }
}
