package com.beldarix.aladinapp.module.chat

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R

/**
 * No fast-click guard, so each tap issues its own requestLike with the dianzan_text_part view.
 */
internal class VideoPlayLikeClickListener(private val rootView: View, private val eventType: String, private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.baseActivity.requestLike(0, info.id, rootView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part), eventType) {
            // The row's data follows the server, so a rebound row shows the same state.
            info.isPraise = it.result
            info.praiseNum = it.num.toString()
        }
    }
}
