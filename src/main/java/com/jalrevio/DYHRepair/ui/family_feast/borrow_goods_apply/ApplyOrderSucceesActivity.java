/*
 * Shows the outcome of a borrow-goods application: the bill code, amount and product count from
 * the BorrowGoodsApplySuccess parcel in the "success" extra. It makes no requests and offers no
 * actions.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.model.BorrowGoodsApplySuccess;

/**
 * 家宴借货申请成功: shows the borrow bill that FamilyFeastBorrowGoodsApplyActivity passes as "success".
 */
public class ApplyOrderSucceesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_goods_apply_success);
        initToolBar(R.string.feast_apply_success, 0, R.color.white);
        initView();
    }

    @Override
    protected void initView() {
        // The code is appended to its label, while the amount and the count fill placeholders in
        // their string resources; the extra must be present.
        BorrowGoodsApplySuccess success = getIntent().getParcelableExtra("success");
        ((TextView) findViewById(R.id.tv_borrow_code)).setText(getString(R.string.feast_borrow_code) + success.getBorrowCode());
        ((TextView) findViewById(R.id.tv_borrow_money)).setText(getString(R.string.feast_borrow_money, success.getBorrowMoney()));
        ((TextView) findViewById(R.id.tv_product_count)).setText(getString(R.string.product_sum_args, success.getProductCount()));
    }
}
