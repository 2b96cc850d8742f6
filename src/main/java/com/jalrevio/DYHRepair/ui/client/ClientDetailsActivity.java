/*
 * Opens the client detail screen with its layout and toolbar, then calls initView and setListener,
 * which both do nothing.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.os.Bundle;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * 客户详情
 */
public class ClientDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_detail);
        initToolBar(R.string.client_detail, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }
}
