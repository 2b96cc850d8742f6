/*
 * Lists the home message categories, one row per entry the server returns, each with an unread
 * badge, the latest title and time, and a tap target that opens that category's screen.
 * getMessageRequest posts to the message-type endpoint. The response is parsed into
 * HomeMessageInfo rows in executeParseData and applied in onResult, which creates or refreshes
 * HomeMessageAdapter and switches StatusSwitchLayout between content, no-data and failure states.
 * The view tree is inflated once and kept in mContentView. The request runs again on every
 * onResume and when the failure layout is tapped. The four MESSAGE_TYPE constants are the msgType
 * codes that pick each row's icon, label, hint and destination.
 */
package com.jalrevio.DYHRepair.ui.main;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.HomeMessageInfo;
import com.jalrevio.DYHRepair.ui.message.CommentMessageActivity;
import com.jalrevio.DYHRepair.ui.message.MessageListActivity;
import com.jalrevio.DYHRepair.ui.message.SystemMessageActivity;
import com.jalrevio.DYHRepair.ui.workread.WorkReadActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.ScreenUtil;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;

/**
 * Function:首页消息Fragment
 */
public class MessageFragment extends BaseFragment {

	/**
	 * 工作提醒
	 **/
	public static final String MESSAGE_TYPE_WORK_READ = "1";
	/**
	 * 公共通知
	 **/
	public static final String MESSAGE_TYPE_NOTICE = "2";
	/**
	 * 系统消息
	 **/
	public static final String MESSAGE_TYPE_SYSTEM = "3";
	/**
	 * 评论消息
	 **/
	public static final String MESSAGE_TYPE_COMMENT = "4";
	private ListView vListView;
	private StatusSwitchLayout vStatusSwitchLayout;
	/**
	 * Null until the first successful response. From then on it is refreshed with each new list
	 * instead of being replaced, and the failure checks treat null the same as an empty list.
	 */
	private HomeMessageAdapter mAdapter;
	private View vStatusBarView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.mInflater = inflater;
		// The view is built only while mContentView is null, so a returning fragment keeps its
		// views, list and adapter. The first build also fires a request, and the following
		// onResume fires another.
		if (mContentView == null) {
			mContentView = mInflater.inflate(R.layout.fragment_message, container, false);
			initToolBar(R.string.message, 0);
			initView();
			setListener();
			getMessageRequest();
		}
		// A reused mContentView may still be attached to the container from the previous view
		// creation. It is detached because adding a view that already has a parent throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	protected void initView() {
		// The status_bar_view spacer is sized to the device status bar height so the content below
		// it starts under the bar.
		int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
		vStatusBarView = mContentView.findViewById(R.id.status_bar_view);
		ViewGroup.LayoutParams params = vStatusBarView.getLayoutParams();
		params.height = statusBarHeight;
		vStatusBarView.setLayoutParams(params);

		vListView = (ListView) mContentView.findViewById(R.id.listView);
		vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);
		// Registering the list as the content view lets StatusSwitchLayout show or hide it when
		// switching between states.
		vStatusSwitchLayout.setContentView(vListView);
	}


	@Override
	protected void setListener() {
		vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the failure layout switches to the request layout and retries the same
				// request.
				vStatusSwitchLayout.showRequestLayout();
				getMessageRequest();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts and titles are reloaded each time the fragment returns to the foreground, for
		// example after closing a message screen.
		getMessageRequest();
	}

	/**
	 * 首页消息接口请求
	 */
	public void getMessageRequest() {
		String url = HttpHelper.HTTP_URL + "/app/message/type";
		ArrayMap<String, String> mParams = new ArrayMap<>();
		// 1 = POST
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("response", response);
				// ParseDataHandler receives the raw JSON and mHandler. executeParseData turns the
				// text into BaseResponseData, onResult receives that object, and nothing runs
				// until start() is called below.
				ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
				handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {

					@Override
					public BaseResponseData executeParseData(String response) {
						BaseResponseData baseResponseData = JsonUtil.toObject(response, BaseResponseData.class);
						// Result code "1" marks success, and only then is the message list parsed
						// and attached as the response object. onResult must therefore check the
						// same code before reading it.
						if ("1".equals(baseResponseData.getResultCode())) {
							List<HomeMessageInfo> homeMessageList = JsonUtil.parseHomeMessageList(response);
							baseResponseData.setResponseObject(homeMessageList);
						}
						return baseResponseData;
					}

					@Override
					public void onResult(BaseResponseData response) {
						if ("1".equals(response.getResultCode())) {
							// The unchecked cast holds because executeParseData stored a
							// List<HomeMessageInfo> under the same "1" check.
							List<HomeMessageInfo> lists = (List<HomeMessageInfo>) response.getResponseObject();
							if (mAdapter == null) {
								mAdapter = new HomeMessageAdapter(lists);
								vListView.setAdapter(mAdapter);
							} else {
								// The overload taking a list swaps the adapter's backing list, so
								// the ListView keeps the same adapter and its scroll position.
								mAdapter.notifyDataSetChanged(lists);
							}
							// A successful response with zero entries shows the no-data layout
							// instead of an empty list.
							if (lists.size() > 0) {
								vStatusSwitchLayout.showContentLayout();
							} else {
								vStatusSwitchLayout.showNoDataLayout();
							}
						} else {
							handlerException(response);
							// A server error shows the failure layout only when no rows are listed;
							// otherwise the list stays up.
							if (mAdapter == null || mAdapter.getCount() == 0) {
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
				// A network error also switches to failure when the adapter exists but holds no
				// rows, as the server-error branch above does.
				if (mAdapter == null || mAdapter.getCount() == 0) {
					vStatusSwitchLayout.showFailureLayout();
				}
			}
		});

		// Headers are built from the context and the application cookie. The TAG tag labels this
		// request inside the shared queue.
		stringRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
		stringRequest.setParams(Utils.getParams(mParams));
		stringRequest.setTag(TAG);
		queue.add(stringRequest);
	}

	private class HomeMessageAdapter extends BaseAdapter {
		private List<HomeMessageInfo> list;

		/**
		 * The list is held by reference, not copied. Replacing it goes through
		 * notifyDataSetChanged(List).
		 */
		private HomeMessageAdapter(List<HomeMessageInfo> list) {
			this.list = list;
		}

		public void notifyDataSetChanged(List<HomeMessageInfo> homeMessageList) {
			this.list = homeMessageList;
			this.notifyDataSetChanged();
		}

		/**
		 * Sets the badge count of every row whose msgType equals type, then redraws. For example,
		 * type "4" with num 3 sets each comment row's count to "3". With a null list it only
		 * redraws.
		 */
		public void notifyDataSetChanged(String type, int num) {
			if (list != null) {
				for (HomeMessageInfo info : list) {
					if (TextUtils.equals(info.getMsgType(), type)) {
						info.setMsgNum(num + "");
					}
				}
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, which the failure-layout checks in
			// getMessageRequest rely on.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0 for every position, so rows are read
			// from list directly in getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HomeMessageInfo info = list.get(position);
			ViewHolder holder = null;
			// A new row is inflated and its ViewHolder stored as the view's tag. A recycled row
			// reuses the holder from its tag, so its views still carry the previous row's values
			// until reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_message_page,
						parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The badge is shown for counts above zero and set INVISIBLE otherwise, which keeps
			// its space. For example, "7" shows 7, while "150" exceeds 99 and shows the
			// cart_num_large string instead.
			if (NumFormatUtils.stringToInt(info.getMsgNum()) > 0) {
				holder.vMessageNum.setVisibility(View.VISIBLE);
				holder.vMessageNum.setText(info.getMsgNum());
				if (NumFormatUtils.stringToInt(info.getMsgNum()) > 99) {
					holder.vMessageNum.setText(getResources().getString(R.string.cart_num_large));
				}
			} else {
				holder.vMessageNum.setVisibility(View.INVISIBLE);
			}
			// The time is shown only when both the title and the send time are non-empty;
			// otherwise it is GONE. A row with no title therefore shows no time even if a send
			// time exists.
			if (!TextUtils.isEmpty(info.getMsgTitle()) && !TextUtils.isEmpty(info.getMsgSendTime())) {
				holder.vMessageTime.setVisibility(View.VISIBLE);
				holder.vMessageTime.setText(Utils.formatDateTime(mContext, info.getMsgSendTime()));
			} else {
				holder.vMessageTime.setVisibility(View.GONE);
			}
			// Each type branch below sets the icon, label, empty-title hint and click target. The
			// hint appears only while the title text is empty. Every branch replaces
			// vContentLayout's listener, because a recycled row still holds the listener from its
			// previous position.
			holder.vMessageTitle.setText(info.getMsgTitle());
			if (TextUtils.equals(MESSAGE_TYPE_WORK_READ, info.getMsgType())) {
				holder.vMessageImage.setImageResource(R.mipmap.ic_news_work);
				holder.vMessageType.setText(R.string.work_read);
				holder.vMessageTitle.setHint(R.string.no_new_to_do_task);
				holder.vContentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WorkReadActivity.class);
						startActivity(intent);
					}
				});
			}
			if (TextUtils.equals(MESSAGE_TYPE_NOTICE, info.getMsgType())) {
				holder.vMessageType.setText(R.string.notice);
				holder.vMessageTitle.setHint(R.string.no_new_notice_message);
				holder.vMessageImage.setImageResource(R.mipmap.ic_message_inform);
				holder.vContentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, MessageListActivity.class);
						startActivity(intent);
					}
				});

			}
			if (TextUtils.equals(MESSAGE_TYPE_SYSTEM, info.getMsgType())) {
				holder.vMessageType.setText(R.string.system_message);
				holder.vMessageTitle.setHint(R.string.no_new_system_message);
				holder.vMessageImage.setImageResource(R.mipmap.ic_news_system_message);
				holder.vContentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SystemMessageActivity.class);
						startActivity(intent);
					}
				});

			}
			if (TextUtils.equals(MESSAGE_TYPE_COMMENT, info.getMsgType())) {
				holder.vMessageType.setText(R.string.comment_message);
				holder.vMessageTitle.setHint(R.string.no_new_comment_message);
				holder.vMessageImage.setImageResource(R.mipmap.ic_comment_message);
				holder.vContentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CommentMessageActivity.class);
						startActivity(intent);
					}
				});

			}
			return convertView;
		}

		/**
		 * Keeps a row's child views once they are found, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			private View vContentLayout;
			private TextView vMessageType;
			private TextView vMessageNum;
			private TextView vMessageTime;
			private TextView vMessageTitle;
			private ImageView vMessageImage;


			public ViewHolder(View view) {
				vContentLayout = view.findViewById(R.id.layout_content);
				vMessageType = (TextView) view.findViewById(R.id.tv_message_type);
				vMessageTitle = (TextView) view.findViewById(R.id.tv_message_title);
				vMessageNum = (TextView) view.findViewById(R.id.tv_message_num);
				vMessageTime = (TextView) view.findViewById(R.id.tv_message_time);
				vMessageImage = (ImageView) view.findViewById(R.id.iv_message_image);
			}

		}
	}
}
