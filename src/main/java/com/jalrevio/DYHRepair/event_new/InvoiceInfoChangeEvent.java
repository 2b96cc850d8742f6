package com.jalrevio.DYHRepair.event_new;

/**
 * 开票信息添加、编辑或删除后发出，开票信息列表据此刷新
 */
public class InvoiceInfoChangeEvent {
}
