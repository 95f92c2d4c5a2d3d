/*
 * One post or comment read from the server, with its author, counts and nested comments. The
 * getters for userInfo, replyUserInfo, atInfo and commentList create and store an empty value when
 * the field is missing, so callers can chain calls without null checks. The setters let a list row
 * update in place after a like, a new comment or more comments loading, for example from
 * requestLike's onResult callback.
 */
package cn.beldarix.baseframe.basebean;

/**
 * 需求、案例
 */
public class DataInfoBean extends BaseDataBean {
    private int id;
    private int userId;
    private String name;
    private String phone;
    private String content;
    private String url;
    private String localCity;
    private String createTime;
    private double price;
    private PersonInfoBean userInfo;
    private PersonInfoBean replyUserInfo;
    private String photo;
    private String title;
    private String musicName;
    private java.util.ArrayList<PersonInfoBean> atInfo;
    /**
     * The counts arrive as strings and are shown as they are.
     */
    private String praiseNum;
    private String commentNum;
    private int isPraise;
    private int type;
    private java.util.ArrayList<DataInfoBean> commentList;
    private int isHasMore;
    /**
     * transient, so Gson neither reads nor writes it; it only records loading state for this item
     * in memory.
     */
    private transient boolean isLoading;
    private int unReadNum;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalCity() {
        return localCity;
    }

    public double getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }

    public PersonInfoBean getUserInfo() {
        // The empty bean created here is stored, so later calls and edits share it.
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    public PersonInfoBean getReplyUserInfo() {
        if (replyUserInfo == null) {
            replyUserInfo = new PersonInfoBean();
        }
        return replyUserInfo;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getMusicName() {
        return musicName;
    }

    public java.util.ArrayList<PersonInfoBean> getAtInfo() {
        if (atInfo == null) {
            atInfo = new java.util.ArrayList<>();
        }
        return atInfo;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored list, so adding to it changes this item.
     */
    public java.util.ArrayList<DataInfoBean> getCommentList() {
        if (commentList == null) {
            commentList = new java.util.ArrayList<>();
        }
        return commentList;
    }

    public int getIsHasMore() {
        return isHasMore;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setIsHasMore(int isHasMore) {
        this.isHasMore = isHasMore;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
