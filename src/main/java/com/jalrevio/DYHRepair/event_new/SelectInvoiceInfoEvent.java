package com.jalrevio.DYHRepair.event_new;

/**
 * 选择开票信息后event: the invoice type code ("01" none) and the chosen invoice record id.
 */
public class SelectInvoiceInfoEvent {
    public String invoiceType;
    public String invoiceId;

    /**
     * Values are stored without checks, and either may be null.
     */
    public SelectInvoiceInfoEvent(String invoiceType, String invoiceId) {
        this.invoiceType = invoiceType;
        this.invoiceId = invoiceId;
    }
}
