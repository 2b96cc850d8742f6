/*
 * A full-size popup that lists product brands with an image, a name and a check mark, and lets the
 * user toggle any number of them. Selections live in resultMap, keyed by brand id, and survive
 * list refreshes and confirm. Reset clears them; confirm reports the ids joined by commas. dismiss
 * is overridden to play a slide-out first and call the real PopupWindow dismiss when it ends.
 * Opening plays the matching slide-in and background fade once the content's height is known. The
 * listener is told when each animation starts and ends.
 */
package com.jalrevio.DYHRepair.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.info.ProductBrand;

import java.util.List;
import java.util.Map;

public class SelectProductBrandPopWindow extends PopupWindow {
    private View view;
    private Context mContext;

    private View vBgView;
    private View vContent;
    private ListView vListView;
    private View vResetLayout, vConfirmLayout;

    /**
     * Stays 0 until the first layout pass measures the content. It is used as the slide distance
     * for both animations.
     */
    private int mHeight; //弹框高度


    private BrandAdapter adapter;

    /**
     * The order of ids in the confirm string follows this map's iteration order, not the order in
     * which brands were tapped.
     */
    private Map<String, ProductBrand> resultMap = new ArrayMap<>();

    /**
     * The listener can only be supplied here and may be null.
     */
    public SelectProductBrandPopWindow(Context context, OnPopClickListener mOnPopClickListener) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_select_product_brand, null, false);
        setContentView(view);
        vContent = view.findViewById(R.id.layout_content);
        vBgView = view.findViewById(R.id.view_bg);
        vListView = view.findViewById(R.id.listView);
        vResetLayout = view.findViewById(R.id.layout_reset);
        vConfirmLayout = view.findViewById(R.id.layout_confirm);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.mListener = mOnPopClickListener;

        setListener();
    }


    private void setListener() {
        // The listener removes itself on its first call, so only the first layout pass records the
        // height and starts the slide-in. This covers the first show, where animIn returns early
        // because mHeight is still 0.
        vContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = vContent.getHeight();
                animIn();
            }
        });


        // Tapping the dimmed background runs the animated dismiss below.
        vBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹窗
                dismiss();
            }
        });


        vResetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset starts the slide-out, clears every selection so the next opening shows
                // none checked, and then tells the listener.
                dismiss();
                resultMap.clear();
                adapter.notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onReset();

                }

            }
        });
        vConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the selection, so reopening the popup still shows the same brands
                // checked.
                dismiss();
                if (mListener != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int i = 0;
                    // The index i puts a comma after every key except the last. Keys a, b and c
                    // give "a,b,c", one key gives "a", and no keys gives an empty string.
                    for (String key : resultMap.keySet()) {
                        stringBuilder.append(key);
                        if (i != resultMap.keySet().size() - 1) {
                            stringBuilder.append(",");
                        }
                        ++i;
                    }
                    mListener.onConfirm(stringBuilder.toString());
                }
            }
        });
    }

    /**
     * The first call creates the adapter, and later calls swap its list. resultMap is not touched,
     * so ids that are still present stay checked.
     */
    public void setDataToView(List<ProductBrand> list) {
        if (adapter == null) {
            adapter = new BrandAdapter(list);
            vListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(list);
        }

    }

    @Override
    public void dismiss() {
        animOut();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height is set to the space from the anchor's bottom edge to the
        // bottom of the display. For example, 1920 pixels minus a bottom of 300 gives 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
        // On the first show mHeight is still 0, so this returns immediately and the layout
        // listener plays the animation instead.
        animIn();
    }

    private void animIn() {
        // With no measured height the slide distance would be 0 and the fade would divide by zero,
        // so nothing is animated.
        if (mHeight == 0) {
            return;
        }
        ValueAnimator animator = new ValueAnimator();
        // The content moves from one full height above its place down to 0. Alpha is 1 - value /
        // -mHeight, so with mHeight 600 the values -600, -300 and 0 give alpha 0, 0.5 and 1.
        animator.setIntValues(-mHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                vBgView.setAlpha(1f - (float) value / -mHeight);
                vContent.setTranslationY(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                    // The background is disabled while the animation runs so a tap cannot start
                    // another dismiss, and it is re-enabled at the end. Both steps happen only
                    // when a listener is set.
                    vBgView.setEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd();
                    vBgView.setEnabled(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400);
        animator.start();
    }

    private void animOut() {
        ValueAnimator animator = new ValueAnimator();
        // This runs the slide-in in reverse: the content moves up by mHeight while the background
        // fades from alpha 1 to 0.
        animator.setIntValues(0, -mHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                vBgView.setAlpha(1f - (float) value / -mHeight);
                vContent.setTranslationY(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                    vBgView.setEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The window is removed only after the slide-out has finished, so the content
                // stays visible while it moves.
                SelectProductBrandPopWindow.super.dismiss();
                if (mListener != null) {
                    mListener.onAnimationEnd();
                    vBgView.setEnabled(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400);
        animator.start();
    }

    private OnPopClickListener mListener;

    public interface OnPopClickListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onConfirm(String result);

        void onReset();
    }


    private class BrandAdapter extends BaseAdapter {
        private List<ProductBrand> list;

        private BrandAdapter(List<ProductBrand> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // The brand is captured for this position so the click handler toggles the brand shown
            // in this row, even on a recycled view.
            final ProductBrand brand = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_brand, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vName.setText(brand.getBrandName());
            // The image URL is OSSConfig.IMAGE_URL_PRE followed by the brand's image path. The
            // default product image shows while loading and on failure, and the original
            // downloaded data is cached on disk.
            Glide.with(mContext)
                    .load(OSSConfig.IMAGE_URL_PRE + brand.getBrandImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.image_product_default)
                    .placeholder(R.mipmap.image_product_default)
                    .into(holder.vImage);
            // The check mark is always set from resultMap, so a recycled row never keeps another
            // brand's state.
            if (resultMap.containsKey(brand.getBrandId())) {
                holder.vCheck.setVisibility(View.VISIBLE);
            } else {
                holder.vCheck.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the brand id in or out of the selection, then redraws the list
                    // so the check marks match.
                    if (resultMap.containsKey(brand.getBrandId())) {
                        resultMap.remove(brand.getBrandId());
                    } else {
                        resultMap.put(brand.getBrandId(), brand);
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public void notifyDataSetChanged(List<ProductBrand> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * The holder is stored as the row's tag, so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            private ImageView vImage;
            private TextView vName;
            private View vCheck;

            ViewHolder(View v) {
                vImage = v.findViewById(R.id.iv_image);
                vName = v.findViewById(R.id.tv_name);
                vCheck = v.findViewById(R.id.iv_check);
            }
        }
    }
}
