/*
 * Receives the WeChat SDK's callback intents and turns a successful authorization into a login to
 * this app. onCreate and onNewIntent both hand the intent to the IWXAPI, which calls back into
 * onResp. onResp turns away anything but an OK SendAuth response. Otherwise requestLogin trades
 * the code for a token and a profile on the WeChat OAuth service, then signs in through
 * HttpClient.weixinLogin. Every outcome of onResp ends in finish(), so the screen does not stay
 * open after a response.
 */
package com.beldarix.aladinapp.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.beldarix.aladinapp.util.LoginUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 微信回调: 授权登录成功时用 code 换 openid 与昵称头像, 再登录本应用
 */
class WXEntryActivity : AppBaseActivity(), IWXAPIEventHandler {

    /**
     * Assigned in onCreate; onNewIntent reads it, and a lateinit property throws if it is read
     * before that assignment.
     */
    private lateinit var api: IWXAPI

    override fun getLayoutId(): Int {
        return R.layout.activity_wx_entry
    }

    override fun getEmptyLayout(): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest callback rather than the one that
        // first started the activity.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // A response of another type or any error code lands here. Only a user cancel gets its own
        // message; every other case shows the generic failure, including a non-auth response whose
        // code is ERR_OK.
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            showToast(mContext, if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "已取消微信登录" else "微信授权失败")
            finish()
            return
        }
        // resp is smart-cast to SendAuth.Resp past the check, so code is the authorization code
        // WeChat returned.
        requestLogin(resp.code)
    }

    /**
     * 微信授权服务: 地址取系统属性 aladin.wx, 没有时取资源 wx_url
     */
    private fun wxGet(path: String): JsonObject {
        // The base URL comes from HttpClient.settingUrl with the property and resource names
        // given, and path is appended unescaped.
        val request = Request.Builder().url(HttpClient.settingUrl("aladin.wx", "wx_url") + path).build()
        // This is a blocking call and must stay off the main thread. use closes the response. A
        // missing body or a reply that is not a JSON object throws, and fromCallable turns that
        // into an error for the subscriber.
        OkHttpClient().newCall(request).execute().use { return JsonParser().parse(it.body()!!.string()).asJsonObject }
    }

    private fun requestLogin(code: String) {
        setLoading(true)
        // Both WeChat calls run inside one fromCallable, kept on the io scheduler. The first
        // returns access_token and openid, the second returns the profile, and flatMap passes
        // openid, nickname and headimgurl on to weixinLogin.
        mContext.addSub().add(Observable.fromCallable {
            val token = wxGet("sns/oauth2/access_token?appid=${Constant.WX_APP_ID}&secret=${Constant.WX_APP_SECRET}&code=$code&grant_type=authorization_code")
            // If the token reply lacks access_token or openid, the lookup yields null, asString
            // throws, and the chain ends in error().
            wxGet("sns/userinfo?access_token=${token["access_token"].asString}&openid=${token["openid"].asString}")
        }.flatMap { user -> HttpClient.create().weixinLogin(user["openid"].asString, user["nickname"].asString, user["headimgurl"].asString) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    // Loading is cleared first. When data is null nothing is stored or posted, but
                    // the screen still closes.
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            // Both events are posted only after setLoginInfo, so any receiver that
                            // reads the stored login sees the new account.
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                        }
                        finish()
                    }

                    override fun error(errorInfo: String?) {
                        // After the base error handling, finish closes the callback screen so a
                        // failed exchange does not leave it open.
                        super.error(errorInfo)
                        finish()
                    }
                }))
    }
}
