/*
 * Loads the current user's shipping addresses with a single POST and shows them in a ListView
 * wrapped by a StatusSwitchLayout, which switches between the loading, content, empty and failure
 * views. onCreate builds the views, wires the retry tap and then sends the request. The reply is
 * handed to ParseDataHandler: its parse callback builds a BaseResponseData, and its onResult
 * callback stores the list and attaches a fresh adapter. Subclasses change the behaviour through
 * three hooks: getTitleId for the toolbar title, isChosen to mark rows and onAddressClick to react
 * to a tap.
 */
package com.jalrevio.DYHRepair.ui.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.Address;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;

import java.util.List;
import java.util.Map;

/**
 * 收货地址: the user's shipping addresses from /app/address/my/list (JsonUtil.parseAddressList),
 * shown as a list. SelectShippingAddressActivity is the same list, picking one.
 */
public class ShippingAddressActivity extends BaseActivity {
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;
    /**
     * Shared by the request callback and AddressAdapter; null until the first successful reply,
     * which the adapter's count treats as zero rows.
     */
    private List<Address> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        initToolBar(getTitleId(), 0, R.color.white);
        initView();
        setListener();
        // Sent last so the views and the retry listener already exist before any reply can arrive.
        getAddressListRequest();
    }

    /**
     * Read once in onCreate, before the toolbar is built, so an override takes effect only when
     * the screen is created.
     */
    protected int getTitleId() {
        return R.string.shipping_address_list;
    }

    /** Whether the row is marked as the chosen address (none here). */
    protected boolean isChosen(Address address) {
        return false;
    }

    /** A tapped address (nothing to do here). */
    protected void onAddressClick(Address address) {
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        // The status layout shows this ListView in its content state and hides it in the loading,
        // empty and failure states.
        vStatusSwitchLayout.setContentView(vListView);
        vStatusSwitchLayout.getNoDataBtn().setText(R.string.no_shipping_address);
    }

    @Override
    protected void setListener() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading view before re-sending so the failure view is not left
                // up while the retry is in flight.
                vStatusSwitchLayout.showRequestLayout();
                getAddressListRequest();
            }
        });
    }

    private void getAddressListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/address/my/list";
        // Empty map: this endpoint gets no call-specific parameters, only what Utils.getParams
        // adds.
        Map<String, String> map = new ArrayMap<>();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParseDataHandler<BaseResponseData> handler = new ParseDataHandler<>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String data) {
                        BaseResponseData d = JsonUtil.toObject(data, BaseResponseData.class);
                        // The address list is parsed only for result code "1"; any other code is
                        // returned as it is so onResult can report it.
                        if ("1".equals(d.getResultCode())) {
                            d.setResponseObject(JsonUtil.parseAddressList(data));
                        }
                        return d;
                    }

                    @Override
                    public void onResult(BaseResponseData d) {
                        if ("1".equals(d.getResultCode())) {
                            list = (List<Address>) d.getResponseObject();
                            // A new adapter is set on every successful load, an empty one
                            // included, so a retry replaces any old rows.
                            vListView.setAdapter(new AddressAdapter());
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            // Server-side failure: report it, then show the failure view, whose
                            // tap sends the request again.
                            handlerException(d);
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure takes the same retry path through the failure view.
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        // The session cookie goes in the headers, and the TAG lets the request queue find and
        // cancel this request by tag.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(map));
        request.setTag(TAG);
        queue.add(request);
    }

    private class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipping_address, parent, false);
            }
            final Address address = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_recipient)).setText(address.getReceiverName());
            ((TextView) convertView.findViewById(R.id.tv_phone_number)).setText(address.getReceiverPhone());
            // The default badge shows only when isDefault is exactly "1"; TextUtils.equals treats
            // a null value as not default.
            convertView.findViewById(R.id.tv_is_default).setVisibility(
                    TextUtils.equals("1", address.getIsDefault()) ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(address.getProvinceName()
                    + address.getCityName() + address.getAreaName() + address.getAddress());
            // The subclass decides which row is marked; this base class marks none.
            convertView.findViewById(R.id.tv_chosen).setVisibility(isChosen(address) ? View.VISIBLE : View.GONE);
            // A new listener is set each time a row is bound, so a recycled view always reports
            // the address now at its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddressClick(address);
                }
            });
            return convertView;
        }
    }
}
