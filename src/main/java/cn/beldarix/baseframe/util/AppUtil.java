/*
 * Static UI helpers that share no state: keyboard hiding, the status bar height, input filters,
 * clickable or coloured keyword spans, a countdown formatter, an installed-app check and picker
 * factories. The span helpers take a colour resource id and resolve it through ContextCompat.
 * initCityPickView expects the parallel area lists that OptionData.getAreaList builds.
 */
package cn.beldarix.baseframe.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.beldarix.baseframe.base.Constant;

import java.util.ArrayList;
import java.util.Calendar;

import cn.beldarix.baseframe.basebean.Area;
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView;
import cn.beldarix.baseframe.widget.wheelview.TimePickerView;

/**
 * 界面工具
 */
public class AppUtil {

    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be hidden either way.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBar(Context context) {
        // getIdentifier returns 0 when the platform dimen is not found, and the method then
        // reports 0 pixels instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 密码只能输入字母、数字和符号
     */
    public static InputFilter getInputFilterPwd() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Keeps only printable ASCII from '!' to '~'. Space and control characters are
                // dropped, so typing "a b" leaves "ab".
                if (c > ' ' && c < 127) {
                    builder.append(c);
                }
            }
            // Returning null keeps the typed text unchanged; a shorter builder replaces it with
            // only the kept characters.
            return builder.length() == end - start ? null : builder;
        };
    }

    /**
     * 限制长度并去掉表情
     */
    public static void setInputFilterEmoji(EditText editText, int maxLength) {
        InputFilter emoji = (source, start, end, dest, dstart, dend) -> {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Drops every surrogate half, that is, any character outside the Basic
                // Multilingual Plane such as most emoji, and also drops OTHER_SYMBOL characters
                // inside it.
                if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                    builder.append(c);
                }
            }
            return builder.length() == end - start ? null : builder;
        };
        // The emoji filter runs first, so LengthFilter counts only what survives it. setFilters
        // replaces any filters the field had before.
        editText.setFilters(new InputFilter[]{emoji, new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 文字中的 keyword 标色, 点击打开该用户的主页
     */
    public static SpannableString SingleKeyWordClickToUserInfo(TextView textView, Context context, String keyword, String content,
                                                               int color, String userName, int userId, String eventType) {
        return putStrMultiAte(textView, context, new String[]{keyword}, new Integer[]{userId}, content, eventType, color);
    }

    /**
     * 文字中每个 @昵称 标色, 点击打开对应用户的主页
     */
    public static SpannableString putStrMultiAte(TextView textView, Context context, String[] keywords, Integer[] keywordsId,
                                                 CharSequence content, String eventType, int color) {
        SpannableString span = new SpannableString(content == null ? "" : content);
        String text = span.toString();
        for (int i = 0; i < keywords.length; i++) {
            // keywordsId must be at least as long as keywords and must hold no null, since each
            // entry is unboxed by position.
            int userId = keywordsId[i];
            // A null or empty keyword is skipped; an empty one would match at every index without
            // the search moving forward.
            int index = keywords[i] == null || keywords[i].isEmpty() ? -1 : text.indexOf(keywords[i]);
            while (index >= 0) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        context.startActivity(new android.content.Intent().setClassName(context, Constant.USER_INFO_ACTIVITY)
                                .putExtra("userId", userId).putExtra("eventType", eventType));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // color is a colour resource id, resolved on each draw. The underline a
                        // ClickableSpan normally draws is turned off.
                        ds.setColor(ContextCompat.getColor(context, color));
                        ds.setUnderlineText(false);
                    }
                }, index, index + keywords[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search restarts after the end of each match, so matches never overlap:
                // keyword "aa" in "aaaa" is marked at 0 and 2.
                index = text.indexOf(keywords[i], index + keywords[i].length());
            }
        }
        // Without LinkMovementMethod, the TextView would not pass touches to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return span;
    }

    /**
     * 剩余时长, 如 "05:09" 或 "1:05:09"; 已过时为 ""
     */
    public static String formatMinuteSeconds(long millis) {
        if (millis <= 0) {
            return "";
        }
        // Sub-second remainders are dropped: 999 ms becomes "00:00", and 3909000 ms becomes 3909
        // s, which has 1 hour and formats as "1:05:09".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        // Below one hour the minutes are not wrapped, so 309000 ms gives "05:09" and 3599000 ms
        // gives "59:59".
        return hours > 0 ? String.format(java.util.Locale.CHINA, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(java.util.Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 是否装了支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 只能输入数字
     */
    public static void setNumberEdittext(EditText editText) {
        // Replaces the field's whole input type, so any earlier type flags are lost.
        editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * content 中每处 key 标为 color
     */
    public static SpannableString putStrSearch(Context context, String key, String content, int color) {
        SpannableString span = new SpannableString(content == null ? "" : content);
        // A null content yields an empty span, and a null or empty key yields the text uncoloured.
        // Matching is case-sensitive and non-overlapping.
        if (key == null || key.isEmpty() || content == null) {
            return span;
        }
        int index = content.indexOf(key);
        while (index >= 0) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = content.indexOf(key, index + key.length());
        }
        return span;
    }

    public static OptionsPickerView<String> initStringPickerView(Context context, int option, ArrayList<String> list, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView<String> pickerView = new OptionsPickerView<>(context, listener);
        pickerView.setPicker(list);
        // Only the first column is preset; 0 is passed for the other two since a single list is
        // given.
        pickerView.setSelectOptions(option, 0, 0);
        return pickerView;
    }

    public static OptionsPickerView<Area> initCityPickView(Context context, int option1, int option2, int option3,
                                                           ArrayList<Area> list1, ArrayList<ArrayList<Area>> list2,
                                                           ArrayList<ArrayList<ArrayList<Area>>> list3,
                                                           OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView<Area> pickerView = new OptionsPickerView<>(context, listener);
        // list2.get(i) holds the cities of list1.get(i), and list3.get(i).get(j) holds the
        // counties of that city.
        pickerView.setPicker(list1, list2, list3);
        pickerView.setSelectOptions(option1, option2, option3);
        return pickerView;
    }

    public static TimePickerView initTimePickView(Context context, TimePickerView.OnTimeSelectListener listener,
                                                  Calendar selected, Calendar start, Calendar end, String title) {
        return new TimePickerView(context, listener, selected, start, end, title);
    }
}
