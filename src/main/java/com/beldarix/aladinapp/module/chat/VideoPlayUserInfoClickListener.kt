/*
 * Opens the user profile screen for the row's userId from the adapter's activity, skipping clicks
 * that the fragment context's isFastClick flags.
 */
package com.beldarix.aladinapp.module.chat

import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.aladinapp.module.activity.UserInfoActivity

internal class VideoPlayUserInfoClickListener(private val eventType: String, private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!adapter.fragment.mContext.isFastClick()) {
            UserInfoActivity.newInstance(adapter.baseActivity, info.userId, eventType)
        }
    }
}
