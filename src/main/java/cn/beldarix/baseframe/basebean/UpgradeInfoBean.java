/*
 * Describes an app version: an int versionCode, a display versionName, a download url and a
 * content text. All four have plain getters and setters.
 */
package cn.beldarix.baseframe.basebean;

public class UpgradeInfoBean {
    /**
     * An int, so two codes compare numerically rather than as text.
     */
    private int versionCode;
    private String versionName;
    private String url;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
