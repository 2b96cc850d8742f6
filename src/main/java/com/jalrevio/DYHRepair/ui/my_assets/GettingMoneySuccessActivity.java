/*
 * Confirms a submitted withdrawal. It shows the estimated arrival time and bank name from the
 * WithdrawInfo extra "info" and the amount from the string extra "money", both supplied by
 * GettingMoneyActivity when it opens this screen.
 */
package com.jalrevio.DYHRepair.ui.my_assets;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.info.WithdrawInfo;
import com.jalrevio.DYHRepair.util.NumFormatUtils;

import java.text.DecimalFormat;

/**
 * @ClassName GettingMoneySuccessActivity
 * @Description 提现申请提交后界面
 */
public class GettingMoneySuccessActivity extends BaseActivity{
    private DecimalFormat format = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_money_success);

        initToolBar("提现", "", R.color.white);

        initView();
        setListener();
    }

    @Override
    protected void initView() {
        WithdrawInfo info = getIntent().getParcelableExtra("info");
        String money = getIntent().getStringExtra("money");

        TextView vEstimatedTime = (TextView) findViewById(R.id.tv_estimated_time);
        TextView vBankName = (TextView) findViewById(R.id.tv_bank_name);
        TextView vMoney = (TextView) findViewById(R.id.tv_money);

        vEstimatedTime.setText("预计" + info.getEstimedTime() + "前到账");
        vBankName.setText(info.getWithdrawBankName());
        // The amount is formatted to two decimals, so "50" shows as ￥50.00 and "12.3" as ￥12.30.
        vMoney.setText("￥" + format.format(NumFormatUtils.stringToDouble(money)));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only leaves the screen through goBack; no further request is made
                // here.
                goBack();
            }
        });
    }
}
