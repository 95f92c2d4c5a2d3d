package cn.beldarix.baseframe.bean;

/**
 * NotifySimpleBean
 */
public class NotifySimpleBean {
}
