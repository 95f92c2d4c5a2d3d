/*
 * Shows the message list as one LiuyanListFragment inside a ViewPager, with the activity's title
 * as its heading. The header action button is connected to the fragment. Tapping it calls
 * changeTextStatus on the current page. Changing pages sets the button text from that page's
 * returnSubTitle. The tab bar is set up with custom tab views but then hidden, because there is
 * only one title.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.fragment.LiuyanListFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

class LiuyanListActivity : AppBaseActivity() {
    companion object {
        /**
         * When no values are given, the title defaults to the built-in Chinese heading and the
         * page position to 0.
         */
        fun newInstance(mContext: Context, title: String = "留言中心", position: Int = 0) {
            mContext.startActivity(Intent(mContext, LiuyanListActivity::class.java)
                    .putExtra("position", position)
                    .putExtra("title", title)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var position = 0
    private var title = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        // The title is read without a fallback. It is set on every launch that goes through
        // newInstance.
        title = intent.getStringExtra("title")

        initView()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    // Public hook that lets other code show or hide the header action button.
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }

    private fun initViewpager() {
        // The list is cleared first, so calling this method again does not add a second fragment.
        mList.clear()
        val titles = ArrayList<String>()
        titles.add(title)

        biaoti_text.text = title
        fabiao_text.text = "管理"
        // The button itself is passed to the visible fragment, so the fragment can change the
        // button's label.
        fabiao_text.setOnClickListener {
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }

        mFragment = LiuyanListFragment.newInstance()

        // offscreenPageLimit is then set to the list size, which keeps every page alive (here,
        // just one).
        mList.add(mFragment)

        //顶部tab标题
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // With only one page, any requested position ends up on page 0.
        viewpager.setCurrentItem(position, false)

        tab_layout.setupWithViewPager(viewpager)
        // Each tab gets a custom text view; only the first tab is marked selected. If a tab is
        // missing, the whole method returns, and the listeners below are never attached.
        for (i in 0 until mList.size) {
            val tab = tab_layout.getTabAt(i) ?: return
            val tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tab.customView = tabView
            val tabText = tabView.findViewById<TypeFaceTextView>(R.id.tab_text)
            tabText.text = titles[i]
            tabView.isSelected = i == 0
        }
        tab_layout.visibility = View.GONE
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

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Sets the button text to the selected fragment's subtitle. This replaces the "管理"
                // text set above.
                fabiao_text.text = mList[position].returnSubTitle()
            }

        })
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<LiuyanListFragment>()
    private lateinit var mFragment: LiuyanListFragment

    override fun onDestroy() {
        super.onDestroy()
    }
}
