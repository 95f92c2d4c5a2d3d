/*
 * When a video row's name is clicked, opens UserInfoActivity for that row's userId with the list's
 * eventType, ignoring clicks that isFastClick flags.
 */
package com.beldarix.aladinapp.module.chat

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.aladinapp.module.activity.UserInfoActivity

internal class VideoPlayNameClickListener(private val eventType: String, private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        // Same behaviour as VideoPlayUserInfoClickListener, guarded against fast clicks.
        if (!adapter.fragment.mContext.isFastClick()) {
            UserInfoActivity.newInstance(adapter.baseActivity, info.userId, eventType)
        }
    }
}
