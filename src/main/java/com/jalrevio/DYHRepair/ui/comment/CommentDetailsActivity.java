/*
 * Shows the detail of one visit as a single ListView: the visit events form the rows, a header
 * shows the store name, and a footer holds a nested list of comments. onCreate reads the visit id,
 * builds the header and footer, wires a retry listener and posts the request. ParseDataHandler
 * turns the JSON reply into a StoreEvent and hands it to setDataToView, which fills or refreshes
 * both adapters. StatusSwitchLayout switches between the loading, content and failure states. Each
 * event row holds a horizontal RecyclerView of images, and tapping one opens ShowBigImageActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class CommentDetailsActivity extends BaseActivity {

    /**
     * Id read from the "visit_id" intent extra and sent as the visitId parameter of every detail
     * request, so initView must set it before the first request goes out.
     */
    private String visitId;


    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    private TextView vClientName;

    private View vCommentLayout;
    private ListView vCommentListView;


    /**
     * Both adapters are created on the first successful reply and reused afterwards, so a retry
     * only swaps their lists instead of resetting the ListViews.
     */
    private CommentAdapter mCommentAdapter;
    private CommentDetailsAdapter mCommentDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        initToolBar(" ", "", R.color.white);
        // initView must run before setListener and the request, because both use the status layout
        // and the request reads visitId.
        initView();
        setListener();
        getVisitDynamicRequest();
    }


    @Override
    protected void initView() {
        visitId = getIntent().getStringExtra("visit_id");
        String storeName = getIntent().getStringExtra("title");
        // The toolbar title comes from the "title" extra, while the header later shows the store
        // name taken from the server reply.
        vToolbar.setTitle(storeName);


        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);

        // Registers the list as the content view, so showContentLayout and showFailureLayout
        // toggle it against the status panels.
        vStatusSwitchLayout.setContentView(vListView);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_comment_details, vListView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_comment_details, vListView, false);

        // Header and footer are attached here, before setDataToView sets any adapter; older
        // ListView versions accept header and footer views only before setAdapter.
        vListView.addHeaderView(headerView);
        vListView.addFooterView(footerView);


        //header
        vClientName = (TextView) headerView.findViewById(R.id.tv_client_name);

        //footer
        vCommentLayout = footerView.findViewById(R.id.layout_comment);
        // The comment list lives in the footer, below all event rows; vCommentLayout wraps it so
        // the whole block can be hidden when there are no comments.
        vCommentListView = (ListView) footerView.findViewById(R.id.lv_comment_list);
    }

    @Override
    protected void setListener() {
        // Tapping the failure panel shows the loading state and repeats the same request; if that
        // succeeds, setDataToView reuses the existing adapters.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vStatusSwitchLayout.showRequestLayout();
                getVisitDynamicRequest();
            }
        });
    }


    /**
     * Fills the header and both lists from one parsed reply; on a repeat call the existing
     * adapters receive the new lists rather than being replaced.
     */
    private void setDataToView(StoreEvent storeEvent) {

        vClientName.setText(storeEvent.getStoreName());


        if (mCommentDetailsAdapter == null) {
            // The event list may be null here, since CommentDetailsAdapter.getCount counts null as
            // zero rows.
            mCommentDetailsAdapter = new CommentDetailsAdapter(storeEvent.getEventArray());
            vListView.setAdapter(mCommentDetailsAdapter);
        } else {
            mCommentDetailsAdapter.notifyDataSetChanged(storeEvent.getEventArray());
        }

        // The comment adapter is only ever given a non-null, non-empty list, which
        // CommentAdapter.getCount relies on because it reads size without a null check; an empty
        // or missing list hides the footer block instead.
        if (storeEvent.getCommentArray() != null && storeEvent.getCommentArray().size() > 0) {
            vCommentLayout.setVisibility(View.VISIBLE);
            if (mCommentAdapter == null) {
                mCommentAdapter = new CommentAdapter(storeEvent.getCommentArray());
                vCommentListView.setAdapter(mCommentAdapter);
            } else {
                mCommentAdapter.notifyDataSetChanged(storeEvent.getCommentArray());
            }
        } else {
            vCommentLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Posts visitId to getVisitCommentDetail with a header built from the session cookie, and tags
     * the request with TAG so requests from this screen can be addressed together in the queue.
     */
    private void getVisitDynamicRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/message/getVisitCommentDetail";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("visitId", visitId);

        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String parseStr) {
                        // The body is first read as the BaseResponseData envelope; only when
                        // resultCode is "1" is the same text parsed again into a StoreEvent and
                        // stored as the response object.
                        BaseResponseData data = JsonUtil.toObject(parseStr, BaseResponseData.class);
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseCommentDetailsInfo(parseStr));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData baseResponseData) {
                        // Result code "1" means success, and the cast to StoreEvent holds because
                        // executeParseData stored one in exactly that case; any other code goes to
                        // handlerException and the failure panel, which offers retry.
                        if ("1".equals(baseResponseData.getResultCode())) {
                            StoreEvent storeEvent = (StoreEvent) baseResponseData.getResponseObject();
                            setDataToView(storeEvent);
                            vStatusSwitchLayout.showContentLayout();
                        } else {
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
                // Network and HTTP errors never reach the parser; they show the error message and
                // the failure panel whether or not data is already shown.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        stringRequest.setParams(Utils.getParams(params));
        stringRequest.setTag(TAG);
        queue.add(stringRequest);
    }


    /**
     * Renders each comment as one line, "name: content", with the name coloured.
     */
    private class CommentAdapter extends BaseAdapter {

        private List<Comment> list;

        private CommentAdapter(List<Comment> list) {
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Comment comment = list.get(i);
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.item_comment, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(comment.getCommentUserName() + ": " + comment.getCommentContent());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
            // The span covers only the user name. For name "Ann" and content "ok", the text is
            // "Ann: ok" and indices 0 to 3 colour "Ann", leaving ": ok" in the default colour. The
            // user name must be non-null, since its length is read here.
            builder.setSpan(blueSpan, 0, comment.getCommentUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.vComment.setText(builder);

            return view;
        }

        /**
         * Swaps in the caller's list by reference and redraws; later changes to that list show up
         * on the next redraw.
         */
        public void notifyDataSetChanged(List<Comment> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView vComment;

            public ViewHolder(View view) {
                vComment = (TextView) view.findViewById(R.id.tv_comment);
            }
        }

    }


    /**
     * One row per visit event, showing its title, its time, optional text and an optional
     * horizontal strip of images.
     */
    private class CommentDetailsAdapter extends BaseAdapter {

        private List<Event> list;

        private CommentDetailsAdapter(List<Event> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Event event = list.get(i);
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.item_comment_details, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.vTypeName.setText(event.getEventTitle());
            holder.vEventTime.setText(event.getEventTime());


            // Visibility is set in both branches because rows are recycled: a view that hid empty
            // content for one event must be shown again for the next.
            if (TextUtils.isEmpty(event.getEventContent())) {
                holder.vEventContent.setVisibility(View.GONE);
            } else {
                holder.vEventContent.setVisibility(View.VISIBLE);
            }
            holder.vEventContent.setText(event.getEventContent());


            // getEventImageList must be non-null, since its size is read directly. Each bind
            // installs a fresh layout manager and DynamicImageAdapter, so a recycled row never
            // keeps the previous event's images. An empty list hides the strip.
            if (event.getEventImageList().size() > 0) {
                holder.vRecyclerView.setVisibility(View.VISIBLE);
                holder.vRecyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                holder.vRecyclerView.setHasFixedSize(true);
                DynamicImageAdapter imageAdapter = new DynamicImageAdapter(event.getEventImageList());
                holder.vRecyclerView.setAdapter(imageAdapter);
            } else {
                holder.vRecyclerView.setVisibility(View.GONE);
            }


            return view;
        }

        public void notifyDataSetChanged(List<Event> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView vTypeName;
            private TextView vEventTime;
            private TextView vEventContent;
            private RecyclerView vRecyclerView;

            ViewHolder(View view) {
                vRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
                vTypeName = (TextView) view.findViewById(R.id.tv_type_name);
                vEventTime = (TextView) view.findViewById(R.id.tv_event_time);
                vEventContent = (TextView) view.findViewById(R.id.tv_event_content);
            }
        }


    }

    /**
     * Shows one event's image paths as thumbnails; each path is prefixed with
     * OSSConfig.IMAGE_URL_PRE before Glide loads it.
     */
    private class DynamicImageAdapter extends RecyclerView.Adapter<DynamicImageAdapter.MyViewHolder> {

        private List<String> list;

        private DynamicImageAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_dynamic_image, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder mViewHolder, final int position) {
            // Glide caches the source download on disk and shows the default product image both
            // while loading and when loading fails; centerCrop fills the thumbnail bounds.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + list.get(position))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(mViewHolder.vDynamicImage);


            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                    // The position is read at click time with getAdapterPosition, so it reflects
                    // the holder's current place. The list is cast to ArrayList for the extra, so
                    // the event's image list must be an ArrayList or the click throws
                    // ClassCastException.
                    intent.putExtra("position", mViewHolder.getAdapterPosition());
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
}
