package cn.beldarix.baseframe.bean;

/**
 * LiuyanBean
 */
public class LiuyanBean {
}
