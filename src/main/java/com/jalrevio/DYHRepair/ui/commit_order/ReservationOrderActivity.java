/*
 * Screen for choosing a reservation order: it sets the layout and a white toolbar titled for that
 * choice, then runs initView, setListener and the list request in that order.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.os.Bundle;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * 选择预约订单
 */
public class ReservationOrderActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_order);
        initToolBar("选择预约订单", "", R.color.white);
        initView();
        setListener();

        getReservationOrderListRequest();
    }

    private void getReservationOrderListRequest() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }
}
