/*
 * Hosts a FabuListFragment in fragment_container and shows the title extra in the header. The
 * header's right button takes its text from the fragment, and each tap hands the button to
 * fragment.changeTextStatus so the fragment can update it. The fragment controls the button's
 * visibility through setBianjiVisibility.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.FabuListFragment
import kotlinx.android.synthetic.main.activity_fragment.*

/**
 * 需求列表: 从首页进入时为全部需求, 否则为我的需求 (管理/完成 切换删除)
 */
class FabuListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, title: String = "我的需求", isFromMain: Boolean = false) {
            mContext.startActivity(Intent(mContext, FabuListActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("isFromMain", isFromMain))
        }
    }

    private lateinit var fragment: FabuListFragment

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
        fragment = FabuListFragment.newInstance(intent.getBooleanExtra("isFromMain", false))
        // commit() runs later, so the fragment is not yet attached when returnSubTitle is read on
        // the next line.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        fabiao_text.text = fragment.returnSubTitle()
        fabiao_text.setOnClickListener {
            if (!isFastClick()) fragment.changeTextStatus(fabiao_text)
        }
    }

    /**
     * 管理按钮: 我的需求有数据时显示
     */
    fun setBianjiVisibility(visibility: Int) {
        // When opened from the main screen, the button stays hidden whatever visibility is
        // requested.
        fabiao_text.visibility = if (intent.getBooleanExtra("isFromMain", false)) View.GONE else visibility
    }
}
