/*
 * A plain image view with both standard constructors, so it can be built in code or inflated from
 * layout XML.
 */
package com.beldarix.aladinapp.widget.musicanim;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 播放时在唱片旁显示的音符
 */
public class Music extends AppCompatImageView {
    public Music(Context context) {
        super(context);
    }

    public Music(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
