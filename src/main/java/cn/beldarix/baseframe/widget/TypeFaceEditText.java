/*
 * Adds nothing to AppCompatEditText beyond its two constructors, giving layouts one shared input
 * type to name; MsgEditText builds on it.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 应用统一使用的输入框
 */
public class TypeFaceEditText extends AppCompatEditText {
    public TypeFaceEditText(Context context) {
        super(context);
    }

    public TypeFaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
