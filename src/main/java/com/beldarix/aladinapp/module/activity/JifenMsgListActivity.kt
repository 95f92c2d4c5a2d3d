/*
 * Hosts one JifenMsgListFragment in a ViewPager, with a tab strip that is built and linked but
 * then hidden. The launcher passes a title and a type as Intent extras. onCreate reads both before
 * initView, because initViewpager uses the title for the header and the tab, and the type to build
 * the fragment. The header's fabiao_text button is shared with the current page: a click hands it
 * to that fragment's changeTextStatus, and selecting a page resets its text from that fragment's
 * returnSubTitle.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.JifenMsgListFragment

import kotlinx.android.synthetic.main.activity_tab_viewpager.*
import kotlinx.android.synthetic.main.item_tab_text.view.*

class JifenMsgListActivity : AppBaseActivity() {

    // Used as the fallback when the Intent has no type extra, giving 0, while newInstance itself
    // sends -1 by default.
    private var type = 0
    private var title = ""
    private lateinit var mAdapter: FragmentAdapter

    private val mList = ArrayList<JifenMsgListFragment>()
    private lateinit var mFragment: JifenMsgListFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    companion object {

        /**
         * Only starts the activity and returns nothing; title and type travel as Intent extras
         * that onCreate reads back.
         */
        fun newInstance(mContext: Context, title: String = "积分消息", type: Int = -1) {
            mContext.startActivity(
                Intent(mContext, JifenMsgListActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {

    }


    // Lets outside code show or hide the same header button that the pager and click handler below
    // update.
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }

    private fun initViewpager() {
//配置数据
        mList.clear()
        val titles = ArrayList<String>().apply {
            add(title)
        }


        biaoti_text.setText(title)
        fabiao_text.text = "管理"
        fabiao_text.setOnClickListener {
            // Acts on whichever fragment the pager shows and passes the button itself so the
            // fragment can change its text; with a single fragment the index is always 0.
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)

        }



        mFragment = JifenMsgListFragment.newInstance(type)
        mList.add(mFragment)

//配置ViewPage
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

//关联tablayout
        tab_layout.setupWithViewPager(viewpager)

//重新设置tablayout标题
        for (index in 0 until mList.size) {
            // A missing tab returns from initViewpager entirely, so neither the tab listener nor
            // the page listener below would be attached.
            val tabCell = tab_layout.getTabAt(index) ?: return
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tabCell.customView = view
            view.tab_text.text = titles[index]
            // Only the first custom tab starts selected, matching the pager's initial page 0.
            view.isSelected = index == 0
        }
        // Hidden after setup, so with one page the tab and page listeners below are the only
        // paging wiring left.
        tab_layout.visibility = View.GONE

//监听事件
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                viewpager.setCurrentItem(tab.position, false)
            }


        })
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the header button text in step with the page now shown.
                fabiao_text.setText(mList[position].returnSubTitle())
            }


        })
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
