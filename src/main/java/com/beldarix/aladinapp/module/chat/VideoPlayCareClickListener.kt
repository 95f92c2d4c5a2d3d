/*
 * Sends a care request for the author of one video row when clicked, handing over the row's
 * guanzhu_img_person button together with the row's event type.
 */
package com.beldarix.aladinapp.module.chat

import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.aladinapp.R

internal class VideoPlayCareClickListener(private val rootView: View, private val eventType: String, private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.fragment.mContext.requestCare(info.userInfo.userId, rootView.findViewById<ImageButton>(R.id.guanzhu_img_person), eventType)
    }
}
