package com.jalrevio.DYHRepair.event_new;

import com.jalrevio.DYHRepair.info.Address;

/**
 * 收货地址选择后event: the address picked in SelectShippingAddressActivity.
 */
public class AddressChangeEvent {
    /**
     * Null unless the sender sets it, so receivers must allow for null.
     */
    public Address address;
}
