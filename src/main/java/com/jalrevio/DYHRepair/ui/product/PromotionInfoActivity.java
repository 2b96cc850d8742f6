/*
 * Shows a promotion's type and name, taken from the launching intent's extras, in a dialog-style
 * activity stretched to the full display width. onCreate runs initView first because it reads the
 * extras and looks up the views that the listener, layout and fill steps use afterwards. Tapping
 * the blank area, tapping the confirm view or pressing back all end in finish, which applies the
 * slide_null transition.
 */
package com.jalrevio.DYHRepair.ui.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

public class PromotionInfoActivity extends BaseActivity {
    private View vBlankView;
    private View vConfirmView , vPromotionLayout;
    private TextView vPromotionType , vPromotionName;
    private String promotionType ,promotionName;
    private ProgressBar vProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_info_dialog);
        initView();
        setListener();
        setLayoutparams();
        setPromotionInfo();
    }

    @Override
    protected void initView() {
        promotionType = getIntent().getStringExtra("promotion_type");
        promotionName = getIntent().getStringExtra("promotion_name");
        vBlankView = findViewById(R.id.close_view);
        vConfirmView = findViewById(R.id.confirm_tv);
        vPromotionLayout = findViewById(R.id.layout_promotion);
        vPromotionName = (TextView) findViewById(R.id.promotion_name);
        vPromotionType = (TextView) findViewById(R.id.promotion_type);
        vProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        setTitle("");
    }

    @Override
    protected void setListener() {
        //关闭
        vBlankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both strings must be non-empty. Otherwise nothing changes, and the progress bar and
     * promotion section keep the visibility set in the layout XML.
     */
    private void setPromotionInfo(){
        if(!TextUtils.isEmpty(promotionName) && !TextUtils.isEmpty(promotionType)){
            vProgressBar.setVisibility(View.GONE);
            vPromotionLayout.setVisibility(View.VISIBLE);
            vPromotionType.setText(promotionType);
            vPromotionName.setText(promotionName);
        }
    }

    private void setLayoutparams(){
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Only the width is changed, to the display's full pixel width, and the other window
        // attributes keep their current values.
        p.width = display.getWidth();    //宽度
        getWindow().setAttributes(p);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs right after finish so that closing uses slide_null for both the entering and
        // the exiting activity.
        overridePendingTransition(R.anim.slide_null , R.anim.slide_null);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through finish so that it gets the same transition override.
        finish();
    }
}
