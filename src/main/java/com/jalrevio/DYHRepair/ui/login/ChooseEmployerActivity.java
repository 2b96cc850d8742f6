/*
 * Shows two employer choices, one with a dealer and one without. Tapping either card flips the
 * enabled state of the two image-and-text pairs, opens RegisterActivity and closes this screen.
 * onCreate sets the layout and toolbar, then initView binds the views before setListener attaches
 * click handlers that use them.
 */
package com.jalrevio.DYHRepair.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * Function:选择雇主类型
 */
public class ChooseEmployerActivity extends BaseActivity {

    private View vHasDealerLayout;
    private View vNoDealerLayout;
    private ImageView vHasDealerImage;
    private TextView vHasDealerText;
    private ImageView vNoDealerImage;
    private TextView vNoDealerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_employer);
        initToolBar(R.string.choose, 0, R.color.white);
        // initView must run before setListener, because the listeners are set on vHasDealerLayout
        // and vNoDealerLayout, which stay null until initView finds them.
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        vHasDealerLayout = findViewById(R.id.layout_has_dealer);
        vNoDealerLayout = findViewById(R.id.layout_no_dealer);
        vHasDealerImage = (ImageView) findViewById(R.id.iv_has_dealer);
        vHasDealerText = (TextView) findViewById(R.id.tv_has_dealer);
        vNoDealerImage = (ImageView) findViewById(R.id.iv_no_dealer);
        vNoDealerText = (TextView) findViewById(R.id.tv_no_dealer);
    }

    @Override
    protected void setListener() {
        vHasDealerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped choice's image and text are disabled and the other choice's are
                // enabled, so after a tap the two pairs show opposite states.
                vHasDealerImage.setEnabled(false);
                vHasDealerText.setEnabled(false);
                vNoDealerImage.setEnabled(true);
                vNoDealerText.setEnabled(true);
                // Both branches start RegisterActivity with no extras, so the choice is not passed
                // on in the intent. finish() removes this screen from the back stack, so Back from
                // registration does not return here.
                Intent intent = new Intent(mContext,RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
        vNoDealerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vHasDealerImage.setEnabled(true);
                vHasDealerText.setEnabled(true);
                vNoDealerImage.setEnabled(false);
                vNoDealerText.setEnabled(false);
                Intent intent = new Intent(mContext,RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
