/*
 * When the timer fires, this marks the fragment's next tap as a single click and posts, through
 * VideoPlayFragment.TimerHandler, a re-enable of vertical paging.
 */
package com.beldarix.aladinapp.module.chat

import java.util.TimerTask

class MultiClickTask(private val fragment: VideoPlayFragment) : TimerTask() {

    override fun run() {
        fragment.isInvokeSingleClick = true
        VideoPlayFragment.TimerHandler.post(Runnable {
            fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
        })
    }


}
