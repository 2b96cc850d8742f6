package com.jalrevio.DYHRepair.event;

/**
 * AddClientSucceesEvent
 * 增加客户成功，更新我的客户
 */

public class AddClientSucceesEvent {
}
