/*
 * Unrelated static helpers with no state of their own; the keyboard height is the only value they
 * keep, stored in shared preferences.
 */
package cn.beldarix.baseframe.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 字符串与尺寸工具
 */
public class StringUtil {

    public static int dp2px(float dp) {
        // Uses the system display metrics, not a context's, and the cast truncates: 10 dp at
        // density 3 is 30 px, and 0.5 dp at density 1.5 is 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 11 位手机号, 1 开头
     */
    public static boolean isPhoneNo(String phone) {
        // A 1, then a digit from 3 to 9, then nine more digits, eleven in all; a second digit of 2
        // fails.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * 服务器按 URL 编码存的文字 (如表情), 解码失败时原样返回
     */
    public static String decode(String text) {
        try {
            // URLDecoder turns '+' into a space and throws on a bad % escape; the catch then
            // returns the raw text. A null gives "".
            return text == null ? "" : java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 生日只显示到日
     */
    public static String toTimeBirthday(String birthday) {
        // Keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd".
        return birthday == null ? "" : birthday.length() > 10 ? birthday.substring(0, 10) : birthday;
    }

    /**
     * 逗号分隔的图片地址
     */
    public static ArrayList<String> getPhotoRealList(String urls) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                // Blank pieces are skipped and the rest are trimmed, so " a, ,b" gives [a, b].
                if (!url.trim().isEmpty()) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }

    /**
     * 上次记下的软键盘高度
     */
    public static int getKeyBoardHeight(Context context) {
        return UtilKt.sharedPreferences(context).getInt("keyboardHeight", 0);
    }

    public static void setKeyboardHeight(Context context, int height) {
        UtilKt.sharedPreferences(context).edit().putInt("keyboardHeight", height).apply();
    }

    /**
     * 打开拨号页
     */
    public static void callPhoneToActivity(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-activity context start the dialer; ACTION_DIAL only fills in the
        // number and places no call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 透明状态栏, 标题栏让出状态栏高度
     */
    public static void setFullScreenAndMargin(ImmersionBar immersionBar, Context context, View header) {
        immersionBar.transparentStatusBar().fitsSystemWindows(false).init();
        // Adds to the current top padding, so calling it twice on one header adds the status bar
        // height twice.
        header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + AppUtil.getStatusBar(context),
                header.getPaddingRight(), header.getPaddingBottom());
    }
}
