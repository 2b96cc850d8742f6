/*
 * Edits a list of ProductMessage items received as the "list" extra, and returns the edited list
 * to the caller as an OK result when goBack leaves the screen. A footer row opens
 * AddProductActivity with the current list and waits for a result. The list it returns replaces
 * both mList and the adapter's list. Each row's delete button opens a confirm dialog that removes
 * that item from mList. After initView and after each onActivityResult, mList and the adapter's
 * list are the same object, so a removal shows up in the rows.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.content.Context;
import android.content.Intent;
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
import com.jalrevio.DYHRepair.model.ProductMessage;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * description:产品详情
 */
public class ProductMessageActivity extends BaseActivity {

    /**
     * The request code for AddProductActivity. onActivityResult checks it before accepting a
     * returned list.
     */
    public static final int ADD_PRODUCT_CODE = 17;

    private View vAddProductProduct;
    private ListView vListView;
    private ArrayList<ProductMessage> mList;
    private ProductMessageAdapter mAdapter;
    private ConfirmCancelDialog mDeleteProductDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_message);

        initToolBar(R.string.product_message, 0, R.color.white);

        initView();

        setListener();
    }

    @Override
    protected void initView() {

        // A missing extra leaves mList null, and the adapter then reports zero rows.
        mList = getIntent().getParcelableArrayListExtra("list");
        vListView = (ListView) findViewById(R.id.listView);
        mAdapter = new ProductMessageAdapter(mList);
        vListView.setAdapter(mAdapter);

        View vFooter = LayoutInflater.from(mContext).inflate(R.layout.footer_product_message, vListView, false);
        // The footer sits below the rows and carries the add-product control, which setListener
        // wires.
        vListView.addFooterView(vFooter);
        vAddProductProduct = vFooter.findViewById(R.id.layout_add_product);
    }

    @Override
    protected void setListener() {

        vAddProductProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddProductActivity.class);
                intent.putParcelableArrayListExtra("list", mList);
                startActivityForResult(intent, ADD_PRODUCT_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is cancelled or carries another code leaves the current list as it was.
        if (resultCode == RESULT_OK && requestCode == ADD_PRODUCT_CODE) {
            mList = data.getParcelableArrayListExtra("list");
            // Calls the adapter's overload that takes the new list, so the adapter and mList point
            // at the same object again.
            mAdapter.notifyDataSetChanged(mList);
        }
    }

    @Override
    public void goBack() {
        // Reuses the intent that started this screen as the result, replacing its "list" extra
        // with the edited list.
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("list", mList);
        setResult(RESULT_OK, intent);
        super.goBack();
    }

    private void showDeleteProductConfirmDialog(final ProductMessage product) {
        // Dismisses any earlier dialog before a new one is made, so only one delete dialog is open
        // at a time.
        if (mDeleteProductDialog != null) {
            mDeleteProductDialog.dismiss();
        }

        mDeleteProductDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                if (mDeleteProductDialog != null)
                    mDeleteProductDialog.dismiss();
            }

            @Override
            public void setOnConfirmListener() {
                mDeleteProductDialog.dismiss();
                // List.remove(Object) removes the first element equal to this product. Because the
                // adapter shares this list, notifyDataSetChanged is enough to drop the row.
                mList.remove(product);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);

        mDeleteProductDialog.setTips(R.string.delete_product);
        mDeleteProductDialog.setMessage(R.string.delete_product_message);
        mDeleteProductDialog.setCancelTextColorDark();
        mDeleteProductDialog.show();
    }

    private class ProductMessageAdapter extends BaseAdapter {

        private List<ProductMessage> list;

        private ProductMessageAdapter(List<ProductMessage> list) {
            this.list = list;
        }

        /**
         * Replaces the adapter's reference rather than copying into the old list, then redraws.
         */
        public void notifyDataSetChanged(ArrayList<ProductMessage> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ProductMessage mProductMessage = list.get(position);

            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_message, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.vProductName.setText(mProductMessage.getSkuName());

            //用Glide对图片加载
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + mProductMessage.getSkuImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(vh.vProductImage);

            // Rebound on every bind, so a recycled row deletes the product it now shows.
            vh.vDeleteProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteProductConfirmDialog(mProductMessage);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's image, name and delete views in the convertView tag.
         */
        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName;
            private View vDeleteProduct;

            public ViewHolder(View convertView) {
                vProductImage = (ImageView) convertView.findViewById(R.id.product_image);
                vProductName = (TextView) convertView.findViewById(R.id.product_name);
                vDeleteProduct = convertView.findViewById(R.id.delete_product);
            }
        }
    }
}
