/*
 * One points recharge package: an id, a name, a double price and the integral it grants, exposed
 * through getters only.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * 积分充值套餐
 */
public class JifenChongzhiBean extends BaseDataBean {
    private int id;
    private String name;
    private double price;
    private int integral;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getIntegral() {
        return integral;
    }
}
