/*
 * One message left for a merchant: an id, the sender's name, phone and wx contact, the content
 * text, a url and a createTime string. All fields are read through getters only, and nothing here
 * validates the phone or formats the time.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * 给商户的留言
 */
public class LiuyanBean extends BaseDataBean {
    private int id;
    private String name;
    private String phone;
    private String wx;
    private String content;
    private String url;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getWx() {
        return wx;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return createTime;
    }
}
