/*
 * Inflates a ViewPager and an indicator TextView into this frame. setImagesUrl stores the list and
 * attaches a new adapter, and from then on every page change, by swipe or through setCurrentItem,
 * rewrites the indicator as the one-based position over the list size. Each page is an ImageView
 * that Glide fills from the OSS image prefix plus the stored path, showing the default product
 * image while loading or on error.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.config.OSSConfig;

import java.util.List;

/**
 * Pages through images (OSS paths) one at a time, with "n/total" in a corner.
 */
public class BannerView extends FrameLayout {

    private final ViewPager vViewPager;
    private final TextView vIndicator;
    /**
     * Shared by the adapter and the indicator, and both treat null as an empty list, so the pager
     * shows nothing until setImagesUrl is called.
     */
    private List<String> mImages;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_banner_view, this, true);
        vViewPager = findViewById(R.id.banner_pager);
        vIndicator = findViewById(R.id.tv_banner_indicator);
        // Swipes reach onPageSelected, which keeps the indicator in step with the page shown.
        vViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public void setImagesUrl(List<String> images) {
        mImages = images;
        // A new adapter makes the pager rebuild its pages for the new list and go back to the
        // first page, which is why the indicator is set for position 0.
        vViewPager.setAdapter(new ImageAdapter());
        showIndicator(0);
    }

    public void setCurrentItem(int position) {
        vViewPager.setCurrentItem(position, false);
        // Called here as well so the text is right even when position is already the current page
        // and the pager reports no page change.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        int count = mImages == null ? 0 : mImages.size();
        // An empty list hides the indicator, which would otherwise read "1/0"; with five images at
        // position 2 it reads "3/5".
        vIndicator.setVisibility(count == 0 ? GONE : VISIBLE);
        vIndicator.setText((position + 1) + "/" + count);
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages == null ? 0 : mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so identity ties a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            Glide.with(container.getContext())
                    .load(OSSConfig.IMAGE_URL_PRE + mImages.get(position))
                    .fitCenter()
                    .placeholder(R.mipmap.image_product_default)
                    .error(R.mipmap.image_product_default)
                    .into(image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }
    }
}
