/*
 * Models a user profile that Gson reads from and writes to JSON. It extends BaseDataBean, so the
 * inherited fields are mapped too. Most members are plain get/set pairs over fields spread through
 * the class. A few getters add logic: some build nested beans or lists on first read, two replace
 * an empty name or sign with fixed text, and getId and getUserId each fill in from the other when
 * their own value is 0. These getters write back into the fields, so reading a value can change
 * what later serialization emits. Two static nested classes hold VIP and wallet data.
 */
package cn.beldarix.baseframe.basebean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson also maps the inherited BaseDataBean fields, and it rejects a class in which two fields
 * share a JSON name, alternate names included. Any field added here must keep its names distinct
 * from idBase, typeBase and the other inherited ones, and from careNum/caresNum and the other
 * alternates below.
 */
public class PersonInfoBean extends BaseDataBean {

    //nickname
    @SerializedName(alternate = "userName", value = "nickname")
    private String nickname;
    private int sex;

    private int isCare;

    private long createTime;

    /**
     * matchAgeMax and matchAgeMin are independent ints. Nothing here keeps the minimum at or below
     * the maximum, and both stay 0 until set.
     */
    private int matchAgeMax;
    private int matchAgeMin;
    /**
     * Starts at -10 instead of 0. For an object built with the no-argument constructor, getStatus
     * returns -10 until a value is assigned, so a real status of 0 can be told apart from an unset
     * one.
     */
    private int status = -10;
    private double distance;

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    private int viewId;

    public int getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(int isSignIn) {
        this.isSignIn = isSignIn;
    }

    private int isSignIn;

    private String description;
    private String phone;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    private int isAuthentication;

    public String getPersonChargePhone() {
        return personChargePhone;
    }

    public void setPersonChargePhone(String personChargePhone) {
        this.personChargePhone = personChargePhone;
    }

    public String getPersonCharge() {
        return personCharge;
    }

    public void setPersonCharge(String personCharge) {
        this.personCharge = personCharge;
    }

    private String personChargePhone;
    private String personCharge;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private String categoryName;

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    private String customerServiceUrl;

    public String getBusinessJust() {
        return businessJust;
    }

    public void setBusinessJust(String businessJust) {
        this.businessJust = businessJust;
    }

    public String getBusinessBack() {
        return businessBack;
    }

    public void setBusinessBack(String businessBack) {
        this.businessBack = businessBack;
    }

    public String getCardJust() {
        return cardJust;
    }

    public void setCardJust(String cardJust) {
        this.cardJust = cardJust;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    private String businessJust;
    private String businessBack;
    private String cardJust;
    private String cardBack;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getOfficialLetter() {
        return officialLetter;
    }

    public void setOfficialLetter(String officialLetter) {
        this.officialLetter = officialLetter;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    private int paymentStatus;
    private String email;
    private String officialLetter;
    private String license;
    private int isShow;

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    private int isRecommend;

    /**
     * Creates an empty PersonInfoBean on first read and keeps it, so the result is never null and
     * edits made to it persist. A missing JSON object therefore reads like one with all defaults
     * (status -10, ids 0). The nested bean is built only when asked for, so this recursive type
     * does not grow by itself.
     */
    public PersonInfoBean getSaleAuthenticationInfo() {
        if (saleAuthenticationInfo == null) {
            saleAuthenticationInfo = new PersonInfoBean();
        }
        return saleAuthenticationInfo;
    }

    public void setSaleAuthenticationInfo(PersonInfoBean saleAuthenticationInfo) {
        this.saleAuthenticationInfo = saleAuthenticationInfo;
    }

    /**
     * Uses the same lazy creation as getSaleAuthenticationInfo, but keeps a separate instance. The
     * companyAuthenticationId int is stored on its own and is not compared with this bean's id.
     */
    public PersonInfoBean getCompanyAuthenticationInfo() {
        if (companyAuthenticationInfo == null) {
            companyAuthenticationInfo = new PersonInfoBean();
        }
        return companyAuthenticationInfo;
    }

    public void setCompanyAuthenticationInfo(PersonInfoBean companyAuthenticationInfo) {
        this.companyAuthenticationInfo = companyAuthenticationInfo;
    }

    /**
     * Both stay null after reading JSON that lacks these keys. Only the getters above replace null
     * with a new bean.
     */
    private PersonInfoBean companyAuthenticationInfo;
    private PersonInfoBean saleAuthenticationInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;
    /**
     * Gson reads this field from either a tagId or a tagIds key and always writes it as tagId. It
     * is held as one String, so the incoming value must be a single string or number, not an
     * array.
     */
    @SerializedName(alternate = "tagIds", value = "tagId")
    private String tagId;
    private int isFriend;
    /**
     * Filled from any of headIcon, userHeadIcon or userHeadUrl. If an object carries more than one
     * of these keys, Gson keeps whichever it reads last. Output always uses headIcon.
     */
    @SerializedName(alternate = {"userHeadIcon", "userHeadUrl"}, value = "headIcon")
    private String headIcon;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getSaleAuthenticationId() {
        return saleAuthenticationId;
    }

    public void setSaleAuthenticationId(int saleAuthenticationId) {
        this.saleAuthenticationId = saleAuthenticationId;
    }

    public int getCompanyAuthenticationId() {
        return companyAuthenticationId;
    }

    public void setCompanyAuthenticationId(int companyAuthenticationId) {
        this.companyAuthenticationId = companyAuthenticationId;
    }

    /**
     * Plain ints, separate from the nested authentication beans, so setting one does not update
     * the other.
     */
    private int saleAuthenticationId;
    private int companyAuthenticationId;


    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    private double integral;

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    private int isCollect;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    private int parentId;

    /**
     * Creates and stores an empty list when none is set, and returns the stored list itself, so
     * callers can append to it without a null check.
     */
    public ArrayList<DataInfoBean> getCaseList() {
        if (caseList == null) {
            caseList = new ArrayList<>();
        }
        return caseList;
    }

    public void setCaseList(ArrayList<DataInfoBean> caseList) {
        this.caseList = caseList;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    private ArrayList<DataInfoBean> caseList;
    private int jobId;

    /**
     * The Java field is named caresNum, but its primary JSON name is careNum, and caresNum is
     * accepted as an alternate when reading. Like fansNum, praiseNum and likeNum, the count is
     * kept as a String, so any arithmetic on it needs parsing first.
     */
    @SerializedName(alternate = "caresNum", value = "careNum")
    private String caresNum;
    private int totalOnlineDuration;
    private int merchantNotice;
    private int shopNotice;
    private int isNotice;
    private int isBanStrangerComment;
    private int isMerchant;
    private int receiveMsgType;
    private int superLoveTotalNum;
    private int autoPassChat;

    public String getCaresNum() {
        return caresNum;
    }

    public void setCaresNum(String caresNum) {
        this.caresNum = caresNum;
    }

    public int getTotalOnlineDuration() {
        return totalOnlineDuration;
    }

    public void setTotalOnlineDuration(int totalOnlineDuration) {
        this.totalOnlineDuration = totalOnlineDuration;
    }

    public int getHealthType() {
        return healthType;
    }

    public void setHealthType(int healthType) {
        this.healthType = healthType;
    }

    public int getMerchantNotice() {
        return merchantNotice;
    }

    public void setMerchantNotice(int merchantNotice) {
        this.merchantNotice = merchantNotice;
    }

    public int getShopNotice() {
        return shopNotice;
    }

    public void setShopNotice(int shopNotice) {
        this.shopNotice = shopNotice;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public int getIsBanStrangerComment() {
        return isBanStrangerComment;
    }

    public void setIsBanStrangerComment(int isBanStrangerComment) {
        this.isBanStrangerComment = isBanStrangerComment;
    }

    public int getIsMerchant() {
        return isMerchant;
    }

    public void setIsMerchant(int isMerchant) {
        this.isMerchant = isMerchant;
    }

    public int getReceiveMsgType() {
        return receiveMsgType;
    }

    public void setReceiveMsgType(int receiveMsgType) {
        this.receiveMsgType = receiveMsgType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSuperLoveTotalNum() {
        return superLoveTotalNum;
    }

    public void setSuperLoveTotalNum(int superLoveTotalNum) {
        this.superLoveTotalNum = superLoveTotalNum;
    }

    public int getAutoPassChat() {
        return autoPassChat;
    }

    public void setAutoPassChat(int autoPassChat) {
        this.autoPassChat = autoPassChat;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    private float scaleX;
    private float scaleY;

    public String getMatchLocalCity() {
        return matchLocalCity;
    }

    public void setMatchLocalCity(String matchLocalCity) {
        this.matchLocalCity = matchLocalCity;
    }

    /**
     * The match coordinates and city are separate from lon, lat and localCity. Setting one pair
     * leaves the other unchanged.
     */
    public double getMatchLon() {
        return matchLon;
    }

    public void setMatchLon(double matchLon) {
        this.matchLon = matchLon;
    }

    public double getMatchLat() {
        return matchLat;
    }

    public void setMatchLat(double matchLat) {
        this.matchLat = matchLat;
    }

    private String matchLocalCity;

    private double matchLon;
    private double matchLat;
    private double balance;
    /**
     * These stay null until their getters create them or setters assign them, so reading them
     * directly inside this class can see null.
     */
    private ArrayList<String> tagNameList;
    private ArrayList<String> keyWordList;


    /**
     * Linked with userId through getId and getUserId, where 0 means unset to both getters.
     */
    private int id;
    private double lon;
    private double lat;
    private String jobName;
    private int healthType;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Uses the same lazy creation and shared-list return as getCaseList.
     */
    public ArrayList<String> getTagNameList() {
        if (tagNameList == null) {
            tagNameList = new ArrayList<>();
        }
        return tagNameList;
    }

    public void setTagNameList(ArrayList<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    // 未设置时取 userId
    public int getId() {
        // When id is 0, copies userId into id and keeps it. Example: id 0 and userId 42 returns
        // 42, and id becomes 42, so a later setUserId(50) no longer affects getId. If both are 0,
        // the result is 0 and nothing changes.
        if (id == 0) {
            id = userId;
        }
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private String categoryId;

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    private String pictureWall;
    private ArrayList<String> informationPhoto;
    private String username;
    /**
     * The birthday is kept as an unparsed String, read from either birthday or birthdayStr and
     * written as birthday.
     */
    @SerializedName(alternate = "birthdayStr", value = "birthday")
    private String birthday;

    public int getIsHideMatch() {
        return isHideMatch;
    }

    public void setIsHideMatch(int isHideMatch) {
        this.isHideMatch = isHideMatch;
    }

    private int isHideMatch;

    private int isLike;
    /**
     * Read from sign, userSign or userIntro, and written back as sign.
     */
    @SerializedName(alternate = {"userSign", "userIntro"}, value = "sign")
    private String sign;

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * A null or empty sign is replaced by a fixed fallback text, and that text is stored in the
     * field. From then on the fallback is what serialization writes, and an empty value set
     * through setSign lasts only until the next read.
     */
    public String getSign() {
        if (TextUtils.isEmpty(sign)) {
            sign = "暂无介绍";
        }
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * Read from fansNum, userFansNum or fanssNum, and always written as fansNum.
     */
    @SerializedName(alternate = {"userFansNum", "fanssNum"}, value = "fansNum")
    private String fansNum;

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    private String praiseNum;
    private String likeNum;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * This type is separate from the inherited typeBase, and each has its own JSON name and
     * accessors.
     */
    private int type;
    private String voiceSign;
    private int voiceSignDuration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVoiceSign() {
        return voiceSign;
    }

    public void setVoiceSign(String voiceSign) {
        this.voiceSign = voiceSign;
    }

    public int getVoiceSignDuration() {
        return voiceSignDuration;
    }

    public void setVoiceSignDuration(int voiceSignDuration) {
        this.voiceSignDuration = voiceSignDuration;
    }

    public String getPictureWall() {
        return pictureWall;
    }

    public void setPictureWall(String pictureWall) {
        this.pictureWall = pictureWall;
    }


    public int getMatchAgeMax() {
        return matchAgeMax;
    }

    public void setMatchAgeMax(int matchAgeMax) {
        this.matchAgeMax = matchAgeMax;
    }

    public int getMatchAgeMin() {
        return matchAgeMin;
    }

    public void setMatchAgeMin(int matchAgeMin) {
        this.matchAgeMin = matchAgeMin;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    private String localCity;
    private String constellation;

    public int getMatchRange() {
        return matchRange;
    }

    public void setMatchRange(int matchRange) {
        this.matchRange = matchRange;
    }

    private int matchRange;

    public String getVipTime() {
        return vipTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    private String vipTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    private int professionId;
    private String professionName;
    private String work;

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Works like getSign: an empty or null nickname is overwritten with fixed placeholder text and
     * stored. The field itself is read from either nickname or userName.
     */
    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            nickname = "阿拉丁用户";
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String account;
    private String password;
    /**
     * Counterpart of id. getUserId copies id into this field when it is 0.
     */
    private int userId;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    private boolean isCached;

    public int getDurationLikeNum() {
        return durationLikeNum;
    }

    public void setDurationLikeNum(int durationLikeNum) {
        this.durationLikeNum = durationLikeNum;
    }

    private int durationLikeNum;
    private int vipStatus;

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getMatchSex() {
        return matchSex;
    }

    public void setMatchSex(int matchSex) {
        this.matchSex = matchSex;
    }

    private int age;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    private int matchSex;

    /**
     * Uses the same lazy creation and shared-list return as getCaseList.
     */
    public ArrayList<String> getInformationPhoto() {
        if (informationPhoto == null) {
            informationPhoto = new ArrayList<>();
        }
        return informationPhoto;

    }

    public void setInformationPhoto(ArrayList<String> informationPhoto) {
        this.informationPhoto = informationPhoto;
    }

    // 未设置时取 id
    public int getUserId() {
        // Mirror of getId: when userId is 0, copies id into it and keeps it. Example: userId 0 and
        // id 7 returns 7, and userId becomes 7. After that, setId(9) changes only id, so the two
        // can differ.
        if (userId == 0) {
            userId = id;
        }
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean cached) {
        isCached = cached;
    }

    private VipInfoBean vipInfo;

    /**
     * Creates an empty VipInfoBean on first read and stores it. Callers never get null, but a
     * missing VIP object looks the same as one whose fields are all 0.
     */
    public VipInfoBean getVipInfo() {
        if (vipInfo == null) {
            vipInfo = new VipInfoBean();
        }
        return vipInfo;
    }

    public void setVipInfo(VipInfoBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getDiscountDes() {
        return discountDes;
    }

    public void setDiscountDes(String discountDes) {
        this.discountDes = discountDes;
    }

    private String discountDes;

    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    private int isChat;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private long expireTime;

    /**
     * Uses the same lazy creation as getVipInfo, so an absent wallet reads as one with every value
     * 0.
     */
    public WalletInfoBean getWalletInfo() {
        if (walletInfo == null) {
            walletInfo = new WalletInfoBean();
        }
        return walletInfo;
    }

    public void setWalletInfo(WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    private WalletInfoBean walletInfo;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * Uses the same lazy creation and shared-list return as getCaseList.
     */
    public ArrayList<String> getKeyWordList() {
        if (keyWordList == null) {
            keyWordList = new ArrayList<>();
        }
        return keyWordList;
    }

    public void setKeyWordList(ArrayList<String> keyWordList) {
        this.keyWordList = keyWordList;
    }

    /**
     * Backs getLevel and setLevel, which are declared earlier in the class.
     */
    private int level;

    /**
     * Gson maps this nested bean by field names, so the JSON keys are id, status, userId, level
     * and so on, whatever the accessors are called. The accessors for id, status, userId and
     * createTime carry an X suffix but read and write those same fields.
     */
    public static class VipInfoBean {

        @SerializedName("id")
        private int id;
        private String no;
        @SerializedName("status")
        private int status;
        private int level;
        @SerializedName("userId")
        private int userId;
        private long endTime;
        @SerializedName("createTime")
        private long createTime;

        public int getIdX() {
            return id;
        }

        public void setIdX(int idX) {
            this.id = idX;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public int getStatusX() {
            return status;
        }

        public void setStatusX(int statusX) {
            this.status = statusX;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getUserIdX() {
            return userId;
        }

        public void setUserIdX(int userIdX) {
            this.userId = userIdX;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getCreateTimeX() {
            return createTime;
        }

        public void setCreateTimeX(long createTimeX) {
            this.createTime = createTimeX;
        }
    }

    /**
     * The wallet's balance is an int and is kept apart from the outer PersonInfoBean balance,
     * which is a double. Setting one never updates the other.
     */
    public static class WalletInfoBean {

        @SerializedName("id")
        private int id;
        @SerializedName("balance")
        private int balance;
        @SerializedName("userId")
        private int userId;
        private int sincerity;
        private int starlight;
        private int empiric;

        public int getIdX() {
            return id;
        }

        public void setIdX(int idX) {
            this.id = idX;
        }

        public int getUserIdX() {
            return userId;
        }

        public void setUserIdX(int userIdX) {
            this.userId = userIdX;
        }

        public int getBalanceX() {
            return balance;
        }

        public void setBalanceX(int balanceX) {
            this.balance = balanceX;
        }

        public int getSincerity() {
            return sincerity;
        }

        public void setSincerity(int sincerity) {
            this.sincerity = sincerity;
        }

        public int getStarlight() {
            return starlight;
        }

        public void setStarlight(int starlight) {
            this.starlight = starlight;
        }

        public int getEmpiric() {
            return empiric;
        }

        public void setEmpiric(int empiric) {
            this.empiric = empiric;
        }
    }
}
