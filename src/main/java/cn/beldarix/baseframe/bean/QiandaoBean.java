/*
 * A getter-only holder for a sign-in reply; unlike most beans here, it does not extend
 * BaseDataBean.
 */
package cn.beldarix.baseframe.bean;

/**
 * 签到结果: 连续签到天数、本次得到的积分、明天签到可得的积分
 */
public class QiandaoBean {
    private int signInNum;
    private int integral;
    private int tomorrowIntegral;

    public int getSignInNum() {
        return signInNum;
    }

    public int getIntegral() {
        return integral;
    }

    public int getTomorrowIntegral() {
        return tomorrowIntegral;
    }
}
