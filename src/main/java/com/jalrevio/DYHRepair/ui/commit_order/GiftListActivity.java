/*
 * Shows the gift products passed in under the intent extra "list", lets the user change each
 * quantity or remove items, and returns the edited list as the activity result. onCreate sets the
 * layout, then initView reads the list and binds the adapter, then setListener wires the confirm
 * button. The adapter rows and the delete dialog all change the same list object, so goBack
 * returns every edit. The confirm button returns with "is_finish" set to true, while the back key
 * and the toolbar home button return it as false.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.jalrevio.DYHRepair.model.CemotionProduct;
import com.jalrevio.DYHRepair.widget.AddNumberView;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠品列表
 */

public class GiftListActivity extends BaseActivity {

    /**
     * The one list shared by the adapter, the quantity listeners, the delete dialog and goBack. It
     * is null if the launching intent carried no "list" extra.
     */
    private List<CemotionProduct> list;
    private GiftListAdapter mAdapter;
    private ConfirmCancelDialog mDeleteProductDialog;
    private ListView vListView;
    private View vContentView, vConfirmView;
    private StatusSwitchLayout vStatusSwitchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        initToolBar(R.string.gift_list, 0, R.color.white);
        initView();
        setListener();
    }


    @Override
    protected void initView() {

        list = getIntent().getParcelableArrayListExtra("list");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vContentView = findViewById(R.id.content_layout);
        vListView = (ListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vContentView);
        vConfirmView = findViewById(R.id.confirm_tv);
        mAdapter = new GiftListAdapter();
        vListView.setAdapter(mAdapter);

        vStatusSwitchLayout.setNoDataImgRes(R.mipmap.no_data_product);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_gift_product);
        // The runnable reads list only when it runs, 300 ms later, and chooses the content layout
        // if there is at least one gift, otherwise the no-data layout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    vStatusSwitchLayout.showContentLayout();
                } else {
                    vStatusSwitchLayout.showNoDataLayout();
                }
            }
        }, 300);
    }

    @Override
    protected void setListener() {

        vConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(true);
            }
        });
    }

    private class GiftListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is never called and list.get is never
            // reached.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows take their data straight from list by position in getView, so getItem and
            // getItemId are not used for binding.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // The product is captured as final so that both listeners below act on this row's
            // item. Because they are set again on every bind, a recycled view always points at its
            // current position.
            final CemotionProduct product = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProductName.setText(product.getSkuName());
            // Splits the price at the first "." so the integer part is drawn larger, e.g. "12.50"
            // becomes "￥<big>12</big>.50". A price without a "." is enlarged whole.
            String newPrice = product.getSkuNewPrice();
            int dot = newPrice.indexOf(".");
            if (dot < 0) dot = newPrice.length();
            holder.vNewPrice.setText(Html.fromHtml("￥<big>" + newPrice.substring(0, dot) + "</big>" + newPrice.substring(dot)));
            holder.vOldPrice.setText("￥" + product.getSkuOldPrice());
            // The amount is stored as a string and parsed here. A value that is not a plain
            // integer makes parseInt throw NumberFormatException.
            holder.vAddProductView.setNum(Integer.parseInt(product.getSkuAmount()));
            Glide.with(mainApplication).load(OSSConfig.IMAGE_URL_PRE + product.getSkuImage()).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.img_default).placeholder(R.drawable.img_default).into(holder.vProductImage);

            holder.vAddProductView.setAddReduceListener(new AddNumberView.AddReduceListener() {
                @Override
                public void onClickListener(int num) {
                    // Because the minimum is set to 0, reaching 0 is taken as a request to remove
                    // the gift. The stored amount is left unchanged in that case, so if the dialog
                    // is cancelled the model keeps its last positive amount.
                    if (num > 0) {
                        product.setSkuAmount(num + "");
                        // Rebinding the rows makes the displayed counts match the stored amounts.
                        notifyDataSetChanged();
                    } else {
                        showDeleteProductConfirmDialog(product);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    showDeleteProductConfirmDialog(product);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            return convertView;
        }

        class ViewHolder {

            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vNewPrice;
            private TextView vOldPrice;
            private AddNumberView vAddProductView;

            public ViewHolder(View convertView) {

                vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                vProductName = (TextView) convertView.findViewById(R.id.product_name);
                vNewPrice = (TextView) convertView.findViewById(R.id.price_tv);
                vOldPrice = (TextView) convertView.findViewById(R.id.old_price_tv);
                vAddProductView = (AddNumberView) convertView.findViewById(R.id.add_reduce_view);
                // The counter is allowed down to 0 so that the listener in getView can treat 0 as
                // a delete request.
                vAddProductView.setMin(0);
                // The flags are set together, adding strike-through to the old price while keeping
                // anti-aliasing.
                vOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        }

    }

    private void showDeleteProductConfirmDialog(final CemotionProduct product) {

        // Any earlier dialog is dismissed first, so the field always refers to the most recently
        // shown dialog.
        if (mDeleteProductDialog != null) {
            mDeleteProductDialog.dismiss();
        }
        mDeleteProductDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnSingleListener() {

            }

            @Override
            public void setOnCancelListener() {

                if (mDeleteProductDialog != null) {
                    mDeleteProductDialog.dismiss();
                }
            }

            @Override
            public void setOnConfirmListener() {

                mDeleteProductDialog.dismiss();
                // remove(Object) drops the first element that equals product and leaves the list
                // unchanged if there is none.
                list.remove(product);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // Once the last gift is removed, the screen switches to the no-data layout. goBack
                // still returns the empty list.
                if (list.size() == 0) {
                    vStatusSwitchLayout.showNoDataLayout();
                }
            }
        }, R.style.dialog);

        mDeleteProductDialog.setTips(R.string.delete_give_product);
        mDeleteProductDialog.setMessage(R.string.delete_give_product_message);
        mDeleteProductDialog.setCancelTextColorDark();
        mDeleteProductDialog.show();
    }

    private void goBack(boolean isFinish) {

        Intent intent = getIntent();
        // The launching intent is reused as the result, with its "list" extra replaced by the
        // edited list. The cast holds because getParcelableArrayListExtra returned an ArrayList,
        // and a null list is put back as null.
        intent.putParcelableArrayListExtra("list", (ArrayList<CemotionProduct>) list);
        intent.putExtra("is_finish", isFinish);
        setResult(Activity.RESULT_OK, intent);
        goBack();
    }

    @Override
    public void onBackPressed() {

        // Leaving with the back key still returns the edited list, but with "is_finish" set to
        // false.
        goBack(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar home arrow takes the same path as the back key and consumes the event. Other
        // menu items go to the superclass.
        if (itemId == android.R.id.home) {
            goBack(false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
