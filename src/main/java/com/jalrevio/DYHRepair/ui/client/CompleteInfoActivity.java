/*
 * Shows a screen that only inflates activity_complete_info and sets its title on a white toolbar;
 * initView and setListener are empty, so it has no behavior of its own.
 */
package com.jalrevio.DYHRepair.ui.client;

import android.os.Bundle;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

public class CompleteInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        initToolBar(R.string.complete_info, 0,R.color.white);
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
