/*
 * Locks vertical paging of the adapter fragment's list while a finger is down on the view, and
 * unlocks it on release or cancel.
 */
package com.beldarix.aladinapp.module.chat

import android.view.MotionEvent
import android.view.View
import cn.beldarix.baseframe.basebean.DataInfoBean

internal class VideoPlayTouchListener(private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            adapter.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        }
        // Returning false leaves the event to the view's own touch handling.
        return false
    }
}
