/*
 * Confirmation screen shown after an order is submitted, built from the CommitOrder passed in the
 * "order" extra. initView shows the order code, then setListener wires two actions. One opens the
 * order details screen with the order's id and code. The other returns to HomeActivity. Both click
 * handlers read the order field, so initView must run before either can be tapped.
 */
package com.jalrevio.DYHRepair.ui.commit_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.info.CommitOrder;
import com.jalrevio.DYHRepair.ui.main.HomeActivity;
import com.jalrevio.DYHRepair.ui.order.MyOrderDetailsActivity;

public class OrderCommitSuccessActivity extends BaseActivity{

    private CommitOrder order ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commit_success);
        initToolBar(R.string.order_commit_success, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // The launching Intent must carry the "order" extra, because the next statement and both
        // click handlers dereference it.
        order = getIntent().getParcelableExtra("order");
        ((TextView)findViewById(R.id.tv_order_code)).setText(getString(R.string.order_code)+order.getOrderCode());
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_order_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyOrderDetailsActivity.class);
                // The details screen receives both the id and the code, under the "order_id" and
                // "order_code" keys.
                intent.putExtra("order_id",order.getOrderId());
                intent.putExtra("order_code",order.getOrderCode());
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转致首页
                Intent intent = new Intent(mContext,HomeActivity.class);
                // CLEAR_TOP removes activities stacked above an existing HomeActivity in the task.
                // The "module" extra names the fragment to pass along, and goBack is then called
                // on this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("module","WorkbenchFragment");
                OrderCommitSuccessActivity.this.startActivityNoAnim(intent);
                goBack();
            }
        });
    }
}
