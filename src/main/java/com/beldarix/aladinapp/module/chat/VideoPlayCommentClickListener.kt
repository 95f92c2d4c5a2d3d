/*
 * Opens the comment list dialog for one video row, keyed by the row's id and event type, inside
 * the adapter fragment's child fragment manager.
 */
package com.beldarix.aladinapp.module.chat

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.aladinapp.module.fragment.CommentListDialogFragment

internal class VideoPlayCommentClickListener(private val eventType: String, private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        // Clicks that isFastClick flags are dropped, so quick repeat taps do not stack dialogs.
        if (!adapter.baseActivity.isFastClick()) {
            val fragment = CommentListDialogFragment.newInstance(info.id, eventType)
            fragment.show(adapter.fragment.childFragmentManager, CommentListDialogFragment::class.java.name)
        }
    }
}
