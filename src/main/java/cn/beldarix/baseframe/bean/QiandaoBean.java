package cn.beldarix.baseframe.bean;

/**
 * QiandaoBean
 */
public class QiandaoBean {
}
