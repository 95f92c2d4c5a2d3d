/*
 * Shows one user's profile page: a header of profile details loaded from the server, above a pager
 * of three ShopItemFragment tabs, all inside one pull-to-refresh layout. newInstance packs the
 * user id and event type into arguments, and onCreate reads them back. The view is built and data
 * requested from onCreateView, or later from setUserVisibleHint when the fragment becomes visible.
 * A pull-to-refresh reloads the header and the visible tab. The tabs report back through finishSrl
 * and setPageTitle, which let them end the refresh animations, toggle load-more and rename their
 * tab.
 */
package com.beldarix.aladinapp.module.fragment

import rx.android.schedulers.AndroidSchedulers
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.HttpClient
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.chat.ChatActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_user_info.view.*

/**
 * 用户主页 公用
 */
class UserInfoFragment : BaseFragment() {

    // Id of the profile's user; it is compared with mContext.userID to set isMine and is sent with
    // userInfo, chat and follow requests.
    private var objectId = 0 // 被关注的用户id
    private var isMine = false // 是否当前用户
    private var eventType = ""
    private var name = ""

    private lateinit var mAdapter: FragmentAdapter
    // Starts true and flips only when the collapsed state actually changes, so each log line fires
    // once per transition rather than on every offset event.
    private var isExpand = true
    private val mList = arrayListOf<ShopItemFragment>()
    private var pageNum = 1 // 第一次加载是第一页
    private var isLastPage = true

    companion object {
        /**
         * The keys written here must match the ones onCreate reads back.
         */
        fun newInstance(objectId: Int, eventType: String): UserInfoFragment {
            val fragment = UserInfoFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putString("eventType", eventType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            eventType = arguments!!.getString("eventType")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.srl.isEnableRefresh) {
                // The header drag rate is lowered to 1 only around the autoRefresh(0) call and
                // then set back to 2.5, the value manual pulls use.
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the page when it becomes visible after its view exists, guarded by isInitRoot()
        // so an already built root is not built again.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // Decides whether the follow and message button is hidden in initViewData.
        isMine = objectId == mContext.userID

        // Below KitKat the status bar height is taken as 0. Otherwise it becomes the top margin
        // that pushes back_text_layout below the status bar.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        mView.back_text_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        mView.appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override//verticalOffset就是toolbar的偏移距离
            fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val absVerticalOffset = Math.abs(verticalOffset)

                LogUtil.show("=======verticalOffset=====" + verticalOffset + "=======", "offset")
                // Fully collapsed when the remaining scroll is zero or less. For example, with a
                // range of 300 an offset of -300 leaves 0, which counts as collapsed, while -120
                // leaves 180, which counts as expanded.
                if (appBarLayout.totalScrollRange - absVerticalOffset <= 0) {
                    //完全折叠
                    if (isExpand) {
                        isExpand = false
                        LogUtil.show("完全折叠", "expand")

                    }
                } else {
                    if (!isExpand) {
                        isExpand = true
                        LogUtil.show("展开", "expand")
                    }
                }
            }
        })

        mContext.initSrlMaterialHeader(mView.srl)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull reloads the profile header and asks each tab that reports itself visible
                // to reload from its first page.
                requestData(true)
                mList.forEach {
                    if (it.isUserVisible()) {
                        it.requestData(true)
                    }
                }
            }
        })

        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more goes only to visible tabs. The header has no paging.
                mList.forEach {
                    if (it.isUserVisible()) {
                        it.requestData(false)
                    }
                }
            }
        })
    }

    // mAdapter is lateinit, so this must not be called before initViewpager has run.
    fun setPageTitle(position: Int, title: String) {
        mAdapter.setPageTitle(position, title)
    }

    /**
     * 设置是否可以加载更多
     */
    fun finishSrl(success: Boolean, isLastPage: Boolean, isFromMine: Boolean = false) {
        // Both animations are ended together because the caller does not say which one it started.
        mView.srl.finishRefresh(success)
        mView.srl.finishLoadmore(success)
        // When isFromMine is true, the load-more state is left as it is.
        if (!isFromMine) {
            mList.forEach {
                if (it.isUserVisible()) {
                    // Load-more is turned off when the caller reports its last page, as long as at
                    // least one tab is visible.
                    mView.srl.setEnableLoadmore(!isLastPage)
                }
            }
        }
    }

    /**
     * viewpager
     */
    private fun initViewpager() {
        // Clearing first keeps repeated initData calls from stacking duplicate tabs.
        mList.clear()
        val titles = arrayListOf<String>().apply {
            // Titles start at a count of 0 and are replaced later through setPageTitle.
            add("作品0")
            add("收藏0")
            add("赞0")
        }
        mList.add(ShopItemFragment.newInstance())
        mList.add(ShopItemFragment.newInstance())
        mList.add(ShopItemFragment.newInstance())
        // A limit of 3 keeps every tab alive, so each keeps its own paging state while the user
        // switches tabs.
        mView.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.viewpager.adapter = mAdapter
        mView.tab_layout.setupWithViewPager(mView.viewpager)
        mView.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val fragment = mList[position]
                // After a tab switch, load-more follows the newly selected tab's own last-page
                // flag.
                mView.srl.setEnableLoadmore(!fragment.isLastPage())
            }
        })
    }

    private fun initData() {
        initViewpager()
        // The pager is set up before the request, so tabs and the adapter exist by the time
        // results arrive.
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
        // A retry reloads only the profile header.
        requestData(true)
    }

    private fun initViewData(info: PersonInfoBean) {
        //头像
        if (info.headIcon.isNullOrEmpty()) {
            // A local placeholder drawable is used when there is no avatar URL.
            mView.header_icon_img.setCircleImageUrl(R.drawable.dengluqian)
        } else {
            mView.header_icon_img.setCircleImageUrl(info.headIcon)
        }
        // The chosen name is kept in a field because the message button later passes it to
        // ChatActivity.
        name = if (info.nickname.isNullOrEmpty()) {
            getString(R.string.app_name) + "用户"
        } else {
            info.nickname
        }
        mView.name_text.text = name

        //会员
        mView.name_text.isSelected = info.vipStatus != 0
        // Any non-zero vipStatus marks a member and adds the VIP icon on the right. Zero clears
        // the icon.
        if (info.vipStatus != 0) {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
        } else {
            mView.name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        //是否关注
        mView.update_info_text.text = if (info.isCare != 0) {
            "发消息"
        } else {
            "关注TA"
        }
        //粉丝
        mView.fans_num.text = info.fansNum
        //关注
        mView.care_num.text = info.caresNum
        //赞
        mView.zan_num.text = info.praiseNum
        //sign
        mView.sign_text.text = if (info.sign.isNullOrEmpty()) {
            "说点什么吧~"
        } else {
            info.sign
        }
        //性别年龄
        mView.age_text.isSelected = info.sex != 0
        // Shows the age with a 岁 suffix; the selected state follows whether sex is non-zero.
        mView.age_text.text = "${info.age}岁"

        //生日
        if (info.birthday.isNullOrEmpty()) {
            mView.birthday_text.text = "unknown"
        } else {
            // A non-empty birthday is passed through StringUtil.toTimeBirthday before display.
            mView.birthday_text.text = StringUtil.toTimeBirthday(info.birthday)
        }
        //地址
        mView.address_text.text = if (info.address.isNullOrEmpty()) {
            "unknown"
        } else {
            info.address
        }
        if (isMine) {
            // A user viewing their own profile gets no follow or message button.
            mView.update_info_text.visibility = View.GONE
        } else {
            mView.update_info_text.visibility = View.VISIBLE
        }
        //按钮
        mView.update_info_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Fast repeated taps are ignored.
                if (mContext.isFastClick()) {
                    return
                }
                // The button's label stands for the follow state: "发消息" opens a chat, and any
                // other label sends a follow request, with the text view passed to requestCare.
                if (mView.update_info_text.text.toString() == "发消息") {
                    ChatActivity.newInstance(mContext, name, objectId.toString())
                } else {
                    mContext.requestCare(objectId, mView.update_info_text, eventType)
                }
            }
        })
        mView.xiaodian_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mContext.isFastClick()) {
                    return
                }
            }
        })
    }

    /**
     * 请求数据
     */
    private fun requestData(isFirst: Boolean) {
        // The request is sent only when mContext.isLoginOnly() returns true. A first request also
        // resets pageNum to 1.
        if (mContext.isLoginOnly()) {
            if (isFirst) {
                pageNum = 1
            }
            // Results are observed on the main thread because next updates views directly. The
            // subscription is added to the container that mContext.addSub() returns.
            mContext.addSub().add(HttpClient.create().userInfo(objectId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<PersonInfoBean>) {
                            showContentView()
                            // The content view is shown even when data is null. In that case the
                            // header fields keep their previous values.
                            t.data?.let { initViewData(it) }
                        }
                    }))
        }
    }

}
