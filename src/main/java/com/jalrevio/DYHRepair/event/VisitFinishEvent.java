/*
 * Carries one visit type string; readers see null unless the sender assigns it.
 */
package com.jalrevio.DYHRepair.event;

/**
 * VisitFinishEvent 拜访后刷新拜访列表
 */

public class VisitFinishEvent {
    public String visitType;//拜访类型,参见ActCustomerVisitDetail
}
