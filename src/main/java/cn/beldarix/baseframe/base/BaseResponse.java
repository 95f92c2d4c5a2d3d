/*
 * Server envelope read by HttpObserver: a status code, the message shown on failure, and the typed
 * payload filled by the Gson converter.
 */
package cn.beldarix.baseframe.base;

/**
 * 接口返回
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
