/*
 * Full-screen pop-up that lists Filter entries and reports a single-choice selection to an
 * OnItemClickListener. The inner adapter holds the selected row index and redraws every row on
 * each tap, highlighting the chosen one. Tapping the selected row again clears the choice and
 * reports a newly constructed Filter. A tap on the background view closes the window, and on API
 * 24 and above showAsDropDown limits the height to the space below the anchor.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.Filter;

import java.util.List;

public class ClientFilterPopWindow extends PopupWindow {
    private List<Filter> list;
    private View view;
    private OnItemClickListener mListener;
    private ListView vListView;

    public ClientFilterPopWindow(Context context, OnItemClickListener listener, List<Filter> list) {
        mListener = listener;
        this.list = list;
        view = LayoutInflater.from(context).inflate(R.layout.layout_client_filter_pop, null, false);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the window takes input; its background is a fully transparent
        // ColorDrawable, since color 0 has zero alpha.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        initView(view);
        setListener();
    }

    private void initView(View view) {
        vListView = view.findViewById(R.id.list_view);
        vListView.setAdapter(new ClientTypeAdapter(list));
    }

    private void setListener() {
        view.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Sets the height to the display height minus the anchor's bottom edge, so the window
        // covers only the area below the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public interface OnItemClickListener {
        void onClick(Filter bean);
    }

    private class ClientTypeAdapter extends BaseAdapter {
        private List<Filter> mList;
        /**
         * Index of the highlighted row, or -1 when nothing is selected.
         */
        private int selectPos = -1;

        private ClientTypeAdapter(List<Filter> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of failing.
            return mList == null ? 0 : mList.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_type, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder kept in their tag, so the child views are not
                // looked up again.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.vClientType.setText(mList.get(position).getFilterName());
            // Every bound row gets one of the two styles, so a recycled row never keeps the
            // highlight of the row it showed before.
            if (selectPos == position) {
                holder.vLine.setBackgroundColor(parent.getResources().getColor(R.color.main_color));
                holder.vClientType.setTextColor(parent.getResources().getColor(R.color.main_color));
                holder.vSelectImage.setVisibility(View.VISIBLE);
            } else {
                holder.vLine.setBackgroundColor(parent.getResources().getColor(R.color.line_color));
                holder.vClientType.setTextColor(parent.getResources().getColor(R.color.font_color_666));
                holder.vSelectImage.setVisibility(View.GONE);
            }
            // The click listener is replaced on every bind and captures this position, so a
            // recycled view reports the row it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Filter filter = null;
                    // Acts as a toggle: tapping the selected row clears it and reports a new
                    // Filter, and tapping another row selects it; with selectPos 2, a tap on row 5
                    // reports item 5. The window stays open either way.
                    if (selectPos == position) {
                        filter = new Filter();
                        selectPos = -1;
                    } else {
                        filter = mList.get(position);
                        selectPos = position;
                    }
                    // Redraws all rows so the previous highlight is cleared.
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onClick(filter);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView vClientType;
            private ImageView vSelectImage;
            private View vLine;

            public ViewHolder(View convertView) {
                vClientType = convertView.findViewById(R.id.tv_client_type);
                vSelectImage = convertView.findViewById(R.id.iv_select);
                vLine = convertView.findViewById(R.id.line);
            }
        }
    }
}
