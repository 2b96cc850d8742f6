package com.jalrevio.DYHRepair.ui.client;

/**
 * 添加客户(门店)：AddMyClientActivity 的表单，不带 "is_my_client"，所以显示客户类型、是否二批、
 * 销售团队、合作意向、门店抬头，保存时直接提交 /inter/store/addedStore.do。
 */
public class AddClientActivity extends AddMyClientActivity {
}
