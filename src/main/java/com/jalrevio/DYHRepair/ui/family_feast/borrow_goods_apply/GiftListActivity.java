/*
 * Shows the gifts stored in the local FeastOrderGift table, lets the user change each gift's count
 * or delete it, and opens GiftChoiceActivity to add more. The list is read from the table in
 * onResume, so returning from the choice screen shows its additions. Every count change is written
 * straight to the table, and each deletion rereads the whole list from it. The toolbar's menu text
 * acts as the add button, and a tap on the failure layout simply rereads the table.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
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
import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.model.FeastOrderGiftDao;
import com.jalrevio.DYHRepair.util.DBUtil;
import com.jalrevio.DYHRepair.widget.AddNumberView;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import java.util.List;

/**
 * 客户满意礼
 */

public class GiftListActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;

    private GiftListAdapter mAdapter;
    /**
     * Only one delete dialog exists at a time, because a new request dismisses the previous dialog
     * first.
     */
    private ConfirmCancelDialog mDeleteProductDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feast_gift_list);
        initToolBar(R.string.customers_emotion_gift, R.string.add, R.color.white);
        initView();
        // No data is loaded here; onResume does that, and it also runs after onCreate.
        setListener();
    }

    @Override
    protected void initView() {
        vMenuText.setTextColor(getResources().getColor(R.color.main_color));
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_gift);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_gift_product2);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                loadGiftListFromDB();
            }
        });
        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GiftChoiceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 从数据库读取数据
     */
    private void loadGiftListFromDB() {
        // Builds a new adapter from every stored row on each call; a null or empty result shows
        // the no-data layout instead.
        FeastOrderGiftDao feastOrderGiftDao = DBUtil.getDaoSession(mContext).getFeastOrderGiftDao();
        List<FeastOrderGift> list = feastOrderGiftDao.loadAll();
        if (list != null && list.size() > 0) {
            vStatusSwitchLayout.showContentLayout();
            mAdapter = new GiftListAdapter(list);
            vListView.setAdapter(mAdapter);
        } else {
            vStatusSwitchLayout.showNoDataLayout();
        }
    }

    /**
     * 显示删除赠品的确认框
     *
     * @param product 需要删除的商品
     */
    private void showDeleteProductConfirmDialog(final FeastOrderGift product) {
        if (mDeleteProductDialog != null) {
            mDeleteProductDialog.dismiss();
        }
        mDeleteProductDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                // Cancelling only closes the dialog; the table and the list are left as they were.
                mDeleteProductDialog.dismiss();
            }

            @Override
            public void setOnConfirmListener() {
                mDeleteProductDialog.dismiss();
                FeastOrderGiftDao feastOrderGiftDao = DBUtil.getDaoSession(mContext).getFeastOrderGiftDao();
                // The stored row is looked up again by SkuId and deleted only if it still exists.
                // The whole list is then reread so the view matches the table.
                FeastOrderGift signalProduct = feastOrderGiftDao.queryBuilder().where(FeastOrderGiftDao.Properties.SkuId.eq(product.getSkuId())).unique();
                if (signalProduct != null) {
                    feastOrderGiftDao.delete(signalProduct);
                }
                loadGiftListFromDB();
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);

        mDeleteProductDialog.setTips(R.string.delete_give_product);
        mDeleteProductDialog.setMessage(R.string.delete_give_product_message);
        mDeleteProductDialog.setCancelTextColorDark();
        mDeleteProductDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up rows added in GiftChoiceActivity when
        // the user comes back.
        loadGiftListFromDB();
    }

    private class GiftListAdapter extends BaseAdapter {
        private List<FeastOrderGift> list;

        public GiftListAdapter(List<FeastOrderGift> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FeastOrderGift product = list.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.vProductName.setText(product.getSkuName());
            // The new price is fixed at "0.00" and rendered as "￥<big>0</big>.00", which enlarges
            // the integer part. The struck-through old price shows the product's stored price.
            String money = "0.00";
            viewHolder.vNewPrice.setText(Html.fromHtml("￥" + "<big>" + money.substring(0, money.indexOf(".")) + "</big>" + money.substring(money.indexOf("."))));
            viewHolder.vOldPrice.setText("￥" + product.getProductPrice());
            // skuNum is stored as text and must parse as an integer here; the counts written by
            // these two screens are integer strings.
            viewHolder.vAddProductView.setNum(Integer.parseInt(product.getSkuNum()));

            Glide.with(mainApplication)
                    .load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default)
                    .placeholder(R.drawable.img_default)
                    .into(viewHolder.vProductImage);

            // Rebound per view so the recycled AddNumberView changes this row's product and saves
            // it under that row.
            viewHolder.vAddProductView.setAddReduceListener(new AddNumberView.AddReduceListener() {
                @Override
                public void onClickListener(int num) {
                    // A count above zero is written to the row and saved to the table, so it
                    // survives the next reload. Going down to zero asks whether to delete the gift.
                    if (num > 0) {
                        product.setSkuNum("" + num);
                        DBUtil.getDaoSession(mContext).getFeastOrderGiftDao().update(product);
                        notifyDataSetChanged();
                    } else {
                        showDeleteProductConfirmDialog(product);
                    }
                }
            });

            // A long press on the row offers the same delete confirmation as lowering the count to
            // zero.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteProductConfirmDialog(product);
                    return false;
                }
            });

            return convertView;
        }

        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName, vNewPrice, vOldPrice;
            private AddNumberView vAddProductView;

            public ViewHolder(View convertView) {
                vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                vProductName = (TextView) convertView.findViewById(R.id.product_name);
                vNewPrice = (TextView) convertView.findViewById(R.id.price_tv);
                vOldPrice = (TextView) convertView.findViewById(R.id.old_price_tv);
                vAddProductView = (AddNumberView) convertView.findViewById(R.id.add_reduce_view);
                // A minimum of 0 lets the counter reach zero, which the listener treats as a
                // delete request.
                vAddProductView.setMin(0);

                // The strike-through and anti-aliasing flags are set once per inflated view, since
                // the holder is reused for later rows.
                vOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }
    }
}
