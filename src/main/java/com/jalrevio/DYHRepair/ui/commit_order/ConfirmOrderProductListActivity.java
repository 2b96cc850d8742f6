/*
 * Shows a read-only list of the products in an order being confirmed, taken entirely from the
 * launching Intent. initView reads the "list" parcelable array and the "sumProductNum" string
 * extras, attaches an inner adapter that draws each product's image, name, price and quantity, and
 * shows the total count in the toolbar's menu text. The adapter has no data of its own; it reads
 * the activity's list field, which initView assigns before setting the adapter.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.os.Bundle;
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
import com.jalrevio.DYHRepair.info.ConfirmOrder;

import java.util.List;

public class ConfirmOrderProductListActivity extends BaseActivity {
	private ListView vListView;

	/**
	 * Stays null when the Intent has no "list" extra; getCount treats that as an empty list.
	 */
	private List<ConfirmOrder.Product> list;
	private String sumProductNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order_product_list);
		initToolBar(R.string.order_product_list, 0, R.color.white);
		initView();
		setListener();
	}

	@Override
	protected void initView() {
		list = getIntent().getParcelableArrayListExtra("list");
		sumProductNum = getIntent().getStringExtra("sumProductNum");

		vListView = (ListView) findViewById(R.id.listView);
		vListView.setAdapter(new ConfirmOrderProductAdapter());
		vMenuText.setVisibility(View.VISIBLE);
		// The total count is passed as-is as the format argument of the product_total_num string
		// resource and shown in the toolbar's menu text view.
		vMenuText.setText(getString(R.string.product_total_num,sumProductNum));
	}

	@Override
	protected void setListener() {

	}

	private class ConfirmOrderProductAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list yields zero rows, so getView is never asked to index into it.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int i) {
			// Rows are drawn straight from the list field, so getItem and getItemId return fixed
			// placeholders.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			final ConfirmOrder.Product product = list.get(i);
			ViewHolder mHolder;
			// Recycles rows: a new row is inflated only when none is offered, and its ViewHolder
			// is stored as the tag so later binds skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_order_product_list, parent, false);
				mHolder = new ViewHolder(convertView);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.vSkuName.setText(product.getProductName());
			// The price gets a yuan sign prefix and the quantity an "X" prefix, so a buyNum of 3
			// shows as "X3".
			mHolder.vSkuPrice.setText("￥" + product.getProductPrice());
			mHolder.vProductNum.setText("X" + product.getBuyNum());

			// The image URL is OSSConfig.IMAGE_URL_PRE joined to the product's image path, and
			// img_default shows both while loading and on failure.
			Glide.with(mainApplication).load(OSSConfig.IMAGE_URL_PRE + product.getProductImage())
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(R.drawable.img_default).placeholder(R.drawable.img_default).into(mHolder.vSkuImg);
			return convertView;
		}

		class ViewHolder {
			private ImageView vSkuImg;
			private TextView vSkuName;
			private TextView vSkuPrice;
			private TextView vProductNum;

			public ViewHolder(View view) {
				vSkuImg = (ImageView) view.findViewById(R.id.product_image);
				vSkuName = (TextView) view.findViewById(R.id.product_name);
				vSkuPrice = (TextView) view.findViewById(R.id.product_money);
				vProductNum = (TextView) view.findViewById(R.id.product_amount);
			}
		}
	}
}
