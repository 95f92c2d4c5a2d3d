/*
 * Click handler for a list item's collect action. Unless the owner's activity flags a fast
 * repeated click, it hands the item's id, its collect icon view and the event type to the fragment
 * context's requestCollect.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R

/**
 * 收藏、取消收藏
 */
internal class CollectClickListener(
        private val itemView: View,
        private val evenType: String,
        private val owner: ShanghuListAdapter,
        private val info: PersonInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        if (!owner.baseActivity.isFastClick()) {
            owner.shanghuFragment.mContext.requestCollect(0, info.id, itemView.findViewById<TypeFaceTextView>(R.id.shoucang_img), evenType)
        }
    }
}
