package com.jalrevio.DYHRepair.ui.order;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * 订单详情 of a sales order, as the order lists open it: with "apply_id" (the discount buttons and
 * rows) it shows ApplyDiscountFragment, else OrderDetailsFragment from "order_type", "order_id"
 * and "is_leader".
 */
public class SalesOrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_details);
        Intent intent = getIntent();
        // Only the presence of "apply_id" counts, not its value. The same flag picks the toolbar
        // title and the fragment, so the two always match.
        boolean discount = intent.hasExtra("apply_id");
        initToolBar(discount ? R.string.apply_discount : R.string.order_details, 0, R.color.white);
        Fragment fragment = discount
                ? ApplyDiscountFragment.newInstance(intent.getStringExtra("order_id"), intent.getStringExtra("apply_id"))
                : OrderDetailsFragment.newInstance(intent.getStringExtra("order_type"), intent.getStringExtra("order_id"),
                intent.getStringExtra("is_leader"));
        // This is a replace, not an add, so the fragment slot holds just this one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, fragment).commit();
    }
}
