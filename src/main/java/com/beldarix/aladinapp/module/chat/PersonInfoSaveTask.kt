package com.beldarix.aladinapp.module.chat

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.db.PersonInfoLitePal

internal class PersonInfoSaveTask (private val data: List<PersonInfoBean>):Runnable{
    override fun run() {
        data.forEach {
            val info = PersonInfoLitePal()
            info.userId = it.userId.toString()
            info.headIcon = it.headIcon
            info.nickname = it.nickname
            info.vipStatus = it.vipStatus
            info.saveOrUpdate()
        }
    }

}
