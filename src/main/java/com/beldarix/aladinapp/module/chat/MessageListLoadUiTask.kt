package com.beldarix.aladinapp.module.chat

internal class MessageListLoadUiTask (private val action: MessageListLoadAction):Runnable{
    override fun run() {
        action.fragment.mAdapterPerson.notifyDataSetChanged()
        action.fragment.dealDaoqiTime()
        if (action.fragment.mListPerson.isEmpty()){
            action.fragment.mViewTop.setNoDataView()
        }else{
            action.fragment.mViewTop.showContentView()
        }
        action.fragment.requestUserInfo()
    }

}
