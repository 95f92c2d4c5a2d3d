/*
 * Shows its text on one line and scrolls any overflow as a marquee, repeating without limit
 * because the repeat limit is -1.
 */
package com.beldarix.aladinapp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.beldarix.baseframe.widget.TypeFaceTextView;

/**
 * 单行跑马灯文字
 */
public class MarqueeText extends TypeFaceTextView {
    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Marquee scrolling only runs on a focused view, so always answering true keeps the text
     * moving without taking real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
