/*
 * Shared values: the status codes HttpObserver checks, the shared preference keys used by
 * BaseActivity and HttpClient, WeChat app settings, and the activity class names started by name.
 */
package cn.beldarix.baseframe.base;

/**
 * 常量
 */
public class Constant {
    /** 上传图片目录 */
    public static final String DIR_IMG = "img";
    /** 接口成功 */
    public static final int CODE_SUCCESS = 200;
    /** 登录失效 */
    public static final int CODE_TOKEN = 401;
    /** 微信 AppId */
    public static final String WX_APP_ID = "wx_aladin";
    /** 微信 AppSecret, 授权登录换 access_token 用 */
    public static final String WX_APP_SECRET = "wx_aladin_secret";
    /** 本地存储 */
    public static final String SP_NAME = "aladin";
    /**
     * SP_TOKEN is read by HttpClient and sent as the token header on every request.
     */
    public static final String SP_TOKEN = "token";
    public static final String SP_USER_ID = "userId";
    public static final String SP_USER_NAME = "nickname";
    public static final String SP_USER_URL = "headIcon";
    public static final String SP_CITY = "city";
    /** 用户主页 (extra userId) */
    public static final String USER_INFO_ACTIVITY = "com.beldarix.aladinapp.module.activity.UserInfoActivity";
    /** 登录页 */
    public static final String LOGIN_ACTIVITY = "com.beldarix.aladinapp.module.guide.PhoneCodeActivity";
}
