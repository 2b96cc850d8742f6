/*
 * Shows a product's property name and value pairs in a ListView. newInstance stores the given
 * object under "body" as a Parcelable ArrayList; initView reads it back and hands it to
 * ProductParamsAdapter, which binds each entry's name and value into a recycled row through a
 * ViewHolder. The content view is inflated once and reused, detached from any old parent before it
 * is returned.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.info.ProductDetail;

import java.util.ArrayList;

/**
 * 介绍属性参数的fragment
 */
public class ProductParamsFragment extends BaseFragment {
    private ListView vListView; //显示属性的列表

    public ProductParamsFragment() {
    }

    public static ProductParamsFragment newInstance(Object list) {
        ProductParamsFragment fragment = new ProductParamsFragment();
        Bundle args = new Bundle();
        // The argument must be an ArrayList, or the cast throws ClassCastException; its elements
        // are read back later as PropertiesEntity. A null list passes through and gives zero rows.
        args.putParcelableArrayList("body", (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        // Inflating only when mContentView is null means initView and setListener run once per
        // fragment instance, not on every view recreation.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_product_params, container, false);
            initView();
            setListener();
        }
        // A reused view may still be attached to an earlier container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        ArrayList<ProductDetail.PropertiesEntity> list = getArguments().getParcelableArrayList("body");
        vListView = (ListView) mContentView.findViewById(R.id.listView);
        vListView.setAdapter(new ProductParamsAdapter(list));
    }

    @Override
    protected void setListener() {

    }

    /**
     * 展示属性的列表
     */
    private class ProductParamsAdapter extends BaseAdapter {
        private ArrayList<ProductDetail.PropertiesEntity> list;

        private ProductParamsAdapter(ArrayList<ProductDetail.PropertiesEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never called with it.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows read entries straight from the list in getView, so this returns null.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ProductDetail.PropertiesEntity entity = list.get(position);
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_params, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.vKey.setText(entity.getPropertyName());
            viewHolder.vValue.setText(entity.getPropertyValue());
            return view;
        }

        class ViewHolder {
            private TextView vKey;
            private TextView vValue;

            public ViewHolder(View view) {
                vKey = view.findViewById(R.id.tv_type_key);
                vValue = view.findViewById(R.id.tv_type_value);
            }
        }
    }
}
