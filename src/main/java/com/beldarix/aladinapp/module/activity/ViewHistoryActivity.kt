/*
 * Hosts ShanghuListFragment for the favorites or history list chosen by the type extra, and wires
 * the title bar's action button to it. The button's first label comes from the fragment, and each
 * debounced tap passes the button to the fragment's changeTextStatus.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.ShanghuListFragment
import kotlinx.android.synthetic.main.activity_fragment.*

/**
 * 我的收藏 (type 0) 与浏览记录 (type 1)
 */
class ViewHistoryActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, title: String, type: Int) {
            mContext.startActivity(Intent(mContext, ViewHistoryActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type))
        }
    }

    private lateinit var fragment: ShanghuListFragment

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
        biaoti_text.text = intent.getStringExtra("title") ?: ""
        // A missing type extra defaults to 0.
        fragment = ShanghuListFragment.newInstance(intent.getIntExtra("type", 0))
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        // commit() only schedules the transaction, so returnSubTitle is called before the fragment
        // is attached.
        fabiao_text.text = fragment.returnSubTitle()
        fabiao_text.setOnClickListener {
            if (!isFastClick()) fragment.changeTextStatus(fabiao_text)
        }
    }

    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }
}
