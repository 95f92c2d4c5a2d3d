package com.beldarix.aladinapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.NotifySimpleBean
import cn.beldarix.baseframe.bean.QiandaoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.AboutUsActivity
import com.beldarix.aladinapp.module.activity.JifenHuoquActivity
import com.beldarix.aladinapp.module.activity.SettingActivity
import com.beldarix.aladinapp.module.activity.ShanghuruzhuActivity
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity
import com.beldarix.aladinapp.module.activity.ViewHistoryActivity
import com.beldarix.aladinapp.module.activity.XiaoxizhongxinActivity
import com.beldarix.aladinapp.module.activity.ShanghuzhongxinActivity
import com.beldarix.aladinapp.module.chat.AppShareDialogFragment
import com.beldarix.aladinapp.module.dialog.QiandaoDialogFragment
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_mine.view.*
import kotlinx.android.synthetic.main.item_mine_order.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MineFragment : BaseFragment() {

    companion object {

        /**
         * The type goes into the arguments, so onCreate can read it back after the fragment is
         * recreated.
         */
        fun newInstance(type: Int = 0): MineFragment {
            val fragment = MineFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This value is 0, distinct from TYPE_QIANDAO to TYPE_ZHANGHAO_SAFE (1 to 7). The click
     * handler's when branches rely on each typeBase being unique.
     */
    private var TYPE_RUZHUSHANGHU: Int = 0
    private var isClickedQiandao = false
    private var isSignIn: Int = 0

    private var mAdapter: BaseRecyclerAdapter<BaseDataBean>? = null

    private var type: Int = 0
    private val TYPE_QIANDAO = 1
    private val TYPE_JIFEN = 2
    private val TYPE_WODESHOUCANG = 3
    private val TYPE_LIULANJILU = 4
    private val TYPE_FENXIANGYOUJIANG = 5
    private val TYPE_GUANYUWOMEN = 6
    private val TYPE_ZHANGHAO_SAFE = 7

    private var pageNum = 1
    private var isLastPage = true

    private val mList = ArrayList<BaseDataBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        if (mView.srl.isEnableRefresh) {
            // Stops any fling still in progress first; otherwise it would keep moving the view
            // after the smooth scroll to the top.
            mView.nest_scroll_view.fling(0)
            mView.nest_scroll_view.smoothScrollTo(0, 0)
            // The drag rate is 1 only while autoRefresh runs, so the triggered header stays within
            // its normal height. It is then set back to 2.5 so a manual pull can stretch further.
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
        }
    }

    /**
     * Runs on the main thread. A profile change reloads the user info and resets the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (!isInitRoot()) return
        requestData(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so nothing is done until initView
        // has run.
        if (!isInitView()) return
        if (!isVisibleToUser) return
        // Builds the root and loads data only on the first visible call. Later calls only refresh
        // the unread-message dot.
        if (!isInitRoot()) {
            initRootLayout()
            initData()
        }
        requestSimpleNotify()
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

    private fun initListData() {
        // The list is cleared first, so building it again does not duplicate the entries.
        mList.clear()

        var bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.ruzhushanghu
        bean.titleBase = "入驻商户"
        bean.typeBase = TYPE_RUZHUSHANGHU
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.qiandao
        bean.titleBase = "签到"
        bean.typeBase = TYPE_QIANDAO
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.jifen
        bean.titleBase = "积分"
        bean.typeBase = TYPE_JIFEN
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.shoucang
        bean.titleBase = "我的收藏"
        bean.typeBase = TYPE_WODESHOUCANG
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.liulanjilu
        bean.titleBase = "浏览记录"
        bean.typeBase = TYPE_LIULANJILU
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.fenxiangyoujiang
        bean.titleBase = "分享有奖"
        bean.typeBase = TYPE_FENXIANGYOUJIANG
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.women
        bean.titleBase = "关于我们"
        bean.typeBase = TYPE_GUANYUWOMEN
        mList.add(bean)

        bean = BaseDataBean()
        bean.imgResourceBase = R.drawable.wd_zhyaq
        bean.titleBase = "设置密码"
        bean.typeBase = TYPE_ZHANGHAO_SAFE
        mList.add(bean)

    }

    override fun initView(mView: View) {
        // Below KitKat the offset is 0. From KitKat on, the content is pushed below the status
        // bar.
        var statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        mView.notify_img_btn_layout.viewSetLayoutParamsMarginFrame(0, statusHeight, 0, 0)
        // The settings button sits beside the bell, so it takes the same offset.
        mView.setting_img.viewSetLayoutParamsMarginFrame(0, statusHeight, StringUtil.dp2px(48f), 0)

        // The top padding is the status bar height plus 60dp. For example, at density 3 that is
        // 72px + 180px = 252px.
        mView.nest_scroll_view.setPadding(0, statusHeight + StringUtil.dp2px(60f), 0, 0)

        initListData()

        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view_list, mList)

        mContext.initSrlMaterialHeader(mView.srl)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                requestData(true)
            }
        })
        mView.login_info_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            if (!mContext.isNoLoginToLogin()) return@setOnClickListener
            UpdateUserInfoActivity.newInstance(mContext)
        }
        mView.shanghuzhongxin_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            if (!mContext.isNoLoginToLogin()) return@setOnClickListener
        }
        mView.xiaoxizhongxin_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            if (!mContext.isNoLoginToLogin()) return@setOnClickListener
        }

        mView.notify_img_btn_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            if (!mContext.isNoLoginToLogin()) return@setOnClickListener
            XiaoxizhongxinActivity.newInstance(mContext)
        }
        mView.setting_img.setOnClickListener {
            if (!mContext.isFastClick()) SettingActivity.newInstance(mContext)
        }

    }

    private fun initData() {
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        // onResume may come before the root layout exists. The login look is only applied once it
        // does.
        if (!isInitRoot()) return
        dealLoginInfo()
    }

    /**
     * Handles only the logged-out look. The logged-in view is filled by initViewData after
     * userInfo returns.
     */
    private fun dealLoginInfo() {
        if (!mContext.isLoginOnly()) {
            //未登录时恢复默认显示
            mView.header_icon_img.setCircleImageUrl(R.drawable.dengluqian)
            mView.login_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xiayibu, 0)
            mView.login_text.text = "登录/注册"
            mView.login_tip_text.text = "登录查看更多信息"
            mView.renzheng_tip.visibility = View.GONE
        }
    }

    private fun initViewData(info: PersonInfoBean) {
        isSignIn = info.isSignIn
        // A null icon or nickname is stored as an empty string.
        mContext.setUserUrl(info.headIcon ?: "")
        mContext.setUserName(info.nickname ?: "")
        if (info.headIcon.isNullOrEmpty()) {
            mView.header_icon_img.setCircleImageUrl(R.drawable.dengluqian)
        } else {
            mView.header_icon_img.setCircleImageUrl(info.headIcon)
        }
        mView.login_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        mView.login_text.text = info.nickname
        mView.login_tip_text.text = "查看并编辑个人资料"
        // The user counts as certified if either the company or the sale status equals 1. Both
        // blocks must be non-null.
        val isRenzheng = info.companyAuthenticationInfo.status == 1 || info.saleAuthenticationInfo.status == 1
        mView.renzheng_tip.visibility = if (isRenzheng) View.VISIBLE else View.GONE
        // These listeners replace the ones set in initView. Until the first userInfo load
        // succeeds, those taps only run the login check.
        mView.shanghuzhongxin_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            if (!mContext.isNoLoginToLogin()) return@setOnClickListener
            if (isRenzheng) {
                ShanghuzhongxinActivity.newInstance(mContext)
            } else {
                ShanghuruzhuActivity.newInstance(mContext)
            }
        }
        mView.xiaoxizhongxin_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            if (!mContext.isNoLoginToLogin()) return@setOnClickListener
            if (isRenzheng) {
                XiaoxizhongxinActivity.newInstance(mContext)
            } else {
                ShanghuruzhuActivity.newInstance(mContext)
            }
        }

        mView.notify_img_btn_layout.setOnClickListener {
            if (mContext.isFastClick()) return@setOnClickListener
            if (!mContext.isNoLoginToLogin()) return@setOnClickListener
            XiaoxizhongxinActivity.newInstance(mContext)
        }
    }

    private fun requestSimpleNotify() {
        if (!mContext.isLoginOnly()) return
        mContext.addSub()
                .add(HttpClient.create()
                        .notifySimple()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<NotifySimpleBean>>(mContext, this@MineFragment) {
                            override fun next(t: BaseResponse<List<NotifySimpleBean>>) {
                                // A null list leaves the dot as it was. Otherwise the unread
                                // counts are summed, e.g. 2 + 0 + 3 = 5, which shows the dot.
                                if (t.data != null) {
                                    var num = 0
                                    for (it in t.data) {
                                        num += it.notReadNum
                                    }
                                    mView.notify_num_tip_img.visibility = if (num > 0) {
                                        View.VISIBLE
                                    } else {
                                        // INVISIBLE rather than GONE, so the icon layout keeps its
                                        // size when the dot is hidden.
                                        View.INVISIBLE
                                    }
                                }
                            }

                        }))
    }

    /**
     * There are two guards against a repeat sign-in. isSignIn is the server flag from the last
     * userInfo load. isClickedQiandao is a local flag for taps made before that flag is reloaded.
     */
    private fun requestQiandao() {
        if (isSignIn != 0) {
            showToast(mContext, "今日已签到,不可重复签到")
            return
        }
        if (isClickedQiandao) {
            showToast(mContext, "今日已签到,不可重复签到")
            return
        }
        setLoading(true)
        // The flag is set before the request, so a second tap during the call is rejected. It is
        // cleared when the call ends, so after a success the server's flag governs (another
        // account signing in later on this screen can still sign in).
        isClickedQiandao = true
        mContext.addSub()
                .add(HttpClient.create()
                        .qiandao()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<QiandaoBean>(mContext, this@MineFragment) {
                            override fun next(t: BaseResponse<QiandaoBean>) {
                                setLoading(false)
                                isClickedQiandao = false
                                // With a null body the loading state is cleared but no dialog is
                                // shown.
                                val info = t.data ?: return
                                val fragment = QiandaoDialogFragment.newInstance(info.signInNum, info.integral, "明天签到可得到"+info.tomorrowIntegral+"积分")
                                fragment.show(childFragmentManager, QiandaoDialogFragment::class.java.name)
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                                isClickedQiandao = false
                            }
                        }))
    }

    /**
     * isFirst restarts from page 1 and also refreshes the unread dot.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
            requestSimpleNotify()
        }
        // When logged out, the defaults are restored and the refresh header is closed. Without
        // this the spinner would keep turning.
        if (!mContext.isLoginOnly()) {
            dealLoginInfo()
            mView.srl.finishLoadmore()
            mView.srl.finishRefresh()
        } else {
            mContext.addSub()
                    .add(HttpClient.create()
                            .userInfo(mContext.getUserID())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this@MineFragment) {
                                override fun next(t: BaseResponse<PersonInfoBean>) {
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                    if (t.data != null) {
                                        initViewData(t.data!!)
                                    }
                                }

                                // The error text replaces the nickname, and the tip asks for a
                                // pull-to-refresh. The false arguments end the refresh as failed.
                                override fun error(errorInfo: String?) {
                                    super.error(errorInfo)
                                    mView.login_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                    mView.login_text.text = errorInfo
                                    mView.login_tip_text.text = "下拉刷新,可重新加载数据"
                                    mView.srl.finishLoadmore(false)
                                    mView.srl.finishRefresh(false)
                                }
                            }))
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Nested scrolling is off, so the grid moves with nest_scroll_view instead of scrolling on
        // its own.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mine_order, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]

                    view.order_img.setBackgroundResource(info.imgResourceBase)
                    view.order_text.text = info.titleBase

                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The fast-click guard runs before any login check or navigation.
                if (baseActivity.isFastClick()) return
                val info = list[position]
                when (info.typeBase) {
                    TYPE_RUZHUSHANGHU -> {
                        if (!baseActivity.isNoLoginToLogin()) {
                            return
                        } else {
                            ShanghuruzhuActivity.newInstance(mContext)
                        }

                    }
                    TYPE_QIANDAO -> {
                        if (!baseActivity.isNoLoginToLogin()) {
                            return
                        } else {
                            requestQiandao()
                        }

                    }
                    TYPE_JIFEN -> {
                        if (!baseActivity.isNoLoginToLogin()) {
                            return
                        } else {
                            JifenHuoquActivity.newInstance(mContext)
                        }

                    }
                    TYPE_WODESHOUCANG -> {
                        if (!baseActivity.isNoLoginToLogin()) {
                            return
                        } else {
                            // The same activity serves both lists. 0 selects favourites here and 1
                            // selects history below.
                            ViewHistoryActivity.newInstance(mContext, "我的收藏", 0)
                        }

                    }
                    TYPE_LIULANJILU -> {
                        if (!baseActivity.isNoLoginToLogin()) {
                            return
                        } else {
                            ViewHistoryActivity.newInstance(mContext, "浏览记录", 1)
                        }

                    }
                    // Sharing and About Us need no login. Every other entry goes through
                    // isNoLoginToLogin first.
                    TYPE_FENXIANGYOUJIANG -> {
                        val fragment = AppShareDialogFragment.newInstance()
                        fragment.show(childFragmentManager, AppShareDialogFragment::class.java.name)
                    }
                    TYPE_GUANYUWOMEN -> AboutUsActivity.newInstance(mContext)
                    TYPE_ZHANGHAO_SAFE -> {
                        //设置密码
                        if (!baseActivity.isNoLoginToLogin()) return
                        PhoneCodeActivity.newInstance(mContext, 2, "设置密码",
                                false, false, false, true, true)
                    }
                }
            }
        })
        // There are 4 columns, so the 8 entries fill two rows.
        val manager = GridLayoutManager(baseActivity, 4)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the fade when an item is rebound.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
