/*
 * Opens the share dialog for one video row, built from the row's id and its author's user id. When
 * the dialog is dismissed, the type code it reports is passed to the adapter fragment's deleteTip.
 */
package com.beldarix.aladinapp.module.chat

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean

internal class VideoPlayShareClickListener(private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = AppShareDialogFragment.newInstance(info.id, info.userInfo.userId)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                adapter.fragment.deleteTip(type)
            }
        })
        fragment.show(adapter.fragment.childFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
