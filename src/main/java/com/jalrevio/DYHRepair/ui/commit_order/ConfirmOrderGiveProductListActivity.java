/*
 * Shows a read-only list of gift products passed in through the intent, with the total gift count
 * shown in the toolbar menu text. onCreate sets the layout and toolbar, then initView reads the
 * "list" and "sumGiveProductAmount" extras and attaches the adapter; setListener has no body. The
 * inner adapter reads the activity's list field directly rather than keeping its own copy.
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
import com.jalrevio.DYHRepair.model.ConfirmOrderGiveProduct;

import java.util.List;

/**
 * 赠品列表
 */
public class ConfirmOrderGiveProductListActivity extends BaseActivity {
    /**
     * Kept as the string received and passed straight into the product_total_num format; it is
     * never parsed or checked against the list.
     */
    private String sumGiveProductAmount;//商品总数

    private List<ConfirmOrderGiveProduct> list;//赠品列表
    private ListView vListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_product_list);
        initToolBar(R.string.order_give_product_list, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // The extra may be missing, leaving list null; getCount then reports 0 rows, so the screen
        // shows an empty list instead of failing.
        list = getIntent().getParcelableArrayListExtra("list");
        sumGiveProductAmount= getIntent().getStringExtra("sumGiveProductAmount");

        vListView = (ListView) findViewById(R.id.listView);
        vListView.setAdapter(new ConfirmOrderProductAdapter());

        vMenuText.setText(getString(R.string.product_total_num, sumGiveProductAmount));
        vMenuText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {

    }

    private class ConfirmOrderProductAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Because a null list gives 0 rows, getView is only called when list is non-null.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads list by position itself, so the null item and the zero id below are
            // not used anywhere in this file.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ConfirmOrderGiveProduct itemModel = list.get(position);
            // A row is inflated only when there is no recycled view; its ViewHolder is stored in
            // the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_order_give_product_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vSkuName.setText(itemModel.getSkuName());
            // Price and count get fixed prefixes, e.g. a give number of 2 is shown as "X2".
            holder.vSkuPrice.setText("￥" + itemModel.getSkuPrice());
            holder.vGiveNum.setText("X" + itemModel.getGiveNum());
            // The image URL is OSSConfig.IMAGE_URL_PRE followed by the item's image path;
            // img_default is shown while loading and when loading fails.
            Glide.with(mainApplication).load(OSSConfig.IMAGE_URL_PRE + itemModel.getSkuImage())
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default).placeholder(R.drawable.img_default).into(holder.vSkuImg);
            return convertView;
        }

        class ViewHolder {
            private ImageView vSkuImg;//商品图片
            private TextView vSkuName;//商品名称
            private TextView vSkuPrice;//商品价格
            private TextView vGiveNum;//赠送数量


            public ViewHolder(View view) {
                vSkuImg = (ImageView) view.findViewById(R.id.product_image);
                vSkuName = (TextView) view.findViewById(R.id.product_name);
                vSkuPrice = (TextView) view.findViewById(R.id.product_money);
                vGiveNum = (TextView) view.findViewById(R.id.product_amount);

            }
        }
    }
}
