/*
 * Lets the user pick one approver from a list fetched from the server, and hands the choice back
 * through EventBus. onCreate builds the views, wires the listeners and then sends the POST
 * request. The response is parsed through ParseDataHandler and fills or refreshes
 * SelectContactAdapter, while StatusSwitchLayout switches between the loading, content, no-data
 * and failure states. The adapter holds the single selected row index, and tapping the toolbar
 * menu text posts a SelectApproverEvent carrying that row's Approver and leaves the screen.
 */
package com.jalrevio.DYHRepair.ui.workread;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.event.SelectApproverEvent;
import com.jalrevio.DYHRepair.model.Approver;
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

import org.greenrobot.eventbus.EventBus;

/**
 * <br/><b>功能：</b>选择联系人
 */
public class SelectContactActivity extends BaseActivity {

    /**
     * Wraps the list and shows one state at a time: loading, content, no data or failure.
     */
    private StatusSwitchLayout vStatusSwitchLayout;
    private ListView vListView;

    /**
     * Stays null until the first successful load and is reused after that; the submit check and
     * both failure paths treat null as "nothing loaded yet".
     */
    private SelectContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        initToolBar(R.string.endorse, R.string.submit, R.color.white);
        // initView has to run before setListener and the request, because both the listeners and
        // the response callbacks use the views it finds.
        initView();
        setListener();
        getApproverListRequest();
    }

    @Override
    protected void initView() {
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vListView = (ListView) findViewById(R.id.listView);
        // Registers the list as the content view, so showContentLayout makes it visible.
        vStatusSwitchLayout.setContentView(vListView);
    }

    @Override
    protected void setListener() {
        /**
         * 加载失败后点击
         */
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading state before retrying, so the failure view is not left
                // on screen while the new request runs.
                vStatusSwitchLayout.showRequestLayout();
                getApproverListRequest();
            }
        });

        vMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter means nothing has loaded, and selectPos -1 means no row has been
                // tapped; either way there is nothing to submit.
                if (mAdapter == null || mAdapter.selectPos == -1) {
                    showToast(R.string.please_select_approver);
                } else if (mAdapter.getSelectItem() != null) {
                    SelectApproverEvent event = new SelectApproverEvent();
                    event.approver = mAdapter.getSelectItem();
                    // Posts the chosen Approver to subscribers before goBack closes this screen.
                    EventBus.getDefault().post(event);
                    goBack();
                }else {
                    showToast(R.string.please_select_approver);
                }
            }
        });
    }

    /**
     * Sends the cookie header and no body parameters; the parsed approver list goes to the adapter
     * and StatusSwitchLayout.
     */
    private void getApproverListRequest() {
        String url = HttpHelper.HTTP_URL + "/inter/approval/listApprovalCandidate";
        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("response", response);
                // Parsing is split between the callback's executeParseData and onResult; nothing
                // runs until handler.start() below.
                ParseDataHandler handler = new ParseDataHandler<BaseResponseData>(mHandler, response);
                handler.setParseDataCallBack(new ParseDataHandler.ParseDataCallBack<BaseResponseData>() {
                    @Override
                    public BaseResponseData executeParseData(String response) {
                        BaseResponseData data = JsonUtil.toObject(response, BaseResponseData.class);
                        // The approver list is parsed only for result code "1"; for any other code
                        // the response object stays unset, and onResult takes the handlerException
                        // branch.
                        if ("1".equals(data.getResultCode())) {
                            data.setResponseObject(JsonUtil.parseApproverList(response));
                        }
                        return data;
                    }

                    @Override
                    public void onResult(BaseResponseData data) {
                        if ("1".equals(data.getResultCode())) {
                            final List<Approver> list = (List<Approver>) data.getResponseObject();
                            // The first success creates the adapter and attaches it; later
                            // successes, such as a retry, replace its list in place.
                            if (mAdapter == null) {
                                mAdapter = new SelectContactAdapter(list);
                                vListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged(list);
                            }
                            // An empty list shows the no-data layout instead of a blank list.
                            if (list.size() > 0) {
                                vStatusSwitchLayout.showContentLayout();
                            } else {
                                vStatusSwitchLayout.showNoDataLayout();
                            }
                        } else {
                            handlerException(data);
                            // After a non-success result code, the failure layout appears only
                            // when no adapter exists yet, so rows loaded earlier stay visible.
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
                // A network error shows the failure layout when there is no adapter or the adapter
                // is empty; otherwise the current rows stay.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    vStatusSwitchLayout.showFailureLayout();
                }
            }
        });
        request.setHttpHeader(Utils.getHttpHeader(mContext, mainApplication.getCookie()));
        // The tag lets Volley cancel every request of this screen together by TAG.
        request.setTag(TAG);
        queue.add(request);
    }

    /**
     * Binds each Approver to a row and tracks one selected row by position.
     */
    private class SelectContactAdapter extends BaseAdapter {
        private List<Approver> list;

        /**
         * -1 means nothing is selected; any other value is an index into list.
         */
        private int selectPos = -1;

        private SelectContactAdapter(List<Approver> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero rows.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Approver approver = list.get(position);
            ViewHolder holder;
            // Inflates the row and stores its ViewHolder in the tag only for new views; recycled
            // views reuse the stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_contact, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vName.setText(approver.getUserName());
            holder.vDepartment.setText(approver.getOrgName());
            // The checkbox is set on every bind, because a recycled view still carries the checked
            // state of the row it showed before.
            if (selectPos == position) {
                holder.vCheckContact.setChecked(true);
            } else {
                holder.vCheckContact.setChecked(false);
            }

            // Tapping the row records its position and redraws all rows, so the earlier choice
            // unchecks; for example, with row 2 selected, a tap on row 5 sets selectPos to 5 and
            // row 2 redraws unchecked.
            holder.vContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPos = position;
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public Approver getSelectItem() {
            // Returns null when nothing is selected.
            return selectPos != -1 ? list.get(selectPos) : null;
        }

        public void notifyDataSetChanged(List<Approver> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's child views, so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            private View vContent;
            private CheckBox vCheckContact;
            private TextView vName;
            private TextView vDepartment;

            public ViewHolder(View itemView) {
                vContent = itemView.findViewById(R.id.layout_content);
                vCheckContact = (CheckBox) itemView.findViewById(R.id.check_contact);
                vName = (TextView) itemView.findViewById(R.id.tv_name);
                vDepartment = (TextView) itemView.findViewById(R.id.tv_department);
            }
        }
    }
}
