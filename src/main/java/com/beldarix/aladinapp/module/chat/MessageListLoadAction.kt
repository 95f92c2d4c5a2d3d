package com.beldarix.aladinapp.module.chat

import cn.beldarix.baseframe.util.LogUtil
import rx.functions.Action1

internal class MessageListLoadAction(val fragment: ChatFragment) : Action1<List<MessageBean>> {

    override fun call(result: List<MessageBean>) {
        LogUtil.show("====Schedulers：${Thread.currentThread().name}======", "Schedulers")
        fragment.mList.clear()
        fragment.mList.addAll(result)
        for (messageBean in fragment.mList) {
            val userId = messageBean.userId
            val content = messageBean.lastMessage
            val newUnreadCounts = messageBean.unReadNum
            for (bean in fragment.mListPerson) {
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
