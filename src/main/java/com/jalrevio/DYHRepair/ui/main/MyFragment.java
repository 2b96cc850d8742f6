/*
 * Builds the "my" tab: it inflates one cached layout, sizes a status-bar spacer, and wires each
 * menu row to open an activity, with some order rows adding a "type" extra for
 * MyOrderListActivity. Every onResume posts a request whose JSON reply goes through
 * ParseDataHandler and, on result code "1", reaches setDataToView, which fills the avatar, name,
 * info line and four count badges. The loaded UserMy is kept in mMy so the customer-service row
 * can later read its phone number; until a successful reply arrives, that row only shows a toast.
 */
package com.jalrevio.DYHRepair.ui.main;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseFragment;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.UserMy;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.ui.address.ShippingAddressActivity;
import com.jalrevio.DYHRepair.ui.favorite.FavoriteProductActivity;
import com.jalrevio.DYHRepair.ui.my.InvoiceInfoActivity;
import com.jalrevio.DYHRepair.ui.my.OpinionFeedbackActivity;
import com.jalrevio.DYHRepair.ui.my.PersonalInfoActivity;
import com.jalrevio.DYHRepair.ui.my.SettingActivity;
import com.jalrevio.DYHRepair.ui.my_assets.AccountManageActivity;
import com.jalrevio.DYHRepair.ui.my_assets.CouponManageActivity;
import com.jalrevio.DYHRepair.ui.my_assets.ScoreActivity;
import com.jalrevio.DYHRepair.ui.my_assets.WalletActivity;
import com.jalrevio.DYHRepair.ui.order.MyOrderListActivity;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.NumFormatUtils;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.ScreenUtil;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

public class MyFragment extends BaseFragment {

    private ImageView vGender;
    private TextView vUserName;
    private TextView vUserInfo;
    private TextView vDfhNum;
    private TextView vYqxNum;
    private TextView vYwcNum;
    private TextView vQbddNum;
    /**
     * Holds the dialog currently on screen, so a new one can replace it and its own buttons can
     * dismiss it.
     */
    private ConfirmCancelDialog vConfirmCancelDialog;
    /**
     * Null until the first successful reply reaches setDataToView; read by the customer-service
     * click handler.
     */
    private UserMy mMy;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // The view is inflated and wired only once per fragment instance; later calls reuse the
        // same view, so initView and setListener never run twice and listeners are not stacked.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_my, container, false);
            initView();
            setListener();
        }

        // A reused view may still be attached to the container from an earlier call, and Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    protected void initView() {

        // The spacer at the top of the layout is resized to the status bar height reported by
        // ScreenUtil.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        View statusBarView = mContentView.findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = statusBarHeight;
        statusBarView.setLayoutParams(params);

        // Despite its name, vGender is the view that displays the user's head image in
        // setDataToView.
        vGender = (ImageView) mContentView.findViewById(R.id.iv_salesman_gender);
        vUserName = (TextView) mContentView.findViewById(R.id.tv_user_name);
        vUserInfo = (TextView) mContentView.findViewById(R.id.tv_user_info);
        vDfhNum = (TextView) mContentView.findViewById(R.id.tv_dfh_num);
        vYqxNum = (TextView) mContentView.findViewById(R.id.tv_yqx_num);
        vYwcNum = (TextView) mContentView.findViewById(R.id.tv_ywc_num);
        vQbddNum = (TextView) mContentView.findViewById(R.id.tv_qbdd_num);

    }

    /**
     * Each handler builds an explicit Intent from mContext; apart from the order-type extra, no
     * data is passed to the target screens.
     */
    @Override
    protected void setListener() {

        // 点击个人信息
        mContentView.findViewById(R.id.layout_personal_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                startActivity(intent);
            }
        });

        // 点击全部订单
        mContentView.findViewById(R.id.layout_my_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                startActivity(intent);
            }
        });

        // 点击待发货
        mContentView.findViewById(R.id.layout_order_dfh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                // The dfh, yqx and ywc rows differ only in this extra; both full-list rows start
                // the same activity with no extra.
                intent.putExtra("type", "dfh");
                startActivity(intent);
            }
        });

        // 点击已取消
        mContentView.findViewById(R.id.layout_order_yqx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                intent.putExtra("type", "yqx");
                startActivity(intent);
            }
        });

        // 点击已完成
        mContentView.findViewById(R.id.layout_order_ywc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                intent.putExtra("type", "ywc");
                startActivity(intent);
            }
        });

        // 点击全部订单
        mContentView.findViewById(R.id.layout_order_qbdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderListActivity.class);
                startActivity(intent);
            }
        });

        // 点击钱包
        mContentView.findViewById(R.id.layout_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WalletActivity.class);
                startActivity(intent);
            }
        });

        // 点击优惠券
        mContentView.findViewById(R.id.layout_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponManageActivity.class);
                startActivity(intent);
            }
        });

        // 点击积分
        mContentView.findViewById(R.id.layout_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ScoreActivity.class);
                startActivity(intent);
            }
        });

        // 点击银行卡
        mContentView.findViewById(R.id.layout_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccountManageActivity.class);
                startActivity(intent);
            }
        });

        // 我的收藏夹
        mContentView.findViewById(R.id.layout_favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FavoriteProductActivity.class);
                startActivity(intent);
            }
        });

        // 点击配送地址
        mContentView.findViewById(R.id.layout_shipping_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShippingAddressActivity.class);
                startActivity(intent);
            }
        });


        // 点击客服电话
        mContentView.findViewById(R.id.layout_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMy is null before the first reply, and the number may be empty; either case
                // gives a toast instead of the dialog.
                if (mMy != null && !TextUtils.isEmpty(mMy.getServicePhoneNumber())) {
                    showCustomerServiceDialog(mMy.getServicePhoneNumber());
                } else {
                    showToast("客服电话为空");
                }
            }
        });

        // 点击意见反馈
        mContentView.findViewById(R.id.layout_opinion_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OpinionFeedbackActivity.class);
                startActivity(intent);
            }
        });

        // 点击开票信息
        mContentView.findViewById(R.id.layout_billing_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvoiceInfoActivity.class);
                startActivity(intent);
            }
        });

        // 点击设置
        mContentView.findViewById(R.id.layout_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    private void showCustomerServiceDialog(final String phoneNumber) {
        // Dismissing the previous dialog first means repeated taps never leave two dialogs
        // stacked.
        if (vConfirmCancelDialog != null) {
            vConfirmCancelDialog.dismiss();
        }

        vConfirmCancelDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnConfirmListener() {
                if (vConfirmCancelDialog != null) {
                    vConfirmCancelDialog.dismiss();
                }
                Utils.dialPhone(phoneNumber, mContext);
            }

            @Override
            public void setOnCancelListener() {
                if (vConfirmCancelDialog != null) {
                    vConfirmCancelDialog.dismiss();
                }
            }

            // The third callback of the listener interface is not used by this dialog.
            @Override
            public void setOnSingleListener() {
            }

        }
                ,R.style.dialog
                );
        // All texts and colours are set before show so the dialog appears fully configured.
        vConfirmCancelDialog.setTipsText("客服电话");
        vConfirmCancelDialog.setMessageText(phoneNumber);
        vConfirmCancelDialog.setCancelTextColorDark();
        vConfirmCancelDialog.setConfirmText(R.string.call);
        vConfirmCancelDialog.show();
    }



    @Override
    public void onResume() {
        // Profile data and counts are fetched again on every resume, so values changed on other
        // screens show once the user returns here.
        super.onResume();
        getMessageRequest();
    }

    private void setDataToView(UserMy userMy) {
        // Stored first so the customer-service handler sees the newest data even if view updates
        // below change.
        mMy = userMy;

        // The head image path is appended to OSSConfig.IMAGE_URL_PRE; the default image shows
        // while loading and on failure, and the downloaded source is cached on disk.
        Glide.with(mContext)
                .load(OSSConfig.IMAGE_URL_PRE + userMy.getHeadImage())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.image_man)
                .error(R.mipmap.image_man)
                .into(vGender);
        vUserName.setText(userMy.getMaintainerName());
        // Produces text such as a level name, then "/积分：", then the points value, e.g.
        // "L2/积分：120".
        vUserInfo.setText(userMy.getMaintainerLevelName() + "/积分：" + userMy.getPoints());

        // 待发货数量
        setNumberPoint(userMy.getToSendNum(), vDfhNum);

        // 已取消数量
        setNumberPoint(userMy.getCanceledNum(), vYqxNum);

        // 已完成数量
        setNumberPoint(userMy.getFinishedNum(), vYwcNum);

        // 全部订单数量
        setNumberPoint(userMy.getAllNum(), vQbddNum);

    }

    private void setNumberPoint(String num, TextView numView) {
        // Worked cases: "5" shows 5; "150" is over 99 so the text is replaced by the
        // cart_num_large string; "0" hides the badge. INVISIBLE rather than GONE keeps the badge's
        // space, so the row layout does not shift when a count drops to zero.
        if (NumFormatUtils.stringToInt(num) > 0) {
            numView.setVisibility(View.VISIBLE);
            numView.setText(num);
            if (NumFormatUtils.stringToInt(num) > 99) {
                numView.setText(getResources().getString(R.string.cart_num_large));
            }
        } else {
            numView.setVisibility(View.INVISIBLE);
        }
    }



    public void getMessageRequest() {
        // Endpoint for the user's own summary; the map handed to Utils.getParams is empty, so the
        // request carries no fields set here.
        String urlString = HttpHelper.HTTP_URL + "/app/matn/user/my";
        ArrayMap<String, String> params = new ArrayMap<>();

        // 1 = POST
        StringRequest request = new StringRequest(Request.Method.POST, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // Parsing is delegated to ParseDataHandler together with mHandler;
                        // executeParseData turns the raw string into BaseResponseData and onResult
                        // receives that object once start is called.
                        ParseDataHandler<BaseResponseData> parseDataHandler = new ParseDataHandler<>(mHandler, response);
                        parseDataHandler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String response) {
                                BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                                // Only a result code of "1" gets the UserMy payload attached;
                                // onResult checks the same code, so its cast runs only when the
                                // payload was set.
                                if ("1".equals(data.getResultCode())) {
                                    data.setResponseObject(JsonUtil.parseUserMy(response));
                                }
                                return data;
                            }

                            @Override
                            public void onResult(BaseResponseData data) {
                                if ("1".equals(data.getResultCode())) {
                                    UserMy userMy = (UserMy) data.getResponseObject();
                                    setDataToView(userMy);
                                } else {
                                    // Any other result code goes to handlerException with the
                                    // whole response object, and the views keep their previous
                                    // values.
                                    handlerException(data);
                                }
                            }
                        });
                        parseDataHandler.start();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures reach this listener instead of onResponse and only show the
                // network error message; mMy is left unchanged.
                showNetErrorInfo();
            }
        });

        // The header is built from the cookie held by mainApplication.
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        // Tagging with TAG lets the queue cancel this fragment's requests as a group.
        request.setTag(TAG);
        queue.add(request);
    }
}
