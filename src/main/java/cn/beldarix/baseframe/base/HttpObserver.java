/*
 * Subscriber for API calls. onNext checks the envelope code: success goes to next, and anything
 * else goes through error, which hides loading, asks the page for its error view and shows the
 * server message as a toast.
 */
package cn.beldarix.baseframe.base;

import cn.beldarix.baseframe.util.UtilKt;
import rx.Subscriber;

/**
 * 接口回调: 成功走 next, 失败提示服务器信息, 登录失效时打开登录页
 */
public abstract class HttpObserver<T> extends Subscriber<BaseResponse<? extends T>> {

    private final BaseActivity mContext;
    private final BaseView baseView;

    public HttpObserver(BaseActivity mContext, BaseView baseView) {
        this.mContext = mContext;
        this.baseView = baseView;
    }

    public abstract void next(BaseResponse<T> t);

    public void error(String errorInfo) {
        baseView.setLoading(false);
        baseView.showErrorView();
        if (errorInfo != null && !errorInfo.isEmpty()) {
            UtilKt.showToast(mContext, errorInfo);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(BaseResponse<? extends T> t) {
        if (t.getCode() == Constant.CODE_SUCCESS) {
            // The unchecked cast only narrows the wildcard to T.
            next((BaseResponse<T>) t);
        } else {
            // A 401 also clears the stored login and opens the login page with isToken set, before
            // the server message is shown.
            if (t.getCode() == Constant.CODE_TOKEN) {
                UtilKt.clearLogin(mContext);
                mContext.startActivity(mContext.loginIntent().putExtra("isToken", true).putExtra("tipMessage", ""));
            }
            error(t.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Any transport or parse failure ends here with a fixed network-failure message; the
        // Throwable is not examined.
        error("网络连接失败");
    }

    @Override
    public void onCompleted() {
    }
}
