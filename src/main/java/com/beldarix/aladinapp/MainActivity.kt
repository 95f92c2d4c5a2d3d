package com.beldarix.aladinapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页: 底部标签切换页面, 再次点击当前标签刷新该页
 */
class MainActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }

    /**
     * 定位城市更新
     */
    class RefreshLocation

    /** 底部标签: 名称与页面 */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf()
    private val fragments = arrayOfNulls<Fragment>(tabs.size)
    private var current = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getEmptyLayout(): View {
        return main_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        tabs.forEachIndexed { index, tab ->
            val text = TypeFaceTextView(this)
            text.text = tab.first
            text.gravity = Gravity.CENTER
            text.setTextColor(resources.getColorStateList(R.color.tab_text_color))
            text.setOnClickListener { selectTab(index) }
            tab_layout_main.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) {
            selectTab(0)
        }
    }

    private fun selectTab(index: Int) {
        if (index == current) {
            (fragments[index] as? BaseFragment)?.clickBottomRefresh()
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { if (it != null) transaction.hide(it) }
        val fragment = fragments[index] ?: tabs[index].second().also {
            fragments[index] = it
            transaction.add(R.id.main_container, it, tabs[index].first)
        }
        transaction.show(fragment).commitNowAllowingStateLoss()
        fragment.userVisibleHint = true
        for (i in 0 until tab_layout_main.childCount) {
            tab_layout_main.getChildAt(i).isSelected = i == index
        }
        current = index
    }
}
