/*
 * Swaps a page's content view for a status text inserted right after it in the same parent,
 * created on first use with the content's layout params. isLoading records that a load is in
 * progress, so error() replaces the screen only for a load started by loading(). An error while
 * content is showing, for example during a pull-to-refresh, leaves the content alone.
 */
package cn.beldarix.baseframe.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 在页面内容的位置显示加载中、无数据、失败的提示
 */
public class PageState {

    private TextView stateText;
    private boolean isLoading;

    void show(BaseView view, String text, boolean isRetry) {
        View content = view.getEmptyLayout();
        // Without a content view inside a ViewGroup there is nowhere to insert the text, so
        // nothing is shown.
        if (content == null || !(content.getParent() instanceof ViewGroup)) {
            return;
        }
        if (stateText == null) {
            ViewGroup parent = (ViewGroup) content.getParent();
            stateText = new TextView(content.getContext());
            stateText.setGravity(Gravity.CENTER);
            stateText.setTextColor(0xff999999);
            // Inserted at the next index with the same layout params, so it takes the content's
            // place in the parent's layout.
            parent.addView(stateText, parent.indexOfChild(content) + 1, content.getLayoutParams());
        }
        stateText.setText(text);
        stateText.setVisibility(View.VISIBLE);
        // Only the error state is clickable: a tap shows loading and calls retry(); the other
        // states clear the listener.
        stateText.setOnClickListener(isRetry ? v -> {
            loading(view);
            view.retry();
        } : null);
        content.setVisibility(View.GONE);
    }

    void loading(BaseView view) {
        isLoading = true;
        show(view, "加载中...", false);
    }

    void content(BaseView view) {
        isLoading = false;
        View content = view.getEmptyLayout();
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }
        if (stateText != null) {
            stateText.setVisibility(View.GONE);
        }
    }

    void noData(BaseView view) {
        isLoading = false;
        show(view, "暂无数据", false);
    }

    void error(BaseView view) {
        // With no load pending, nothing changes.
        if (isLoading) {
            isLoading = false;
            show(view, "加载失败，点击重试", true);
        }
    }
}
