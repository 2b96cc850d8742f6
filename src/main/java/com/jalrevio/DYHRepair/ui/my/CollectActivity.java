/*
 * Sets up the favourites screen: the status switch layout takes the swipe-refresh container as its
 * content, and the list has pull-to-refresh off and auto load-more on. setListener is empty and
 * nothing here loads data, so the list stays as the layout builds it.
 */
package com.jalrevio.DYHRepair.ui.my;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.jalrevio.DYHRepair.widget.XListView;

/**
 * 收藏夹
 */

public class CollectActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;
    private SwipeRefreshLayout vSwipeRefreshLayout;
    private XListView vListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initToolBar("收藏夹",
                "", R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        vListView = (XListView) findViewById(R.id.listView);
        // The swipe container, not the list, is handed to the status layout, so the whole
        // refreshable area is what it switches.
        vStatusSwitchLayout.setContentView(vSwipeRefreshLayout);
        // Pull refresh on the list is turned off, leaving downward pulls to the surrounding
        // SwipeRefreshLayout.
        vListView.setPullRefreshEnable(false);
        vListView.setAutoLoadMoreEnable(true);
    }

    @Override
    protected void setListener() {

    }
}
