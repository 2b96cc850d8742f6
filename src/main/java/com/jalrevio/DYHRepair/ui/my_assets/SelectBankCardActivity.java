/*
 * Lets the user pick one of their accounts of type "2" and carry it on to GettingMoneyActivity.
 * The account list is fetched by POST in onCreate and again in onRestart, so an account added
 * through the footer's AddMyAccountActivity entry appears on return. Tapping a row marks it
 * checked, then after 100 ms opens GettingMoneyActivity with that account and the balance from
 * this screen's own intent, and finishes this screen.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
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
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.MyAccount;
import com.jalrevio.DYHRepair.model.BaseResponseData;
import com.jalrevio.DYHRepair.util.JsonUtil;
import com.jalrevio.DYHRepair.util.ParseDataHandler;
import com.jalrevio.DYHRepair.util.Utils;
import com.jalrevio.DYHRepair.widget.StatusSwitchLayout;
import com.google.volleylib.Request;
import com.google.volleylib.Response;
import com.google.volleylib.VolleyError;
import com.google.volleylib.toolbox.StringRequest;

import java.util.List;
import java.util.Map;

public class SelectBankCardActivity extends BaseActivity {

    private StatusSwitchLayout vStatusSwitchLayout;

    private ListView vListView;

    private BankCardAdapter mAdapter;
    private View vFooterView;

    /**
     * Taken from the launching intent; it is never read or changed here, only forwarded with the
     * chosen account.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_card);
        initToolBar("选择银行卡", "", R.color.white);
        initView();
        setListener();
        getMyAccountListRequest();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches on each return to this screen; if the adapter already exists, the response
        // replaces its list.
        getMyAccountListRequest();
    }

    @Override
    protected void initView() {
        balance = getIntent().getStringExtra("balance");
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        // The plain list is the status layout's content view, so showing the failure layout hides
        // the list together with its footer.
        vStatusSwitchLayout.setContentView(vListView);

        vFooterView = LayoutInflater.from(mContext).inflate(R.layout.footer_select_bank_card, vListView, false);
        // Added before any adapter is set; being a footer, it stays reachable below the rows even
        // when the list is empty.
        vListView.addFooterView(vFooterView);
    }

    @Override
    protected void setListener() {
        vFooterView.findViewById(R.id.layout_add_new_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddMyAccountActivity.class);
                // Type "2" matches the accountType that the list request asks for.
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    private void getMyAccountListRequest() {
        String url = HttpHelper.HTTP_URL + "/app/matn/account/my";
        Map<String, String> map = new ArrayMap<>();
        // Only accounts of this type are requested.
        map.put("accountType", "2");
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        ParseDataHandler handler = new ParseDataHandler<>(mHandler, response);
                        handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                            @Override
                            public BaseResponseData executeParseData(String result) {
                                BaseResponseData resultObject = JsonUtil.toObject(result, BaseResponseData.class);
                                if ("1".equals(resultObject.getResultCode())) {
                                    // The typed payload is attached only for code "1", so onResult
                                    // checks the same code before casting.
                                    resultObject.setResponseObject(JsonUtil.parseMyAccountList(result));
                                }
                                return resultObject;
                            }

                            @Override
                            public void onResult(BaseResponseData resultObject) {
                                if ("1".equals(resultObject.getResultCode())) {
                                    List<MyAccount> list = (List<MyAccount>) resultObject.getResponseObject();
                                    if (mAdapter == null) {
                                        mAdapter = new BankCardAdapter(list);
                                        vListView.setAdapter(mAdapter);
                                    } else {
                                        // This calls the adapter's list-taking overload, which
                                        // swaps the list and then redraws.
                                        mAdapter.notifyDataSetChanged(list);
                                    }
                                    // An empty successful result still shows the content layout so
                                    // the footer's add-account entry stays reachable.
                                    if (list.size() > 0) {
                                        vStatusSwitchLayout.showContentLayout();
                                    } else {
                                        vStatusSwitchLayout.showContentLayout();
                                    }
                                } else {
                                    handlerException(resultObject);
                                    // 没有数据的时候，显示加载失败
                                    if (mAdapter == null) {
                                        vStatusSwitchLayout.showFailureLayout();
                                    }
                                }
                            }
                        });
                        handler.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNetErrorInfo();
                // A network error shows the failure layout only when nothing is displayed, meaning
                // no adapter or an empty one; otherwise the existing rows stay.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });

        postRequest.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        postRequest.setParams(Utils.getParams(map));
        postRequest.setTag(TAG);
        queue.add(postRequest);
    }

    private class BankCardAdapter extends BaseAdapter {

        private List<MyAccount> list;
        private BankCardAdapter(List<MyAccount> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list == null ? 0 : this.list.size();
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
         * Overloads the BaseAdapter method name: it stores the new list object and then calls the
         * no-argument version to redraw.
         */
        public void notifyDataSetChanged(List<MyAccount> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Row position of the checked account; -1 means none, so no check mark shows until a row
         * is tapped.
         */
        private int selectPos = -1;

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final MyAccount account = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_bank_card, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vBankName.setText(account.getAccountName());

            String accountNo = account.getAccountNo();
            // Precondition: the account number has at least four characters. For example,
            // "123456789" gives the tail "6789".
            String describe = "尾号"
                    + accountNo.substring(accountNo.length() - 4, accountNo.length())
                    + "储蓄卡";
            holder.vBankCardDesc.setText(describe);
            Glide.with(mContext).load(OSSConfig.IMAGE_URL_PRE + account.getAccountImage()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default).into(holder.vBankImage);

            // Visibility is set in both states because rows are recycled and may carry an earlier
            // row's check.
            holder.vCheck.setVisibility(position == selectPos ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped position is recorded and the list redrawn, so only that row shows
                    // the check.
                    selectPos = position;
                    notifyDataSetChanged();
                    // Posted through mHandler with a 100 ms delay, so the redraw with the check
                    // can run before the next screen opens.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, GettingMoneyActivity.class);
                            // Passing the object as an extra requires MyAccount to be Serializable
                            // or Parcelable.
                            intent.putExtra("account", account);
                            intent.putExtra("balance", balance);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from
                            // GettingMoneyActivity skips the account picker.
                            finish();
                        }
                    }, 100);

                }
            });
            return convertView;
        }

        class ViewHolder {
            /**
             * Views of one inflated row, looked up once and kept as the row's tag for reuse.
             */
            private ImageView vBankImage;
            private TextView vBankName;
            private TextView vBankCardDesc;
            private ImageView vCheck;

            public ViewHolder(View itemView) {
                vBankImage = (ImageView) itemView.findViewById(R.id.iv_bank_image);
                vBankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
                vBankCardDesc = (TextView) itemView.findViewById(R.id.tv_bank_card_desc);
                vCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            }
        }
    }
}
