/*
 * Shows a paged list of PersonInfoBean entries fetched by keyword and category, used either as a
 * search-result page or as a plain category list. newInstance stores the mode and category in the
 * arguments, and onCreate reads them back. The root layout and first load are built once, either
 * in onCreateView or later when the fragment becomes visible. requestData serves both
 * pull-to-refresh and load-more, and it shares pageNum, isLastPage and mList with the adapter,
 * which binds each row and wires the collect, call and navigate actions. In search mode nothing
 * loads until requestSearchData is called.
 */
package com.beldarix.aladinapp.module.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.MapNaviUtils
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.ShanghuDetailActivity
import com.beldarix.aladinapp.module.chat.MapSelectTipDialogFragment
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.beldarix.aladinapp.widget.LayoutIntro
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.android.schedulers.AndroidSchedulers

class SearchFragment : BaseFragment() {
    companion object {

        /**
         * The defaults build a search page for category "0". The bundle keys must match the ones
         * onCreate reads.
         */
        fun newInstance(isSearch: Boolean = true, categoryId: String = "0"): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("isSearch", isSearch)
            bundle.putString("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Points the base class's empty and error views at the refresh layout instead of the whole
     * root view.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * These defaults apply only when the fragment has no arguments; otherwise onCreate overwrites
     * them.
     */
    private var isSearch = false//是否是搜索页面
    private var categoryId = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isSearch = arguments!!.getBoolean("isSearch")
            // This runs before onCreateView, so initData already sees the final isSearch and
            // categoryId values.
            categoryId = arguments!!.getString("categoryId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Lazy loading for pages that start hidden. Once the view exists and the fragment becomes
     * visible, the root is built and data is loaded. The isInitRoot check stops later visibility
     * changes from loading again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 页面可见时初始化布局并加载数据
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both branches do the same work. With or without a parent fragment, the layout is built
        // here only if the fragment is already visible. Otherwise setUserVisibleHint builds it
        // later.
        if (isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }
        // mView is returned even when the root layout was not built yet, so the fragment always
        // has a view.
        return mView
    }

    /**
     * Runs only after the root exists, because the recycler and refresh layout are looked up
     * inside it.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // The drag rate is 1.0 only around autoRefresh(0), which refreshes with no delay. It
            // goes back to 2.5 afterwards, so manual pulls keep the larger rate.
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun initView(mView: View) {
        // mAdapter is lateinit and assigned here. requestData's callbacks use it, so initView must
        // run before any response arrives. A refresh reloads from page 1, and load-more asks for
        // the next page.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
    }

    /**
     * 执行搜索跳转执行数据
     */
    override fun requestSearchData() {
        // Does nothing until the root layout exists. An empty list gets the full loading view. A
        // non-empty list gets only the smaller loading indicator, and only while visible. Every
        // new search restarts at page 1 with the current keyWord.
        if (isInitRoot()) {
            if (mList.isEmpty()) {
                showLoading()
            } else {
                if (isUserVisible()) setLoading(true)
            }
            requestData(true)
        }
    }

    private fun initData() {
        // In search mode the first request waits for requestSearchData, so an empty search page
        // sends nothing on open.
        if (!isSearch) {
            showLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }


    /**
     * Called from the error view: shows the full loading view and reloads from page 1.
     */
    override fun retry() {
        showLoading()
        requestData(true)
    }

    /**
     * The adapter reads this same list object, so each change below is followed by a notify call.
     * pageNum is the next page to request, and isLastPage controls load-more and the footer.
     */
    val mList = ArrayList<PersonInfoBean>()
    lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
    var pageNum = 1
    var isLastPage = true

    private fun requestData(isFirst: Boolean) {
        // isFirst resets paging. The request is registered through mContext.addSub() and observed
        // on the main thread, because its callbacks touch views.
        if (isFirst) pageNum = 1
        mContext.addSub().add(HttpClient.create().userSearchList(pageNum, keyWord, categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                        // Loading indicators stop on every successful response, even when data is
                        // null.
                        showContentView()
                        setLoading(false)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        val data = t.data
                        if (data != null) {
                            // pageNum advances only when data arrives. For example, a refresh
                            // requests page 1 and moves pageNum to 2, and the next load-more
                            // requests page 2 and moves it to 3.
                            pageNum++
                            isLastPage = data.isIsLastPage
                            // Load-more is turned off once the server reports the last page, so no
                            // request goes past it.
                            mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            if (isFirst) mList.clear()
                            // The size is taken before addAll, so it marks where the new rows
                            // start. For example, 20 rows plus 10 new ones gives
                            // notifyItemRangeInserted(20, 10).
                            val position = mList.size
                            mList.addAll(data.list)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(position, data.list.size)
                                }
                            }
                            // Only an empty total list shows the no-data view. An empty extra page
                            // on load-more leaves the existing rows visible.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }

                            // The mViewBottom footer is shown only on the last page. It is removed
                            // otherwise, so refreshing after reaching the end takes it away.
                            if (isLastPage) {
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        // After the base error handling, both indicators finish with false to mark
                        // failure. pageNum is unchanged, so the next load-more retries the same
                        // page.
                        super.error(errorInfo)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                }))
    }

    /**
     * Builds an adapter over the given list, then attaches it with a vertical layout manager and a
     * row divider. It returns the adapter so initView can keep it in mDapter's field.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val mAdapter: BaseRecyclerAdapter<PersonInfoBean> = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_main_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val view = holder.itemView
                val info = list[position]
                // hashCode() here is the adapter's own hash. The same string is passed to the
                // detail screen when a row is clicked, so collect requests from both places carry
                // the same tag.
                val evenType = hashCode().toString()
                // The first photo parsed from the license field is the thumbnail. Without one, a
                // placeholder is used. Both are rounded by 6dp.
                val listPhoto = StringUtil.getPhotoRealList(info.license)
                if (listPhoto.isNotEmpty()) {
                    view.findViewById<ImageView>(R.id.content_img).setImageURLRound(listPhoto[0], StringUtil.dp2px(6f))
                } else {
                    view.findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.default_placeholder, StringUtil.dp2px(6f))
                }
                // The title is the name with keyWord highlighted in the given colour.
                view.findViewById<TypeFaceTextView>(R.id.title_text).text = AppUtil.putStrSearch(baseActivity,keyWord, info.name, R.color.color_f797)
                // status == 1 drives the certified tip. Through isSelected, it also controls
                // whether the call and navigate buttons respond to taps.
                val isRenzheng = info.status == 1
                view.findViewById<TypeFaceTextView>(R.id.renzheng_tip_text).visibility = if (isRenzheng) View.VISIBLE else View.GONE
                view.findViewById<TypeFaceTextView>(R.id.shoucang_img).isSelected = info.isCollect != 0
                view.findViewById<TypeFaceTextView>(R.id.shoucang_img).setOnClickListener {
                    if (!baseActivity.isFastClick()) {
                        val shoucang = view.findViewById<TypeFaceTextView>(R.id.shoucang_img)
                        // The collect button view is passed in along with the row id and the
                        // adapter tag.
                        mContext.requestCollect(0, info.id, shoucang, evenType)
                    }
                }
                view.findViewById<TypeFaceTextView>(R.id.content_text).text = info.description
                // Recycled rows still hold the previous row's keyword tags, so they are cleared
                // before new ones are added.
                view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).removeAllViews()
                val keyWordList = info.keyWordList
                if (keyWordList.isNotEmpty()) {
                    keyWordList.forEach { it ->
                        val introLayout = LayoutIntro(mContext)
                        introLayout.findViewById<TypeFaceTextView>(R.id.intro_text).text = it
                        view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(introLayout)
                    }
                } else {
                    // An INVISIBLE tag still takes layout space, so rows without keywords keep the
                    // same tag-area height.
                    val introLayout = LayoutIntro(mContext)
                    introLayout.visibility = View.INVISIBLE
                    introLayout.findViewById<TypeFaceTextView>(R.id.intro_text).text = "暂无关键词"
                    view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(introLayout)
                }
                view.findViewById<TypeFaceTextView>(R.id.tonghua_text).isSelected = isRenzheng
                view.findViewById<TypeFaceTextView>(R.id.tonghua_text).setOnClickListener {
                    val tonghua = view.findViewById<TypeFaceTextView>(R.id.tonghua_text)
                    // isSelected works as the enabled flag, so taps on uncertified rows are
                    // ignored. A null or empty phone number shows a toast. Otherwise the number is
                    // dialled only after the confirm dialog is accepted.
                    if (tonghua.isSelected && !baseActivity.isFastClick()) {
                        val personChargePhone = info.personChargePhone
                        if (personChargePhone == null || personChargePhone.isEmpty()) {
                            mContext.showToast("手机号为空")
                        } else {
                            val fragment = AppTipDialogFragment.newInstance("确定拨打电话" + info.personChargePhone + "?")
                            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    StringUtil.callPhoneToActivity(mContext, info.personChargePhone)
                                }
                            }
                            // The confirm dialog is hosted by this fragment's child manager.
                            fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                }
                view.findViewById<TypeFaceTextView>(R.id.daohang_text).isSelected = isRenzheng
                view.findViewById<TypeFaceTextView>(R.id.daohang_text).setOnClickListener {
                    val daohang = view.findViewById<TypeFaceTextView>(R.id.daohang_text)
                    if (daohang.isSelected && !baseActivity.isFastClick()) {
                        val fragment = MapSelectTipDialogFragment.newInstance()
                        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onDismissClick(type: Int) {
                                // Type 1 and type 2 each choose one map app; any other type does
                                // nothing. If the app is installed, navigation opens with the
                                // row's lat, lon and address. If not, a prompt offers its download
                                // page.
                                when (type) {
                                    1 -> {
                                        if (MapNaviUtils.isBaiduMapInstalled()) {
                                            MapNaviUtils.openBaiDuNavi(mContext, 0, 0, null, info.lat, info.lon, info.address)
                                        } else {
                                            val fragmentTip = AppTipDialogFragment.newInstance("还未安装百度地图！\n是否下载百度地图？")
                                            fragmentTip.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                                override fun onConfirmClick() {
                                                    try {
                                                        val uri = Uri.parse("http://map.baidu.com/zt/client/index/")
                                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                                        mContext.startActivity(intent)
                                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                        mContext.showToast("链接地址错误")
                                                    }
                                                }
                                            }
                                            // This prompt uses the activity's fragment manager,
                                            // unlike the map selector, which uses the child
                                            // manager.
                                            fragmentTip.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                                        }
                                    }
                                    2 -> {
                                        if (MapNaviUtils.isGdMapInstalled()) {
                                            MapNaviUtils.openGaoDeNavi(mContext, 0, 0, null, info.lat, info.lon, info.address)
                                        } else {
                                            val fragmentTip = AppTipDialogFragment.newInstance("还未安装高德地图！\n是否下载高德地图？")
                                            fragmentTip.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                                override fun onConfirmClick() {
                                                    try {
                                                        val uri = Uri.parse("http://www.autonavi.com/")
                                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                                        mContext.startActivity(intent)
                                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                        mContext.showToast("链接地址错误")
                                                    }
                                                }
                                            }
                                            fragmentTip.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                                        }
                                    }
                                }
                            }
                        }
                        fragment.show(childFragmentManager, MapSelectTipDialogFragment::class.java.name)
                    }
                }
            }
        }
        // A click opens the detail screen with the row's id, userId, certification flag and the
        // adapter tag. The fast-click guard prevents opening it twice.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                    ShanghuDetailActivity.newInstance(baseActivity, info.id, info.userId, info.status == 1, mAdapter.hashCode().toString())
                }
            }

        })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Adds a divider between rows, inset on the left and right, with no line after the last
        // row.
        val linearItemDecoration = LinearItemDecoration.Builder(baseActivity).setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(linearItemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration stops the default cross-fade when a row is updated with a notify
        // call.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
