/*
 * Edits the single feast client kept in a local database table. initView loads the first stored
 * row, if there is one, into mClient and the fields. The save button copies the fields back into
 * mClient and replaces the table's contents with it. Choosing a region opens SelectAreaActivity,
 * whose SelectAreaEvent writes the region codes into mClient and the readable name into
 * vProvinces, so the codes are stored at the next save.
 */
package com.jalrevio.DYHRepair.ui.family_feast.borrow_goods_apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.event.SelectAreaEvent;
import com.jalrevio.DYHRepair.model.FeastClient;
import com.jalrevio.DYHRepair.model.FeastClientDao;
import com.jalrevio.DYHRepair.model.SelectArea;
import com.jalrevio.DYHRepair.ui.address.SelectAreaActivity;
import com.jalrevio.DYHRepair.util.DBUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家宴客户资料: fills the one stored FeastClient that FamilyFeastBorrowGoodsApplyActivity reads back
 * on resume and sends with the application. The region is chosen in SelectAreaActivity; its codes
 * stay with the stored client.
 */
public class FamilyFeastClientDetailsActivity extends BaseActivity {
    private EditText vName, vPhone, vAddress, vPartyTime, vIntro;
    private TextView vProvinces;
    /**
     * Starts as a new client and is replaced by the stored one in initView, so a save keeps that
     * client's region codes unless a new region is chosen.
     */
    private FeastClient mClient = new FeastClient();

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
        vProvinces = (TextView) findViewById(R.id.tv_provinces);
        // Only the first row is used; the save handler keeps the table down to that one row.
        List<FeastClient> list = DBUtil.getDaoSession(mContext).getFeastClientDao().loadAll();
        if (list != null && list.size() > 0) {
            FeastClient client = list.get(0);
            mClient = client;
            vName.setText(client.getCustomerName());
            vPhone.setText(client.getPhone());
            vAddress.setText(client.getAddress());
            vPartyTime.setText(client.getPartyTime());
            vIntro.setText(client.getIntro());
        }
    }

    @Override
    protected void setListener() {
        vProvinces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectAreaActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = vName.getText().toString().trim();
                String phone = vPhone.getText().toString().trim();
                // Name and phone are required; address, party time and intro may be left empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    showToast(R.string.feast_input_name_phone_tip);
                    return;
                }
                // Edits mClient in place, so region codes set by selectAreaFinish are kept
                // alongside the typed fields.
                FeastClient client = mClient;
                client.setCustomerName(name);
                client.setPhone(phone);
                client.setAddress(vAddress.getText().toString().trim());
                client.setPartyTime(vPartyTime.getText().toString().trim());
                client.setIntro(vIntro.getText().toString().trim());
                FeastClientDao dao = DBUtil.getDaoSession(mContext).getFeastClientDao();
                // Deleting every row before the insert leaves the saved client as the only row,
                // which is the one initView reads next time.
                dao.deleteAll();
                dao.insert(client);
                finish();
            }
        });
    }

    /**
     * Posted from SelectAreaActivity once a street is chosen.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void selectAreaFinish(SelectAreaEvent event) {
        // POSTING runs this on the thread that posts the event, and a null selection leaves both
        // the client and the label unchanged.
        SelectArea area = event.selectArea;
        if (area != null) {
            mClient.setProvince_code(area.getProvince_code());
            mClient.setCity_code(area.getCity_code());
            mClient.setArea_code(area.getDistrict_code());
            mClient.setStreet_code(area.getStreet_code());
            // The label joins the province, city, district and street names with no separator;
            // only the codes are written into the client.
            vProvinces.setText(area.getProvince() + area.getCity() + area.getDistrict() + area.getStreet());
        }
    }
}
