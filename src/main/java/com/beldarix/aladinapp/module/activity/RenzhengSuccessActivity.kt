/*
 * Shows an account and password handed in as intent extras, with a confirm button that opens
 * MainActivity. newInstance puts both values under the keys that onCreate reads back, and onCreate
 * then calls initView to fill the two text fields. There is no network step: initData shows the
 * loading state and requestData replaces it with the content view right away.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil

import com.beldarix.aladinapp.MainActivity
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_renzheng_success.*

/**
 * 认证成功,账号密码展示
 */
class RenzhengSuccessActivity : AppBaseActivity() {


    private var account: String = ""
    private var password: String = ""
    private var pageNum: Int = 1
    private var isLastPage: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_renzheng_success
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those set in newInstance; both values must be non-null because the
        // fields are non-null Strings.
        account = intent.getStringExtra("account")
        password = intent.getStringExtra("password")
        // Runs after the extras are read, since initView copies account and password into the text
        // views.
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar
                .transparentStatusBar()//透明状态栏，不写默认透明色
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .init()
        // The status bar is transparent and the window does not fit system windows, so content
        // draws under it. Padding top_layout by the bar height keeps it visible. Below KITKAT the
        // padding is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        top_layout.setPadding(0, statusHeight, 0, 0)
        account_text.text = account
        pwd_text.text = password
        confirm_text.setOnClickListener {
            // Taps that isFastClick flags are dropped, so repeated taps do not open MainActivity
            // more than once.
            if (!isFastClick()) {
                MainActivity.newInstance(mContext)
            }
        }
        initData()
    }

    private fun initData() {
        // requestData calls showContentView at once, so the loading state is replaced within the
        // same call.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Skips showLoading and goes straight to the content view.
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {

    }

    private fun requestData() {
        showContentView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * 启动Activity
         */
        fun newInstance(mContext: Context, account: String, password: String) {
            // The "account" and "password" keys are the ones onCreate reads.
            mContext.startActivity(Intent(mContext, RenzhengSuccessActivity::class.java)
                    .putExtra("account", account)
                    .putExtra("password", password))
        }
    }

}
