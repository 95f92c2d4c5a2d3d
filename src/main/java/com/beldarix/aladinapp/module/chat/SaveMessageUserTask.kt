package com.beldarix.aladinapp.module.chat

import cn.beldarix.baseframe.db.PersonInfoLitePal

internal class SaveMessageUserTask (private val messageBean: MessageBean):Runnable {
    override fun run() {
        PersonInfoLitePal().also {
            it.userId = messageBean.userId
            it.headIcon = messageBean.headIcon
            it.nickname = messageBean.nickName
            it.vipStatus = messageBean.vipStatus
            it.saveOrUpdate()
        }
    }
}
