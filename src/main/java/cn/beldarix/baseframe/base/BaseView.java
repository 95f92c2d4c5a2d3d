/*
 * Pages implement the abstract methods and get the show methods from defaults that forward to the
 * page's PageState, which swaps getEmptyLayout() for a status text. showErrorView has an effect
 * only while a load started by showLoading is still pending.
 */
package cn.beldarix.baseframe.base;

import android.view.View;

/**
 * 页面状态: 加载中、内容、无数据、失败重试, 都显示在 getEmptyLayout() 的位置
 */
public interface BaseView {

    View getEmptyLayout();

    void retry();

    void setLoading(boolean isShow);

    /**
     * 本页的状态提示
     */
    PageState getPageState();

    default void showLoading() {
        getPageState().loading(this);
    }

    default void showContentView() {
        getPageState().content(this);
    }

    default void setNoDataView() {
        getPageState().noData(this);
    }

    /**
     * 请求失败: 仍在加载中时显示失败页, 点击重试
     */
    default void showErrorView() {
        getPageState().error(this);
    }
}
