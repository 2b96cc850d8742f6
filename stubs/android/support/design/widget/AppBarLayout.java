/* Replacement for the design library's AppBarLayout (not served; only what the app calls): a
   vertical LinearLayout. Put inside a ScrollView/NestedScrollView, it reports how far it has
   scrolled out of view: OnOffsetChangedListener gets 0 (fully shown) down to
   -getTotalScrollRange() (its whole height, fully scrolled away) as the scroll view moves
   (told by the window's scroll-changed callback, which comes with a drawn frame). */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int offset;
    private final ViewTreeObserver.OnScrollChangedListener scrolled = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            update();
        }
    };

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Always the whole height here, whereas the design library counts only children set to scroll.
     */
    public int getTotalScrollRange() {
        return getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrolled);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrolled);
        super.onDetachedFromWindow();
    }

    private void update() {
        int top = getTop();
        for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
            View v = (View) p;
            if (v.getScrollY() != 0 || v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                int now = -Math.max(0, Math.min(getTotalScrollRange(), v.getScrollY() - top));
                if (now != offset) {
                    offset = now;
                    for (OnOffsetChangedListener l : new ArrayList<>(listeners)) {
                        l.onOffsetChanged(this, offset);
                    }
                }
                return;
            }
            top += v.getTop();
        }
    }
}
