/*
 * Shows a product's spec groups in an activity window widened to the screen width, lets the user
 * pick one value per group and a count, then posts the choice to the shopping cart. onCreate reads
 * the intent extras in initView, wires listeners, sizes the window and, when no sku id was passed,
 * requests the product's specs. The spec response reaches setDataToView, which builds one tag
 * group per spec. Each selection is stored in mResultMap and runs checkData, which recomputes the
 * price and whether confirm is enabled. Confirm sends the add-to-cart request; on success an
 * UpdateCartNumEvent carrying the new cart count is posted and the activity closes.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event_new.UpdateCartNumEvent;
import com.jalrevio.DYHRepair.info.Spec;
import com.jalrevio.DYHRepair.info.SpecInfo;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.AddNumberView;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AddProductToCartDialogActivity extends BaseActivity
{
	private View vBlankView;
	private ImageView vImage;
	private TextView vProductName, vMoney;
	private LinearLayout vContent;
	private View vConfirmView;
	private AddNumberView vAddReduceNumView;

	/**
	 * Two fixed decimals for every price shown, e.g. 12.5 is displayed as "12.50".
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	private String productId;
	/**
	 * A non-null skuId chooses the sku path in both onCreate and addProductToCartRequest; the
	 * store and dealer ids are only sent on that path.
	 */
	private String storeId, dealerId, skuId;
	/**
	 * Set in setDataToView before any call to checkData, which reads its base price and
	 * combinations.
	 */
	private Spec spec;
	private List<Spec.ProductSpecEntity> specList;
	/**
	 * Key is the group's index in specList; value is the positions selected in that group's value
	 * list. A group whose selection set is empty maps to an empty list and counts as unselected.
	 */
	private ArrayMap<Integer, List<Integer>> mResultMap = new ArrayMap<Integer, List<Integer>>();

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// The new intent is stored with setIntent, so getIntent returns it here and productId
		// gets that intent's value.
		setIntent(intent);
		// Only productId is refreshed here; storeId, dealerId and skuId keep the values read in
		// initView, and no spec request is issued.
		productId = getIntent().getStringExtra("product_id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product_to_cart_dialog);

		initView();
		setListener();

		// Runs after setContentView so the window attributes apply to the inflated layout.
		setLayoutparams();
		// A sku from the product lists comes with its store, dealer and sku, and has no specs.
		if (skuId == null)
		{
			getProductSpecRequest();
		}
	}

	@Override
	protected void initView()
	{
		// Missing extras read as null; a null skuId means the product path with a spec request.
		productId = getIntent().getStringExtra("product_id");
		storeId = getIntent().getStringExtra("store_id");
		dealerId = getIntent().getStringExtra("dealer_id");
		skuId = getIntent().getStringExtra("sku_id");

		vBlankView = findViewById(R.id.close_view);
		vImage = (ImageView) findViewById(R.id.iv_image);
		vProductName = (TextView) findViewById(R.id.tv_product_name);
		vMoney = (TextView) findViewById(R.id.tv_money);
		vContent = (LinearLayout) findViewById(R.id.layout_content);
		vConfirmView = findViewById(R.id.confirm_tv);
		vAddReduceNumView = (AddNumberView) findViewById(R.id.add_reduce_view);

		setTitle("");
	}

	@Override
	protected void setListener()
	{
		vBlankView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		vConfirmView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The current count from the number view is sent as text, e.g. 3 becomes "3".
				addProductToCartRequest(vAddReduceNumView.getNum() + "");
			}
		});

		vAddReduceNumView.setAddReduceListener(new AddNumberView.AddReduceListener()
		{
			@Override
			public void onClickListener(int num)
			{
				// The count is written back into the view so getNum returns it when confirm is
				// pressed.
				vAddReduceNumView.setNum(num);
			}
		});
	}

	@Override
	public void finish()
	{
		super.finish();
		// The same animation id for enter and exit replaces the default closing transition.
		overridePendingTransition(R.anim.slide_null, R.anim.slide_null);
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through finish so the same transition override applies.
		finish();
	}

	/**
	 * 动态设置LayoutParams属性
	 */
	private void setLayoutparams()
	{
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
		layoutParams.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(layoutParams); // 设置生效
	}

	private void setDataToView(Spec spec)
	{
		this.spec = spec;
		vProductName.setText(spec.getProductName());
		Glide.with(mContext)
				.load(OSSConfig.IMAGE_URL_PRE + spec.getProductImage())
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(R.mipmap.image_product_default)
				.placeholder(R.mipmap.image_product_default)
				.into(vImage);
		// Base price only, until checkData adds the selected spec prices.
		vMoney.setText(format.format(NumFormatUtils.stringToDouble(spec.getProductBasePrice())));
		specList = spec.getProductSpec();

		List<View> views = new ArrayList<View>();
		int childCount;
		View childView;
		TagFlowLayout flowLayout;
		TextView tvTagTitle;
		Spec.ProductSpecEntity itemSpec = null;
		List<Spec.ProductSpecEntity.SpecValuesEntity> specValues;
		TagAdapter<Spec.ProductSpecEntity.SpecValuesEntity> adapter;

		if (specList != null && specList.size() > 0)
		{
			childCount = specList.size();
			for (int i = 0; i < childCount; i++)
			{
				// Captured so each group's listener stores its selection under its own key in
				// mResultMap.
				final int index = i;
				// Not attached yet; all group views are added to vContent together after the loop.
				childView = LayoutInflater.from(mContext).inflate(R.layout.layout_tag, vContent, false);
				tvTagTitle = (TextView) childView.findViewById(R.id.tv_tag_title);
				flowLayout = (TagFlowLayout) childView.findViewById(R.id.flowlayout);

				itemSpec = specList.get(index);
				tvTagTitle.setText(itemSpec.getSpecName());

				specValues = itemSpec.getSpecValues();

				adapter = new TagAdapter<Spec.ProductSpecEntity.SpecValuesEntity>(specValues)
				{

					@Override
					public View getView(FlowLayout parent, int position, Spec.ProductSpecEntity.SpecValuesEntity spec)
					{
						TextView tv = (TextView) LayoutInflater.from(parent.getContext())
								.inflate(R.layout.layout_tag_item, parent, false);
						tv.setText(spec.getSpecValueName());
						return tv;
					}
				};

				flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener()
				{
					@Override
					public void onSelected(Set<Integer> selectPosSet)
					{
						List<Integer> itemSelectList = new ArrayList<Integer>(selectPosSet);
						// Replaces the group's previous selection with a copy of the current set,
						// then rechecks price and confirm state.
						mResultMap.put(index, itemSelectList);
						checkData();
					}
				});

				flowLayout.setAdapter(adapter);

				views.add(childView);
			}
		}

		if (views.size() > 0)
		{
			for (int i = 0; i < views.size(); i++)
			{
				childView = views.get(i);
				vContent.addView(childView);
			}
		}

		views.clear();

		// With spec groups and no selections this disables confirm and shows the base price; with
		// no groups confirm stays enabled.
		checkData();
	}

	/**
	 * Walks the groups in specList order, sums the price of each group's first selected value and
	 * collects their value ids, then matches the sorted ids against the product's combinations to
	 * decide the confirm state.
	 */
	private void checkData()
	{
		List<Integer> specValueIds = new ArrayList<Integer>();

		boolean enabled = true, isSpecSelectOK = true;
		double specPriceSum = 0;

		if (specList != null && specList.size() > 0)
		{
			List<Integer> selectList;
			Spec.ProductSpecEntity.SpecValuesEntity item;

			for (int i = 0; i < specList.size(); i++)
			{
				selectList = mResultMap.get(i);
				if (selectList != null && selectList.size() > 0)
				{
					// Only the first selected position counts; its order comes from the selection
					// set's iteration.
					item = specList.get(i).getSpecValues().get(selectList.get(0));

					specPriceSum += NumFormatUtils.stringToDouble(item.getSpecValuePrice());
					specValueIds.add(NumFormatUtils.stringToInt(item.getSpecValueId()));

				} else
				{
					isSpecSelectOK = false;
					enabled = false;
					// Any unselected group stops the scan, so the price falls back to the base
					// price and confirm is disabled.
					break;
				}
			}

			// Sorted ascending so the joined text does not depend on group order, e.g. ids 12 and
			// 5 become [5, 12].
			Collections.sort(specValueIds);

			if (specValueIds != null)
			{
				String specValueIdsStr = specValueIds.toString();

				List<Spec.SpecCombinationsEntity> specCombinations = spec.getSpecCombinations();

				// A length above 2 skips the empty list's text "[]".
				if (specCombinations != null && specCombinations.size() > 0 && specValueIdsStr.length() > 2)
				{
					// Strips the brackets and spaces, e.g. "[5, 12]" becomes "5,12", the form
					// compared with getCombinationIds.
					String inputCombinationIds = specValueIdsStr.substring(1, specValueIdsStr.length() - 1);
					inputCombinationIds = inputCombinationIds.replace(" ", "");

					Spec.SpecCombinationsEntity combination;
					for (int i = 0; i < specCombinations.size(); i++)
					{
						combination = specCombinations.get(i);

						if (TextUtils.equals(inputCombinationIds, combination.getCombinationIds()))
						{
							// Only an exact text match changes enabled: online status "1" keeps it
							// true and any other value disables it. The loop does not stop, so the
							// last matching combination decides, and with no match enabled keeps
							// its earlier value.
							enabled = TextUtils.equals("1", combination.getOnlineStatus());
						}
					}
				}
			}
		}

		vConfirmView.setEnabled(enabled);

		if (isSpecSelectOK)
		{
			// Example: base "100" with selected values priced "10" and "5.5" gives 115.5, shown as
			// "115.50".
			double pricce = specPriceSum + NumFormatUtils.stringToDouble(spec.getProductBasePrice());
			vMoney.setText(format.format(pricce));
		} else
		{
			vMoney.setText(format.format(NumFormatUtils.stringToDouble(spec.getProductBasePrice())));
		}
	}

	private void getProductSpecRequest()
	{
		// POSTs the productId with the cookie header; the result is parsed through
		// ParseDataHandler.
		String mUrl = HttpHelper.HTTP_URL + "/app/product/spec";
		StringRequest mReq;
		Map<String, Object> params = new ArrayMap<String, Object>();
		params.put("productId", productId);

		mReq = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String s)
			{
				Log.d("response", s);
				ParseDataHandler<BaseResponseData> parseData = new ParseDataHandler<BaseResponseData>(mHandler, s);
				parseData.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
				{
					@Override
					public BaseResponseData executeParseData(String body)
					{
						BaseResponseData baseData = JsonUtil.toObject(body, BaseResponseData.class);
						if ("1".equals(baseData.getResultCode()))
						{
							// Spec data is parsed only when the result code is "1"; onResult
							// checks the same code before casting to Spec.
							baseData.setResponseObject(JsonUtil.parseProductSpec(body));
						}
						return baseData;
					}

					@Override
					public void onResult(BaseResponseData baseData)
					{
						if ("1".equals(baseData.getResultCode()))
						{
							Spec object = (Spec) baseData.getResponseObject();
							setDataToView(object);
						} else
						{
							handlerException(baseData);
						}
					}
				});
				parseData.start();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				dimissProgressDialog();
				// A network failure only shows error info; no spec groups are built.
				showNetErrorInfo();
			}
		});
		mReq.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
		mReq.setParams(params);
		mReq.setTag(TAG);
		queue.add(mReq);
	}

	/**
	 * A sku from the product lists is sent as its store, dealer and sku with the count. A product
	 * sends one spec id and value id pair per group, in specList order, taken from the first
	 * selected position. It relies on every group having a selection, since mResultMap.get(i) is
	 * read with no null check. The confirm view is disabled whenever a group has no selection.
	 */
	private void addProductToCartRequest(final String buyNum)
	{
		// Shown before the request and dismissed in both the response and error listeners.
		showProgressDialog(R.string.wait_moment);

		String mUrl = HttpHelper.HTTP_URL + "/app/shoppingcart/add";
		StringRequest mReq;
		Map<String, Object> params = new ArrayMap<String, Object>();
		if (skuId != null)
		{
			params.put("storeId", storeId);
			params.put("dealerId", dealerId);
			params.put("skuId", skuId);
			// The count is sent as productNum on the sku path but as buyNum on the product path.
			params.put("productNum", buyNum);
		} else
		{
			params.put("buyNum", buyNum);
			params.put("productId", productId);

			List<Integer> selectList;
			SpecInfo specInfo;
			List<SpecInfo> specInfoList = new ArrayList<SpecInfo>();
			Spec.ProductSpecEntity.SpecValuesEntity item;
			Spec.ProductSpecEntity itemSpec;
			for (int i = 0; specList != null && i < specList.size(); i++)
			{
				selectList = mResultMap.get(i);

				itemSpec = specList.get(i);
				item = itemSpec.getSpecValues().get(selectList.get(0));

				specInfo = new SpecInfo(itemSpec.getSpecId(), item.getSpecValueId());
				specInfoList.add(specInfo);
			}
			params.put("specs", specInfoList);
		}

		mReq = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String s)
			{
				Log.d("response", s);
				// Dismissed before parsing, so it closes whatever result code comes back.
				dimissProgressDialog();
				ParseDataHandler<BaseResponseData> parseData = new ParseDataHandler<BaseResponseData>(mHandler, s);
				parseData.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>()
				{
					@Override
					public BaseResponseData executeParseData(String body)
					{
						BaseResponseData baseData = JsonUtil.toObject(body, BaseResponseData.class);
						if ("1".equals(baseData.getResultCode()))
						{
							baseData.setResponseObject(JsonUtil.parseCartNum(body));
						}
						return baseData;
					}

					@Override
					public void onResult(BaseResponseData baseData)
					{
						if ("1".equals(baseData.getResultCode()))
						{
							showToast(R.string.add_product_to_cart_succees);

							// The activity closes first; the cart count event is still posted in
							// the following lines with the count from parseCartNum.
							finish();

							String cartNum = (String) baseData.getResponseObject();
							UpdateCartNumEvent updateCartNumEvent = new UpdateCartNumEvent();
							updateCartNumEvent.cartNum = cartNum;
							EventBus.getDefault().post(updateCartNumEvent);

						} else
						{
							handlerException(baseData);
						}
					}
				});
				parseData.start();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				dimissProgressDialog();
				showNetErrorInfo();
			}
		});
		mReq.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
		mReq.setParams(params);
		mReq.setTag(TAG);
		queue.add(mReq);
	}

}
