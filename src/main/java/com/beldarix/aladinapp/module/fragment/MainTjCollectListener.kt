/*
 * Handles taps on a row's collect control. Unless the tap counts as a fast click, it calls
 * requestCollect on the fragment's context with this person's id, the row's shoucang_img view and
 * evenType.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

/**
 * 收藏点击
 */
class MainTjCollectListener(private val itemView: View, private val evenType: String, private val adapter: MainTjAdapter, private val info: PersonInfoBean) : View.OnClickListener{
    override fun onClick(it: View) {
        if (!adapter.baseActivity.isFastClick()){
            adapter.mainFragment.mContext.requestCollect(0, info.id, itemView.findViewById<TypeFaceTextView>(R.id.shoucang_img), evenType)
        }
    }

}
