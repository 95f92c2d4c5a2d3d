/*
 * Handles a tap on a friend row by branching on the user's isChat value. For 0 and 2 it opens
 * ChatActivity with the nickname and user id. For -1 and 1 it shows ZhifuDialogFragment through
 * the fragment's child fragment manager. Any other value does nothing.
 */
package com.beldarix.aladinapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.basebean.DataInfoBean

import com.beldarix.aladinapp.module.dialog.ZhifuDialogFragment

internal class FriendClickListener(private val outer: MainFriendAdapter, private val info: DataInfoBean,
                                   private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // Returns without acting when isFastClick reports true.
        if (outer.fragment.mContext.isFastClick()) {
            return
        }
        // The -1 and 1 branches differ only in the second argument (2 versus 3). Both pass the
        // adapter's hash code as a string.
        when (info.userInfo.isChat) {
            -1 -> ZhifuDialogFragment.newInstance("10", 2, info.userInfo.userId, outer.hashCode().toString()).show(outer.fragment.childFragmentManager,
                    ZhifuDialogFragment::class.java.name)
            0 -> ChatActivity.newInstance(outer.fragment.mContext, info.userInfo.nickname,
                    info.userInfo.userId.toString())
            1 -> ZhifuDialogFragment.newInstance("10", 3, info.userInfo.userId, outer.hashCode().toString()).show(outer.fragment.childFragmentManager,
                    ZhifuDialogFragment::class.java.name)
            2 -> ChatActivity.newInstance(outer.fragment.mContext, info.userInfo.nickname, info.userInfo.userId.toString())
            else -> {
            }
        }
    }
}
