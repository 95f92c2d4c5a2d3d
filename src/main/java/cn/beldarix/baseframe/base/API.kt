/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: Retrofit builds an
 * implementation at runtime, and each call to it returns an RxJava 1 Observable. The request runs
 * when that Observable is subscribed. Each method names its HTTP verb and a path relative to a
 * base URL set elsewhere. Methods marked FormUrlEncoded send their Field parameters as a form
 * body. Most responses come back wrapped in BaseResponse, and paged lists use BasePageInfoBean.
 * The one exception is upgrade, which does a GET of a static JSON file and maps it straight to
 * UpgradeInfoBean. Paged calls take a page number, and their limit defaults to PAGE_SIZE from the
 * companion object.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.bean.JifenChongzhiBean
import cn.beldarix.baseframe.bean.JifenDetailInfoBean
import cn.beldarix.baseframe.bean.JifenMsgListBean
import cn.beldarix.baseframe.bean.LiuyanBean
import cn.beldarix.baseframe.bean.NotifyListBean
import cn.beldarix.baseframe.bean.NotifySimpleBean
import cn.beldarix.baseframe.bean.OrderBean
import cn.beldarix.baseframe.bean.QiandaoBean
import cn.beldarix.baseframe.util.getCity
import com.beldarix.aladinapp.module.chat.MessageBean
import cn.beldarix.baseframe.util.sharedPreferences

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

import rx.Observable

/**
 * Several methods share one server path and differ only in the fields they send. Two login methods
 * post to user/login, one with a code and one with a password. qqLogin and weixinLogin post to
 * login_by_third with type defaulting to 1 and 2. The three shanghuKindList methods post to the
 * same path with type 0, 1 and 2. Kotlin evaluates default arguments at each call, so addXuqiu and
 * updateXuqiu read the city from shared preferences through App.instance() every time the default
 * is used. Java callers get no defaults and must pass every argument.
 */
interface API {

    /**
    * 发送验证码
    */
    @FormUrlEncoded
    @POST("user/send_code")
    fun sendCode(@Field("phone") phone: String, @Field("action") action: Int): Observable<BaseResponse<String>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByCode(@Field("account") account: String, @Field("code") code: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByPwdPhone(@Field("account") account: String, @Field("password") password: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * QQ登录
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun qqLogin(@Field("account") account: String, @Field("nickname") nickname: String, @Field("headIcon") headIcon: String,
                @Field("type") type: Int = 1): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun weixinLogin(@Field("account") account: String, @Field("nickname") nickname: String, @Field("headIcon") headIcon: String,
                    @Field("type") type: Int = 2): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("user/update_band_phone")
    fun bindPhone(@Field("account") account: String, @Field("code") code: String,
                         @Field("type") type: Int = 0): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("user/update_password")
    fun forgetPwd(@Field("account") account: String, @Field("code") code: String, @Field("password") password: String): Observable<BaseResponse<LoginInfoBean>>

    /**
     * 协议
     */
    @FormUrlEncoded
    @POST("platform/getProtocol")
    fun getXieyi(@Field("type") type: Int): Observable<BaseResponse<XieyiBean>>

    /**
     * 个人中心头像,名称,岗位,地址,性别,生日
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(@Field("id") id:Int, @Field("headIcon") headIcon: String, @Field("nickname") nickname: String,
                       @Field("address") address: String, @Field("jobId") jobId: Int,
                       @Field("sex") sex: Int, @Field("birthday") birthday: String): Observable<BaseResponse<String>>

    /**
     * This posts to user/update_info, the same path as updateUserInfo, updateUserInfoSign and
     * uploadLocation. It sends only id and nickname, so each caller picks the smaller method that
     * carries just the fields it means to change. The form body has exactly two fields, and the
     * other profile fields are not included. The result type is BaseResponse<String>, like the
     * full update, so the same response handling works for both. How the server treats fields that
     * are left out is decided by the server and is not visible here.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfoName(@Field("id") id:Int, @Field("nickname") nickname: String): Observable<BaseResponse<String>>

    /**
     * This is the only update_info method that sends a sign field; the full updateUserInfo has no
     * sign parameter at all. It posts the user id plus the new sign text as a two-field form body.
     * Like updateUserInfoName, it returns BaseResponse<String>, so callers can reuse the same
     * success and error handling. Callers that need to change both the nickname and the sign must
     * make two separate requests, because no single method here sends both fields. The order of
     * those two calls is not enforced by this interface.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfoSign(@Field("id") id:Int, @Field("sign") sign: String): Observable<BaseResponse<String>>

    /**
     * 签到
     */
    @POST("user/sign_in")
    fun qiandao(): Observable<BaseResponse<QiandaoBean>>

    /**
     * 分享
     */
    @POST("user/share")
    fun shareGetjifen(): Observable<BaseResponse<String>>

    /**
     * 积分明细
     */
    @POST("user/integral_info")
    fun jifenDetail(): Observable<BaseResponse<JifenDetailInfoBean>>

    /**
     * 积分信息
     */
    @FormUrlEncoded
    @POST("user/wallet_bill_list")
    fun jifenMsgList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<JifenMsgListBean>>>

    /**
     * 充值套餐
     */
    @FormUrlEncoded
    @POST("platform/setMealList")
    fun jifenTaocanList(@Field("type") type: Int = 0): Observable<BaseResponse<List<JifenChongzhiBean>>>

    /**
     * 充值积分
     */
    @FormUrlEncoded
    @POST("payment/recharge_integral")
    fun chongzhijifen(@Field("pay") pay: Int, @Field("setMealId") setMealId: Int, @Field("money") money: String = ""): Observable<BaseResponse<String>>

    /**
     * 删除积分信息
     */
    @FormUrlEncoded
    @POST("user/wallet_bill_del")
    fun deleteJifenMsg(@Field("walletBillId") walletBillId: String): Observable<BaseResponse<String>>

    /**
     * 积分赠送
     */
    @FormUrlEncoded
    @POST("user/give_integral")
    fun zengsongJifen(@Field("targetObjectId") targetObjectId: Int, @Field("targetUserId") targetUserId: Int,
                      @Field("integral") integral: String, @Field("targetUserPhone") targetUserPhone: String): Observable<BaseResponse<String>>

    /**
     * 热词搜索
     */
    @POST("platform/top_search")
    fun hotSearchList(): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 主页轮播
     */
    @FormUrlEncoded
    @POST("platform/bannerList")
    fun bannerList(@Field("type") type: Int = 0): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 行业类型
     */
    @FormUrlEncoded
    @POST("category/list")
    fun hangyeList(@Field("type") type: Int = 0): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 商户类型
     * @param type 0 主页入驻类型 1 更多入驻类型 2 全部入驻类型
     */
    @FormUrlEncoded
    @POST("user/authentication_category_list")
    fun shanghuKindListMain(@Field("type") type: Int = 0): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 商户类型
     * @param type 0 主页入驻类型 1 更多入驻类型 2 全部入驻类型
     */
    @FormUrlEncoded
    @POST("user/authentication_category_list")
    fun shanghuKindListMore(@Field("type") type: Int = 1): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 商户类型
     * @param type 0 主页入驻类型 1 更多入驻类型 2 全部入驻类型
     */
    @FormUrlEncoded
    @POST("user/authentication_category_list")
    fun shanghuKindListAll(@Field("type") type: Int = 2): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * 商谱详情
     */
    @FormUrlEncoded
    @POST("user/authentication_info")
    fun shangpuInfo(@Field("authenticationId") authenticationId: Int): Observable<BaseResponse<PersonInfoBean>>

    /**
     * 商户,个人 搜索结果
     */
    @FormUrlEncoded
    @POST("user/search")
    fun userSearchList(@Field("page") page:Int, @Field("content")  content: String, @Field("categoryId")  categoryId: String = "0",
                       @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * 商谱入驻
     */
    @FormUrlEncoded
    @POST("payment/user_authentication")
    fun addRenzheng(@Field("type") type: Int, @Field("isShow") isShow: Int, @Field("name") name: String,
                    @Field("personCharge") personCharge: String, @Field("personChargePhone") personChargePhone: String,
                    @Field("license") license: String, @Field("description") description: String, @Field("localCity") localCity: String,
                    @Field("address") address: String, @Field("lon") lon: String, @Field("lat") lat: String,
                    @Field("email") email: String, @Field("officialLetter") officialLetter: String,
                    @Field("businessJust") businessJust: String, @Field("businessBack") businessBack: String,
                    @Field("cardJust") cardJust: String, @Field("cardBack") cardBack: String, @Field("keyWord") keyWord: String,
                    @Field("categoryId") categoryId: String, @Field("pay") pay: Int): Observable<BaseResponse<String>>

    /**
     * 商谱修改　更新认证
     */
    @FormUrlEncoded
    @POST("payment/update_authentication")
    fun updateRenzheng(@Field("id") id: Int, @Field("type") type: Int, @Field("isShow") isShow: Int, @Field("name") name: String,
                       @Field("personCharge") personCharge: String, @Field("personChargePhone") personChargePhone: String,
                       @Field("license") license: String, @Field("description") description: String, @Field("localCity") localCity: String,
                       @Field("address") address: String, @Field("lon") lon: String, @Field("lat") lat: String,
                       @Field("email") email: String, @Field("officialLetter") officialLetter: String,
                       @Field("businessJust") businessJust: String, @Field("businessBack") businessBack: String,
                       @Field("cardJust") cardJust: String, @Field("cardBack") cardBack: String, @Field("keyWord") keyWord: String,
                       @Field("categoryId") categoryId: String, @Field("pay") pay: Int): Observable<BaseResponse<String>>

    /**
     * 需求列表
     */
    @FormUrlEncoded
    @POST("demand/list")
    fun xuqiuList(@Field("userId") userId: Int, @Field("page") page: Int, @Field("type") type: Int = 0, @Field("content") content: String = "",
                  @Field("localCity") localCity: String = "", @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * 添加需求
     */
    @FormUrlEncoded
    @POST("demand/add")
    fun addXuqiu(@Field("name") name: String, @Field("phone") phone: String,
                     @Field("content") content: String, @Field("url") url: String,
                                                                                              @Field("localCity") localCity: String = getCity(sharedPreferences(App.instance()))
    ): Observable<BaseResponse<String>>

    /**
     * 更新需求
     */
    @FormUrlEncoded
    @POST("demand/update")
    fun updateXuqiu(@Field("id") id:Int, @Field("name") name: String, @Field("phone") phone: String,
                    @Field("content") content: String, @Field("url") url: String,
                                                                                             @Field("localCity") localCity: String = getCity(sharedPreferences(App.instance()))
    ): Observable<BaseResponse<String>>

    /**
     * 删除需求
     */
    @FormUrlEncoded
    @POST("demand/del")
    fun deleteXuqiu(@Field("demandId") demandId:String): Observable<BaseResponse<String>>

    /**
     * 系统消息列表
     */
    @FormUrlEncoded
    @POST("notice/page")
    fun notifyList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE, @Field("type") type: Int = 0): Observable<BaseResponse<BasePageInfoBean<NotifyListBean>>>

    /**
     * 删除系统消息列表
     */
    @FormUrlEncoded
    @POST("notice/batch_delete")
    fun deleteNotify(@Field("noticeIds") noticeIds: String): Observable<BaseResponse<String>>

    /**
     * 更新定位信息
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun uploadLocation(@Field("id") id:Int, @Field("lon") lon: String, @Field("lat") lat: String, @Field("localCity") localCity: String): Observable<BaseResponse<String>>

    /**
     * 浏览历史列表
     */
    @FormUrlEncoded
    @POST("user/view_list")
    fun viewHistoryList(@Field("page") page: Int, @Field("userId")  userId: Int,
                        @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * 删除浏览历史
     */
    @FormUrlEncoded
    @POST("user/view_del")
    fun deleteViewHistory(@Field("viewIds") viewIds: String): Observable<BaseResponse<String>>

    /**
     * 留言列表
     */
    @FormUrlEncoded
    @POST("user/leavingMsg_list")
    fun liuyanList(@Field("userId") userId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<LiuyanBean>>>

    /**
     * 添加留言列表
     */
    @FormUrlEncoded
    @POST("user/leavingMsg_add")
    fun addLiuyan(@Field("entityId") entityId: Int, @Field("toUserId") toUserId: Int,
                  @Field("name") name: String, @Field("phone") phone: String,
                  @Field("wx") wx: String, @Field("content") content: String, @Field("url") url: String = ""): Observable<BaseResponse<String>>

    /**
     * 删除留言列表
     */
    @FormUrlEncoded
    @POST("user/leavingMsg_del")
    fun deleteLiuyan(@Field("leavingMsgId") leavingMsgId: String): Observable<BaseResponse<String>>

    /**
     * 收藏列表
     */
    @FormUrlEncoded
    @POST("user/collectPage")
    fun collectList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    /**
     * 收藏内容
     */
    @FormUrlEncoded
    @POST("user/collect")
    fun collectContent(@Field("objectId") objectId: Int, @Field("objectType") objectType: Int): Observable<BaseResponse<ResultBean>>

    /**
     * 版本升级,查询
     */
    @GET("static/version.json")
    fun upgrade(): Observable<UpgradeInfoBean>

    /**
     * 反馈意见
     */
    @FormUrlEncoded
    @POST("setting/error")
    fun uploadError(@Field("content") content: String): Observable<BaseResponse<String>>

    /**
     * 系统消息
     */
    @POST("notice/simpleMsg")
    fun notifySimple(): Observable<BaseResponse<List<NotifySimpleBean>>>

    /**
     * 个人中心信息
     */
    @FormUrlEncoded
    @POST("user/info")
    fun userInfo(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>

    /**
     * 商城商品
     */
    @FormUrlEncoded
    @POST("shop/goods_list")
    fun shopGoodsList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * 订单列表
     */
    @FormUrlEncoded
    @POST("order/list")
    fun orderList(@Field("page") page: Int, @Field("type") type: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<OrderBean>>>

    /**
     * 删除订单
     */
    @FormUrlEncoded
    @POST("order/del")
    fun deleteOrder(@Field("orderIds") orderIds: String): Observable<BaseResponse<String>>

    /**
     * 视频列表, userId 为 0 时是全部视频
     */
    @FormUrlEncoded
    @POST("video/list")
    fun videoList(@Field("page") page: Int, @Field("userId") userId: Int = 0, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * 点赞 / 取消点赞
     * @param type 0 视频 1 评论
     */
    @FormUrlEncoded
    @POST("user/praise")
    fun praise(@Field("objectId") objectId: Int, @Field("type") type: Int): Observable<BaseResponse<ResultBean>>

    /**
     * 关注 / 取消关注
     */
    @FormUrlEncoded
    @POST("user/care")
    fun care(@Field("userId") userId: Int): Observable<BaseResponse<ResultBean>>

    /**
     * 视频的评论
     */
    @FormUrlEncoded
    @POST("comment/list")
    fun commentList(@Field("objectId") objectId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * 评论的回复
     */
    @FormUrlEncoded
    @POST("comment/reply_list")
    fun replyList(@Field("commentId") commentId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * 发表评论, replyId 不为 0 时是回复该评论
     */
    @FormUrlEncoded
    @POST("comment/add")
    fun addComment(@Field("objectId") objectId: Int, @Field("content") content: String, @Field("replyId") replyId: Int = 0): Observable<BaseResponse<DataInfoBean>>

    /**
     * 删除自己的评论
     */
    @FormUrlEncoded
    @POST("comment/del")
    fun deleteComment(@Field("commentId") commentId: Int): Observable<BaseResponse<String>>

    /**
     * 与某人的聊天记录
     */
    @FormUrlEncoded
    @POST("chat/messages")
    fun chatMessages(@Field("userId") userId: Int): Observable<BaseResponse<List<DataInfoBean>>>

    /**
     * 发消息
     */
    @FormUrlEncoded
    @POST("chat/send")
    fun sendChatMessage(@Field("userId") userId: Int, @Field("content") content: String): Observable<BaseResponse<DataInfoBean>>

    /**
     * 聊天对象: 有过聊天或互相关注的人, 带聊天资格与到期时间
     */
    @POST("chat/friends")
    fun chatFriendList(): Observable<BaseResponse<List<DataInfoBean>>>

    /**
     * 会话: 与每人的最后一条消息和未读数
     */
    @POST("chat/conversations")
    fun chatConversations(): Observable<BaseResponse<List<MessageBean>>>

    /**
     * 删除与某人的聊天记录
     */
    @FormUrlEncoded
    @POST("chat/del")
    fun deleteChat(@Field("userId") userId: String): Observable<BaseResponse<String>>

    /**
     * These constants sit in the interface's companion object, so Kotlin code reads them as
     * API.PAGE_SIZE. They are plain val rather than const, so Java code reaches them through the
     * companion's getters. PAGE_SIZE is the default limit for every paged method in this
     * interface, including jifenMsgList, userSearchList, xuqiuList, notifyList, videoList and
     * commentList. Changing it changes how many items each of those requests asks for per page.
     * PAGE_SIZE_SMALL, PAGE_SIZE_BIG and DURATION are not used as defaults by any method declared
     * here.
     */
    companion object {
        /**列表加载数量*/
        val PAGE_SIZE = 10
        /**列表加载数量: 小*/
        val PAGE_SIZE_SMALL = 3
        /**列表加载数量: 大*/
        val PAGE_SIZE_BIG = 100
        /**页面加载等待时长*/
        val DURATION = 100
    }
}
