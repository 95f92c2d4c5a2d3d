/*
 * Hosts the notification list fragment in the shared single-container layout and wires the title
 * bar's action button to it. initView builds the fragment, swaps it into fragment_container and
 * labels the button. Each debounced tap hands the button itself to the fragment's
 * changeTextStatus, so the fragment can switch its own mode and relabel the button.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.NotifyListFragment
import kotlinx.android.synthetic.main.activity_fragment.*

/**
 * 系统通知
 */
class NotifyListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, NotifyListActivity::class.java))
        }
    }

    private lateinit var fragment: NotifyListFragment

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
        biaoti_text.text = "系统通知"
        fragment = NotifyListFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        fabiao_text.text = "管理"
        fabiao_text.setOnClickListener {
            if (!isFastClick()) fragment.changeTextStatus(fabiao_text)
        }
    }

    // Lets other code hide or show the action button without reaching into this activity's views.
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }
}
