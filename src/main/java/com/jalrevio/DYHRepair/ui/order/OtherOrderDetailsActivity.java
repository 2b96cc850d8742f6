/*
 * Shows an order detail screen: a ListView with an inflated header and footer, placed inside a
 * StatusSwitchLayout. Once the header and footer are added, test() switches straight to the
 * content layout and attaches an adapter. The adapter always reports three rows, each inflated
 * from the product row layout with no data bound to it.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

/**
 * 外联订单详情
 */
public class OtherOrderDetailsActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_order_details);

        initToolBar(R.string.order_details, 0, R.color.white);

        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);

        // The list is registered as the content that showContentLayout reveals.
        vStatusSwitchLayout.setContentView(vListView);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_other_order_details, vListView, false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_other_order_details, vListView, false);

        // The header and footer are added before test() calls setAdapter.
        vListView.addHeaderView(headerView);
        vListView.addFooterView(footerView);

        test();
    }

    private void test() {
        vStatusSwitchLayout.showContentLayout();

        vListView.setAdapter(new OtherOrderDetailsAdapter());
    }

    @Override
    protected void setListener() {

    }

    private class OtherOrderDetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always three rows; getItem returns null and getItemId returns 0 for every position.
            return 3;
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
            ViewHolder holder;

            // A recycled row reuses the ViewHolder stored in its tag; only a new row is inflated
            // and tagged with a fresh holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_product_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        class ViewHolder {
            public ViewHolder(View convertView) {

            }
        }
    }
}
