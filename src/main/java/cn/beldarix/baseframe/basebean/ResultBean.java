package cn.beldarix.baseframe.basebean;

public class ResultBean {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
