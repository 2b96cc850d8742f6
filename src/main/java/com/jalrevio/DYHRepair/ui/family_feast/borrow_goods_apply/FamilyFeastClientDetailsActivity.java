package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.model.FeastClient;
import com.jalrevio.DYHRepair.model.FeastClientDao;
import com.jalrevio.DYHRepair.util.DBUtil;

import java.util.List;

/**
 * 家宴客户资料: fills the one stored FeastClient that FamilyFeastBorrowGoodsApplyActivity reads back
 * on resume and sends with the application.
 */
public class FamilyFeastClientDetailsActivity extends BaseActivity {
    private EditText vName, vPhone, vAddress, vPartyTime, vIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_feast_client_details);
        initToolBar(R.string.client_details, 0, R.color.white);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vName = (EditText) findViewById(R.id.et_customer_name);
        vPhone = (EditText) findViewById(R.id.et_phone);
        vAddress = (EditText) findViewById(R.id.et_address);
        vPartyTime = (EditText) findViewById(R.id.et_party_time);
        vIntro = (EditText) findViewById(R.id.et_intro);
        List<FeastClient> list = DBUtil.getDaoSession(mContext).getFeastClientDao().loadAll();
        if (list != null && list.size() > 0) {
            FeastClient client = list.get(0);
            vName.setText(client.getCustomerName());
            vPhone.setText(client.getPhone());
            vAddress.setText(client.getAddress());
            vPartyTime.setText(client.getPartyTime());
            vIntro.setText(client.getIntro());
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = vName.getText().toString().trim();
                String phone = vPhone.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    showToast(R.string.feast_input_name_phone_tip);
                    return;
                }
                FeastClient client = new FeastClient();
                client.setCustomerName(name);
                client.setPhone(phone);
                client.setAddress(vAddress.getText().toString().trim());
                client.setPartyTime(vPartyTime.getText().toString().trim());
                client.setIntro(vIntro.getText().toString().trim());
                FeastClientDao dao = DBUtil.getDaoSession(mContext).getFeastClientDao();
                dao.deleteAll();
                dao.insert(client);
                finish();
            }
        });
    }
}
