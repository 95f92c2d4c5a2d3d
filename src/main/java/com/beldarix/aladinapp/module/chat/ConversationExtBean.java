/*
 * Holds a conversation's isChat flag and its expireTime, exposed only through getters.
 */
package com.beldarix.aladinapp.module.chat;

/**
 * 会话的附加信息: 聊天资格 (isChat) 与到期时间
 */
public class ConversationExtBean {
    private int isChat;
    private long expireTime;

    public int getIsChat() {
        return isChat;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
