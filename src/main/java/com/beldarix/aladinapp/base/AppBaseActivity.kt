/*
 * Every screen built on this class gets its back_img wired to finish() once the base onCreate has
 * run, if that view can be found at that point; the null-safe call skips layouts without it.
 */
package com.beldarix.aladinapp.base

import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.BaseActivity
import com.beldarix.aladinapp.R

/**
 * 应用页面基类: 标题栏返回键关闭页面
 */
abstract class AppBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.back_img)?.setOnClickListener { finish() }
    }
}
