/*
 * One page of a list from the server. When no list was sent, getList returns a new empty list each
 * time, so items added to it are not stored.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

/**
 * 分页数据
 */
public class BasePageInfoBean<T> {
    private ArrayList<T> list;
    private int total;
    private boolean isLastPage;

    public ArrayList<T> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public int getTotal() {
        return total;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }
}
