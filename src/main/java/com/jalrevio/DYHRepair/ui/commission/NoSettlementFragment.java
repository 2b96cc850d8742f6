/*
 * Shows the salesman's commission orders that cannot yet be settled, in a list grouped under month
 * headers, with the total now being settled shown in the list's header view. A refresh posts page
 * 1 to the settling-commission endpoint and replaces the adapter's data; a refresh runs on first
 * view creation, on a swipe, or on a tap of the failure layout. A load-more posts page
 * pageOffset+1 and appends its rows. Both requests share pageOffset, which only moves after a
 * successful response, and both set the list's load-more flag from the group count returned. The
 * status layout switches between request, content, no-data and failure views depending on each
 * outcome.
 */
package com.jalrevio.DYHRepair.ui.commission;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.CommissionOrder;
import com.jalrevio.DYHRepair.model.SettlingCommission;
import com.jalrevio.DYHRepair.ui.order.SalesOrderDetailsActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersAdapter;
import com.jalrevio.DYHRepair.widget.stickylist.StickyListHeadersListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 不可结算佣金列表页
 */
public class NoSettlementFragment extends BaseFragment
{

	/**
	 * Page size sent as pageNumber. When a response reports fewer groups than this, load-more is
	 * turned off; for example, 2 groups is below 3, so it is disabled.
	 */
	private static final int PAGE_NUMBER = 3;
	// 正在结算佣金
	private TextView				vSettlingMoney;

	private StatusSwitchLayout vStatusSwitchLayout;
	private SwipeRefreshLayout	vSwipeRefreshLayout;
	private StickyListHeadersListView vListView;
	private NoSettlementAdapter	mAdapter ;

	/**
	 * Last page loaded successfully. A refresh sets it to 1 and each successful load-more
	 * increments it, so the next load-more asks for pageOffset+1.
	 */
	private int pageOffset = 0 ;

	/**
	 * Groups thousands and always shows two decimals, so 1234.5 becomes "1,234.50" and 0 becomes
	 * "0.00".
	 */
	private DecimalFormat format = new DecimalFormat("###,###,###,###,##0.00");

	public static Fragment newInstance()
	{
		NoSettlementFragment fragment = new NoSettlementFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated and the first request sent only while mContentView is null; later
		// calls reuse the cached view, so data already loaded is kept.
		if (mContentView == null)
		{
			mContentView = inflater.inflate(R.layout.fragment_no_settlement,
					container, false);
			initView();
			setListener();
			getSettlingCommissionList();
		}
		// A reused view may still be attached to its previous parent; detaching it first avoids
		// adding one view to two parents.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null)
		{
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	protected void initView()
	{
		vStatusSwitchLayout = (StatusSwitchLayout) mContentView
				.findViewById(R.id.status_layout);
		vSwipeRefreshLayout = (SwipeRefreshLayout) mContentView
				.findViewById(R.id.swipe);
		vListView = (StickyListHeadersListView) mContentView
				.findViewById(R.id.listView);
		// Lets the status layout swap the swipe container with its request, no-data and failure
		// views.
		vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
		vStatusSwitchLayout.getNoDataBtn().setText(
				R.string.no_data_no_settlement);

		// headerview
		vSettlingMoney = (TextView) vListView.getHeaderView().findViewById(R.id.tv_settling_money);
	}

	@Override
	protected void setListener()
	{
		vSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
				{
					@Override
					public void onRefresh()
					{
						getSettlingCommissionList();
					}
				});

		// The XListView refresh callback is left empty because the SwipeRefreshLayout handles
		// refreshing; only load-more is used here.
		vListView.getXListView().setXListViewListener(
				new XListView.IXListViewListener()
				{
					@Override
					public void onRefresh()
					{
					}

					@Override
					public void onLoadMore()
					{
						getMoreSettlingCommissionList();
					}
				});
		vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retries the first page and shows the request layout while it runs.
				getSettlingCommissionList();
				vStatusSwitchLayout.showRequestLayout();
			}
		});
	}

	/**
	 * 刷新正在结算佣金列表
	 */
	private void getSettlingCommissionList(){
		String url = HttpHelper.HTTP_URL + "/inter/salesman/getSettlingCommissionList";
		Map<String, String> map = new ArrayMap<>();
		// Always page 1, so a refresh resets the list however far load-more had gone.
		map.put("pageOffset", "1");
		map.put("pageNumber", String.valueOf(PAGE_NUMBER));

		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.d("response", s);
				// ParseDataHandler builds a BaseResponseData from the raw string through
				// executeParseData and passes it to onResult; handler.start() below begins this.
				final ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(
						mHandler, s);
				handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
				{
					@Override
					public BaseResponseData executeParseData(String result)
					{
						BaseResponseData responseData = JsonUtil.toObject(result,
								BaseResponseData.class);
						// Only result code "1" gets the commission payload attached; any other
						// code reaches onResult with no response object.
						if ("1".equals(responseData.getResultCode()))
						{
							SettlingCommission object = JsonUtil.parseSettlingCommission(result);
							responseData.setResponseObject(object);
						}
						return responseData;
					}

					@Override
					public void onResult(BaseResponseData responseData)
					{
						vSwipeRefreshLayout.setRefreshing(false);
						if ("1".equals(responseData.getResultCode()))
						{
							SettlingCommission settlingCommission = (SettlingCommission)responseData.getResponseObject();
							// The first success creates and attaches the adapter; later refreshes
							// replace its list in place.
							if (mAdapter == null){
								mAdapter = new NoSettlementAdapter(settlingCommission.getList());
								vListView.setAdapter(mAdapter);
							}else{
								mAdapter.notifyDataSetChanged(settlingCommission.getList());
							}

							vSettlingMoney.setText(format.format(NumFormatUtils.stringToDouble(settlingCommission.getSettlingCommission())));

							// Resets paging so the next load-more requests page 2.
							pageOffset = 1 ;
							if (settlingCommission.getGroupCount()<PAGE_NUMBER){
								vListView.getXListView().setPullLoadEnable(false,0);
							}else{
								vListView.getXListView().setPullLoadEnable(true,0);
							}
							// Emptiness is judged by the order list, not by the group count.
							if (settlingCommission.getList().size()==0){
								vStatusSwitchLayout.showNoDataLayout();
							}else{
								vStatusSwitchLayout.showContentLayout();
							}
						}
						else
						{
							handlerException(responseData);
							// If data was shown before, a failed refresh leaves the old list
							// visible; the failure layout appears only when nothing has loaded
							// yet.
							if (mAdapter==null){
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
				if (mAdapter==null){
					vStatusSwitchLayout.showFailureLayout();
				}
			}
		});
		request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
		request.setParams(Utils.getParams(map));
		request.setTag(TAG);
		queue.add(request);
	}

	/**
	 * 加载更多正在结算佣金
	 */
	private void getMoreSettlingCommissionList(){
		String url = HttpHelper.HTTP_URL + "/inter/salesman/getSettlingCommissionList";
		Map<String, String> map = new ArrayMap<>();
		// Asks for the page after the last one that succeeded; with pageOffset 1 this sends "2".
		map.put("pageOffset", String.valueOf(pageOffset+1));
		map.put("pageNumber", String.valueOf(PAGE_NUMBER));

		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.d("response", s);
				final ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(
						mHandler, s);
				handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
				{
					@Override
					public BaseResponseData executeParseData(String result)
					{
						BaseResponseData responseData = JsonUtil.toObject(result,
								BaseResponseData.class);
						if ("1".equals(responseData.getResultCode()))
						{
							SettlingCommission object = JsonUtil.parseSettlingCommission(result);
							responseData.setResponseObject(object);
						}
						return responseData;
					}

					@Override
					public void onResult(BaseResponseData responseData)
					{
						// Ends the footer's loading state whether the page succeeded or not.
						vListView.getXListView().stopLoadMore();
						if ("1".equals(responseData.getResultCode()))
						{
							SettlingCommission settlingCommission = (SettlingCommission)responseData.getResponseObject();
							// New orders are appended to the rows already in the adapter.
							mAdapter.addMoreData(settlingCommission.getList());

							// Advanced only on success, so a failed load-more asks for the same
							// page next time.
							pageOffset++ ;
							if (settlingCommission.getGroupCount()<PAGE_NUMBER){
								vListView.getXListView().setPullLoadEnable(false,0);
							}else{
								vListView.getXListView().setPullLoadEnable(true,0);
							}
						}
						else
						{
							handlerException(responseData);
						}
					}
				});
				handler.start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				showNetErrorInfo();
				vListView.getXListView().stopLoadMore();
			}
		});
		request.setHttpHeader(Utils.getHttpHeader(mContext,mainApplication.getCookie()));
		request.setParams(Utils.getParams(map));
		request.setTag(TAG);
		queue.add(request);
	}

	/**
	 * Backs the sticky list: each CommissionOrder is one row, and consecutive rows with the same
	 * header id share one header that shows a month.
	 */
	private class NoSettlementAdapter extends BaseAdapter implements StickyListHeadersAdapter{

		private List<CommissionOrder> list ;

		public NoSettlementAdapter(List<CommissionOrder> list) {
			this.list = list;
		}

		/**
		 * Replaces the list reference rather than merging, then redraws every row.
		 */
		public void notifyDataSetChanged(List<CommissionOrder> list){
			this.list = list ;
			notifyDataSetChanged();
		}

		public void addMoreData(List<CommissionOrder> list){
			// Appends into whichever list was given at construction or at the last replace, so
			// that list has to accept addAll.
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int i) {
			// Nothing here reads rows by item; getView and the header methods index the list
			// directly.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			final CommissionOrder order = list.get(i);
			ViewHolder holder ;
			// A new row is inflated only when there is no recycled view. Its ViewHolder is kept in
			// the tag, so each inflated row looks up its TextViews once.
			if (view==null){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_settlement,parent,false);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.vOrderCode.setText(order.getOrderCode());
			holder.vOrderTime.setText(order.getOrderTime());
			// The commission string is converted with NumFormatUtils.stringToDouble and shown
			// after the yuan sign; for example, "88.5" gives "￥88.50".
			holder.vOrderMoney.setText("￥"+format.format(NumFormatUtils.stringToDouble(order.getSalesmanCommission())));
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext, SalesOrderDetailsActivity.class);
					// Passes the order code under order_id, together with order_type "1", to the
					// details screen.
					intent.putExtra("order_id", order.getOrderCode());
					intent.putExtra("order_type", "1");
					startActivity(intent);
				}
			});
			return view ;
		}

		@Override
		public View getHeaderView(int i, View view, ViewGroup parent) {
			// The header for a group is built from the order at position i, and that order's month
			// is shown.
			CommissionOrder order = list.get(i);
			HeaderViewHolder holder ;
			if (view==null){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_settlement_header,parent,false);
				holder = new HeaderViewHolder(view);
				view.setTag(holder);
			}else{
				holder = (HeaderViewHolder) view.getTag();
			}
			holder.vHeaderTime.setText(order.getMonth());
			return view ;
		}

		@Override
		public long getHeaderId(int i) {
			// Consecutive rows that return the same id are grouped under one header.
			return list.get(i).getHeaderId() ;
		}

		class ViewHolder{
			TextView vOrderCode;
			TextView vOrderMoney;
			TextView vOrderTime;

			ViewHolder(View view){
				vOrderCode = (TextView)view.findViewById(R.id.tv_order_number);
				vOrderMoney = (TextView)view.findViewById(R.id.tv_order_money);
				vOrderTime = (TextView)view.findViewById(R.id.tv_order_time);
			}
		}

		class HeaderViewHolder{
			TextView vHeaderTime;

			HeaderViewHolder(View view){
				vHeaderTime = (TextView)view.findViewById(R.id.tv_header_time);
			}
		}

	}
}
