/*
 * Holds one public status string for a plan-added notification.
 */
package com.jalrevio.DYHRepair.event;

public class AddPlanEvent {
    public String status;
}
