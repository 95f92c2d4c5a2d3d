/*
 * Shows the bound phone number loaded from user info, sends SMS codes, binds a new phone number,
 * and opens PhoneCodeActivity to change the password. Every network call goes through request,
 * which observes on the main thread and passes only the response's data to a lambda through
 * HttpObserver. The first load shows the loading view; only its success callback switches to the
 * content view, and retry repeats the load.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.beldarix.aladinapp.util.LoginUtil
import kotlinx.android.synthetic.main.activity_account_safe.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 账号与安全: 绑定 (更换) 手机号, 修改密码
 */
class AccountSafeActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AccountSafeActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_safe
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = "账号与安全"
        pwd_layout.setOnClickListener {
            if (!isFastClick()) PhoneCodeActivity.newInstance(mContext, 2, "修改密码", false, false, false, true)
        }
        code_time_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            val phone = phone_edit.text.toString()
            // The number is checked before sending, so an invalid one gets a toast and no request
            // is made.
            if (!StringUtil.isPhoneNo(phone)) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            request(HttpClient.create().sendCode(phone, 1)) { showToast("验证码已发送") }
        }
        bind_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            val phone = phone_edit.text.toString()
            val code = code_edit.text.toString()
            if (!StringUtil.isPhoneNo(phone)) {
                showToast("请输入正确的手机号")
            } else if (code.isEmpty()) {
                showToast("验证码不能为空")
            } else {
                // The keyboard is hidden before the request, so the result toast is not covered.
                AppUtil.hideInput(this)
                request(HttpClient.create().bindPhone(phone, code)) { info: LoginInfoBean? ->
                    info?.let { LoginUtil.setLoginInfo(mContext, it) }
                    phone_text.text = phone
                    showToast("绑定成功")
                }
            }
        }
        // Loading stays visible until requestData's callback calls showContentView.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        request(HttpClient.create().userInfo(userID)) { info: PersonInfoBean? ->
            showContentView()
            // A null response or a missing phone number shows an empty field.
            phone_text.text = info?.phone ?: ""
        }
    }

    /**
     * Generic over the data type T. The lambda receives t.data as nullable, because a response may
     * carry no data.
     */
    private fun <T> request(observable: rx.Observable<BaseResponse<T>>, next: (T?) -> Unit) {
        mContext.addSub().add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<T>(mContext, this) {
                    override fun next(t: BaseResponse<T>) = next(t.data)
                }))
    }
}
