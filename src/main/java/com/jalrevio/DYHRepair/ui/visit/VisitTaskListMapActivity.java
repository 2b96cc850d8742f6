/*
 * Shows the stores of a visit plan both as a horizontal list that settles on one card at a time
 * and as numbered markers on a Baidu map, and keeps the two in step. The store list, plan id and
 * audit status come from the launching intent in initView. When a card snaps into place, its store
 * becomes selected and every marker is redrawn so the selected one is shown disabled. Tapping a
 * marker scrolls the list to that store's card, which is then selected through the same scroll
 * listener. Markers are first drawn once the map reports it has loaded, and the MapView follows
 * the activity's pause, resume and destroy callbacks.
 */
package com.jalrevio.DYHRepair.ui.visit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.model.Store;
import com.jalrevio.DYHRepair.ui.client.ClientDetailsActivity2;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.widget.StoreOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访计划详情，店铺列表，地图
 */

public class VisitTaskListMapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback {

    /**
     * Plan id from the intent; it is passed on to VisitTaskActivity when a store's visit is
     * started.
     */
    private String planId;
    /**
     * Audit status from the intent; only "1" lets the cards start a visit.
     */
    private String auditStatus;
    private MapView vMapView;
    private BaiduMap mBaiduMap;
    private RecyclerView vRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Stores in display order; a store's index here is both its card position and, plus one, the
     * number on its marker.
     */
    private List<Store> storeList;
    //选中的门店id
    private String mCurSelectStoreId;
    /**
     * Holds the current markers so they can be removed and replaced as a set, and so the camera
     * can be fitted to them.
     */
    private StoreOverlay overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_store_list_map);
        initToolBar(R.string.visit_task, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        planId = getIntent().getStringExtra("plan_id");
        storeList = getIntent().getParcelableArrayListExtra("storeList");
        auditStatus = getIntent().getStringExtra("auditStatus");
        // The intent must carry a non-empty store list; the first store starts as the selected
        // one, so its marker is drawn disabled on the first refresh.
        mCurSelectStoreId = storeList.get(0).getStoreId();

        vMapView = (MapView) findViewById(R.id.map_view);
        vRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mBaiduMap = vMapView.getMap();
        //隐藏zoom控件
        vMapView.showZoomControls(false);

        // A horizontal layout plus PagerSnapHelper makes the list settle on one card at a time,
        // which the scroll listener relies on to pick the selected store.
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vRecyclerView.setLayoutManager(mLinearLayoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(vRecyclerView);
        vRecyclerView.setAdapter(new StoreAdapter(storeList));

        overlay = new StoreOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(overlay);
        // Markers are first drawn from onMapLoaded, after this callback fires.
        mBaiduMap.setOnMapLoadedCallback(this);
    }

    @Override
    protected void setListener() {
        vRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止了，才执行此操作。
                    // After a snap, the settled card is the fully visible one, so its position
                    // indexes the store to select.
                    int findFirstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    Store store = storeList.get(findFirstCompletelyVisibleItemPosition);
                    // A store with no latitude cannot be placed, so the selection and markers stay
                    // as they were and only a toast is shown.
                    if (TextUtils.isEmpty(store.getLat())) {
                        showToast(R.string.store_no_lat_lng);
                    } else {
                        mCurSelectStoreId = store.getStoreId();
                        refreshOverlayByStore();
                    }
                }
            }
        });

        // Reads the store and list position that refreshOverlayByStore packed into each marker's
        // extra info.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                final Store store = bundle.getParcelable("store");
                int pos = bundle.getInt("pos");
                if (TextUtils.isEmpty(store.getLat())) {
                    showToast(R.string.store_no_lat_lng);
                } else {
                    // This only moves the list; the selection and marker redraw follow when the
                    // scroll listener sees the list come to rest.
                    vRecyclerView.smoothScrollToPosition(pos);
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds every marker from storeList. Each store with a latitude gets an icon rendered from
     * a small layout showing its 1-based list number, with the selected store's number disabled,
     * and the camera is then fitted. Example: stores A, B (no latitude) and C give markers
     * numbered 1 and 3 carrying pos 0 and 2, so tapping the second marker scrolls to the third
     * card.
     */
    private void refreshOverlayByStore() {
        // Clears everything on the map before the overlay is rebuilt.
        mBaiduMap.clear();
        // Sized for the case where every store has coordinates.
        List<OverlayOptions> optionses = new ArrayList<OverlayOptions>(storeList.size());
        int i = 0;
        for (Store store : storeList) {
            if (TextUtils.isEmpty(store.getLat())) {
                // A store without a latitude gets no marker; i still advances so numbers keep
                // matching the cards.
                i++;
                continue;
            }
            @SuppressLint("InflateParams")
            View view = getLayoutInflater().inflate(R.layout.layout_store_on_map, null, false);
            TextView vNumber = (TextView) view.findViewById(R.id.tv_store_num);
            // The disabled state marks the selected store's number and every other number is set
            // enabled, so no view keeps the state of an earlier selection.
            if (TextUtils.equals(store.getStoreId(), mCurSelectStoreId)) {
                vNumber.setEnabled(false);
            } else {
                vNumber.setEnabled(true);
            }
            // i advances for every store, so i always equals the store's index in storeList.
            vNumber.setText(String.valueOf(i + 1));
            // 绘制自定义图案
            BitmapDescriptor bdIcon = BitmapDescriptorFactory.fromView(view);
            // 向地图添加MarkerOption
            MarkerOptions option = new MarkerOptions()
                    .position(new LatLng(NumFormatUtils.stringToDouble(store.getLat()), NumFormatUtils.stringToDouble(store.getLng())))
                    .icon(bdIcon);
            // The store and its list index travel with the marker so the click handler can find
            // the matching card.
            Bundle bundle = new Bundle();
            bundle.putParcelable("store", store);
            bundle.putInt("pos", i);
            option.extraInfo(bundle);
            optionses.add(option);
            i++;
        }
        // Old markers are removed before the new options are set and added, so markers from an
        // earlier selection do not stay on the map.
        overlay.removeFromMap();
        overlay.setOptionsList(optionses);
        overlay.addToMap();
        // With several stores the camera fits all markers; with exactly one store that has a
        // marker, the camera centres on it at zoom 12. A single store without coordinates leaves
        // the camera where onMapLoaded put it.
        if (storeList.size() > 1) {
            overlay.zoomToSpan();
        } else if (!optionses.isEmpty()) {
            // This branch is reached only when the list has one store and that store produced a
            // marker, so its coordinates are present.
            Store store = storeList.get(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(NumFormatUtils.stringToDouble(store.getLat()),
                    NumFormatUtils.stringToDouble(store.getLng())), 12f));
        }
    }

    @Override
    public void onMapLoaded() {
        // The camera first moves to a fixed point at zoom 15; refreshOverlayByStore may then move
        // it again to fit the markers.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(32.064792d, 118.802961d), 15f));
        // Markers are drawn only when there is at least one store.
        if (storeList != null && storeList.size() > 0) {
            refreshOverlayByStore();
        }
    }

    /**
     * Binds each store to a horizontal card whose position matches its storeList index and its
     * marker number.
     */
    private class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private List<Store> list;

        private StoreAdapter(List<Store> list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_visit_store_list_map, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final Store store = list.get(position);
            // The card's number is position + 1, the same number the store's marker shows.
            holder.vStoreName.setText(String.valueOf(position + 1) + "、" + store.getStoreName());
            holder.vStoreAddress.setText(store.getStoreAddr());
            // Visit status codes "0", "1" and "2" pick the label and color; any other value is
            // shown as not visited.
            switch (store.getVisitStatus()) {
                case "0"://未拜访 黄色
                    holder.vVisitStatus.setText(getString(R.string.not_visit));
                    holder.vVisitStatus.setTextColor(getResources().getColor(R.color.yellow_light));
                    break;
                case "1"://拜访中 红色
                    holder.vVisitStatus.setText(getString(R.string.visiting));
                    holder.vVisitStatus.setTextColor(getResources().getColor(R.color.red));
                    break;
                case "2"://拜访完成 绿色
                    holder.vVisitStatus.setText(getString(R.string.visited));
                    holder.vVisitStatus.setTextColor(getResources().getColor(R.color.green));
                    break;
                default://默认是未拜访
                    holder.vVisitStatus.setText(getString(R.string.not_visit));
                    holder.vVisitStatus.setTextColor(getResources().getColor(R.color.yellow_light));
                    break;
            }
            //计划未通过前禁止拜访
            if ("1".equals(auditStatus)) {
                // With auditStatus "1" the status is shown, the visit text is enabled, and tapping
                // the visit area opens VisitTaskActivity for this store and plan.
                holder.vVisitStatus.setVisibility(View.VISIBLE);
                holder.vVisitEnableText.setEnabled(true);
                holder.vVisitView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, VisitTaskActivity.class);
                        intent.putExtra("store_id", store.getStoreId());
                        intent.putExtra("plan_id", planId);
                        startActivity(intent);
                    }
                });
            } else {
                // For any other audit status the status label is hidden and the visit text
                // disabled; no click listener is set on the visit area in this branch.
                holder.vVisitStatus.setVisibility(View.GONE);
                holder.vVisitEnableText.setEnabled(false);
            }
            // Client details open for every audit status.
            holder.vClientDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ClientDetailsActivity2.class);
                    intent.putExtra("store_id", store.getStoreId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the adapter was built with a null list.
            return list == null ? 0 : list.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView vStoreName;
            private TextView vVisitStatus;
            private TextView vStoreAddress;
            private View vVisitView;
            private View vClientDetailView;
            private TextView vVisitEnableText;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Each card is Variable.WIDTH minus 20 times Variable.DESITY pixels wide, e.g.
                // 1080 - 3 * 20 = 1020, so a snapped card is slightly narrower than
                // Variable.WIDTH.
                itemView.setLayoutParams(new ViewGroup.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 20),
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                vStoreName = (TextView) itemView.findViewById(R.id.tv_store_name);
                vVisitStatus = (TextView) itemView.findViewById(R.id.tv_visit_status);
                vStoreAddress = (TextView) itemView.findViewById(R.id.tv_store_address);
                vVisitView = itemView.findViewById(R.id.layout_visit);
                vClientDetailView = itemView.findViewById(R.id.layout_client_detail);
                vVisitEnableText = (TextView) itemView.findViewById(R.id.tv_visit_enable);
            }
        }
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        vMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        vMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        vMapView.onDestroy();
        // After the MapView is destroyed, the map's overlays are cleared and the view reference is
        // dropped.
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
        vMapView = null;
        super.onDestroy();
    }
}
