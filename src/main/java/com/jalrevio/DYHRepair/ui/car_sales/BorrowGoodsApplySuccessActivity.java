package com.jalrevio.DYHRepair.ui.car_sales;

import com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply.ApplyOrderSucceesActivity;

/**
 * 车销借货申请成功: shows the borrow bill that BorrowGoodsApplyActivity passes as "success", as the
 * feast screen does.
 */
public class BorrowGoodsApplySuccessActivity extends ApplyOrderSucceesActivity {
}
