package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 折扣申请记录
 */
public class DiscountRecordInfo {
    /**
     * This amount is kept as text and is not parsed here.
     */
    private String discountMoney;//申请折扣金额
    private String intro;//备注
    private List<OrderLog> orderLogList;//审批进度

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<OrderLog> getOrderLogList() {
        return orderLogList;
    }

    public void setOrderLogList(List<OrderLog> orderLogList) {
        this.orderLogList = orderLogList;
    }

    /** One step of the application's approval, as an order's process log records it. */
    public static class OrderLog extends OrderDetailsInfo.OrderLog {
    }
}
