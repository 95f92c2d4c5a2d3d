/*
 * Compound view that only inflates layout_renzheng_tag into itself and sizes itself to its
 * content; it has no methods of its own.
 */
package com.beldarix.aladinapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.beldarix.aladinapp.R

/**
 * 认证标签
 */
class LayoutTag : FrameLayout {

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext)
    }

    private fun init(mContext: Context) {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_renzheng_tag, this)
        // inflate returns this widget, so these params replace its own.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


}
