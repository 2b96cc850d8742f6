/*
 * Shows a titled three-column grid of Filter items that the user toggles on and off, with an
 * expand control when there are more than six. setDataToView hides the whole view for a null or
 * empty list; otherwise it creates the inner adapter once and later swaps its list in place.
 * Selection lives in each Filter's own select flag, so it survives rebinding and collapsing, and
 * getSelectId, getSelectList and resetSelected all read or clear those flags. The control row
 * switches the adapter between showing the first six items and showing all of them.
 */
package com.jalrevio.DYHRepair.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevio.DYHRepair.R;
import com.jalrevio.DYHRepair.model.Filter;
import com.jalrevio.DYHRepair.util.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义筛选器
 */

public class FilterView extends LinearLayout {

    /**
     * Item count above which the expand control is shown; the adapter's collapsed count uses the
     * same number as a literal.
     */
    private final int MAX_SHOW = 6;


    private TextView vFilterTitle;

    private View vControl, vDown, vUp;

    private RecyclerView vRecyclerView;

    private FiltrateAdapter mAdapter;

    public FilterView(Context context) {
        this(context,null);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setListener();
    }

    private void initView(Context context){

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the inflated views are attached as children of this LinearLayout,
        // which is why the findViewById calls below can reach them.
        mInflater.inflate(R.layout.layout_filter, this);

        vFilterTitle = (TextView) findViewById(R.id.tv_filter_title);

        vControl = findViewById(R.id.layout_control);
        vDown = findViewById(R.id.down);
        vUp = findViewById(R.id.up);

        vRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        vRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        vRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid leaves scrolling to its enclosing container.
        vRecyclerView.setNestedScrollingEnabled(false);
    }

    private void setListener() {
        vControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first setDataToView call there is no adapter, so clicks on the control
                // do nothing.
                if (mAdapter != null){
                    mAdapter.switchViewOpen(vDown,vUp);
                }
            }
        });
    }

    public void setDataToView(String title, List<Filter> list) {
        if (list == null || list.size() == 0) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
            // The control is needed only when some items would be hidden; with 6 or fewer items
            // the collapsed grid already shows all of them.
            if (list.size() <= MAX_SHOW) {
                vControl.setVisibility(GONE);
            } else {
                vControl.setVisibility(VISIBLE);
            }
        }

        // The adapter keeps its isOpen state across new data, so a grid left expanded stays
        // expanded.
        if(mAdapter == null) {
            mAdapter = new FiltrateAdapter(list);
            vRecyclerView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged(list);
        }

        vFilterTitle.setText(title);
    }

    public String getSelectId(){
        if (mAdapter != null){
            return mAdapter.getSelectId();
        }

        return "";
    }

    public void resetSelected(){
        if(mAdapter!= null){
            mAdapter.resetSelected();
        }
    }

    public List<String> getSelectList(){
        List<String> selecList = new ArrayList<>();
        if (mAdapter != null){
            // Walks the whole list, not just the visible rows, so selected items hidden by
            // collapsing are still returned.
            for (int i = 0; i < mAdapter.list.size(); i++) {
                if (mAdapter.list.get(i).isSelect()) {
                    selecList.add(mAdapter.list.get(i).getFilterId());
                }
            }
        }

        return selecList;
    }

    private class FiltrateAdapter extends RecyclerView.Adapter<FiltrateAdapter.MyViewHolder> {

        private boolean isOpen;
        private List<Filter> list;

        private FiltrateAdapter(List<Filter> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            if (list == null) {
                return 0;
            }

            // Collapsed shows at most six cells: 10 items give 6 when closed and 10 when open,
            // while 4 items give 4 either way.
            if (list.size() >= 6) {
                return isOpen ? list.size() : 6;
            } else {
                return list.size();
            }
        }

        @Override
        public FiltrateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filtrate, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder mViewHolder, int position) {
            final Filter filter = list.get(position);

            // Selection is shown through the text's enabled state and the footer's visibility;
            // INVISIBLE keeps the footer's space, so the cell height does not change.
            mViewHolder.vFiltrate.setEnabled(filter.isSelect());
            mViewHolder.vFooter.setVisibility(filter.isSelect() ? VISIBLE : INVISIBLE);

            mViewHolder.vFiltrate.setText(list.get(position).getFilterName());

            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click flips the Filter's flag and updates this holder directly, without
                    // notifying the adapter.
                    if (filter.isSelect()) {
                        mViewHolder.vFiltrate.setEnabled(false);
                        mViewHolder.vFooter.setVisibility(View.INVISIBLE);
                        filter.setSelect(false);
                    } else {
                        mViewHolder.vFiltrate.setEnabled(true);
                        mViewHolder.vFooter.setVisibility(VISIBLE);
                        filter.setSelect(true);
                    }
                }
            });
        }

        private void switchViewOpen(View vDown,View vUp){
            // Toggling swaps which arrow is visible, then rebinds so that the new size from
            // getItemCount takes effect.
            isOpen = !isOpen;
            vDown.setVisibility(isOpen ? View.GONE : View.VISIBLE);
            vUp.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }

        private void resetSelected(){
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(false);
            }
            notifyDataSetChanged();
        }

        private String getSelectId() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelect()) {
                    sb.append(list.get(i).getFilterId());
                    sb.append(",");
                }
            }
            // Drops the trailing comma: selected ids 3 and 7 give "3,7", and with nothing selected
            // the result is an empty string.
            if (sb.length() > 0) {
                return sb.substring(0, sb.toString().length() - 1);
            }

            return "";
        }

        /**
         * Stores the caller's list reference itself, so changes the caller makes to those Filter
         * objects appear on the next rebind.
         */
        public void notifyDataSetChanged(List<Filter> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView vFiltrate;
            private View vFooter;

            MyViewHolder(View itemView) {
                super(itemView);
                vFiltrate = (TextView) itemView.findViewById(R.id.tv_filtrate_name);
                vFooter = itemView.findViewById(R.id.iv_footer);
            }
        }
    }

}
