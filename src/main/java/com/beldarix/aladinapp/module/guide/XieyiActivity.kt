/*
 * Shows an agreement text loaded from the server. newInstance passes the agreement type and the
 * page title as extras. onCreate reads the type, and initView then sets the title, shows the
 * loading view and starts the request. The reply's HTML content is rendered into a text view, and
 * retry repeats the same request.
 */
package com.beldarix.aladinapp.module.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.XieyiBean
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_xieyi.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 协议: 用户服务协议、隐私协议等, 内容取自 getXieyi(type)
 */
class XieyiActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, XieyiActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("title", title))
        }
    }

    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_xieyi
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before initView, because initView starts the request that uses it. A
        // missing extra gives 0.
        type = intent.getIntExtra("type", 0)
        initView()
    }

    override fun initView() {
        biaoti_text.text = intent.getStringExtra("title") ?: ""
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        mContext.addSub().add(HttpClient.create().getXieyi(type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<XieyiBean>(mContext, this) {
                    override fun next(t: BaseResponse<XieyiBean>) {
                        showContentView()
                        // Null data shows empty text instead of failing, and Html.fromHtml turns
                        // the tags into styled text.
                        content_text.text = Html.fromHtml(t.data?.content ?: "")
                    }
                }))
    }
}
