package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 折扣申请记录
 */
public class DiscountRecordInfo {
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

    public static class OrderLog {
        private String operateDate;
        private String operateUser;
        private String operateType;
        private String operateMsg;

        public String getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(String operateDate) {
            this.operateDate = operateDate;
        }

        public String getOperateUser() {
            return operateUser;
        }

        public void setOperateUser(String operateUser) {
            this.operateUser = operateUser;
        }

        public String getOperateType() {
            return operateType;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public String getOperateMsg() {
            return operateMsg;
        }

        public void setOperateMsg(String operateMsg) {
            this.operateMsg = operateMsg;
        }
    }
}
