/*
 * Loads one order's details from the server with a POST and shows them in a product list whose
 * header and footer hold the order summary, discount rows, totals, times, gift lines and an
 * operation log. onCreateView inflates the view once, binds the views, wires the clicks and sends
 * the details request. The parsed result goes to setDataToView, which stores it in the info field
 * that the click handlers and the cancel callback later read. The request type and leader flag
 * from the arguments decide whether the cancel bar or the approval bar (reject, endorse, pass)
 * appears. State changes go through EventBus: a successful pass posts SelfOrderStateChangeEvent,
 * which this fragment receives itself and answers by leaving the screen.
 */
package com.jalrevio.DYHRepair.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.CancelOrderEvent;
import com.jalrevio.DYHRepair.event.MessageReadEvent;
import com.jalrevio.DYHRepair.event.SelfOrderStateChangeEvent;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.model.OrderDetailsInfo;
import com.jalrevio.DYHRepair.ui.workread.EndorseActivity;
import com.jalrevio.DYHRepair.ui.workread.RejectActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailsFragment extends BaseFragment {

    /**
     * 订单详情接口请求类型 1:订单详情 ，2:清扣明细 ，3:账户余额，4 工作审批
     */
    public static final String ORDER_TYPE_DDXQ = "1";
    /**
     * These values are compared with the requestType argument and are also sent as the requestType
     * parameter of the details request, so the same code picks the server data and the bars shown
     * here.
     */
    public static final String ORDER_TYPE_QKMX = "2";
    public static final String ORDER_TYPE_ZHYE = "3";
    public static final String ORDER_TYPE_GZSP = "4";
    /**
     * Compared with the is_leader argument, not with server data. Only together with
     * ORDER_TYPE_GZSP does it make setDataToView show the approval bar.
     */
    public static final String IS_LEADER = "1";
    /**
     * 1 是用户本人的订单
     */
    public static final String IS_DEALER = "1";
    /**
     * 个人订单是否允许取消 1可取消
     */
    public static final String IS_CANCEL_ORDER = "1";

    /**
     * Switches between the request, content and failure states around the wrapped layout_content
     * view. The details request moves it to content on success, or to failure on error when
     * nothing has loaded yet. A tap on the failure layout starts a retry.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vProductListView;


    /**
     * Header views. They live in the header inflated into vProductListView, so initView looks them
     * up on headerView instead of mContentView.
     */
    private TextView vClientName;
    private TextView vOrderState;
    private TextView vContactName;
    private TextView vContactPhone;
    private View vCallPhone;
    private TextView vClientAddress;
    private TextView vDealerName;

    /**
     * Footer views. The gift list and the process log are ListViews nested inside the footer of
     * the product ListView.
     */
    private ListView vProductGiftListView;
    private ListView vProcessListView;
    private View vProcessLayout;
    private View vProductGiftLayout;

    /**
     * Amount rows. Each discount row is a container view plus its text view, so setDataToView can
     * hide the whole row when the amount is zero.
     */
    private TextView vProductMoney;
    private TextView vFullReductionText;
    private View vFullReduction;
    private TextView vKeqingDiscountText;
    private View vKeqingDiscount;
    private TextView vApplyDiscountText;
    private View vApplyDiscount;

    private TextView vTotalAmount;
    private View vCommission;
    private TextView vCommissionAmount;

    private TextView vRemarkText;
    private TextView vOrderNumber;
    private TextView vPayType;
    private View vPayTypeLayout;
    private TextView vOrderTime;
    private TextView vOrderSendTime;
    private View vOrderSendTimeLayout;
    private TextView vOrderFinishTime;
    private View vOrderFinishTimeLayout;

    /**
     * Bars placed in mContentView outside the list, so they do not scroll with the products.
     */
    private View vLayoutCancelOrder;
    private View vLayoutWorkRead;
    /**
     * orderId, requestType and isLeader are read from the arguments in initView. orderId and
     * requestType are sent with the details request, and orderId is also passed to the reject and
     * endorse screens and to the cancel and pass requests.
     */
    private String orderId;
    private String requestType;
    private String isLeader;
    /**
     * Details from the last successful load; null until then. The error paths check it so that a
     * failed retry or refresh keeps the content already shown and only switches to the failure
     * layout when nothing has loaded.
     */
    private OrderDetailsInfo info;
    /**
     * The three adapters are created on the first load and reused on later loads through their
     * notifyDataSetChanged(list) overloads.
     */
    private ProductListAdapter mProductListAdapter;
    private PruductGiftAdapter mPruductGiftAdapter;
    /**
     * Formats every amount to two decimals after NumFormatUtils.stringToDouble has parsed it, for
     * example 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Kept so a second tap can dismiss the previous dialog before a new one is built.
     */
    private ConfirmCancelDialog vCallPhoneDialog;
    private ConfirmCancelDialog mCancelOrderDialog;
    private ProcessAdapter mProcessAdapter;

    public OrderDetailsFragment() {
    }

    /**
     * The values are stored under the keys order_type, order_id and is_leader, which initView
     * reads back. The two places must use the same keys. Arguments survive the fragment being
     * recreated, so this is the way to create the fragment.
     */
    public static Fragment newInstance(String type, String orderId, String isLeader) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_type", type);
        bundle.putString("order_id", orderId);
        bundle.putString("is_leader", isLeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated, bound and loaded only the first time. When onCreateView runs again
        // for the same instance, the existing view and its data are reused and no new request is
        // sent.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_order_details, container, false);
            initView();
            setListener();
            getOrderDetailsRequest();
        }

        // A reused view can still be attached to the container of an earlier pass. A view may have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // onCreateView may run more than once, and EventBus rejects a second registration of the
        // same subscriber, hence the check. The fragment stays registered until onDestroy, so
        // events also arrive while its view is gone.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mContentView;
    }

    @Override
    protected void initView() {
        // Assumes the fragment came from newInstance. Without arguments getArguments returns null
        // and these reads fail.
        Bundle arguments = getArguments();
        requestType = arguments.getString("order_type");
        orderId = arguments.getString("order_id");
        isLeader = arguments.getString("is_leader");

        vStatusSwitchLayout = (StatusSwitchLayout) mContentView.findViewById(R.id.status_layout);

        View contentView = mContentView.findViewById(R.id.layout_content);
        vStatusSwitchLayout.setContentView(contentView);
        vProductListView = (ListView) mContentView.findViewById(R.id.listView);

        // Both views are inflated with the ListView as parent only to get its layout params, and
        // are not attached. addHeaderView and addFooterView attach them, and this happens before
        // setDataToView sets the adapter.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_my_order_details, vProductListView,false);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_my_order_details, vProductListView,false);

        vProductListView.addHeaderView(headerView);
        vProductListView.addFooterView(footerView);

        vClientName = (TextView) headerView.findViewById(R.id.tv_client_name);
        vOrderState = (TextView) headerView.findViewById(R.id.tv_order_state);
        vContactName = (TextView) headerView.findViewById(R.id.tv_contact_name);
        vContactPhone = (TextView) headerView.findViewById(R.id.tv_contact_phone);
        vClientAddress = (TextView) headerView.findViewById(R.id.tv_client_address);
        vDealerName = (TextView) headerView.findViewById(R.id.tv_dealer_name);
        vCallPhone = headerView.findViewById(R.id.tv_call_phone);

        // footerView
        vProductGiftLayout = footerView.findViewById(R.id.layout_product_gift);
        vProductGiftListView = (ListView) footerView.findViewById(R.id.lv_product_gift);

        vProcessLayout = footerView.findViewById(R.id.layout_process);
        vProcessListView = (ListView) footerView.findViewById(R.id.lv_process);

        vProductMoney = (TextView) footerView.findViewById(R.id.tv_product_money);
        vFullReductionText = (TextView) footerView.findViewById(R.id.tv_full_reduction);
        vFullReduction = footerView.findViewById(R.id.layout_full_reduction);
        vKeqingDiscountText = (TextView)footerView.findViewById(R.id.tv_keqing_discount);
        vKeqingDiscount = footerView.findViewById(R.id.layout_keqing_discount);
        vApplyDiscountText = (TextView)footerView.findViewById(R.id.tv_apply_discount);
        vApplyDiscount = footerView.findViewById(R.id.layout_apply_discount);

        vTotalAmount = (TextView) footerView.findViewById(R.id.tv_total_amount);
        vCommission = footerView.findViewById(R.id.layout_commission);
        vCommissionAmount = (TextView) footerView.findViewById(R.id.tv_commission_amount);

        vRemarkText = (TextView) footerView.findViewById(R.id.tv_remark);
        vOrderNumber = (TextView) footerView.findViewById(R.id.tv_order_number);
        vPayTypeLayout = footerView.findViewById(R.id.layout_pay_type);
        vPayType = (TextView) footerView.findViewById(R.id.tv_pay_type);
        vOrderTime = (TextView) footerView.findViewById(R.id.tv_order_time);
        vOrderSendTimeLayout = footerView.findViewById(R.id.layout_order_send_time);
        vOrderSendTime = (TextView) footerView.findViewById(R.id.tv_order_send_time);
        vOrderFinishTimeLayout = footerView.findViewById(R.id.layout_order_finish_time);
        vOrderFinishTime = (TextView) footerView.findViewById(R.id.tv_order_finish_time);


        // Looked up on mContentView because these bars sit outside the list's header and footer.
        vLayoutCancelOrder = mContentView.findViewById(R.id.layout_cancel_order);
        vLayoutWorkRead = mContentView.findViewById(R.id.layout_work_read);

    }

    @Override
    protected void setListener() {

        // Uses the dealer mobile from the loaded details. Before the first load, or when the
        // number is empty, only a toast appears.
        vCallPhone.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (info != null && !TextUtils.isEmpty(info.getDealerMobile())) {
                    showCallPhoneDialog(info.getDealerMobile());
                }else {
                    showToast(R.string.no_dealer_Mobile);
                }
            }
        });

        // Opens a confirmation dialog; the cancel request is sent only from its confirm button.
        vLayoutCancelOrder.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showCancelOrderDialog();
            }
        });

        // Reject and endorse open their own screens with the order id; this fragment does not
        // handle their results.
        mContentView.findViewById(R.id.layout_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, RejectActivity.class);
                i.putExtra("order_id",orderId);
                startActivity(i);
            }
        });
        mContentView.findViewById(R.id.layout_endorse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, EndorseActivity.class);
                i.putExtra("order_id",orderId);
                startActivity(i);
            }
        });

        // Pass sends the audit request right away, with no confirmation dialog.
        mContentView.findViewById(R.id.layout_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passOrderRequest();
            }
        });

        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading state before calling the details request again,
                // whose callbacks then show content or failure.
                vStatusSwitchLayout.showRequestLayout();
                getOrderDetailsRequest();
            }
        });
    }


    /**
     * Stores the details first so the call button and the cancel callback read this load, then
     * fills header, status badge, lists, amounts, times and bars. Every visibility is set in both
     * directions, so a reload can hide rows that an earlier load showed.
     */
    private void setDataToView(OrderDetailsInfo info) {
        this.info = info;
        vClientName.setText(info.getStoreName());
        vOrderState.setText(info.getOrderStatusName());
        vContactName.setText(info.getDeliverName());
        vContactPhone.setText(info.getDeliverMobile());
        vClientAddress.setText(info.getDeliveryAddress());
        // Badge colour by status code: 1 to 3 yellow, 4 to 6 red, 7 and 8 green. Any other code
        // keeps whatever background the view already has. A null status skips the switch, because
        // a switch on a null String throws.
        if (info.getOrderStatus() != null) {
            switch (info.getOrderStatus()) {
                case "1":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
                    break;
                case "2":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
                    break;
                case "3":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_yellow);
                    break;
                case "6":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_red);
                    break;
                case "5":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_red);
                    break;
                case "4":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_red);
                    break;
                case "8":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_green);
                    break;
                case "7":
                    vOrderState.setBackgroundResource(R.drawable.round_rect_green);
                    break;
            }
        }
        vDealerName.setText(info.getDealerName());

        // An isDealer of "1" hides the commission row and the call button. Otherwise the
        // commission is shown, for example "8" becomes "8.00" inside the lable_money2 string.
        if (TextUtils.equals(info.getIsDealer(), IS_DEALER)) {
            vCommission.setVisibility(View.GONE);
            vCallPhone.setVisibility(View.GONE);
        } else {
            vCommission.setVisibility(View.VISIBLE);
            vCommissionAmount.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getCommissionMoney()))));
            vCallPhone.setVisibility(View.VISIBLE);
        }

        // The adapter is set on the first load only, after initView has added the header and
        // footer. Later loads hand the new list to the existing adapter.
        if (mProductListAdapter == null) {
            mProductListAdapter = new ProductListAdapter(info.getProductList());
            vProductListView.setAdapter(mProductListAdapter);
        } else {
            mProductListAdapter.notifyDataSetChanged(info.getProductList());
        }

        // This list already holds the getCemotionList entries, which the details request appended
        // while parsing, so gift and those entries share one section. The section is hidden when
        // the combined list is empty.
        if (info.getProductDonateList().size() > 0) {
            vProductGiftLayout.setVisibility(View.VISIBLE);
            if (mPruductGiftAdapter == null) {
                mPruductGiftAdapter = new PruductGiftAdapter(info.getProductDonateList());
                vProductGiftListView.setAdapter(mPruductGiftAdapter);
            } else {
                mPruductGiftAdapter.notifyDataSetChanged(info.getProductDonateList());
            }
        } else {
            vProductGiftLayout.setVisibility(View.GONE);
        }

        vProductMoney.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getTotalMoney()))));

        // A discount row is hidden when its amount parses to exactly 0. Otherwise it shows with a
        // "- " prefix, for example a coupon of "5" shows as "- " followed by lable_money2 with
        // "5.00".
        if(NumFormatUtils.stringToDouble(info.getCouponMoney()) == 0){
            vFullReduction.setVisibility(View.GONE);
        }else{
            vFullReduction.setVisibility(View.VISIBLE);
            vFullReductionText.setText("- " + getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getCouponMoney()))));
        }

        if(NumFormatUtils.stringToDouble(info.getCemotionMoney()) == 0){
            vKeqingDiscount.setVisibility(View.GONE);
        }else{
            vKeqingDiscount.setVisibility(View.VISIBLE);
            vKeqingDiscountText.setText("- " + getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getCemotionMoney()))));
        }

        if(NumFormatUtils.stringToDouble(info.getDiscountApplyMoney()) == 0){
            vApplyDiscount.setVisibility(View.GONE);
        }else{
            vApplyDiscount.setVisibility(View.VISIBLE);
            vApplyDiscountText.setText("- " + getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getDiscountApplyMoney()))));
        }

        // The total is taken from the server value getRealPaySubCemotionMoney, not computed here
        // by subtracting the discount rows above, so the rows and the total can differ if the
        // server data does.
        vTotalAmount.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(info.getRealPaySubCemotionMoney()))));
        vRemarkText.setText(info.getIntro());
        vOrderNumber.setText(info.getOrderCode());

        if (TextUtils.equals(requestType, ORDER_TYPE_QKMX)) {//清扣明细无支付方式
            vPayTypeLayout.setVisibility(View.GONE);
        } else {
            vPayTypeLayout.setVisibility(View.VISIBLE);
            String[] pattern = getResources().getStringArray(R.array.pay_type);
            // The parsed pay type is used directly as an index into the pay_type array. A code
            // outside the array, such as a newer payment method, leaves the text empty.
            int payType = NumFormatUtils.stringToInt(info.getPayType());
            vPayType.setText(payType >= 0 && payType < pattern.length ? pattern[payType] : "");
        }

        // The same isDealer flag that hides the commission also hides the send and finish times;
        // otherwise both are filled.
        if (TextUtils.equals(info.getIsDealer(), IS_DEALER)) {//用户本人的订单 无送达确认时间，完成时间
            vOrderSendTimeLayout.setVisibility(View.GONE);
            vOrderFinishTimeLayout.setVisibility(View.GONE);
        } else {
            vOrderSendTimeLayout.setVisibility(View.VISIBLE);
            vOrderFinishTimeLayout.setVisibility(View.VISIBLE);
            vOrderSendTime.setText(info.getSendTime());
            vOrderFinishTime.setText(info.getCompleteTime());
        }

        vOrderTime.setText(info.getOrderTime());

        // The process section shows only when the log has entries; the adapter is reused in the
        // same way as the product adapter.
        if (info.getOrderLogList().size() > 0) {
            vProcessLayout.setVisibility(View.VISIBLE);
            if(mProcessAdapter == null){
                mProcessAdapter = new ProcessAdapter(info.getOrderLogList());
                vProcessListView.setAdapter(mProcessAdapter);
            }else{
                mProcessAdapter.notifyDataSetChanged(info.getOrderLogList());
            }
        } else {
            vProcessLayout.setVisibility(View.GONE);
        }

        // The approval bar needs both the GZSP request type and the leader flag from the
        // arguments; server data plays no part here.
        if (TextUtils.equals(requestType, ORDER_TYPE_GZSP) && TextUtils.equals(IS_LEADER, isLeader)) {
            vLayoutWorkRead.setVisibility(View.VISIBLE);
        } else {
            vLayoutWorkRead.setVisibility(View.GONE);
        }

        // The cancel bar needs the DDXQ request type from the arguments and a cancel flag of "1"
        // from the server.
        if (TextUtils.equals(requestType, ORDER_TYPE_DDXQ) && TextUtils.equals(IS_CANCEL_ORDER, info.getIsCancelOrder())) {
            vLayoutCancelOrder.setVisibility(View.VISIBLE);
        } else {
            vLayoutCancelOrder.setVisibility(View.GONE);
        }

    }

    /**
     * Any SelfOrderStateChangeEvent closes this screen, including one posted by passOrderRequest
     * in this same fragment. With POSTING, the handler runs on the thread that posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOrderStateChange(SelfOrderStateChangeEvent event){
        ((BaseActivity) getActivity()).goBack();
    }

    /**
     * Dismisses any earlier call dialog, then builds a new one for this number. Confirm dismisses
     * the dialog and dials through Utils.dialPhone; cancel only dismisses.
     */
    private void showCallPhoneDialog(final String phone) {

        if (vCallPhoneDialog != null) {
            vCallPhoneDialog.dismiss();
        }
        vCallPhoneDialog = new ConfirmCancelDialog(mContext,  new ConfirmCancelDialog.IOnCancelConfirmListener(){

            @Override
            public void setOnConfirmListener() {
                if (vCallPhoneDialog != null) {
                    vCallPhoneDialog.dismiss();
                }
                Utils.dialPhone(phone, mContext);
            }

            @Override
            public void setOnCancelListener() {
                if (vCallPhoneDialog != null) {
                    vCallPhoneDialog.dismiss();
                }

            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);
        vCallPhoneDialog.setTips(R.string.dealer_mobile);
        vCallPhoneDialog.setMessageText(phone);
        vCallPhoneDialog.setConfirmText(R.string.call);
        vCallPhoneDialog.show();
    }


    /**
     * 取消订单弹窗
     */
    private void showCancelOrderDialog() {
        if (mCancelOrderDialog != null) {
            mCancelOrderDialog.dismiss();
        }
        mCancelOrderDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                if (mCancelOrderDialog != null) {
                    mCancelOrderDialog.dismiss();
                }
            }

            @Override
            public void setOnConfirmListener() {
                if (mCancelOrderDialog != null) {
                    mCancelOrderDialog.dismiss();
                }

                cancelOrderRequest();
            }

            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);
        mCancelOrderDialog.setCancelTextColorDark();
        mCancelOrderDialog.setMessageText(getString(R.string.cancel_order_confirm));
        mCancelOrderDialog.show();
    }


    /**
     * Posts orderId and requestType with the cookie header and the fragment's TAG. The raw
     * response goes to ParseDataHandler: executeParseData turns it into a BaseResponseData, and
     * onResult updates the screen from that object.
     */
    private void getOrderDetailsRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/credit/getCreditDetail";
        Map<String, String> postData = new ArrayMap<>();
        postData.put("orderId", orderId);
        postData.put("requestType", requestType);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> parseHandler = new ParseDataHandler<>(mHandler, response);
                        parseHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                                // Only a result code of "1" gets the details parsed. The
                                // getCemotionList entries are appended to the gift list here, so
                                // the gift adapter shows both sets of entries in one list.
                                if ("1".equals(responseData.getResultCode())) {
                                    OrderDetailsInfo detailsInfo  = JsonUtil.parseOrderDetailsInfo(response);
                                    detailsInfo.getProductDonateList().addAll(detailsInfo.getCemotionList());
                                    responseData.setResponseObject(detailsInfo);
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                if ("1".equals(responseData.getResultCode())) {
                                    // When a GZSP-type order loads, a MessageReadEvent with this
                                    // order id is posted before the data is shown, so subscribers
                                    // elsewhere can act on it.
                                    if(TextUtils.equals(requestType, ORDER_TYPE_GZSP)){
                                        MessageReadEvent event = new MessageReadEvent();
                                        event.id = orderId;
                                        EventBus.getDefault().post(event);
                                    }
                                    OrderDetailsInfo info  = (OrderDetailsInfo) responseData.getResponseObject();
                                    setDataToView(info);
                                    vStatusSwitchLayout.showContentLayout();
                                } else {
                                    // A non-success code is passed to handlerException. The
                                    // failure layout appears only when nothing has loaded yet, so
                                    // a failed reload keeps the old content.
                                    handlerException(responseData);

                                    if (info == null) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    }
                                }
                            }
                        });
                        parseHandler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors follow the same rule: the old content stays if there is
                        // any.
                        showNetErrorInfo();
                        if (info == null) {
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(postData));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Shows a progress dialog that is closed on both the response and the error path, then posts
     * the order id to the cancel endpoint.
     */
    private void cancelOrderRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/order/cancelOrder";
        Map<String, String> postData = new ArrayMap<>();
        postData.put("orderId", orderId);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dimissProgressDialog();
                        Log.d("response", response);
                        ParseDataHandler<BaseResponseData> parseHandler = new ParseDataHandler<>(mHandler, response);
                        parseHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {

                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                if ("1".equals(responseData.getResultCode())) {
                                    // On success the screen is closed first, then a
                                    // CancelOrderEvent is posted. Its isDealer flag comes from the
                                    // loaded details and is true when their isDealer is "1".
                                    showToast(R.string.cancel_order_success);
                                    ((BaseActivity) getActivity()).goBack();
                                    CancelOrderEvent event = new CancelOrderEvent();
                                    event.isDealer = TextUtils.equals(IS_DEALER, info.getIsDealer());
                                    EventBus.getDefault().post(event);
                                } else {
                                    handlerException(responseData);
                                }
                            }
                        });
                        parseHandler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dimissProgressDialog();
                        showNetErrorInfo();
                    }
                });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(postData));
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Posts the order id to the audit-pass endpoint, with a progress dialog around the call.
     */
    private void passOrderRequest() {
        showProgressDialog(R.string.wait_moment);
        String url = HttpHelper.HTTP_URL + "/inter/order/auditOrderPass";
        ArrayMap<String, String> postData = new ArrayMap<>();
        postData.put("orderId", orderId);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        dimissProgressDialog();
                        ParseDataHandler<BaseResponseData> parseHandler = new ParseDataHandler<>(mHandler, response);
                        parseHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData responseData = JsonUtil.toObject(response, BaseResponseData.class);
                                if ("1".equals(responseData.getResultCode())) {
                                }
                                return responseData;
                            }

                            @Override
                            public void onResult(BaseResponseData responseData) {
                                if ("1".equals(responseData.getResultCode())) {
                                    showToast(R.string.pass_success);
                                    // The screen is not closed here directly: the posted
                                    // SelfOrderStateChangeEvent reaches onOrderStateChange in this
                                    // fragment, which calls goBack, and also reaches any other
                                    // subscriber.
                                    EventBus.getDefault().post(new SelfOrderStateChangeEvent());
                                } else {
                                    handlerException(responseData);
                                }
                            }
                        });
                        parseHandler.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dimissProgressDialog();
                        showNetErrorInfo();
                    }
                });

        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(postData));
        request.setTag(TAG);
        queue.add(request);
    }


    /**
     * Unregisters once, matching the guarded registration in onCreateView. This runs when the
     * fragment is destroyed, not when its view is.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Product rows for vProductListView. The list reference is shared with the details object, and
     * a null list counts as zero rows.
     */
    private class ProductListAdapter extends BaseAdapter {
        private List<OrderDetailsInfo.Product> list;

        public ProductListAdapter(List<OrderDetailsInfo.Product> list) {
            this.list = list;
        }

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

        /**
         * Uses the holder pattern: a new row inflates the layout and stores its views in a tag,
         * and a recycled row reads them back. Every field is set again on each call so that no
         * value from a recycled row remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderDetailsInfo.Product item = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_product_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vProductName.setText(item.getProductName());
            holder.vProductMoney.setText(getString(R.string.lable_money2, format.format(NumFormatUtils.stringToDouble(item.getProductPrice()))));
            // Quantity and unit are joined with no space, for example amount "3" with unit "box"
            // gives "x3box".
            holder.vProductAmount.setText("x" + item.getProductAmount()+item.getUnitName());
            // The image URL is OSSConfig.IMAGE_URL_PRE followed by the item's sku image path.
            // DiskCacheStrategy.SOURCE caches the downloaded source data, and the default product
            // image shows while loading and on error.
            Glide.with((Context) mContext).load(OSSConfig.IMAGE_URL_PRE + item.getSkuImg())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vProductImage);

            return convertView;
        }

        /**
         * Replaces the list reference, then refreshes the list through
         * BaseAdapter.notifyDataSetChanged.
         */
        public void notifyDataSetChanged(List<OrderDetailsInfo.Product> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView vProductImage;
            private TextView vProductName;
            private TextView vProductMoney;
            private TextView vProductAmount;

            public ViewHolder(View view) {
                vProductImage = (ImageView) view.findViewById(R.id.product_image);
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vProductMoney = (TextView) view.findViewById(R.id.product_money);
                vProductAmount = (TextView) view.findViewById(R.id.product_amount);
            }
        }
    }

    /**
     * Gift rows from the combined donate list; each row shows only the name and "x" plus the
     * amount.
     */
    private class PruductGiftAdapter extends BaseAdapter {
        private List<OrderDetailsInfo.Donate> list;

        public PruductGiftAdapter(List<OrderDetailsInfo.Donate> list) {
            this.list = list;
        }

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
            OrderDetailsInfo.Donate item = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_gift_list, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vProductName.setText(item.getProductName());
            holder.vProductAmoint.setText("x" + item.getProductAmount());
            return convertView;
        }

        public void notifyDataSetChanged(List<OrderDetailsInfo.Donate> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private final TextView vProductName;
            private final TextView vProductAmoint;

            public ViewHolder(View view) {
                vProductName = (TextView) view.findViewById(R.id.product_name);
                vProductAmoint = (TextView) view.findViewById(R.id.product_amount);
            }
        }
    }

    /**
     * Log rows for vProcessListView. The three codes below are matched against each entry's
     * operate state.
     */
    private class ProcessAdapter extends BaseAdapter {

        private static final String PASS = "1";//绿色
        private static final String ADD = "2";//黄色
        private static final String REJECT = "3";//红色
        private List<OrderDetailsInfo.OrderLog> list;

        private ProcessAdapter(List<OrderDetailsInfo.OrderLog> list) {
            this.list = list;
        }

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
            OrderDetailsInfo.OrderLog item = list.get(position);

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details_procress, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows may carry colours from another position, so both branches set the
            // colours again. A first entry with a state outside the three codes keeps the dot and
            // text colours it already had.
            if (position == 0) { // 第一条按操作状态着色，其余置灰
                holder.vProcressContent.setTextColor(getResources().getColor(R.color.font_color_666));
                switch (item.getOperateState()) {
                    case PASS:
                        holder.vPointProcress.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_green));
                        holder.vProcressTime.setTextColor(getResources().getColor(R.color.main_color));
                        holder.vProcressName.setTextColor(getResources().getColor(R.color.main_color));
                        holder.vProcressState.setTextColor(getResources().getColor(R.color.main_color));
                        break;
                    case ADD:
                        holder.vPointProcress.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_yellow));
                        holder.vProcressTime.setTextColor(getResources().getColor(R.color.yellow));
                        holder.vProcressName.setTextColor(getResources().getColor(R.color.yellow));
                        holder.vProcressState.setTextColor(getResources().getColor(R.color.yellow));
                        break;
                    case REJECT:
                        holder.vPointProcress.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_red));
                        holder.vProcressTime.setTextColor(getResources().getColor(R.color.red));
                        holder.vProcressName.setTextColor(getResources().getColor(R.color.red));
                        holder.vProcressState.setTextColor(getResources().getColor(R.color.red));
                        break;
                }
            } else {
                holder.vPointProcress.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_grey));
                holder.vProcressTime.setTextColor(getResources().getColor(R.color.font_color_999));
                holder.vProcressName.setTextColor(getResources().getColor(R.color.font_color_999));
                holder.vProcressState.setTextColor(getResources().getColor(R.color.font_color_999));
                holder.vProcressContent.setTextColor(getResources().getColor(R.color.font_color_999));
            }
            holder.vProcressTime.setText(item.getOperateDate());
            holder.vProcressName.setText(item.getOperateUser());
            holder.vProcressState.setText(item.getOperateType());

            // Visibility is set both ways, because a recycled row may have hidden the content for
            // an earlier entry.
            if (TextUtils.isEmpty(item.getOperateMsg())) {
                holder.vProcressContent.setVisibility(View.GONE);
            } else {
                holder.vProcressContent.setVisibility(View.VISIBLE);
                holder.vProcressContent.setText(item.getOperateMsg());
            }
            return convertView;
        }

        /**
         * Same list swap as in the other adapters, used by setDataToView on later loads.
         */
        public void notifyDataSetChanged(List<OrderDetailsInfo.OrderLog> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private final TextView vProcressTime;
            private final TextView vProcressName;
            private final TextView vProcressState;
            private final TextView vProcressContent;
            private final View vPointProcress;

            public ViewHolder(View view) {
                vProcressTime = (TextView) view.findViewById(R.id.tv_procress_time);
                vProcressName = (TextView) view.findViewById(R.id.tv_procress_name);
                vProcressState = (TextView) view.findViewById(R.id.tv_procress_state);
                vProcressContent = (TextView) view.findViewById(R.id.tv_procress_content);
                vPointProcress = view.findViewById(R.id.point_procress);
            }
        }
    }
}
