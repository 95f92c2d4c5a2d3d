package com.beldarix.aladinapp.module.chat

import rx.functions.Action1

internal class MessageListErrorAction (val fragment: ChatFragment): Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        fragment.mContext.runOnUiThread(MessageListErrorUiTask(this))
    }
}
