/*
 * An input that clears its focus when back is released, before the input method handles the key;
 * the event still goes to the superclass and its result is returned, so the usual keyboard
 * handling continues.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 消息输入框: 返回键先收起键盘并清除焦点
 */
public class MsgEditText extends TypeFaceEditText {
    public MsgEditText(Context context) {
        super(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
