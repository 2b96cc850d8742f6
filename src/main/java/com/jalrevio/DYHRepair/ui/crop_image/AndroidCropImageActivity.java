/*
 * Decodes the image file named by the intent's Uri and cuts the largest centred rectangle with the
 * requested aspect ratio. It then scales the crop to the requested output size and shows it.
 * Cancel returns RESULT_CANCELED; confirm returns RESULT_OK and attaches the bitmap only when
 * "return-data" is true.
 */
package com.jalrevio.DYHRepair.ui.crop_image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.base.BaseActivity;

/**
 * Crops the image of the intent's file Uri to the aspectX:aspectY ratio (centred), scales it to
 * outputX x outputY and, on confirm, returns it as the "data" extra when "return-data" is set.
 */
public class AndroidCropImageActivity extends BaseActivity {

    /**
     * Kept for the confirm click, which attaches it to the result.
     */
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        Bitmap source = BitmapFactory.decodeFile(intent.getData().getPath());
        int aspectX = intent.getIntExtra("aspectX", source.getWidth());
        int aspectY = intent.getIntExtra("aspectY", source.getHeight());
        // Takes the widest crop that fits. For a 4000x3000 image at 1:1, width = min(4000,
        // 3000*1/1) = 3000 and height = 3000, cut from x = 500, y = 0. Without aspect extras the
        // ratio is the source's own, so the whole image is kept.
        int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
        int height = width * aspectY / aspectX;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        mCropped = Bitmap.createScaledBitmap(cropped, intent.getIntExtra("outputX", width),
                intent.getIntExtra("outputY", height), true);
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(mCropped);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                if (getIntent().getBooleanExtra("return-data", false)) {
                    data.putExtra("data", mCropped);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
