package com.jalrevio.DYHRepair.ui.car_sales;

import android.os.Bundle;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * 车销购物车: opened from CreateOrderActivity with "store_id"; this version holds no cart request
 * for it, so the screen shows its title only.
 */
public class CarSalesCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_sales_cart);
        initToolBar(R.string.feast_cart, 0, R.color.white);
    }
}
