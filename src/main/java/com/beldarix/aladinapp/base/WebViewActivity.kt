/*
 * Loads the url extra in web_view, with JavaScript on and the title extra in the header; missing
 * extras become empty strings. Setting a plain WebViewClient keeps link navigation inside this
 * view rather than handing it to another app. Back steps through the page history before it closes
 * the screen.
 */
package com.beldarix.aladinapp.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.beldarix.aladinapp.R
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页
 */
class WebViewActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, url: String, title: String) {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun getEmptyLayout(): View {
        return web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = intent.getStringExtra("title") ?: ""
        web_view.webViewClient = WebViewClient()
        web_view.settings.javaScriptEnabled = true
        web_view.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) web_view.goBack() else super.onBackPressed()
    }
}
