/*
 * Plain holder with one public status string, null unless the sender sets it.
 */
package com.jalrevio.DYHRepair.event;

public class EditPlanEvent {
    public String status;//参见OrderLogStatus
}
