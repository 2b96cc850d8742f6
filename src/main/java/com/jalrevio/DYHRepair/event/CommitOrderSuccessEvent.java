package com.jalrevio.DYHRepair.event;

/**
 * CommitOrderSuccessEvent 确认提交订单成功后event: how many products left the cart with it.
 */

public class CommitOrderSuccessEvent {
    /**
     * A plain int, 0 unless the sender sets it.
     */
    public int commitProductCount;
}
