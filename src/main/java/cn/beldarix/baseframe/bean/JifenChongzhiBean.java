package cn.beldarix.baseframe.bean;

/**
 * JifenChongzhiBean
 */
public class JifenChongzhiBean {
}
