/*
 * Immutable event sent over the event bus; only type and errCode travel with it, and receivers
 * compare them against the codes listed above.
 */
package cn.beldarix.baseframe.basebean;

/**
 * 支付结果等全局事件: type 1 为支付结果, errCode 0 成功、-2 取消、其他失败
 */
public class BusEvent {
    private final int type;
    private final int errCode;

    public BusEvent(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }
}
