/*
 * One entry of the points history: an id, a title, the integral amount and a createTime kept as a
 * string. It has getters only and does not parse the time.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * 积分明细的一笔
 */
public class JifenMsgListBean extends BaseDataBean {
    private int id;
    private String title;
    private int integral;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIntegral() {
        return integral;
    }

    public String getCreateTime() {
        return createTime;
    }
}
