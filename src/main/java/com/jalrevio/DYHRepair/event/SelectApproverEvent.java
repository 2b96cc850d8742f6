/*
 * Wraps one Approver reference in a public field, with no copying or validation.
 */
package com.jalrevio.DYHRepair.event;

import com.jalrevio.DYHRepair.model.Approver;

/**
 * 选择审批人
 */

public class SelectApproverEvent {
    public Approver approver;
}
