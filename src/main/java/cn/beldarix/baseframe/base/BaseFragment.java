/*
 * Base for pages hosted in a BaseActivity. The layout is inflated once into mView and returned
 * again when the view is recreated, while initView runs through initRootLayout so a subclass can
 * delay it, for example until the page is visible. The fragment stays registered with EventBusUtil
 * from onCreate to onDestroy, sends loading to the host activity's dialog and keeps a PageState
 * for the BaseView defaults.
 */
package cn.beldarix.baseframe.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.beldarix.baseframe.util.EventBusUtil;

/**
 * Fragment 基类: 布局懒加载、EventBus 注册、加载状态
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    public BaseActivity mContext;
    public View mView;
    /** 搜索关键词 */
    public String keyWord = "";
    private boolean isInitView;
    private boolean isInitRoot;
    private View mViewBottom;
    private final PageState pageState = new PageState();

    public abstract int getLayoutId();

    public abstract void initView(View mView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity.
        mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later onCreateView returns the kept view instead of inflating again, so its contents
        // survive view recreation.
        if (mView == null) {
            mView = inflater.inflate(getLayoutId(), container, false);
        }
        isInitView = true;
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * 初始化布局, 只执行一次
     */
    public void initRootLayout() {
        // If onCreateView has not run, mView is null and the call is ignored, so a later call can
        // still initialize.
        if (!isInitRoot && mView != null) {
            isInitRoot = true;
            initView(mView);
        }
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    /**
     * 再次点击底部按钮时刷新
     */
    public void clickBottomRefresh() {
    }

    /**
     * 页面对用户可见: 自己和上一级页面都可见
     */
    public boolean isUserVisible() {
        // A fragment on a hidden parent page is not user-visible even when its own hint is true:
        // own hint true and parent hint false gives false. Only the direct parent is checked.
        Fragment parent = getParentFragment();
        return getUserVisibleHint() && (parent == null || parent.getUserVisibleHint());
    }

    /**
     * 按 keyWord 重新搜索
     */
    public void requestSearchData() {
    }

    public boolean isHasPrentFragment() {
        return getParentFragment() != null;
    }

    public View getMViewBottom() {
        if (mViewBottom == null) {
            // Uses mContext, so it must be called after onAttach; the padding of 30 is in pixels.
            TextView text = new TextView(mContext);
            text.setText("—— 没有更多了 ——");
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 30, 0, 30);
            text.setTextColor(0xff999999);
            mViewBottom = text;
        }
        return mViewBottom;
    }

    @Override
    public void setLoading(boolean isShow) {
        // Must be called while attached, since mContext is set in onAttach.
        mContext.setLoading(isShow);
    }

    @Override
    public PageState getPageState() {
        return pageState;
    }

    @Override
    public void retry() {
    }
}
