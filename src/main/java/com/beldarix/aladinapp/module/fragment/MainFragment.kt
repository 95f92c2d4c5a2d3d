/*
 * Builds the home screen: a banner slider, a five-column grid of shop kinds and a paged list of
 * recommended people inside a pull-to-refresh nested scroll view, plus a city label and a search
 * entry. requestData drives loading: a first-page load resets pageNum and fires the kind and
 * banner requests alongside the list request, while load-more requests only the list. Kind and
 * banner responses land in mListKind and mListPhoto, which the grid adapter and the
 * ViewPageSlideUtil read from, and initViewTop rebuilds the slider each time banners arrive.
 * Auto-sliding is restarted in onResume, removed in onPause and cleared in onDestroy. The city
 * label is updated from EventBus events and from a three-level area picker.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.Area
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.beldarix.aladinapp.MainActivity
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.KindListActivity
import com.beldarix.aladinapp.module.activity.SearchActivity
import com.beldarix.aladinapp.module.activity.ShangHuListActivity
import com.beldarix.aladinapp.module.guide.SelectCityActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MainFragment : BaseFragment() {

    /**
     * Created on the first picker open in showChoose and reused afterwards, though its area lists
     * are reloaded on every open.
     */
    private var mOptionData: OptionData? = null
    /**
     * 保存省份、城市、县区的选择位置
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Read from the fragment arguments in onCreate and stays 0 when no arguments are set.
     */
    private var type = 0
    private var viewPageSlideUtil: ViewPageSlideUtil? = null
    /**
     * Page index sent with the list request; requestData resets it to 1 for a first-page load and
     * sends it as it stands for load-more.
     */
    var pageNum = 1
    private var isLastPage = true
    /**
     * The same instance is handed to the recommended adapter and its click listener, so it is
     * changed in place and never reassigned.
     */
    val mListTj = arrayListOf<PersonInfoBean>()


    /**
     * Kind items from the server followed by one appended "更多" entry.
     */
    private val mListKind = arrayListOf<KindInfoBean>()
    /**
     * Banner items; initViewTop pads this list in place with wrap-around copies, so initBannerData
     * clears it before each refill.
     */
    private var mListPhoto = arrayListOf<KindInfoBean>()
    /**
     * Ids of the province, city and district chosen in the picker, set only when the chosen city
     * differs from the current label.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }


    companion object {
        /**
         * The type defaults to 0 and travels in the arguments under "type" until onCreate reads it
         * back.
         */
        fun newInstance(type: Int = 0) = MainFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // Only when refresh is enabled: stops any fling, scrolls to the top and triggers the
            // refresh at once; the header drag rate is 1 just for the autoRefresh call and goes
            // back to 2.5 right after.
            if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
                mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).fling(0)
                mView.findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)

            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //懒加载每次Fragment的可见状态改变时 都会回调该方法
        if (isInitView()) {
            // Builds the root layout and starts loading the first time the fragment becomes
            // visible after its view exists; later visibility changes do nothing because
            // isInitRoot() is then true.
            if (isVisibleToUser) {//判断每次可见状态是否可见
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root layout and starts the first-page load as soon as the view is created.
        initRootLayout()
        initData()
        return mView
    }

    /**
     * EventBus delivers this on the main thread; the label changes only once the root layout
     * exists, and the city is reread from shared preferences rather than taken from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshLocation) {
        //更新位置
        if (isInitRoot()) {
            val city = mContext.sharedPreferences().getCity()
            mView.findViewById<TypeFaceTextView>(R.id.location_text).text = city
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SelectCityActivity.CitySelectEvent) {
        // Shows the city name carried by the selection event, again only after the root layout is
        // built.
        if (isInitRoot()) {
            //设置文本
            mView.findViewById<TypeFaceTextView>(R.id.location_text).text = event.cityName
        }
    }

    override fun initView(mView: View) {
        // From KitKat up the status bar height becomes the top margin of temp_view; below that the
        // margin is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        setViewPageWh()
        mView.findViewById<View>(R.id.temp_view).viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        val city = mContext.sharedPreferences().getCity()
        // An empty saved city shows the placeholder "定位中" until a RefreshLocation event supplies
        // one.
        if (city.isEmpty()) {
            mView.findViewById<TypeFaceTextView>(R.id.location_text).text = "定位中"
        } else {
            mView.findViewById<TypeFaceTextView>(R.id.location_text).text = city
        }


        //绑定事件
        mView.findViewById<TypeFaceTextView>(R.id.location_text).setOnClickListener {
            // Taps that isFastClick reports as too quick are dropped, so one burst of taps opens
            // only one picker.
            if (!mContext.isFastClick())
                showChoose()
        }

        mView.findViewById<TypeFaceTextView>(R.id.search_text).setOnClickListener {
            if (!mContext.isFastClick())
                SearchActivity.newInstance(mContext)
        }

        // mListKind is filled by requestKindListData, which then notifies mAdapterKind.
        mAdapterTj = mContext.initMainTjRecyclerAdapter(mView.findViewById(R.id.recycler_view_tj), mListTj)
        mAdapterKind = mContext.initMainKindRecyclerAdapter(mView.findViewById(R.id.recycler_view_kind), mListKind)
        mContext.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false)

        mView.findViewById<TypeFaceTextView>(R.id.chakan_gengduo_tj_text).setOnClickListener {
            ShangHuListActivity.newInstance(mContext)
        }
        // Pull-down reloads from page 1 including kinds and banners; pull-up asks only for the
        // list page in pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    private fun initData() {
        // The first load always takes the full reset path.
        requestData(true)
    }

    private fun requestKindListData() {
        // A successful response replaces the whole grid; a null data field leaves the current grid
        // untouched.
        mContext.addSub().add(
                HttpClient.create()
                        .shanghuKindListMain()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this@MainFragment) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                val data: List<KindInfoBean>? = t.data
                                data?.let {
                                    mListKind.clear()
                                    mListKind.addAll(data)
                                    // The "更多" item is marked with typeBase -1 and a local
                                    // drawable; the grid click handler opens KindListActivity for
                                    // it instead of a shop list.
                                    mListKind.add(KindInfoBean().apply {
                                        name = "更多"
                                        typeBase = -1
                                        imgResources = R.drawable.sy_gengduo
                                    })
                                    mAdapterKind.notifyDataSetChanged()
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        })
        )
    }

    override fun retry() {
        super.retry()
        // Retry reloads everything from page 1, not only the request that failed.
        requestData(true)
    }

    private fun requestBanner() {
        mContext.addSub().add(
                HttpClient.create()
                        .bannerList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this@MainFragment) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                val data: List<KindInfoBean>? = t.data
                                data?.let {
                                    // Null banner data keeps the current slider.
                                    initBannerData(data)
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        })
        )
    }


    private fun requestData(isFirst: Boolean) {
        // For example a pull-to-refresh after paging to 3 sets pageNum back to 1 and refetches
        // kinds and banners, while a load-more sends pageNum unchanged.
        if (isFirst) {
            pageNum = 1
            requestKindListData()
            requestBanner()
        }

        // The kind, banner and list requests run independently, so their callbacks can arrive in
        // any order; MainFragmentDataObserver receives isFirst along with the fragment.
        mContext.addSub()
                .add(
                        HttpClient.create()
                                .userSearchList(pageNum, keyWord)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(MainFragmentDataObserver(this, isFirst, mContext, this))
                )
    }

    /**
     * Assigned in initView; reading it earlier throws because it is lateinit.
     */
    lateinit var mAdapterTj: BaseRecyclerAdapter<PersonInfoBean>

    private fun BaseActivity.initMainTjRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // Nested scrolling is off so the outer NestedScrollView does the scrolling.
        recyclerView.isNestedScrollingEnabled = false
        // As a BaseActivity extension, this is the activity here; the adapter and its click
        // listener both get the fragment's mListTj.
        val mAdapter = MainTjAdapter(this@MainFragment, list, this, R.layout.item_main_list, list)
        mAdapter.setOnItemClickListener(MainTjItemClickListener(this, list, mAdapter))
        val recyclerViewLayoutManager = LinearLayoutManager(this)
        recyclerViewLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // Divider of dp_05 thickness, inset dp_12 on both sides, with no line after the last item.
        val itemDecoration = LinearItemDecoration.Builder(this).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        // A change duration of 0 makes item change animations instant.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = recyclerViewLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private lateinit var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>

    private fun BaseActivity.initMainKindRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter: BaseRecyclerAdapter<KindInfoBean> = MainKindRecyclerAdapter(list, R.layout.item_main_kind, list)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!isFastClick()) {
                    val item: KindInfoBean = list[position]
                    // position indexes the same list the adapter shows, so the appended "更多" entry
                    // is the last cell.
                    if (item.typeBase == -1) {
                        KindListActivity.newInstance(mContext)
                    } else {
                        //跳转到店铺界面
                        ShangHuListActivity.newInstance(mContext, item.name, item.id)
                    }
                }
            }
        })
        // Five cells per row; nine server kinds plus "更多" fill exactly two rows.
        val mGridLayoutManger = GridLayoutManager(this, 5)
        mGridLayoutManger.orientation = GridLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.layoutManager = mGridLayoutManger
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * 初始化数据
     */
    private fun initBannerData(data: List<KindInfoBean>) {
        // Clearing first keeps padded copies from the previous load from piling up, since
        // initViewTop pads this list in place.
        mListPhoto.clear()
        mListPhoto.addAll(data)
        initViewTop(mListPhoto)
    }

    override fun onResume() {
        super.onResume()
        // Restarts auto-sliding only once the root layout exists; viewPageSlideUtil stays null
        // until banners load, and then these calls do nothing.
        if (isInitRoot())
            removeAndPostRunnable()
    }

    override fun onPause() {
        super.onPause()
        // Stops auto-sliding while the fragment is paused.
        removeRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllCallbackOnDestroy()
    }


    /**
     * These helpers forward to viewPageSlideUtil and do nothing while no banner has loaded.
     */
    private fun removeAllCallback() {
        viewPageSlideUtil?.apply {
            removeAllCallback()
        }
    }

    private fun removeAllCallbackOnDestroy() {
        viewPageSlideUtil?.apply {
            removeAllCallBackOnMainOnDestroy()
        }
    }

    private fun removeRunnable() {
        viewPageSlideUtil?.apply {
            removeRunnable()
        }
    }

    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.apply {
            removeAndPostRunnable()
        }
    }

    private fun setViewPageWh() {
        // Width is the screen width less 12dp on each side and height is width / 2.6, truncated;
        // on a 1080px screen where 12dp is 36px this gives 1008 by 387.
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = (width / 2.6f).toInt()
        mView.findViewById<FrameLayout>(R.id.viewpager_layout_main_top).viewSetLayoutParamsWh(width, height)
    }

    private fun initViewTop(mListBanner: ArrayList<KindInfoBean>): ViewPageSlideUtil {
        // The old slider's callbacks are removed before it is replaced, so two auto-slide loops do
        // not run together.
        removeAllCallback()
        val width = App.displayW - StringUtil.dp2px(12f) * 2
        val height = (width / 2.6f).toInt()
        // Same size computation as setViewPageWh, applied again on each rebuild.
        mView.findViewById<FrameLayout>(R.id.viewpager_layout_main_top).viewSetLayoutParamsWh(width, height)
        // With two or more banners the last item is copied to the front and the first to the end
        // for wrap-around paging: [A,B,C] becomes [C,A,B,C] and then [C,A,B,C,A], since index 1
        // holds A after the first insert. A single banner stays unpadded.
        if (mListBanner.size > 1) {
            //复制数据到头尾
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        // The new ViewPageSlideUtil works over the padded list, and its adapter is set on the
        // pager before setPoint(true, true) is called.
        viewPageSlideUtil = ViewPageSlideUtil(
                mContext, mView.findViewById<ViewPager>(R.id.viewpager_main_top), mListBanner, MainFragmentViewPageListener(this, mListBanner, width, height), mView.findViewById(R.id.point_layout_main_top))
        mView.findViewById<ViewPager>(R.id.viewpager_main_top).adapter = viewPageSlideUtil!!.SlideViewPagerAdapter()
        viewPageSlideUtil!!.setPoint(true, true)
        return viewPageSlideUtil!!
    }


    /**
     * 弹出地点选择器
     */

    private fun showChoose() {
        // Created on the first open only, but getAreaList still runs on every open.
        if (mOptionData == null)
            mOptionData = OptionData()
        mOptionData?.let {
            it.getAreaList(mContext)
            AppUtil.hideInput(mContext)
            // The picker opens on the positions of the last accepted choice, starting at 0, 0, 0.
            val pickerView: OptionsPickerView<Area> = AppUtil.initCityPickView(mContext, option1, option2, option3, it.areaList1,
                    it.areaList2, it.areaList3,
                    object : OptionsPickerView.OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                            //点击事件回调 - 3个选项的列表
                            //返回的分别是三个级别的选中位置
                            val city = it.areaList2[options1][options2].name
                            // Picking the city already on the label changes nothing, so another
                            // district of the same city leaves the ids and positions as they were.
                            if (city != mView.findViewById<TypeFaceTextView>(R.id.location_text).text.toString()) {
                                option1Id = it.areaList1[options1].id
                                option2Id = it.areaList2[options1][options2].id
                                option3Id = it.areaList3[options1][options2][options3].id
                                //设置选择的城市
                                mView.findViewById<TypeFaceTextView>(R.id.location_text).text = city
                                option1 = options1
                                option2 = options2
                                option3 = options3
                            }
                        }
                    })
            pickerView.show()
        }
    }
}
