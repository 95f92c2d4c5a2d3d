/*
 * One order row: an id, a product name and image url, the quantity num, a double price, a
 * ready-made statusName string and a createTime. The status is held as display text, so nothing
 * here maps codes to names.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * 订单: 商品、数量、金额与状态
 */
public class OrderBean extends BaseDataBean {
    private int id;
    private String name;
    private String url;
    private int num;
    private double price;
    private String statusName;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getNum() {
        return num;
    }

    public double getPrice() {
        return price;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
