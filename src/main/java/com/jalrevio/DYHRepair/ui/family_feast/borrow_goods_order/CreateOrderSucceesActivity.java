/*
 * Shows the summary of a just-submitted order, read from the CreateOrderSuccessInfo passed in the
 * "success" extra. The toolbar finish action returns to the home screen and closes this one.
 * Another row opens the new order's details by its id. initView reads the extra before it sets any
 * text.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.model.CreateOrderSuccessInfo;
import com.jalrevio.DYHRepair.ui.family_feast.family_feast_order.FamilyFeastOrderDetailsActivity;
import com.jalrevio.DYHRepair.ui.main.HomeActivity;

// 提交借用商品订单成功页面
public class CreateOrderSucceesActivity extends BaseActivity {

    private TextView vOrderCode;
    private TextView vGoodsMoney;
    private TextView vProductNum;

    private CreateOrderSuccessInfo successInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_success);
        initToolBar(R.string.order_commit_success, R.string.finish, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        // Put there by the submit screen after a successful order; the three text views below all
        // read from it.
        successInfo = getIntent().getParcelableExtra("success");
        vOrderCode = findViewById(R.id.tv_borrow_goods_order_code);
        vGoodsMoney = findViewById(R.id.tv_goods_money);
        vProductNum = findViewById(R.id.tv_product_num);

        vOrderCode.setText(getString(R.string.order_code) + successInfo.getOrderCode());
        vGoodsMoney.setText(getString(R.string.goods_sum_money_args, successInfo.getRealPayMoney()));
        vProductNum.setText(getString(R.string.product_sum_args, successInfo.getProductAccount()));
    }

    @Override
    protected void setListener() {

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HomeActivity.class);
                // CLEAR_TOP closes activities stacked above an existing HomeActivity, and the
                // "module" extra names the workbench fragment.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("module", "WorkbenchFragment");
                startActivityNoAnim(intent);
                // Closes this screen after the home screen has been started.
                goBack();
            }
        });

        findViewById(R.id.layout_skip_borrow_goods_order_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FamilyFeastOrderDetailsActivity.class);
                // Details are opened by the order id from the success info, and this screen stays
                // open underneath.
                intent.putExtra("order_id", successInfo.getOrderId());
                startActivity(intent);
            }
        });
    }
}
