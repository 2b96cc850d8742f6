/*
 * Shows a read-only list of gift parts passed in through the "list" extra, with their count in the
 * toolbar menu text. initView reads the extra, shows the content layout at once with no loading
 * state, and attaches ProductAdapter. For each product the adapter shows a styled current price,
 * the old price struck through, a give count and an image. There is no network request and no
 * click handling.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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
import com.jalrevio.DYHRepair.model.BorrowGoodsGiveProduct;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import java.util.List;

/**
 * 领用赠送配件
 *
 */
public class BorrowGoodsSelectedGiveProductActivity extends BaseActivity {
    /**
     * Must be non-null; both getCount and the count text call size() on it directly.
     */
    private List<BorrowGoodsGiveProduct> list;// 赠送商品列表
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_goods_selected_give_product_list);
        initToolBar(R.string.has_selected_give_product, R.string.product_num, R.color.white);

        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // The count text set after the adapter replaces the toolbar's menu text, e.g. three
        // products give "共3件".
        list = getIntent().getParcelableArrayListExtra("list");

        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        // Once the list is the content view, showContentLayout makes it visible straight away.
        vStatusSwitchLayout.setContentView(vListView);

        // 显示内容页面
        vStatusSwitchLayout.showContentLayout();
        vListView.setAdapter(new ProductAdapter());

        // 显示商品数量
        vMenuText.setText("共" + list.size() + "件");
    }

    /**
     * Nothing on this screen reacts to taps.
     */
    @Override
    protected void setListener() {

    }

    private class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the ViewHolder kept in each view's tag.
            BorrowGoodsGiveProduct product = list.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_borrow_goods_selected_give_product, parent, false);
                viewHolder.vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                viewHolder.vProductName = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.vProductPrice = (TextView) convertView.findViewById(R.id.price);
                viewHolder.vOldPrice = (TextView) convertView.findViewById(R.id.old_price);
                viewHolder.vProductNum = (TextView) convertView.findViewById(R.id.product_num);
                // The strike-through is applied once per inflated view and survives recycling.
                viewHolder.vOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Split as on the selection screen: without a '.' in getNowPrice, the whole number
            // after the symbol takes style2.
            String str = "￥" + product.getNowPrice();
            int dotIndex = str.indexOf(".");
            if (dotIndex < 0) {
                dotIndex = str.length();
            }
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style2), 1, dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (dotIndex < str.length()) {
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.product_detail_money_text_style1), dotIndex, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.vProductPrice.setText(spannableString, TextView.BufferType.SPANNABLE);

            // The old price is shown exactly as received, e.g. "8" stays "8", unlike the
            // two-decimal format on the selection screen.
            viewHolder.vOldPrice.setText(product.getOldPrice());
            viewHolder.vProductName.setText(product.getSkuName());
            // The give count is prefixed with "X", e.g. a give count of 2 shows "X2".
            viewHolder.vProductNum.setText("X" + product.getGiveNum());

            // 加载图片
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(viewHolder.vProductImage);

            return convertView;
        }

        class ViewHolder {
            ImageView vProductImage;
            TextView vProductName;
            TextView vProductPrice;
            TextView vOldPrice;
            TextView vProductNum;
        }
    }
}
