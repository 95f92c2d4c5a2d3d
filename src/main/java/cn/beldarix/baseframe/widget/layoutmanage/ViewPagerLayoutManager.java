/*
 * A vertical list manager that snaps so that one item settles per page, with a flag that vetoes
 * vertical scrolling.
 */
package cn.beldarix.baseframe.widget.layoutmanage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * 整页翻动的竖直列表 (一页一项), 可临时禁止上下滑动
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private boolean isCanScrollVertical = true;

    public ViewPagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // PagerSnapHelper refuses a RecyclerView that already has a fling listener, so a helper is
        // attached only the first time, not again when the view is attached once more.
        if (view.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(view);
        }
    }

    public void setIsCanScrollVertical(boolean isCanScrollVertical) {
        this.isCanScrollVertical = isCanScrollVertical;
    }

    @Override
    public boolean canScrollVertically() {
        return isCanScrollVertical && super.canScrollVertically();
    }
}
