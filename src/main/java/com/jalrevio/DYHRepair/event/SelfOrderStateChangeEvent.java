package com.jalrevio.DYHRepair.event;

/**
 * SelfOrderStateChangeEvent
 * 取消、确认、付款等修改了订单状态，此时要刷新订单列表
 */

public class SelfOrderStateChangeEvent {
}
