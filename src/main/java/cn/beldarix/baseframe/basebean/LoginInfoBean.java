/*
 * Carries a signed-in user's data: a token, a numeric userId, and the profile fields nickname,
 * headIcon and phone. Each field has a plain getter and setter, with no checks.
 */
package cn.beldarix.baseframe.basebean;

public class LoginInfoBean {
    private String token;
    /**
     * An int here, whereas PersonInfoLitePal stores userId as text.
     */
    private int userId;
    private String nickname;
    private String headIcon;
    private String phone;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
