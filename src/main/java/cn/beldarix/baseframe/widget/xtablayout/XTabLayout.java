/*
 * A horizontal bar that creates one equally weighted tab per ViewPager page, titled by the
 * adapter's page title. Each tab wraps a replaceable view in a FrameLayout. Tab clicks and pager
 * page changes both go through selectTab, which marks only the chosen tab's view as selected and
 * reports unselect and select, or reselect, to a single listener. selectTab never moves the pager,
 * so a listener that wants a tab click to change pages has to call setCurrentItem itself.
 */
package cn.beldarix.baseframe.widget.xtablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 ViewPager 联动的标签栏: 每页一个标签, 可换成自定义视图
 */
public class XTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private final int position;
        private final FrameLayout container;
        private View customView;

        /**
         * The title TextView is only the default content; setCustomView can replace it at any
         * time.
         */
        Tab(int position, CharSequence title) {
            this.position = position;
            container = new FrameLayout(getContext());
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            setCustomView(text);
            container.setOnClickListener(v -> select());
        }

        public int getPosition() {
            return position;
        }

        public View getCustomView() {
            return customView;
        }

        /**
         * Replaces the whole content of the container. The new view has no selected state until
         * the next selectTab pass sets it.
         */
        public void setCustomView(View view) {
            customView = view;
            container.removeAllViews();
            container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        public void select() {
            selectTab(position);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * -1 means nothing is selected yet. setupWithViewPager overwrites it with the pager's current
     * page.
     */
    private int selected = -1;

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Calling this again rebuilds the tabs from scratch, and each call registers one more
        // page-change listener on the pager.
        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter, count is 0, so no tabs are built.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.container, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The current page is recorded without calling the listener or setting isSelected on any
        // view. Tapping that tab first therefore reports a reselect.
        selected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int position) {
        // The same position only reports a reselect. tabs.get has no bounds check here, so
        // position must be a valid tab index.
        if (position == selected) {
            if (listener != null) {
                listener.onTabReselected(tabs.get(position));
            }
            return;
        }
        int old = selected;
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).customView.setSelected(i == position);
        }
        if (listener != null) {
            // The old index can be -1 (nothing selected) or out of range after a rebuild, so an
            // unselect is reported only for a tab that exists.
            if (old >= 0 && old < tabs.size()) {
                listener.onTabUnselected(tabs.get(old));
            }
            listener.onTabSelected(tabs.get(position));
        }
    }
}
