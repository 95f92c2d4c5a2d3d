/*
 * Opens WebViewActivity for a tapped category with its skipHtml link and name, or an empty title
 * when the name is null. Fast repeat clicks and a null or empty link do nothing.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.basebean.KindInfoBean

import com.beldarix.aladinapp.base.WebViewActivity

class TopKindClickListener(private val slide: MainFragmentViewPageListener, private val info: KindInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (slide.mainFragment.mContext.isFastClick()) {
            return
        }
        val skipHtml = info.skipHtml
        if (skipHtml == null || skipHtml.isEmpty()) {
            return
        }
        WebViewActivity.newInstance(slide.mainFragment.mContext, skipHtml, info.name ?: "")
    }

}
