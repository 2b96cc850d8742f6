/*
 * A full-screen popup for picking product subcategories grouped by category. The left list shows
 * the groups and the right list shows the children of the group last tapped. Tapping a child adds
 * or removes it in resultType, a map keyed by category id that both adapters and the confirm
 * handler read. Opening slides the content down from above its own height while the backdrop fades
 * in, and dismiss() plays the reverse before the real PopupWindow dismissal runs. Confirm reports
 * the selected ids joined by commas, and reset clears them; both go through OnPopClickListener.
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

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.info.ProductType;

import java.util.List;
import java.util.Map;

public class SelectProductTypePopwindow extends PopupWindow {

    private Context mContext;
    private View view;
    private View vContent, vBgView, vResetLayout, vConfirmLayout;
    private ListView vListView, vChildListView;
    private OnPopClickListener mListener;
    /**
     * Measured height of the content panel, filled in on the first global layout; the slide
     * distance for both animations and the divisor for the backdrop alpha.
     */
    private int mHeight;
    /**
     * Selected subcategories keyed by category id, shared by both adapters and the confirm and
     * reset handlers; it survives dismissals, so reopening keeps the earlier selection.
     */
    private Map<String, ProductType.Type> resultType = new ArrayMap<>();
    private TypeAdapter adapter;
    private TypeChildAdapter childAdapter;


    public SelectProductTypePopwindow(Context context, OnPopClickListener listener) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_product_type, null, false);
        setContentView(view);
        vContent = view.findViewById(R.id.layout_content);
        vBgView = view.findViewById(R.id.view_bg);
        vListView = (ListView) view.findViewById(R.id.listView);
        vChildListView = (ListView) view.findViewById(R.id.childListView);
        vResetLayout = view.findViewById(R.id.layout_reset);
        vConfirmLayout = view.findViewById(R.id.layout_confirm);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListener = listener;
        setListener();
    }

    private void setListener() {
        vContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so this runs only for the first layout. Later shows rely on
                // showAsDropDown calling animIn with the height stored here.
                vContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = vContent.getHeight();
                // On the first show mHeight is still 0 when showAsDropDown calls animIn, so that
                // call does nothing and the slide-in starts here instead.
                animIn();
            }
        });

        vBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        vResetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clearing the map and redrawing the group list drops every highlight that
                // depended on a selected child.
                resultType.clear();
                adapter.notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onReset();
                }
            }
        });

        vConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() only starts the exit animation, so the listener below is called while
                // the popup is still sliding out.
                dismiss();
                if (mListener != null) {
                    StringBuilder ids = new StringBuilder();
                    int i = 0;
                    // Joins the keys in the map's iteration order with a comma between each pair,
                    // e.g. ids "a" and "b" give "a,b". An empty selection gives "".
                    for (String key : resultType.keySet()) {
                        ids.append(key);
                        if (i != resultType.keySet().size() - 1) {
                            ids.append(",");
                        }
                        i++;
                    }
                    mListener.onConfirm(ids.toString());
                }
            }
        });
    }

    /**
     * The first call builds both adapters, marks the first group as checked and shows its
     * children. Later calls only swap the group list, leaving the child list and the check marks
     * as they were.
     */
    public void setDataToView(List<ProductType> list) {
        if (adapter == null) {
            adapter = new TypeAdapter(list);

            if (list != null && list.size() > 0) {
                ProductType productType = list.get(0);
                productType.setCheck(true);
                childAdapter = new TypeChildAdapter(productType.getList());
                vChildListView.setAdapter(childAdapter);
            }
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
        // On API 24 and up the height is set to the space below the anchor, e.g. a 1920-pixel
        // display with the anchor bottom at 300 gives 1620.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
        // Does nothing until mHeight has been measured. After that, each show replays the slide-in
        // from the stored height.
        animIn();
    }

    private void animIn() {
        // A zero height means the panel has not been laid out yet, so there is nothing to animate.
        if (mHeight != 0) {
            ValueAnimator translationAnim = ValueAnimator.ofInt(-mHeight, 0);
            translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) animation.getAnimatedValue();
                    // Maps the offset to backdrop alpha. With mHeight 600, the offset -600 gives
                    // 0, -300 gives 0.5 and 0 gives 1. Adding 0f forces float division.
                    vBgView.setAlpha(1.0f - (0f + height) / (-mHeight));
                    vContent.setTranslationY(height);
                }
            });
            translationAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mListener != null) {
                        mListener.onAnimationStart();
                        // The backdrop stops taking clicks while the animation runs, but only when
                        // a listener is set, since both calls sit inside the same check.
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
            translationAnim.setDuration(400);
            translationAnim.start();
        }
    }

    private void animOut() {
        // Runs from 0 to -mHeight, so the panel slides up out of view and the alpha formula takes
        // the backdrop from 1 back to 0.
        ValueAnimator translationAnim = ValueAnimator.ofInt(0, -mHeight);
        translationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                vBgView.setAlpha(1.0f - (0f + height) / (-mHeight));
                vContent.setTranslationY(height);
            }
        });
        translationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                    vBgView.setEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The real PopupWindow dismissal waits for the animation to end; calling
                // this.dismiss() here would start another exit animation instead.
                SelectProductTypePopwindow.super.dismiss();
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
        translationAnim.setDuration(400);
        translationAnim.start();
    }

    private class TypeAdapter extends BaseAdapter {

        private List<ProductType> list;

        private TypeAdapter(List<ProductType> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ProductType type = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_type,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.vTypeName.setText(type.getCategoryName());
            // A group is drawn in the main color while its check flag is set, that is, when it was
            // last tapped, when it holds a selected child, or for the first group right after
            // setDataToView.
            if (type.isCheck()) {
                holder.vTypeName.setTextColor(parent.getContext().getResources().getColor(R.color.main_color));
            } else {
                holder.vTypeName.setTextColor(parent.getContext().getResources().getColor(R.color.font_color_333));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped group is marked even if none of its children are selected.
                    type.setCheck(true);
                    // other groups stay marked only while one of their children is selected
                    for (int i = 0; i < list.size(); i++) {
                        if (position != i) {
                            ProductType productType = list.get(i);
                            List<ProductType.Type> childTypes = productType.getList();
                            boolean isHasCheck = false;
                            for (int j = 0; j < childTypes.size(); j++) {
                                ProductType.Type t = childTypes.get(j);
                                if (resultType.containsKey(t.getCategoryId())) {
                                    isHasCheck = true;
                                }
                            }
                            productType.setCheck(isHasCheck);
                        }
                    }

                    // Redraws the group colors, then points the child list at the tapped group's
                    // children.
                    notifyDataSetChanged();
                    // childAdapter is still null here if setDataToView first saw an empty list.
                    if (childAdapter == null) {
                        childAdapter = new TypeChildAdapter(type.getList());
                        vChildListView.setAdapter(childAdapter);
                    } else {
                        childAdapter.notifyDataSetChanged(type.getList());
                    }
                }
            });

            return convertView;
        }

        public void notifyDataSetChanged(List<ProductType> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {

            private TextView vTypeName;

            ViewHolder(View view) {
                vTypeName = (TextView) view.findViewById(R.id.tv_type_name);
            }
        }
    }

    private class TypeChildAdapter extends BaseAdapter {

        private List<ProductType.Type> list;

        private TypeChildAdapter(List<ProductType.Type> list) {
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
            final ProductType.Type type = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_type_child,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vTypeName.setText(type.getCategoryName());

            // Selection is judged by category id in resultType, so the same id under two groups
            // shows as selected in both.
            if (resultType.containsKey(type.getCategoryId())) {
                holder.vTypeName.setTextColor(parent.getContext().getResources().getColor(R.color.main_color));
                holder.vLine.setBackgroundColor(parent.getContext().getResources().getColor(R.color.main_color));
                holder.vCheck.setVisibility(View.VISIBLE);
            } else {
                holder.vTypeName.setTextColor(parent.getContext().getResources().getColor(R.color.font_color_333));
                holder.vLine.setBackgroundColor(parent.getContext().getResources().getColor(R.color.transparent));
                holder.vCheck.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the child. A second tap on a selected child removes it.
                    if (resultType.containsKey(type.getCategoryId())) {
                        resultType.remove(type.getCategoryId());
                    } else {
                        resultType.put(type.getCategoryId(), type);
                    }
                    // Only the child list is redrawn, so a group's highlight updates on the next
                    // group tap or reset.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public void notifyDataSetChanged(List<ProductType.Type> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {

            private TextView vTypeName;
            private ImageView vCheck;
            private View vLine;

            ViewHolder(View view) {
                vTypeName = (TextView) view.findViewById(R.id.tv_type_name);
                vCheck = (ImageView) view.findViewById(R.id.iv_check);
                vLine = view.findViewById(R.id.line);
            }
        }
    }

    /**
     * Callbacks for the popup. onAnimationStart and onAnimationEnd fire for both the opening and
     * the closing slide. onConfirm gets the comma-joined ids, which may be empty.
     */
    public interface OnPopClickListener {

        void onAnimationStart();

        void onAnimationEnd();

        void onReset();

        void onConfirm(String id);
    }
}
