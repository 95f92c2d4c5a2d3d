/*
 * Shows a merchant list for one category by hosting SearchFragment in the shared single-container
 * layout, with the title and category id carried in the launch intent. The launcher's defaults
 * give the recommended-merchants title and category "0".
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.SearchFragment
import kotlinx.android.synthetic.main.activity_fragment.*

/**
 * 商户列表: 某一分类的商户, 不带分类时为全部推荐商户
 */
class ShangHuListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, title: String = "推荐商户", categoryId: String = "0") {
            mContext.startActivity(Intent(mContext, ShangHuListActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("categoryId", categoryId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fragment
    }

    override fun getEmptyLayout(): View {
        return fragment_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        // Missing extras fall back to an empty title and to category "0", the same category the
        // launcher defaults to.
        biaoti_text.text = intent.getStringExtra("title") ?: ""
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SearchFragment.newInstance(false, intent.getStringExtra("categoryId") ?: "0"))
                .commit()
    }
}
