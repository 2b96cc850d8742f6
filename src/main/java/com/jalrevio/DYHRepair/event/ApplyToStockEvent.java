package com.jalrevio.DYHRepair.event;

/**
 * ApplyToStockEvent 零星领料供货后event
 */

public class ApplyToStockEvent {
    /**
     * Status value is a plain string, so sender and receiver must agree on the exact
     * OrderLogStatus text.
     */
    public String status;//参见OrderLogStatus
}
