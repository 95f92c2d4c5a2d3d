package cn.beldarix.baseframe.bean;

/**
 * JifenMsgListBean
 */
public class JifenMsgListBean {
}
