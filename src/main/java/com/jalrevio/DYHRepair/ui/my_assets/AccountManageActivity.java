/*
 * Shows the user's accounts, fetched from the server, in a ListView wrapped by a
 * StatusSwitchLayout that switches between request, content and failure states. A footer row opens
 * AddMyAccountActivity. The list is requested again in onRestart, so it refreshes when the user
 * comes back from that screen. Long-pressing a row opens a confirmation dialog; confirming sends a
 * delete request by account id, and on success the list is reloaded. One adapter is created on the
 * first successful load, and later loads swap its backing list.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.util.Log;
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
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.MyAccount;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.ConfirmCancelDialog;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

/**
 * @explain 账户管理、银行卡信息列表页面
 */
public class AccountManageActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;

    private ListView vListView;
    private AccountManageAdapter adapter;
    /**
     * Inflating with vListView as the parent but attachToRoot false gives the footer list layout
     * params; addFooterView does the actual attaching.
     */
    private View vFooterView;

    /**
     * Only one delete dialog is held at a time; showDeleteAccountConfirmDialog dismisses any
     * earlier one before replacing it.
     */
    private ConfirmCancelDialog mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        initToolBar("账号管理", "", R.color.white);
        initView();
        setListener();
        getMyAccountListRequest();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from the stopped state, for example after
        // adding an account, and re-fetches the list.
        getMyAccountListRequest();
    }


    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        vStatusSwitchLayout.setContentView(vListView);
        vFooterView = getLayoutInflater().inflate(R.layout.footer_account_manage,vListView,false);
        vListView.addFooterView(vFooterView);
    }

    @Override
    protected void setListener() {
        vFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddMyAccountActivity.class);
                // Passes the extra "type" with the value "2" to the add screen.
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

    }



    private void showDeleteAccountConfirmDialog(final MyAccount account) {

        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }

        mDeleteDialog = new ConfirmCancelDialog(mContext, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            @Override
            public void setOnCancelListener() {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }
            }

            @Override
            public void setOnConfirmListener() {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }
                // Deletes the account captured when the dialog was built, not whichever row is
                // currently visible.
                deleteAccountRequest(account.getAccountId());
            }

            // The single-button callback is left empty because this dialog uses only confirm and
            // cancel.
            @Override
            public void setOnSingleListener() {

            }
        }, R.style.dialog);

        mDeleteDialog.setTipsText("删除账号");
        mDeleteDialog.setMessageText("确认删除当前账号吗？");
        mDeleteDialog.setCancelTextColorDark();
        mDeleteDialog.show();

    }

    /**
     * Sends an empty parameter map and shows no progress dialog; the status layout alone shows the
     * outcome.
     */
    private void getMyAccountListRequest () {
        String requestURL = HttpHelper.HTTP_URL + "/app/matn/account/my";
        Map<String, String> params = new ArrayMap<>();
        StringRequest request = new StringRequest(Request.Method.POST, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response",s);
                final ParseDataHandler handler = new ParseDataHandler(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData result = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(result.getResultCode())) {
                            // The account list is parsed only when the result code is "1";
                            // otherwise the response object stays unset.
                            List<MyAccount> list = JsonUtil.parseMyAccountList(response);
                            result.setResponseObject(list);
                        }
                        return result;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        if ("1".equals(result.getResultCode())) {
                            // This unchecked cast relies on executeParseData having stored a
                            // List<MyAccount> on the success path.
                            List<MyAccount> list = (List<MyAccount>) result.getResponseObject();

                            // The first success creates the adapter and binds it to the list;
                            // later successes only hand the adapter the new list.
                            if (adapter == null) {
                                adapter = new AccountManageAdapter(list);
                                vListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged(list);
                            }

                            vStatusSwitchLayout.showContentLayout();
                        }  else {
                            handlerException(result);
                            // A failed result code shows the failure layout after the exception
                            // handling in BaseActivity.
                            vStatusSwitchLayout.showFailureLayout();
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                vStatusSwitchLayout.showFailureLayout();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }

    private void deleteAccountRequest(String accountId) {
        showProgressDialog(R.string.wait_moment);
        String requestURL = HttpHelper.HTTP_URL + "/app/matn/account/delete";
        Map<String, String> params = new ArrayMap<>();
        params.put("accountId", accountId);
        StringRequest request = new StringRequest(Request.Method.POST, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("response",s);
                final ParseDataHandler handler = new ParseDataHandler(mHandler, s);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData result = JsonUtil.toObject(response, BaseResponseData.class);
                        if ("1".equals(result.getResultCode())) {

                        }
                        return result;
                    }

                    @Override
                    public void onResult(BaseResponseData result) {
                        dimissProgressDialog();
                        if ("1".equals(result.getResultCode())) {
                            // The request layout is shown before the reload, so the old list is
                            // hidden until the new response arrives.
                            vStatusSwitchLayout.showRequestLayout();
                            getMyAccountListRequest();
                        } else {
                            handlerException(result);
                        }
                    }
                });
                handler.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dimissProgressDialog();
                showNetErrorInfo();
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        request.setParams(Utils.getParams(params));
        request.setTag(TAG);
        queue.add(request);
    }


    private class AccountManageAdapter extends BaseAdapter{
        private List<MyAccount> list;

        private AccountManageAdapter(List<MyAccount> list ) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never asked for a position in that
            // case.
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
            // Rows are read straight from list by position.
            final MyAccount account = list.get(position);
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_account, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vBankName.setText(account.getAccountName());
            // An account type of "1" shows an empty label; any other value, including null, shows
            // "银行卡".
            holder.vCardType.setText("1".equals(account.getAccountType()) ? "" : "银行卡");
            holder.vBankCard.setText(account.getAccountNo());
            // The image URL is OSSConfig.IMAGE_URL_PRE followed by the account's image path. The
            // same default image is used as both placeholder and error image.
            Glide.with((Context) mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + account.getAccountImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(holder.vBankImage);

            // The listener is set again on every bind so that a recycled row acts on its current
            // account.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteAccountConfirmDialog(account);
                    return false;
                }
            });
            return convertView;
        }

        /**
         * Replaces the backing list and then triggers the standard BaseAdapter refresh.
         */
        public void notifyDataSetChanged( List<MyAccount> list ) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Holds the four child views looked up once per inflated row, which saves repeated
         * findViewById calls when rows are rebound.
         */
        class  ViewHolder {

            private ImageView vBankImage;
            private TextView vBankName;
            private TextView vCardType;
            private TextView vBankCard;

            ViewHolder (View view) {
                vBankImage = (ImageView) view.findViewById(R.id.iv_bank_image);
                vBankName = (TextView) view.findViewById(R.id.tv_bank_name);
                vCardType = (TextView) view.findViewById(R.id.tv_card_type);
                vBankCard = (TextView) view.findViewById(R.id.tv_bank_card);
            }
        }

    }
}
