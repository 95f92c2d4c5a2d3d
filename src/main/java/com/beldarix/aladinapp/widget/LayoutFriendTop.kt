/*
 * Compound view that inflates the friend list header layout into itself and switches between a
 * no-data panel, a loading panel and neither. setNoDataView and showLoading each show one panel
 * and hide the other, while showContentView hides both, so callers may switch states in any order
 * once the view is constructed.
 */
package com.beldarix.aladinapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

/**
 * 好友列表顶部的空数据/加载提示
 */
class LayoutFriendTop : FrameLayout {

    /**
     * Holds what inflate returns with this as root and attach on, which is this FrameLayout
     * itself, so every findViewById here searches the inflated children.
     */
    private lateinit var view: View

    constructor(mContext: Context, attributeSet: AttributeSet? = null) : super(mContext, attributeSet) {
        init(mContext)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_top, this)
        // Because view is this widget, these params replace its own: full width, height wrapping
        // the inflated content.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * With no arguments this shows the default no-friends text and ic_no_data.
     */
    fun setNoDataView(
        text: String = "还没有好友呢",
        imgResources: Int = R.drawable.ic_no_data
    ) {
        view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
        // The drawable goes in as the background, not the image source.
        view.findViewById<ImageView>(R.id.no_data_img).setBackgroundResource(imgResources)
        view.findViewById<TypeFaceTextView>(R.id.no_data_text).apply {
            this.text = text
        }

    }


    fun showLoading() {
        view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.VISIBLE
    }

    fun showContentView() {
        // When both panels are already GONE the call changes nothing.
        if (view.findViewById<LinearLayout>(R.id.no_data_layout).visibility == View.VISIBLE ||
            view.findViewById<LinearLayout>(R.id.loading_layout).visibility == View.VISIBLE
        ) {
            view.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
        }
    }

}
