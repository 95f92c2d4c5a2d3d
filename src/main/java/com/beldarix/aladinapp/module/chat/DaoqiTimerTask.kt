package com.beldarix.aladinapp.module.chat

import java.util.TimerTask

// Refreshes rows whose chat is not yet paid and whose expiry is still ahead; stops once none are left.
internal class DaoqiTimerTask(private val fragment: ChatFragment) : TimerTask() {
    override fun run() {
        var isNeedTimer = false

        for (i in 0 until fragment.mListPerson.size) {
            val info = fragment.mListPerson[i]
            if (info.userInfo.isChat == 0 && (info.userInfo.expireTime - System.currentTimeMillis()) > 0) {
                isNeedTimer = true
                // TimerTask runs on the timer's own thread, so each adapter update is posted to
                // the UI thread; "payload" asks for a partial rebind of that row.
                fragment.mContext.runOnUiThread { fragment.mAdapterPerson.notifyItemChanged(i, "payload") }
            }
        }
        if (!isNeedTimer) {
            fragment.timer.cancel()
        }
    }
}
