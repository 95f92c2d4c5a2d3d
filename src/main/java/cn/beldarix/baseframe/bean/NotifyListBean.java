/*
 * One system notice holding an id, the content, a createTime string and the int status. It has
 * getters only and derives nothing from status.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * 系统通知: status 0 为未读
 */
public class NotifyListBean extends BaseDataBean {
    private int id;
    private String content;
    private String createTime;
    private int status;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }
}
