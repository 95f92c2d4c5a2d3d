/*
 * Hosts three order-list tabs in a ViewPager, each an OrderListFragment built with the same type
 * taken from the fragment arguments. The pager and tabs are built lazily, either in onCreateView
 * when the fragment is already visible or later in setUserVisibleHint. This depends on isInitRoot,
 * so each path builds them only once. The header text view is forwarded to the current page, which
 * supplies its label. The label is refreshed on every tab switch through bianjiText. A sign-in
 * event makes the pages that are already built reload their lists.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import android.support.v4.view.ViewPager

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList

class OrderTabFragment : BaseFragment() {

    /**
     * Holds TYPE_SHOP or TYPE_DECORATE. It keeps 0 (TYPE_SHOP) when no arguments were set.
     */
    private var type = 0

    companion object {
        const val TYPE_SHOP = 0
        const val TYPE_DECORATE = 1
        fun newInstance(type: Int = TYPE_SHOP): OrderTabFragment {
            val fragment = OrderTabFragment()
            val bundle = Bundle()
            // Stored under "type", the same key that onCreate reads back.
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mList = ArrayList<OrderListFragment>()
    private lateinit var mAdapter: FragmentAdapter
    /**
     * Set only after the header text has been tapped once. Until then, tab switches do not update
     * any label.
     */
    private var bianjiText: TextView? = null

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_tab
    }

    override fun initView(mView: View) {
        // The tapped view is passed on as a TextView, and changeTextStatus keeps it as bianjiText.
        mView.findViewById<TextView>(R.id.fabiao_text).setOnClickListener { changeTextStatus(it as TextView) }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This is the lazy path: once the view exists and the fragment becomes visible, the tabs
        // are built the first time only, because isInitRoot becomes true after initRootLayout.
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()

                initData()

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        // Both branches do the same work whenever the fragment is visible; with a parent fragment
        // or not, a hidden fragment waits for setUserVisibleHint.
        if (isHasPrentFragment() && isUserVisible()) {

            initRootLayout()

            initData()

        } else if (!isHasPrentFragment() && isUserVisible()) {

            initRootLayout()

            initData()

        }

        return mView
    }


    private fun initData() {

        initViewpager()
        // Signed out, the pages request nothing and the tab asks for sign-in once.
        mContext.isNoLoginToLogin()

    }

    /**
     * After sign-in the pages load their lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (isInitRoot()) mList.filter { it.isInitRoot() }.forEach { it.retry() }
    }

    private fun initViewpager() {

        // Clearing first keeps a second build from leaving stale pages next to the new ones.
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("已下单")
        titles.add("进行中")
        titles.add("历史订单")

        // one order list page per tab title
        for (it in titles) {
            val fragment = OrderListFragment.newInstance(type)
            mList.add(fragment)
        }

        // The limit equals the page count (3), so every order page stays alive while the user
        // swipes between tabs.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView.findViewById<ViewPager>(R.id.viewpager))

        // Each tab gets a custom text view. If a tab is missing, the loop returns early and the
        // tabs after it keep their default look.
        for (index in 0 until mList.size) {
            val tab = mView.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(index)
            if (tab == null) {
                return
            }

            val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tab.customView = view

            view.findViewById<TypeFaceTextView>(R.id.tab_text).text = titles[index]

            // Only the first tab starts selected, which matches the pager's initial page 0.
            view.isSelected = index == 0
        }

        mView.findViewById<XTabLayout>(R.id.tab_layout).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                // Passing false jumps to the page without animation. The stored header text then
                // takes the new page's label.
                mView.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(tab.position, false)


                bianjiText?.let {
                    it.text = returnSubTitle()
                }
            }
        })

    }

    fun returnSubTitle(): String {

        // Falls back to "管理" until the tabs are built. After that, the current page decides the
        // label.
        return if (!isInitRoot()) {

            "管理"

        } else {

            if (mList.isEmpty()) {
                "管理"
            } else {
                mList[mView.findViewById<ViewPager>(R.id.viewpager).currentItem].returnSubTitle()
            }

        }
    }

    /**
     * The header view is kept for later tab switches and handed to the current page. Before the
     * tabs are built, the tap does nothing.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview

            if (!mList.isEmpty()) {
                mList[mView.findViewById<ViewPager>(R.id.viewpager).currentItem].changeTextStatus(textview)
            }
        }
    }


}
