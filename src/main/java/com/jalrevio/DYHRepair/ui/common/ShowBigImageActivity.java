package com.jalrevio.DYHRepair.ui.common;

import android.os.Bundle;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;
import com.jalrevio.DYHRepair.widget.BannerView;

/**
 * Shows the images of the "imgs" extra (OSS paths) full screen, paging between them, opened at
 * the "position" extra.
 */
public class ShowBigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        BannerView vBannerView = findViewById(R.id.banner_view);
        // The images must be set before the position, so the index refers to loaded pages. The
        // default 0 opens the first image.
        vBannerView.setImagesUrl(getIntent().getStringArrayListExtra("imgs"));
        vBannerView.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
