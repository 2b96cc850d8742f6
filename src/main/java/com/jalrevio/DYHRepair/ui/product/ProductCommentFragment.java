/*
 * Shows a product's comments in a list that loads more pages as the user scrolls. The first
 * request asks for page 1 when the view is first built, and each later page is requested when the
 * list view reports load-more. Both requests post to the same comment endpoint and pass the raw
 * reply to ParseDataHandler. Its executeParseData builds the result, and its onResult then either
 * replaces or appends the adapter's rows and turns load-more on or off. CommentAdapter renders
 * each comment row, and ImageAdapter fills the nested list of comment images.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.ProductComment;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.XListView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

/**
 * 产品评论列表
 */
public class ProductCommentFragment extends BaseFragment
{
	/**
	 * Pull-to-refresh is turned off and auto load-more is turned on, so this list's onLoadMore
	 * callback is what drives paging.
	 */
	private XListView vListView;

	/**
	 * Created on the first successful first-page reply; a later first-page reply replaces its
	 * list, and load-more replies append to it.
	 */
	private CommentAdapter adapter;

	private String productId;// 产品id

	/**
	 * No-data header, added when the first page comes back empty or when a first-page request
	 * fails while the adapter shows no rows.
	 */
	private View vHeaderView;
	/**
	 * Used both as the limit sent to the server and as the threshold for deciding whether another
	 * page may exist.
	 */
	private static final int DEFAULT_PAGE_SIZE = 10;// 每页加载数

	public ProductCommentFragment()
	{
	}

	/**
	 * The argument is cast to String, so callers must pass a String id; it is stored under
	 * "product_id", which initView reads back.
	 */
	public static ProductCommentFragment newInstance(Object productId)
	{
		ProductCommentFragment fragment = new ProductCommentFragment();
		Bundle args = new Bundle();
		args.putString("product_id", (String) productId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;
		// The view is inflated, wired and loaded only once; when the fragment's view is recreated,
		// the cached view is reused and no new request is sent.
		if (mContentView == null)
		{
			mContentView = mInflater.inflate(R.layout.fragment_product_comment, container, false);
			initView();
			setListener();
			getProductCommentListRequest();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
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
		// Relies on the fragment having been created through newInstance, which is where the
		// arguments Bundle is set.
		productId = getArguments().getString("product_id");

		vListView = (XListView) mContentView.findViewById(R.id.listView);
		vListView.setPullRefreshEnable(false);
		vListView.setAutoLoadMoreEnable(true);
		// The list view is passed only for layout params and the header is not attached here; the
		// request callbacks attach it.
		vHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_no_data, vListView, false);
	}

	@Override
	protected void setListener()
	{
		vListView.setXListViewListener(new XListView.IXListViewListener()
		{

			// Left empty because pull-to-refresh is disabled in initView.
			@Override
			public void onRefresh()
			{

			}

			@Override
			public void onLoadMore()
			{
				getMoreProductCommentListRequest();
			}
		});
	}

	/**
	 * Loads page 1 behind a progress dialog, which both the success path and the error path
	 * dismiss.
	 */
	private void getProductCommentListRequest()
	{
		showProgressDialog(R.string.wait_moment);
		String url = HttpHelper.HTTP_URL + "/app/product/comment";
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("productId", productId);
		// The offset is a page number starting at 1, not a row index; load-more continues from
		// page 2 onward.
		params.put("offset", String.valueOf("1"));// 第一次加载
		params.put("limit", String.valueOf(DEFAULT_PAGE_SIZE));// 每页加载的数量

		StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Log.d("response", response);
				ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler,
						response);
				handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
				{

					@Override
					public BaseResponseData executeParseData(String json)
					{
						BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
						// Result code "1" means success, and only then is the comment list parsed
						// from the same JSON into the response object.
						if ("1".equals(baseResponseData.getResultCode()))
						{
							baseResponseData.setResponseObject(JsonUtil.parseProductCommentList(json));
						}
						return baseResponseData;
					}

					@Override
					public void onResult(BaseResponseData result)
					{
						dimissProgressDialog();
						if ("1".equals(result.getResultCode()))
						{
							List<ProductComment> list = (List<ProductComment>) result.getResponseObject();
							// A null adapter means this is the first successful reply, so the
							// adapter is created and attached to the list view.
							if (adapter == null)
							{

								adapter = new CommentAdapter(list);
								vListView.setAdapter(adapter);
							}
							else
							{
								adapter.notifyDataSetChanged(list);
							}
							// A short page means there are no more rows, so load-more is disabled
							// and its footer hidden. A full page of ten keeps it enabled, even if
							// the next page then turns out empty.
							if (list.size() < DEFAULT_PAGE_SIZE)
							{
								vListView.setPullLoadEnable(false, View.GONE);
							}
							else
							{
								vListView.setPullLoadEnable(true, View.VISIBLE);
							}
							if (list.size() <= 0)
							{
								vListView.addHeaderView(vHeaderView);
							}
						}
						else
						{
							handlerException(result);
							// The no-data header is added only when nothing is shown yet, so a
							// failure after rows are displayed keeps the list as it is.
							if (adapter == null || adapter.getCount() == 0)
							{
								vListView.addHeaderView(vHeaderView);
							}
						}
					}
				});
				handler.start();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dimissProgressDialog();
				showNetErrorInfo();
				if (adapter == null || adapter.getCount() == 0)
				{
					vListView.addHeaderView(vHeaderView);
				}
			}
		});
		// Both requests use the same cookie header, parameter conversion and TAG, so they are
		// grouped under this fragment's tag in the shared queue.
		myReq.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
		myReq.setParams(Utils.getParams(params));
		myReq.setTag(TAG);
		queue.add(myReq);
	}

	/**
	 * Called only from onLoadMore and shows no progress dialog; instead each reply path calls
	 * stopLoadMore to end the list view's loading state.
	 */
	private void getMoreProductCommentListRequest()
	{
		String url = HttpHelper.HTTP_URL + "/app/product/comment";
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("productId", productId);
		// The page number is derived from the rows already shown as count / 10 + 1, using
		// integer division. With 10 rows this gives 2, with 20 rows it gives 3.
		params.put("offset", String.valueOf(adapter.getCount() / DEFAULT_PAGE_SIZE + 1));
		params.put("limit", String.valueOf(DEFAULT_PAGE_SIZE));// 每页加载的数量

		StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<BaseResponseData>(mHandler,
						response);
				handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
				{

					@Override
					public BaseResponseData executeParseData(String json)
					{
						BaseResponseData baseResponseData = JsonUtil.toObject(json, BaseResponseData.class);
						if ("1".equals(baseResponseData.getResultCode()))
						{
							baseResponseData.setResponseObject(JsonUtil.parseProductCommentList(json));
						}
						return baseResponseData;
					}

					@Override
					public void onResult(BaseResponseData result)
					{
						// Called before the result code is checked, so the list leaves its loading
						// state whether the page succeeds or fails.
						vListView.stopLoadMore();
						if ("1".equals(result.getResultCode()))
						{
							List<ProductComment> list = (List<ProductComment>) result.getResponseObject();
							if (adapter != null)
							{
								// Appends into the list object the adapter already holds, which is
								// the one handed in by the first page.
								adapter.addMoreData(list);
							}
							if (list.size() < DEFAULT_PAGE_SIZE)
							{
								vListView.setPullLoadEnable(false, View.GONE);
							}
							else
							{
								vListView.setPullLoadEnable(true, View.VISIBLE);
							}
						}
						else
						{
							// A failed page leaves both the existing rows and the load-more state
							// unchanged, so scrolling can retry it.
							handlerException(result);
						}
					}
				});
				handler.start();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// As with a failed result code, the rows stay and only the loading state is ended.
				vListView.stopLoadMore();
				showNetErrorInfo();
			}
		});
		myReq.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
		myReq.setParams(Utils.getParams(params));
		myReq.setTag(TAG);
		queue.add(myReq);
	}

	/**
	 * Holds the comment list by reference, so replacing or appending through its two methods
	 * changes what every row reads.
	 */
	private class CommentAdapter extends BaseAdapter
	{

		private List<ProductComment> list;

		private CommentAdapter(List<ProductComment> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder;
			ProductComment data = list.get(position);
			// For standard view recycling, a new row inflates its layout and stores a ViewHolder
			// in its tag, while a recycled row reuses it. Every field below must therefore be set
			// again for the current comment.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_comment, parent,
						false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// 头像
			Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + data.getHeadImage()).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.img_default)
					.placeholder(R.drawable.img_default).into(holder.vHeadImage);
			// 头像 end
			holder.vUserName.setText(data.getUserName());// 用户名
			holder.vCommentDate.setText(data.getCommentDate());
			// 评论星级
			int num = NumFormatUtils.stringToInt(data.getStatisfactionScore());
			// All five stars are reset to empty first because a recycled row may still show a
			// previous comment's stars. Then stars 1 to num are filled: a score of "3" fills stars
			// 1 to 3 and leaves 4 and 5 empty. Any score above 5 fills all five, and any score of
			// zero or below fills none.
			holder.vXx1.setImageResource(R.mipmap.icon_xx_null);
			holder.vXx2.setImageResource(R.mipmap.icon_xx_null);
			holder.vXx3.setImageResource(R.mipmap.icon_xx_null);
			holder.vXx4.setImageResource(R.mipmap.icon_xx_null);
			holder.vXx5.setImageResource(R.mipmap.icon_xx_null);
			if (num >= 1)
			{
				holder.vXx1.setImageResource(R.mipmap.icon_xx);
			}
			if (num >= 2)
			{
				holder.vXx2.setImageResource(R.mipmap.icon_xx);
			}
			if (num >= 3)
			{
				holder.vXx3.setImageResource(R.mipmap.icon_xx);
			}
			if (num >= 4)
			{
				holder.vXx4.setImageResource(R.mipmap.icon_xx);
			}
			if (num >= 5)
			{
				holder.vXx5.setImageResource(R.mipmap.icon_xx);
			}
			// 评论星级 end
			holder.vContent.setText(data.getContent());// 评论内容
			// 评论图片
			if (data.getCommentImages() != null && data.getCommentImages().size() > 0)
			{
				holder.vLayoutCommentImage.setVisibility(View.VISIBLE);
				// A new ImageAdapter is set on each bind, so a recycled row never shows the images
				// of the comment it displayed before.
				holder.vRecyclerView.setAdapter(new ImageAdapter(data.getCommentImages()));
			}
			else
			{
				// Each optional section sets its visibility in both branches for the same
				// recycling reason; a row hidden for one comment must reappear for the next.
				holder.vLayoutCommentImage.setVisibility(View.GONE);
			}
			// 评论图片 end
			// 规格型号
			if (TextUtils.isEmpty(data.getSpecIntro()))
			{
				holder.vSpecIntro.setVisibility(View.GONE);
			}
			else
			{
				holder.vSpecIntro.setVisibility(View.VISIBLE);
				holder.vSpecIntro.setText(data.getSpecIntro());
			}
			// 规格型号 end
			// 购买时间
			if (TextUtils.isEmpty(data.getBuyDate()))
			{
				holder.vBuyDate.setVisibility(View.GONE);
			}
			else
			{
				holder.vBuyDate.setVisibility(View.VISIBLE);
				holder.vBuyDate.setText(data.getBuyDate());
			}
			// 购买时间 end
			// 厂商回复
			if (TextUtils.isEmpty(data.getReplyContent()))
			{
				holder.vLayoutReplyContent.setVisibility(View.GONE);
			}
			else
			{
				holder.vLayoutReplyContent.setVisibility(View.VISIBLE);
				holder.vReplyContent.setText(data.getReplyContent());
			}
			// 厂商回复 end
			return convertView;
		}

		/**
		 * Swaps in the given list reference instead of copying it, then redraws.
		 */
		public void notifyDataSetChanged(List<ProductComment> list)
		{
			this.list = list;
			notifyDataSetChanged();
		}

		/**
		 * Adds into the current list in place, so that list must be non-null and support addAll.
		 */
		public void addMoreData(List<ProductComment> list)
		{
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Caches the row's child views once per inflated row, so later binds skip the findViewById
		 * lookups.
		 */
		class ViewHolder
		{
			private ImageView vHeadImage;// 头像
			private TextView vUserName;// 用户名
			private TextView vCommentDate;// 评论时间
			private ImageView vXx1;
			private ImageView vXx2;
			private ImageView vXx3;
			private ImageView vXx4;
			private ImageView vXx5;
			private TextView vContent;// 评论内容
			private View vLayoutCommentImage;// 评论图片
			private RecyclerView vRecyclerView;
			private TextView vSpecIntro;// 规格型号
			private TextView vBuyDate;// 购买时间
			private View vLayoutReplyContent;// 厂商回复
			private TextView vReplyContent;

			ViewHolder(View v)
			{
				vHeadImage = (ImageView) v.findViewById(R.id.iv_head_image);
				vUserName = (TextView) v.findViewById(R.id.tv_user_name);
				vCommentDate = (TextView) v.findViewById(R.id.tv_comment_date);

				vXx1 = (ImageView) v.findViewById(R.id.iv_xx1);
				vXx2 = (ImageView) v.findViewById(R.id.iv_xx2);
				vXx3 = (ImageView) v.findViewById(R.id.iv_xx3);
				vXx4 = (ImageView) v.findViewById(R.id.iv_xx4);
				vXx5 = (ImageView) v.findViewById(R.id.iv_xx5);

				vContent = (TextView) v.findViewById(R.id.tv_content);
				vLayoutCommentImage = v.findViewById(R.id.layout_comment_image);
				vRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
				vSpecIntro = (TextView) v.findViewById(R.id.tv_spec_intro);

				vBuyDate = (TextView) v.findViewById(R.id.tv_buy_date);
				vLayoutReplyContent = v.findViewById(R.id.layout_reply_content);
				vReplyContent = (TextView) v.findViewById(R.id.tv_reply_content);
			}

		}

	}

	/**
	 * Shows one comment's image paths, each prefixed with OSSConfig.IMAGE_URL_PRE to form the URL
	 * Glide loads.
	 */
	private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder>
	{

		private List<String> list;

		public ImageAdapter(List<String> list)
		{
			this.list = list;
		}

		@Override
		public int getItemCount()
		{
			return list != null ? list.size() : 0;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position)
		{
			// Glide loads the image asynchronously and shows img_default while loading and on
			// failure; centerCrop fills the image view, and the source data is cached on disk.
			Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + list.get(position)).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.img_default)
					.placeholder(R.drawable.img_default).into(holder.vProductImg);
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Each image cell is inflated from product_image_item, and its holder keeps the image
			// view found by img_product.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image_item, parent, false);
			return new MyViewHolder(view);
		}

		public class MyViewHolder extends RecyclerView.ViewHolder
		{
			private ImageView vProductImg;

			public MyViewHolder(View view)
			{
				super(view);
				vProductImg = (ImageView) view.findViewById(R.id.img_product);
			}
		}
	}
}
