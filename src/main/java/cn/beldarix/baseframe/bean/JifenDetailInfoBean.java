/*
 * A read-only points summary: current and already-used integral, an int sign-in flag for today,
 * the points one share adds, the most points sharing can earn, and a consumption figure to
 * display. Only getters are defined.
 */
package cn.beldarix.baseframe.bean;

/**
 * 积分概况: 现有积分、已消耗积分、今日是否已签到、分享与展示的积分规则
 */
public class JifenDetailInfoBean {
    private int integral;
    private int alreadyUseIntegral;
    private int isSignIn;
    private int singleShareAddIntegralNum;
    private int maxShareObtainIntegralNum;
    private int showConsumeIntegralNum;

    public int getIntegral() {
        return integral;
    }

    public int getAlreadyUseIntegral() {
        return alreadyUseIntegral;
    }

    public int getIsSignIn() {
        return isSignIn;
    }

    public int getSingleShareAddIntegralNum() {
        return singleShareAddIntegralNum;
    }

    public int getMaxShareObtainIntegralNum() {
        return maxShareObtainIntegralNum;
    }

    public int getShowConsumeIntegralNum() {
        return showConsumeIntegralNum;
    }
}
