/*
 * Shows a workbench screen with the user's name and avatar, this month's order count and
 * commission, the account balance, and a three-column grid of module tiles. When the view is first
 * created, the fields are filled from the cached UserInfo and the tiles from the locally stored
 * UserModel rows. After that, each onResume posts to the workbench endpoint, and a result code of
 * "1" replaces the figures and tiles through setDataToView. The adapter is created once and later
 * only has its list swapped. Tapping a tile opens an activity chosen by the tile's module key.
 * initView must run before initData and setDataToView, because both write into the views it looks
 * up.
 */
package com.jalrevio.DYHRepair.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.info.UserModel;
import com.jalrevio.DYHRepair.info.WorkbenchInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.message.MessageActivity;
import com.jalrevio.DYHRepair.ui.order.OrderManageActivity;
import com.jalrevio.DYHRepair.ui.product.ProductListActivity;
import com.jalrevio.DYHRepair.ui.transferorder.SelectOrderActivity;
import com.jalrevio.DYHRepair.ui.transferorder.TransferOrderRecordActivity;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.ScreenUtil;
import com.jalrevio.DYHRepair.util.Utils;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 个人中心
 */

public class WorkbenchFragment extends BaseFragment {
    /**
     * Module keys compared with UserModel.getModuleKey() in the tile click switch; they must stay
     * compile-time constants to be usable as case labels.
     */
    public static final String APP_MATN_QBDD = "MATN_QBDD";// 全部订单
    public static final String APP_MATN_DFW = "MATN_DFW";// 待服务
    public static final String APP_MATN_FWZ = "MATN_WFZ";// 服务中
    public static final String APP_MATN_XD = "MATN_XD";// 下单
    public static final String APP_MATN_ZD = "MATN_ZD";// 转单
    public static final String APP_MATN_ZDJL = "MATN_ZDJL";// 转单记录


    private final static String MAN = "1";
    private RecyclerView vRecyclerView;
    private UserModelAdapter mAdapter;
    private ImageView vHomeHead;
    private TextView vOrdersNum;
    private TextView vCommission;
    private TextView vUserName;
    private TextView vMyBalance;
    /**
     * Groups thousands and always shows two decimals, e.g. 1234567.5 gives "1,234,567.50" and 0
     * gives "0.00".
     */
    private DecimalFormat format = new DecimalFormat("###,###,###,###,##0.00");

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.mInflater = inflater;
        // The root view is inflated and set up only while mContentView is null, so initView,
        // setListener and initData run once per fragment instance, and later calls reuse the
        // cached view with its current contents.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_workbench, container, false);
            initView();
            setListener();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent, 需要从parent删除要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        // A reused root can still be attached to the old container, and adding a child that
        // already has a parent makes ViewGroup throw, so it is detached first.
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    protected void initView() {
        // Gives the placeholder view the status bar's height as reported by ScreenUtil.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        View statusBar = mContentView.findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBar.setLayoutParams(layoutParams);
        vRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerview);
        // The three columns match the tile size set in UserModelAdapter, which is Variable.WIDTH /
        // 3 per side.
        vRecyclerView.setLayoutManager(new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        vRecyclerView.setHasFixedSize(true);

        vUserName = (TextView) mContentView.findViewById(R.id.tv_name);
        vHomeHead = (ImageView) mContentView.findViewById(R.id.iv_home_head);
        vOrdersNum = (TextView) mContentView.findViewById(R.id.tv_orders_num);
        vCommission = (TextView) mContentView.findViewById(R.id.tv_commission);
        vMyBalance = (TextView) mContentView.findViewById(R.id.tv_my_balance);
    }

    @Override
    protected void setListener() {
        // The message icon opens MessageActivity.
        mContentView.findViewById(R.id.iv_message_image).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        startActivity(intent);
                    }
                }
        );

    }

    private void initData() {
        // With no cached user info, nothing is filled in, and the views keep their layout defaults
        // until the network response arrives.
        UserInfo userInfo = mainApplication.getUserInfo();
        if (userInfo != null) {
            vUserName.setText(userInfo.getUserName());
            // The URL is the OSS prefix plus the stored image path. With DiskCacheStrategy.NONE,
            // Glide neither reads nor writes its disk cache for this image, and the default man
            // image shows while loading and on failure.
            Glide.with(mContext).load(OSSConfig.IMAGE_URL_PRE + userInfo.getUserImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)// 不缓存
                    .placeholder(R.mipmap.image_man)
                    .error(R.mipmap.image_man)
                    .into(vHomeHead);
            vOrdersNum.setText(userInfo.getMonthOrderNum());
            vCommission.setText(format.format(NumFormatUtils.stringToDouble(userInfo
                    .getMonthCommision())));
            vMyBalance.setText(format.format(NumFormatUtils.stringToDouble(userInfo.getAccountBalance())));
            // Tiles come from the local DAO here. A null or empty result leaves the grid as it is.
            List<UserModel> list = DBUtil.getDaoSession(mContext).getUserModelDao().loadAll();
            if (list != null && list.size() > 0) {
                // The adapter is created once; later data only replaces its list, so the
                // RecyclerView keeps the same adapter.
                if (mAdapter == null) {
                    mAdapter = new UserModelAdapter(list);
                    vRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged(list);
                }

            }
        }
    }

    /**
     * Mirrors initData with server data but leaves the name and avatar alone. An empty or null
     * module list keeps whatever tiles are already shown, such as the locally loaded ones.
     */
    private void setDataToView(WorkbenchInfo info) {
        vOrdersNum.setText(info.getMonthOrderNum());
        vCommission.setText(format.format(NumFormatUtils.stringToDouble(info.getMonthCommision())));
        vMyBalance.setText(format.format(NumFormatUtils.stringToDouble(info.getAccountBalance())));
        List<UserModel> list = info.getList();
        if (list != null && list.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new UserModelAdapter(list);
                vRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged(list);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a tile's activity reloads the counts and
        // badges.
        getUserInfoRequest();
    }


    public void getUserInfoRequest() {
        final String url = HttpHelper.HTTP_URL + "/app/matn/workbench";
        // The body parameters are built from an empty map through Utils.getParams; the session
        // cookie goes into the headers.
        ArrayMap<String, String> maps = new ArrayMap<>();

        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // Work is split into two callbacks: executeParseData turns the raw text into
                // BaseResponseData, and onResult consumes it. start() must be called after the
                // callback is set for either one to run.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData responseData = JsonUtil.toObject(data, BaseResponseData.class);
                        // The workbench payload is parsed only for code "1"; other codes leave the
                        // response object unset.
                        if ("1".equals(responseData.getResultCode())) {
                            // 当返回的是编码为1时才去解析数据
                            WorkbenchInfo userInfo = JsonUtil.parseUserInfoFromHome(data);
                            responseData.setResponseObject(userInfo);
                        }
                        return responseData;
                    }

                    @Override
                    public void onResult(BaseResponseData responseData) {
                        // Any code other than "1" is passed to handlerException, and the views
                        // keep their previous values.
                        if ("1".equals(responseData.getResultCode())) {
                            WorkbenchInfo userInfo = (WorkbenchInfo) responseData.getResponseObject();
                            setDataToView(userInfo);
                        } else {
                            handlerException(responseData);
                        }

                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            // Network errors are not handled here, so the screen keeps the values it already
            // shows.
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
        request.setParams(Utils.getParams(maps));
        // Tags the request with TAG so it can be identified once it is in the queue.
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Binds UserModel tiles for the grid. The list is held by reference and replaced wholesale by
     * notifyDataSetChanged(List).
     */
    private class UserModelAdapter extends RecyclerView.Adapter<UserModelAdapter.MyiewHolder> {
        private List<UserModel> list;
        /**
         * One LayoutParams object is shared by every tile and is built once in the constructor.
         */
        private ViewGroup.LayoutParams lp ;

        private UserModelAdapter(List<UserModel> list) {
            this.list = list;
            // Makes tiles square at a third of Variable.WIDTH. Integer division truncates, e.g.
            // 1080 gives 360x360 and 1081 also gives 360.
            int width = Variable.WIDTH / 3;
            int height = Variable.WIDTH / 3;
            lp = new ViewGroup.LayoutParams(width,height);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return list == null ? 0 : list.size();
        }

        @Override
        public UserModelAdapter.MyiewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_model, parent, false);
            return new MyiewHolder(view);
        }

        @Override
        public void onBindViewHolder(final WorkbenchFragment.UserModelAdapter.MyiewHolder holder, int position) {
            final UserModel model = list.get(position);
            // Forces each recycled item view to the shared square size, whatever size the item
            // layout inflates to.
            holder.itemView.setLayoutParams(lp);
            holder.vModelName.setText(model.getModuleName());
            // Counts above zero show a badge, e.g. "5" shows "5", while above 99, e.g. "150", the
            // cart_num_large string is shown instead. Both branches set visibility, because a
            // recycled holder that showed a badge must hide it again.
            if ( NumFormatUtils.stringToInt(model.getMessageNum()) > 0) {
                holder.vMsgNum.setVisibility(View.VISIBLE);
                holder.vMsgNum.setText(model.getMessageNum());
                if ( NumFormatUtils.stringToInt(model.getMessageNum()) > 99) {
                    holder.vMsgNum.setText(getResources().getString(R.string.cart_num_large));
                }
            }else {
                // INVISIBLE rather than GONE keeps the badge's space, so tiles with and without a
                // badge lay out the same.
                holder.vMsgNum.setVisibility(View.INVISIBLE);
            }
            // A new listener is attached on every bind and captures this position's model, so a
            // recycled view always routes by its current tile.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Switching on a String needs a non-null key, since Java throws on a null
                    // switch value.
                    switch (model.getModuleKey()) {
                        case APP_MATN_XD:
                            // 下单
                            intent = new Intent(mContext, ProductListActivity.class);
                            startActivity(intent);
                            break;
                        case APP_MATN_ZD:
                            // 转单
                            intent = new Intent(mContext, SelectOrderActivity.class);
                            startActivity(intent);
                            break;
                        case APP_MATN_DFW:
                            // 待服务
                            intent = new Intent(mContext, OrderManageActivity.class);
                            // The "type" extra selects the order filter; the all-orders case sends
                            // no extra.
                            intent.putExtra("type", "dfw");
                            startActivity(intent);
                            break;
                        case APP_MATN_FWZ:
                            // 服务中
                            intent = new Intent(mContext, OrderManageActivity.class);
                            intent.putExtra("type", "fwz");
                            startActivity(intent);
                            break;
                        case APP_MATN_QBDD:
                            // 全部订单
                            intent = new Intent(mContext, OrderManageActivity.class);
                            startActivity(intent);
                            break;
                        case APP_MATN_ZDJL:
                            // 点击转单记录
                            intent = new Intent(mContext, TransferOrderRecordActivity.class);
                            startActivity(intent);
                            break;
                        // Keys with no matching case do nothing when tapped.
                        default:
                            break;
                    }
                }
            });

            // Same loading rules as the avatar: no disk cache, and the default module image shows
            // while loading and on failure.
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + model.getModuleImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)// 不缓存
                    .placeholder(R.mipmap.image_model_default)
                    .error(R.mipmap.image_model_default)
                    .into(holder.vModelImage);
        }


        /**
         * Keeps the given list itself rather than a copy and redraws every item.
         */
        public void notifyDataSetChanged(List<UserModel> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Looks up the tile's image, name and badge views once so onBindViewHolder does not search
         * the item view on each bind.
         */
        class MyiewHolder extends RecyclerView.ViewHolder {

            private ImageView vModelImage;
            private TextView vModelName;
            private TextView vMsgNum;

            MyiewHolder(View itemView) {
                super(itemView);
                vModelName = (TextView) itemView.findViewById(R.id.tv_user_model_name);
                vModelImage = (ImageView) itemView.findViewById(R.id.iv_model_image);
                vMsgNum = (TextView) itemView.findViewById(R.id.tv_msg_num);
            }
        }

    }

}
