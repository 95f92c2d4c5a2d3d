/*
 * Runs a looping banner on a ViewPager. The caller passes a list already padded with a copy of the
 * last item in front and of the first item at the end, and builds pages through AddViewListener
 * and SlideViewPagerAdapter. The caller then calls setPoint, which draws one dot per real page,
 * moves to the first real page and starts auto-advance. A main-thread Handler runs next every
 * DELAY milliseconds until the callbacks are removed.
 */
package cn.beldarix.baseframe.widget.pagetrans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 轮播: 列表首尾各补一页 ([C,A,B,C,A]) 以便循环, 指示点只对应真实页, 自动每 3 秒翻页
 */
public class ViewPageSlideUtil {

    public interface AddViewListener {
        View addView(int position);

        ImageView initPointParams(int index, int lastPosition);

        ViewGroup.LayoutParams selectPointParams(ViewGroup.LayoutParams params, boolean isSelect);
    }

    private static final long DELAY = 3000;
    private final ViewPager viewPager;
    private final List<?> list;
    private final AddViewListener listener;
    private final LinearLayout pointLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isAuto = true;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Each run posts itself again, so once started the loop continues until its callbacks
            // are removed; without looping it only reposts.
            if (isLoop()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, DELAY);
        }
    };

    public ViewPageSlideUtil(Context context, ViewPager viewPager, List<?> list, AddViewListener listener, LinearLayout pointLayout) {
        this.viewPager = viewPager;
        this.list = list;
        this.listener = listener;
        this.pointLayout = pointLayout;
    }

    /** 首尾补了页才循环 */
    private boolean isLoop() {
        return list.size() > 1;
    }

    /** 真实页序号 */
    private int realIndex(int position) {
        if (!isLoop()) {
            return position;
        }
        int real = list.size() - 2;
        // Maps a padded position to a real index. Example for [C,A,B,C,A]: real is 3, position 1
        // gives 0, position 3 gives 2, and the front copy at 0 gives (-1 % 3 + 3) % 3 = 2.
        return ((position - 1) % real + real) % real;
    }

    public void setPoint() {
        setPoint(true, true);
    }

    public void setPoint(boolean isShowPoint, boolean isAuto) {
        this.isAuto = isAuto;
        pointLayout.removeAllViews();
        // Dots count only the real pages, and none are drawn for a single page.
        int count = isLoop() ? list.size() - 2 : list.size();
        if (isShowPoint && count > 1) {
            for (int i = 0; i < count; i++) {
                pointLayout.addView(listener.initPointParams(i, 0));
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int selected = realIndex(position);
                for (int i = 0; i < pointLayout.getChildCount(); i++) {
                    View point = pointLayout.getChildAt(i);
                    point.setSelected(i == selected);
                    point.setLayoutParams(listener.selectPointParams(point.getLayoutParams(), i == selected));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once a swipe or an automatic turn settles on a copy, jump without animation to
                // the real page it copies. For size 5, position 0 goes to 3 and position 4 goes to
                // 1, so the loop never reaches an end.
                if (state == ViewPager.SCROLL_STATE_IDLE && isLoop()) {
                    int position = viewPager.getCurrentItem();
                    if (position == 0) {
                        viewPager.setCurrentItem(list.size() - 2, false);
                    } else if (position == list.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        if (isLoop()) {
            // Starts on the first real page, past the front copy.
            viewPager.setCurrentItem(1, false);
        }
        removeAndPostRunnable();
    }

    public void removeRunnable() {
        handler.removeCallbacks(next);
    }

    /**
     * Restarts the countdown, so the next turn comes a full DELAY after this call; nothing is
     * posted when auto-advance is off or there is only one page.
     */
    public void removeAndPostRunnable() {
        handler.removeCallbacks(next);
        if (isAuto && isLoop()) {
            handler.postDelayed(next, DELAY);
        }
    }

    public void removeAllCallback() {
        handler.removeCallbacksAndMessages(null);
    }

    public void removeAllCallBackOnMainOnDestroy() {
        handler.removeCallbacksAndMessages(null);
        viewPager.clearOnPageChangeListeners();
    }

    public class SlideViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions here index the padded list, so addView must build the view for that list
            // position, copies included.
            View view = listener.addView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
