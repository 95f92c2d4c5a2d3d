/*
 * Shows a search entry and a tab bar over a ViewPager of four ShopItemFragment pages, one per
 * fixed category title. Setup is lazy and runs through the base class's flags. onCreateView builds
 * everything when the fragment is already visible. Otherwise setUserVisibleHint builds it the
 * first time the page is shown after its view exists and before its root is set up. initViewpager
 * rebuilds the page list from scratch, binds it through FragmentAdapter, links the tabs to the
 * pager and gives each tab a custom text view.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.SearchActivity
import kotlinx.android.synthetic.main.fragment_shop.view.*
import kotlinx.android.synthetic.main.item_tab_text.view.*

/**
 *   商城
 */
class ShopFragment : BaseFragment() {

    private val mList = ArrayList<BaseFragment>()//list
    private lateinit var mAdapter: FragmentAdapter

    private var type = 0

    companion object {
        /**
         * The type goes into the arguments bundle, so the system restores it when it recreates the
         * fragment.
         */
        fun newInstance(type: Int = 0): ShopFragment {
            val fragment = ShopFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Gives the base class root_layout as the view for its empty state.
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId() = R.layout.fragment_shop


    override fun initView(mView: View) {
        mView.search_text.setOnClickListener {
            // The search screen opens only when isFastClick returns false.
            if (!mContext.isFastClick()) {
                SearchActivity.newInstance(mContext)
            }
        }
    }


    private fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
        // The list is cleared first, so a second call does not leave old pages next to new ones.
        mList.clear()
        //创建fragment的集合
        val titles = ArrayList<String>()
        titles.add("电工电料")
        titles.add("泥瓦基材")
        titles.add("木作基材")
        titles.add("油漆基材")

        // One page per title, in the same order, so titles[i] labels the page at index i.
        titles.forEach {
            val fragment = ShopItemFragment.newInstance()
            mList.add(fragment)
        }
        //设置缓存页面总数
        mView.viewpager.offscreenPageLimit = mList.size
        //适配器
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        // The adapter and offscreen limit cover all four pages, so the pager keeps every page
        // alive.
        mView.viewpager.adapter = mAdapter
        //tab_layout 与 viewpager 进行关联，点击tab 滑动页面，滑动页面tab 跟随移动
        mView.tab_layout.setupWithViewPager(mView.viewpager)
        //设置tab布局样式
        val tabLength = mList.size
        for (i in 0 until tabLength) {
            //获取单个Tab
            val tab = mView.tab_layout.getTabAt(i)
            // A missing tab ends the whole method, so later tabs and the listener below are also
            // skipped.
            tab ?: return
            //把每一项Tab的布局设置成我们自定义的
            val tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tab.customView = tabView

            tabView.tab_text.text = titles[i]
            // Only the first tab starts highlighted, matching the pager's starting page 0.
            tabView.isSelected = i == 0
        }
        //点击tab切换页面
        mView.tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: XTabLayout.Tab) {
            }

            override fun onTabUnselected(p0: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                // false switches pages at once, without the scroll animation.
                mView.viewpager.setCurrentItem(tab.position, false)
            }
        })
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Needs all three: the view is inflated, the page is now shown and the root is not built
        // yet. This limits setup to the first time the page becomes visible.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both branches do the same thing, so setup runs whenever isUserVisible is true, with or
        // without a parent fragment.
        if (isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }
}
