/*
 * Pairs a message type with its unread count, read-only, with no check that type is 0 or 1.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * 消息中心一类消息的未读数: type 0 系统通知, 1 留言
 */
public class NotifySimpleBean extends BaseDataBean {
    private int type;
    private int notReadNum;

    public int getType() {
        return type;
    }

    public int getNotReadNum() {
        return notReadNum;
    }
}
