package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_order;

import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * 大宴借品订单详情. WorkReadActivity opens it (extras "is_leader", "order_id", "page_type");
 * this version holds no body for it.
 */
public class BorrowGoodsOrderDetailsActivity extends BaseActivity {
}
