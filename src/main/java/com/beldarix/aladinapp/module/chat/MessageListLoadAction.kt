package com.beldarix.aladinapp.module.chat

import cn.beldarix.baseframe.util.LogUtil
import rx.functions.Action1

internal class MessageListLoadAction(val fragment: ChatFragment) : Action1<List<MessageBean>> {

    override fun call(result: List<MessageBean>) {
        var scheduler = Thread.currentThread()
        LogUtil.show("====Schedulers：${scheduler.name}======", "Schedulers")
        fragment.mList.clear()
        fragment.mList.addAll(result)
        val size = fragment.mList.size
        for (l in 0..(size - 1)) {
            val messageBean = fragment.mList.get(l)
            val userId = messageBean.userId
            val content = messageBean.lastMessage
            val newUnreadCounts = messageBean.unReadNum
            val size2 = fragment.mListPerson.size
            for (l2 in 0..(size2 - 1)) {
                val bean = fragment.mListPerson.get(l2)
                if (bean.userInfo!!.userId.toString().equals(userId)) {
                    bean.content = content
                    bean.unReadNum = newUnreadCounts
                    break
                }
            }
        }
        fragment.mContext.runOnUiThread(MessageListLoadUiTask(this))

    }

}
