/*
 * Shows one salesman's visit events, grouped by store, in an expandable list with image strips and
 * store comments, and lets the user post a comment on a store. onCreate reads the salesman from
 * the intent, wires the listeners, then getVisitDynamicRequest fetches the events and builds or
 * refreshes VisitDynamicAdapter, expanding every group. Tapping a child row's comment button
 * records that row's storeId and opens the input bar; the send action calls
 * commentSalesmanRequest. On success it saves the text and sets commentSuccess, then refreshes the
 * adapter so getChildView appends a local Comment to the matching store. storeId, commentSuccess
 * and commentText are the state these steps share.
 */
package com.jalrevio.DYHRepair.ui.comment;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.Comment;
import com.jalrevio.DYHRepair.model.Event;
import com.jalrevio.DYHRepair.model.StoreEvent;
import com.jalrevio.DYHRepair.ui.common.ShowBigImageActivity;
import com.jalrevio.DYHRepair.util.FullyLinearLayoutManager;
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

/**
 * description: 业代工作动态
 */

public class VisitDynamicActivity extends BaseActivity {
    /**
     * Switches between the list content, the no-data view and the failure view, depending on the
     * outcome of the event request.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private ExpandableListView vListView;
    private VisitDynamicAdapter mVisitDynamicAdapter;
    private View vLayoutComment;
    private EditText vCommentEditText;

    /**
     * Comes from the "SalesmanId" intent extra and is sent as eventSalesmanId by both requests; it
     * is null if the extra is absent.
     */
    private String salesmanId;
    /**
     * Set only when a row's comment button is tapped. It is then sent with the comment and used by
     * getChildView to find the group that gets the new comment; it stays null until the first tap.
     */
    private String storeId;
    /**
     * Set true after the server accepts a comment and set false by the first child binding whose
     * store matches storeId, so the local comment is appended once.
     */
    private boolean commentSuccess;
    /**
     * Holds the posted text between the success callback and the rebinding that turns it into a
     * Comment.
     */
    private String commentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_dynamic);
        initToolBar(" ", "", R.color.white);
        initView();
        setListener();
        getVisitDynamicRequest();
    }

    @Override
    protected void initView() {
        salesmanId = getIntent().getStringExtra("SalesmanId");
        String salesmanName = getIntent().getStringExtra("SalesmanName");
        vToolbar.setTitle(salesmanName);

        View view = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        // The status layout is given the content view so it can swap it for the no-data and
        // failure views.
        vStatusSwitchLayout.setContentView(view);

        vListView = (ExpandableListView) findViewById(R.id.listView);
        // Passing null removes the default expand arrow; groups cannot be collapsed anyway, so it
        // would serve no purpose.
        vListView.setGroupIndicator(null);
        vLayoutComment = findViewById(R.id.layout_comment);
        vCommentEditText = (EditText) findViewById(R.id.et_comment);

        // Sets the image and label shown when the request succeeds with an empty list.
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_dynamic);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_dynamic);
    }

    @Override
    protected void setListener() {
        vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll closes the keyboard and comment bar; fling and idle
                // states leave them alone.
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    Utils.hideSoftInput(vListView);
                    vLayoutComment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        vListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes every group click, so groups stay expanded after the
                // request expands them all.
                return true;
            }
        });

        vCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME send action is handled and consumed. A blank or whitespace-only
                // entry shows a toast and sends no request; other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                        showToast("请输入点评内容");
                    } else {
                        commentSalesmanRequest();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void showCommentLayout() {
        // The bar must be visible and the EditText focused before showSoftInput, or the keyboard
        // has no view to attach to.
        vLayoutComment.setVisibility(View.VISIBLE);
        vCommentEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(vCommentEditText, 0);
    }

    private void hideCommentInput() {
        // Undoes showCommentLayout, used after a successful comment.
        vLayoutComment.setVisibility(View.GONE);
        Utils.hideSoftInput(vCommentEditText);
    }

    /**
     * 获取客户动态信息
     */
    private void getVisitDynamicRequest() {
        // POSTs the salesman id. The body is parsed in executeParseData and handled in onResult,
        // and only a result code of "1" counts as success.
        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpSalesmanStoreEvents";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("eventSalesmanId", salesmanId);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, content);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String content) {
                                BaseResponseData data = JsonUtil.toObject(content, BaseResponseData.class);
                                // The event list is parsed only for successful responses; on
                                // failure the response object is left as JsonUtil produced it.
                                if ("1".equals(data.getResultCode()))
                                    data.setResponseObject(JsonUtil.parseVisitDynamicList(content));
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    List<StoreEvent> list = (List<StoreEvent>) data.getResponseObject();
                                    // The first success creates and attaches the adapter, and
                                    // later successes reuse it with the new list.
                                    if (mVisitDynamicAdapter == null) {
                                        mVisitDynamicAdapter = new VisitDynamicAdapter(list);
                                        vListView.setAdapter(mVisitDynamicAdapter);
                                    } else {
                                        mVisitDynamicAdapter.notifyDataSetChanged(list);
                                    }
                                    // Every group is expanded after each load because group clicks
                                    // are consumed and users cannot expand groups themselves.
                                    for (int i = 0; i < mVisitDynamicAdapter.getGroupCount(); i++)
                                        vListView.expandGroup(i);
                                    // An empty list shows the no-data layout even though the
                                    // adapter was attached.
                                    if (list.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showNoDataLayout();
                                    }
                                } else {
                                    handlerException(data);
                                    // The failure layout replaces the screen only if nothing was
                                    // ever loaded; otherwise earlier content stays visible after
                                    // the error message.
                                    if (mVisitDynamicAdapter == null) {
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
                showNetErrorInfo();
                // A network error shows the failure layout when no adapter exists or when the last
                // load produced no groups.
                if (mVisitDynamicAdapter == null || mVisitDynamicAdapter.getGroupCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        }
        );
        // The request carries the cookie-based header and the activity TAG, and the shared queue
        // sends it.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * 点评
     */
    public void commentSalesmanRequest() {
        // The progress dialog is dismissed in both the success and the error callbacks.
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/salesman/adpCommetSalesmanVisit";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("eventSalesmanId", salesmanId);
        // The store is the one whose comment button was tapped last, because showCommentLayout is
        // reached only from that click.
        params.put("storeId", storeId);
        params.put("commentContent", vCommentEditText.getText().toString().trim());
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        dimissProgressDialog();
                        ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, content);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String content) {
                                BaseResponseData data = JsonUtil.toObject(content, BaseResponseData.class);
                                if ("1".equals(data.getResultCode())) {

                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    // The text is read again from the field and captured before
                                    // setText("") clears it; in the other order the saved comment
                                    // would be empty.
                                    commentText = vCommentEditText.getText().toString().trim();
                                    commentSuccess = true;
                                    vCommentEditText.setText("");
                                    hideCommentInput();
                                    // A comment button exists only inside adapter rows, so the
                                    // adapter is present here. The refresh rebinds child rows,
                                    // which is where the comment is appended to the store's list
                                    // in memory without refetching.
                                    mVisitDynamicAdapter.notifyDataSetChanged();
                                } else {
                                    handlerException(data);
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
        }
        );
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Uses each StoreEvent as a group and the entries of its eventArray as that group's children.
     * The row views read straight from list, so getGroup, getChild and the ids return placeholders
     * and ids are not stable.
     */
    private class VisitDynamicAdapter extends BaseExpandableListAdapter {
        private List<StoreEvent> list;

        private VisitDynamicAdapter(List<StoreEvent> list) {
            this.list = list;
        }

        /**
         * Swaps in a freshly loaded list and redraws; the no-argument refresh redraws the current
         * list.
         */
        public void notifyDataSetChanged(List<StoreEvent> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // A null list reports zero groups, which the error listener treats as "nothing
            // loaded".
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // A store with a null eventArray has no children, so neither its comments nor its
            // comment button are shown.
            return list.get(i).getEventArray() == null ? 0 : list.get(i).getEventArray().size();
        }

        @Override
        public Object getGroup(int i) {
            return null;
        }

        @Override
        public Object getChild(int i, int i1) {
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Inflated rows are reused through the holder stored in the view tag, so each bind
            // only resets the store name.
            final StoreEvent storeEvent = list.get(groupPosition);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_group, parent, false);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.vClientName.setText(storeEvent.getStoreName());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;

            // Comments belong to the store, not to an event; every child of a group sees the same
            // list, but only the last child displays it.
            final StoreEvent storeEvent = list.get(groupPosition);
            List<Comment> commentList = storeEvent.getCommentArray();
            final Event event = (Event) storeEvent.getEventArray().get(childPosition);

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_child, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.vTypeName.setText(event.getEventTitle());
            holder.vEventTime.setText(event.getEventTime());
            holder.vEventContent.setVisibility(TextUtils.isEmpty(event.getEventContent()) ? View.GONE : View.VISIBLE);
            holder.vEventContent.setText(event.getEventContent());

            // Append the new comment only to the store it was written for
            if (commentSuccess && TextUtils.equals(storeEvent.getStoreId(), storeId)) {
                Comment comment = new Comment();
                // The comment is built from the current user's name and the saved text, then added
                // to the store's list. Clearing the flag stops other children of the same store
                // from adding it again.
                comment.setCommentUserName(mainApplication.getUserInfo().getUserName());
                comment.setCommentContent(commentText);
                commentList.add(comment);
                commentSuccess = false;
            }

            // Only the last child of a group shows the comment area. For example, a store with 3
            // events has a child count of 3, so only childPosition 2 passes 2 + 1 == 3.
            if (getChildrenCount(groupPosition) == childPosition + 1) {
                holder.vLayoutComment.setVisibility(View.VISIBLE);
                if (commentList.size() > 0) {
                    holder.vCommentListLayout.setVisibility(View.VISIBLE);
                    holder.vCommentListView.setVisibility(View.VISIBLE);
                    // A new CommentAdapter is attached on every bind so a recycled row never shows
                    // another store's comments.
                    CommentAdapter adapter = new CommentAdapter(commentList);
                    holder.vCommentListView.setAdapter(adapter);
                } else {
                    holder.vCommentListLayout.setVisibility(View.GONE);
                }

            } else {
                // Recycled views may come from a last child, so non-last rows hide the comment
                // views explicitly.
                holder.vCommentListView.setVisibility(View.GONE);
                holder.vLayoutComment.setVisibility(View.GONE);
            }

            // Events with images get a horizontal strip with a new adapter on each bind; events
            // without images hide the recycled strip.
            if (event.getEventImageList().size() > 0) {
                holder.vRecyclerView.setVisibility(View.VISIBLE);
                holder.vRecyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                holder.vRecyclerView.setHasFixedSize(true);
                DynamicImageAdapter adapter = new DynamicImageAdapter(event.getEventImageList());
                holder.vRecyclerView.setAdapter(adapter);
            } else {
                holder.vRecyclerView.setVisibility(View.GONE);
            }

            // The listener is reset on every bind because views are recycled; it captures this
            // row's store so the comment goes to the right store.
            holder.vComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    storeId = storeEvent.getStoreId();
                    showCommentLayout();
                }
            });

            return convertView;
        }

        /**
         * Caches the store-name view of a group row.
         */
        class GroupViewHolder {
            private TextView vClientName;

            GroupViewHolder(View itemView) {
                vClientName = (TextView) itemView.findViewById(R.id.tv_client_name);
            }
        }

        /**
         * Caches the child row's views so a recycled row is not searched again with findViewById.
         */
        class ChildViewHolder {
            private TextView vTypeName;
            private TextView vEventTime;
            private TextView vEventContent;
            private View vComment;
            private View vLayoutComment;
            private ListView vCommentListView;
            private RecyclerView vRecyclerView;
            private View vCommentListLayout;

            ChildViewHolder(View itemView) {
                vLayoutComment = itemView.findViewById(R.id.layout_comment);
                vRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
                vComment = itemView.findViewById(R.id.comment);
                vTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
                vEventTime = (TextView) itemView.findViewById(R.id.tv_event_time);
                vEventContent = (TextView) itemView.findViewById(R.id.tv_event_content);
                vCommentListView = (ListView) itemView.findViewById(R.id.lv_comment_list);
                vCommentListLayout = itemView.findViewById(R.id.layout_comment_list);
            }
        }
    }

    /**
     * Lists an event's image paths as thumbnails; each path gets the OSSConfig.IMAGE_URL_PRE
     * prefix when loaded, and a tap opens the full-size viewer.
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
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dynamic_image, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Center-cropped and cached as the source image on disk, with the same default image
            // shown while loading and on failure.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + list.get(position))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vDynamicImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                    // The position is read when the tap happens, not when the row was bound. The
                    // cast requires the event's image list to be an ArrayList, and the viewer
                    // receives the unprefixed paths.
                    int position = holder.getAdapterPosition();
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("imgs", (ArrayList<String>) list);
                    startActivity(intent);
                }
            });
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Holds the thumbnail view that Glide loads into.
             */
            private ImageView vDynamicImage;

            MyViewHolder(View view) {
                super(view);
                vDynamicImage = (ImageView) view.findViewById(R.id.iv_dynamic);
            }
        }
    }

    /**
     * Lists a store's comments inside a child row; rows read straight from list, so getItem and
     * getItemId return placeholders.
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
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Comment comment = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comment, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row reads "name: content", and only the name is colored. For a 3-character
            // name, the span covers characters 0 to 2, and ": " plus the content keep the default
            // color.
            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getCommentUserName() + ": " + comment.getCommentContent());
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the color from spreading to text inserted at either
            // edge of the name.
            builder.setSpan(span, 0, comment.getCommentUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vComment.setText(builder);

            return convertView;
        }

        class ViewHolder {
            /**
             * The single text view that shows the styled "name: content" line.
             */
            private TextView vComment;

            public ViewHolder(View view) {
                vComment = (TextView) view.findViewById(R.id.tv_comment);
            }

        }
    }
}
