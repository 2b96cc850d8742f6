package com.jalrevio.DYHRepair.ui.address;

import android.text.TextUtils;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.event_new.AddressChangeEvent;
import com.jalrevio.DYHRepair.info.Address;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择收货地址: the shipping address list of ShippingAddressActivity, the one of the "address_id"
 * extra marked; a tapped address goes back to ConfirmOrderActivity as an AddressChangeEvent.
 */
public class SelectShippingAddressActivity extends ShippingAddressActivity {

    @Override
    protected int getTitleId() {
        return R.string.select_shipping_address;
    }

    @Override
    protected boolean isChosen(Address address) {
        return TextUtils.equals(getIntent().getStringExtra("address_id"), address.getAddressId());
    }

    @Override
    protected void onAddressClick(Address address) {
        AddressChangeEvent event = new AddressChangeEvent();
        event.address = address;
        EventBus.getDefault().post(event);
        goBack();
    }
}
