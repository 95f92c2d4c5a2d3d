/*
 * Data for one conversation row: the other user's id, nickname, head icon and VIP status, plus the
 * last message and unread count. All fields are read-only through getters.
 */
package com.beldarix.aladinapp.module.chat;

/**
 * 一个会话: 对方、最后一条消息与未读数
 */
public class MessageBean {
    private String userId;
    private String nickName;
    private String headIcon;
    private int vipStatus;
    private String lastMessage;
    private int unReadNum;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
