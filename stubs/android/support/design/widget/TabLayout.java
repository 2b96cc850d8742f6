/* Replacement for the design library's TabLayout (not served; only what the app calls): a row of
   equal text tabs, made in code (newTab/setText/addTab) or from a ViewPager's page titles
   (setupWithViewPager, also when the adapter comes later or its titles change). Tapping a tab or
   tab.select() selects it; the selected tab follows the pager's page and moves the pager. The
   selected tab is drawn in red on a light tint, the others grey. Each Tab keeps its view in mView. */
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private ViewPager pager;
    private PagerAdapter observed;
    private final DataSetObserver titles = new DataSetObserver() {
        @Override
        public void onChanged() {
            fromPager();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selected == null) {
            mark(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /**
     * Unlike the design library's TabLayout, where null unlinks the pager and a new call drops the
     * previous pager's listeners, this stub needs a pager and adds a fresh pair of listeners on
     * each call.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager vp, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                fromPager();
            }
        });
        fromPager();
    }

    private void fromPager() {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != observed) {
            if (observed != null) {
                observed.unregisterDataSetObserver(titles);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(titles);
            }
            observed = adapter;
        }
        removeAllViews();
        tabs.clear();
        selected = null;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
        Tab tab = getTabAt(pager.getCurrentItem());
        if (tab != null) {
            tab.select();
        }
    }

    void select(Tab tab) {
        if (!tabs.contains(tab)) {
            return;
        }
        mark(tab);
        if (pager != null && pager.getCurrentItem() != tab.position) {
            pager.setCurrentItem(tab.position);
        }
    }

    private void mark(Tab tab) {
        if (selected != null) {
            selected.mView.setSelected(false);
        }
        selected = tab;
        tab.mView.setSelected(true);
    }

    public static class Tab {
        private final TabLayout parent;
        private final View mView;
        private int position = -1;

        Tab(TabLayout parent) {
            this.parent = parent;
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{0xFFE53935, 0xFF666666}));
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0x22E53935));
            view.setBackground(bg);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            mView = view;
        }

        public Tab setText(CharSequence text) {
            ((TextView) mView).setText(text);
            return this;
        }

        public void select() {
            parent.select(this);
        }
    }
}
