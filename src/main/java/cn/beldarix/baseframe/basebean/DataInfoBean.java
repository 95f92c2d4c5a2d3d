package cn.beldarix.baseframe.basebean;

/**
 * 需求、案例
 */
public class DataInfoBean extends BaseDataBean {
    private int id;
    private int userId;
    private String name;
    private String phone;
    private String content;
    private String url;
    private String localCity;
    private String createTime;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalCity() {
        return localCity;
    }

    public String getCreateTime() {
        return createTime;
    }
}
