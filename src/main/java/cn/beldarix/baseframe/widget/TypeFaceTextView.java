/*
 * Adds nothing to AppCompatTextView beyond its two constructors, giving layouts one shared text
 * type to name.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 应用统一使用的文字控件
 */
public class TypeFaceTextView extends AppCompatTextView {
    public TypeFaceTextView(Context context) {
        super(context);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
