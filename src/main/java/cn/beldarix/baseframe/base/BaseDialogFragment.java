/*
 * Base for dialogs that host the layout from getLayoutId. The view is inflated once and kept in
 * mView, so a dialog shown again reuses the same views and contents, and initView runs through
 * initRootLayout only once. It stays registered with EventBusUtil from onCreate to onDestroy, uses
 * the host BaseActivity's loading dialog and keeps its own PageState. setDialogHeight shapes the
 * window and does nothing until getDialog() returns a dialog with a window.
 */
package cn.beldarix.baseframe.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.beldarix.baseframe.util.EventBusUtil;

/**
 * 对话框基类: 布局、高度与位置、确认取消回调
 */
public abstract class BaseDialogFragment extends DialogFragment implements BaseView {

    /**
     * 对话框回调, 按需实现
     */
    public interface OnDismissListener {
        /**
         * Every method defaults to empty, so a caller overrides only the variant its dialog
         * reports.
         */
        default void onConfirmClick() {
        }

        default void onConfirmClick(String content) {
        }

        default void onConfirmClick(String content, String phone) {
        }

        default void onDismissClick(int type) {
        }
    }

    /**
     * Assigned in onAttach by casting the host, so the host must be a BaseActivity or attaching
     * throws ClassCastException.
     */
    public BaseActivity mContext;
    public View mView;
    public OnDismissListener mOnDismissListener;
    /** 是否显示背景遮罩 */
    public boolean clearAlpha = true;
    /** 输入框里的文字, 关闭后再打开时恢复 */
    public String contentComment = "";
    private boolean isInitView;
    private boolean isInitRoot;
    private final PageState pageState = new PageState();

    public abstract int getLayoutId();

    public abstract void initView(View mView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        EventBusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when mView is null keeps the same views, and any text typed into them,
        // when the dialog is shown again.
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
     * Does nothing until onCreateView has set mView, and nothing after the first successful call,
     * so the subclass decides when initView runs.
     */
    public void initRootLayout() {
        if (!isInitRoot && mView != null) {
            isInitRoot = true;
            initView(mView);
        }
    }

    /**
     * 软键盘显示或收起
     */
    public void showKeyBoard(boolean isShow, int height) {
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public boolean isClearAlpha() {
        return clearAlpha;
    }

    public void setClearAlpha(boolean clearAlpha) {
        this.clearAlpha = clearAlpha;
    }

    /**
     * Both setters assign the same field.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setMOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * 底部弹出, 全宽
     */
    public void setDialogHeight(int height) {
        // Bottom gravity, full width and no custom animation.
        setDialogHeight(height, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    public void setDialogHeight(int height, int gravity, int width, int animation) {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // A transparent background lets the layout's own shape show in place of the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = width;
        // A height of 0 or less becomes WRAP_CONTENT, and an animation of 0 keeps the window's
        // existing one.
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // When clearAlpha is true, the screen behind is dimmed to half; otherwise it is left as
        // is.
        params.dimAmount = clearAlpha ? 0.5f : 0f;
        if (animation != 0) {
            params.windowAnimations = animation;
        }
        window.setAttributes(params);
    }

    @Override
    public void setLoading(boolean isShow) {
        // Before onAttach mContext is null, so the call is skipped instead of throwing.
        if (mContext != null) {
            mContext.setLoading(isShow);
        }
    }

    @Override
    public PageState getPageState() {
        return pageState;
    }

    @Override
    public void retry() {
    }
}
