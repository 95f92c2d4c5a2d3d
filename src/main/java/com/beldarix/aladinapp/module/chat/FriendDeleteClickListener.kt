/*
 * Handles the delete tap on a friend row. It first applies the fast-click check, then shows a
 * confirmation dialog. Only on confirm does it resolve the row's current position and ask the
 * owning fragment to delete that user's chat data.
 */
package com.beldarix.aladinapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean

import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment

internal class FriendDeleteClickListener(private val outer: MainFriendAdapter, private val info: DataInfoBean,
                                private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (outer.baseActivity.isFastClick()) {
            return
        }
        val fragment = AppTipDialogFragment.newInstance("确定删除聊天记录吗?")
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                super.onConfirmClick()
                // The position is read at confirm time, not at click time. A position below zero
                // or past the end of outer.list aborts without a request.
                val pos = outer.getRealPosition(holder)
                if (pos < 0 || pos > outer.list.size - 1) {
                    return
                }
                // The row is re-read from outer.list, so the user id sent matches the position
                // passed along with it.
                val info = outer.list[pos]
                outer.fragment.requestDeleteData(info.userInfo.userId.toString(), pos)
            }
        }
        fragment.show(outer.baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)

    }
}
