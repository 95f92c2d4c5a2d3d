/*
 * Holds a result code and a num count; only result can be set through a method.
 */
package cn.beldarix.baseframe.basebean;

public class ResultBean {
    private int result;
    private int num;

    public int getResult() {
        return result;
    }

    public int getNum() {
        return num;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
