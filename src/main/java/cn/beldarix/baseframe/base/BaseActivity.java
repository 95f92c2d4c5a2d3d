/*
 * Base for the app's activities. onCreate records the activity in AppManager, sets the layout from
 * getLayoutId and registers with EventBusUtil; onDestroy unregisters, cancels every request
 * collected through addSub, dismisses the loading dialog and leaves AppManager. Request helpers
 * such as requestLike call HttpClient.create(), move the result to the main thread and hand it to
 * an HttpObserver bound to this page, which also handles errors and expired logins. Login state
 * comes from the shared preference keys in Constant, and page status display goes through one
 * PageState per activity via the BaseView defaults.
 */
package cn.beldarix.baseframe.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.support.v4.widget.NestedScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.beldarix.baseframe.basebean.ResultBean;
import cn.beldarix.baseframe.util.EventBusUtil;
import cn.beldarix.baseframe.util.FastClickUtil;
import cn.beldarix.baseframe.util.UtilKt;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity 基类: 布局、EventBus 注册、请求订阅、加载状态、登录状态
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Set to this in onCreate and null before that.
     */
    public BaseActivity mContext;
    /**
     * Created lazily by addSub and unsubscribed in onDestroy, so callbacks of requests added
     * through it stop once the page is gone.
     */
    private CompositeSubscription mSub;
    private ProgressDialog loadingDialog;
    private View mViewBottom;
    private final PageState pageState = new PageState();

    public abstract int getLayoutId();

    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.addActivity(this);
        setContentView(getLayoutId());
        EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        if (mSub != null) {
            mSub.unsubscribe();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppManager.removeActivity(this);
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    /**
     * Returns the same CompositeSubscription on each call; in RxJava, anything added after
     * onDestroy has unsubscribed it is unsubscribed at once.
     */
    public CompositeSubscription addSub() {
        if (mSub == null) {
            mSub = new CompositeSubscription();
        }
        return mSub;
    }

    public boolean isFastClick() {
        return FastClickUtil.isFastClick();
    }

    public int getUserID() {
        // Returns 0 when no user id is stored.
        return UtilKt.sharedPreferences(this).getInt(Constant.SP_USER_ID, 0);
    }

    public String getUserName() {
        return UtilKt.sharedPreferences(this).getString(Constant.SP_USER_NAME, "");
    }

    public void setUserName(String name) {
        UtilKt.sharedPreferences(this).edit().putString(Constant.SP_USER_NAME, name).apply();
    }

    public String getUserUrl() {
        return UtilKt.sharedPreferences(this).getString(Constant.SP_USER_URL, "");
    }

    public void setUserUrl(String url) {
        UtilKt.sharedPreferences(this).edit().putString(Constant.SP_USER_URL, url).apply();
    }

    /**
     * 是否已登录
     */
    public boolean isLoginOnly() {
        // Any non-empty stored token counts as logged in; this method does not check it with the
        // server.
        String token = UtilKt.sharedPreferences(this).getString(Constant.SP_TOKEN, "");
        return token != null && !token.isEmpty();
    }

    /**
     * 已登录返回 true, 否则打开登录页
     */
    public boolean isNoLoginToLogin() {
        if (isLoginOnly()) {
            return true;
        }
        // Opens the login page with an empty tip message and returns false, so the caller can stop
        // the action that needed a login.
        startActivity(loginIntent().putExtra("tipMessage", ""));
        return false;
    }

    /**
     * 登录页, 带 PhoneCodeActivity.newInstance 的默认选项: 欢迎登录, 验证码类型 3, 显示协议
     */
    public Intent loginIntent() {
        // The login page is started by the class name in Constant.LOGIN_ACTIVITY, so this module
        // needs no compile-time reference to it; the extras carry the title, code type 3 and the
        // agreement flag.
        return new Intent().setClassName(this, Constant.LOGIN_ACTIVITY)
                .putExtra("title", "欢迎登录").putExtra("type", 3).putExtra("isShowXieyi", true);
    }

    @Override
    public void setLoading(boolean isShow) {
        // HttpObserver hides loading through this overload, and a dialog shown through it can be
        // cancelled by the user.
        setLoading(isShow, true);
    }

    /**
     * The dialog is created once and reused, and cancelability is reset on each show. Showing is
     * skipped while the activity is finishing, so no dialog is attached to a window that is
     * closing. Hiding when no dialog was ever created does nothing.
     */
    public void setLoading(boolean isShow, boolean isCancel) {
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("加载中...");
            }
            loadingDialog.setCancelable(isCancel);
            if (!isFinishing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public PageState getPageState() {
        return pageState;
    }

    @Override
    public void retry() {
    }

    /**
     * 列表底部: 没有更多了
     */
    public View getMViewBottom() {
        // Built once and reused as the list footer; the padding of 30 is in pixels, not dp.
        if (mViewBottom == null) {
            android.widget.TextView text = new android.widget.TextView(this);
            text.setText("—— 没有更多了 ——");
            text.setGravity(android.view.Gravity.CENTER);
            text.setPadding(0, 30, 0, 30);
            text.setTextColor(0xff999999);
            mViewBottom = text;
        }
        return mViewBottom;
    }

    /**
     * 监听软键盘显示隐藏, 回调 showKeyBoard
     */
    public void addOnSoftKeyBoardVisibleListener(View view) {
        // A one-element array holds the last known keyboard state because the lambda cannot assign
        // to a captured local.
        final boolean[] isShow = {false};
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            // The keyboard height is the part of the root view below the visible frame, and it
            // counts as shown when that exceeds a quarter of the root height; for example, a 2000
            // px root with the visible bottom at 1200 gives 800 > 500, so shown.
            int height = screenHeight - rect.bottom;
            boolean show = height > screenHeight / 4;
            // Only a change of state calls showKeyBoard, so the frequent layout passes do not
            // repeat the callback.
            if (show != isShow[0]) {
                isShow[0] = show;
                showKeyBoard(show, height);
            }
        });
    }

    public void showKeyBoard(boolean isShow, int height) {
    }

    /**
     * 收藏或取消收藏, 结果显示在 view 的选中状态上
     */
    public void requestCollect(int type, int objectId, View view, String eventType) {
        addSub().add(HttpClient.create().collectContent(objectId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResultBean>(this, this) {
                    @Override
                    public void next(BaseResponse<ResultBean> t) {
                        // A result of 1 means collected; a missing data object counts as not
                        // collected, and the toast text follows the same flag.
                        boolean isCollect = t.getData() != null && t.getData().getResult() == 1;
                        view.setSelected(isCollect);
                        UtilKt.showToast(mContext, isCollect ? "收藏成功" : "已取消收藏");
                    }
                }));
    }

    /**
     * 点赞或取消 (type 0 视频, 1 评论), 结果显示在 view 的选中状态与数字上
     */
    public void requestLike(int type, int objectId, android.widget.TextView view, String eventType) {
        requestLike(type, objectId, view, eventType, null);
    }

    /**
     * 同上, 另把结果交给 onResult (列表据此更新这一行的数据)
     */
    public void requestLike(int type, int objectId, android.widget.TextView view, String eventType, Action1<ResultBean> onResult) {
        // The request runs on the io scheduler set in HttpClient and is observed on the main
        // thread so the view can be changed. The view shows the server's count rather than a local
        // increment, and onResult gets the same ResultBean so a list row can update its stored
        // data.
        addSub().add(HttpClient.create().praise(objectId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResultBean>(this, this) {
                    @Override
                    public void next(BaseResponse<ResultBean> t) {
                        if (t.getData() != null) {
                            view.setSelected(t.getData().getResult() == 1);
                            view.setText(String.valueOf(t.getData().getNum()));
                            if (onResult != null) {
                                onResult.call(t.getData());
                            }
                        }
                    }
                }));
    }

    /**
     * 关注或取消关注该用户, 结果显示在 view 的选中状态上
     */
    public void requestCare(int userId, View view, String eventType) {
        addSub().add(HttpClient.create().care(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ResultBean>(this, this) {
                    @Override
                    public void next(BaseResponse<ResultBean> t) {
                        boolean isCare = t.getData() != null && t.getData().getResult() == 1;
                        view.setSelected(isCare);
                        // EditText is excluded because it also extends TextView; other TextViews
                        // show 发消息 after a follow and 关注TA otherwise.
                        if (view instanceof android.widget.TextView && !(view instanceof android.widget.EditText)) {
                            ((android.widget.TextView) view).setText(isCare ? "发消息" : "关注TA");
                        }
                    }
                }));
    }

    /**
     * 下拉刷新的头部
     */
    public void initSrlMaterialHeader(SmartRefreshLayout srl) {
        srl.setEnableRefresh(true);
        srl.setHeaderMaxDragRate(2.5f);
    }

    /**
     * 刷新布局包着 NestedScrollView
     */
    public void initSrlNestScroll(SmartRefreshLayout srl, NestedScrollView scrollView, boolean isRefresh, boolean isOverScroll) {
        // Header setup runs first, then isRefresh overrides the refresh flag it enabled.
        initSrlMaterialHeader(srl);
        srl.setEnableRefresh(isRefresh);
        scrollView.setOverScrollMode(isOverScroll ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    public ImmersionBar getImmersionBar() {
        return ImmersionBar.with(this);
    }

    public void showSoft(View view) {
        // Focus is requested first because the input method shows the keyboard only for a focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 微信登录: 未安装微信时提示
     */
    public void weixinLogin() {
        // When the WeChat client is missing, the user gets a toast and no request is sent.
        // Otherwise the app is registered and an auth request with user-info scope is sent, and
        // the SDK echoes the state value back in its response so the reply can be matched.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            UtilKt.showToast(this, "您还未安装微信客户端");
            return;
        }
        api.registerApp(Constant.WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "aladin_login";
        api.sendReq(req);
    }
}
