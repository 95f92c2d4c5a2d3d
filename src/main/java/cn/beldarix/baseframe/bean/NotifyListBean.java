package cn.beldarix.baseframe.bean;

/**
 * NotifyListBean
 */
public class NotifyListBean {
}
