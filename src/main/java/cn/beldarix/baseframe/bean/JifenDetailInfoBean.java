package cn.beldarix.baseframe.bean;

/**
 * JifenDetailInfoBean
 */
public class JifenDetailInfoBean {
}
