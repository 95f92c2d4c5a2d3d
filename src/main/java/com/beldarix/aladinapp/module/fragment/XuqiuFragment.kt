/*
 * Shows a paged, pull-to-refresh list of DataInfoBean items loaded through HttpClient.xuqiuList,
 * with a publish button, a see-more link and per-item call and detail actions. Root layout and the
 * first request start in onCreateView, or in setUserVisibleHint when the root is not built yet.
 * requestData shares pageNum, isLastPage and mList with the adapter, which reads mList by
 * position. Refresh, retry and a posted RefreshXuqiuListEvent all lead back to a first-page
 * request. Results arrive on the main thread, update mList, notify the adapter and then toggle the
 * empty view, the see-more layout and the footer.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.FabuActivity
import com.beldarix.aladinapp.module.activity.FabuListActivity
import com.beldarix.aladinapp.module.activity.XuqiuDetailActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment

import kotlinx.android.synthetic.main.fragment_xuqiu.view.*
import kotlinx.android.synthetic.main.item_xuqiu_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Relies on BaseFragment for mView, mContext, the root-initialisation checks and the loading,
 * content and no-data views.
 */
class XuqiuFragment : BaseFragment() {
    companion object {
        /**
         * The type defaults to 0 and travels in the arguments bundle under "type", which onCreate
         * reads back.
         */
        fun newInstance(type: Int = 0): XuqiuFragment {
            val fragment = XuqiuFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built in initView by initMainRecyclerAdapter; it is lateinit, so requestData must not
     * deliver results before initView has run.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private var type: Int = 0
    /**
     * Next page to request: reset to 1 for a first load and advanced only after a response with
     * non-null data.
     */
    private var pageNum: Int = 1
    /**
     * Taken from the last response and decides whether the bottom footer is attached.
     */
    var isLastPage = true
    /**
     * The single backing list, shared by reference with the adapter, so it is changed in place and
     * never replaced.
     */
    val mList = ArrayList<DataInfoBean>()

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_xuqiu
    }

    /**
     * Scrolls to the top and starts the refresh in code only when refresh is enabled. The drag
     * rate is lowered to 1 just for the autoRefresh(0) call and set back to 2.5 afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            if (mView.srl.isEnableRefresh) {
                mView.recycler_view.smoothScrollToPosition(0)
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Builds the layout and starts loading only once, the first time the fragment becomes visible
     * after its view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            //判断是否初始化布局
            if (!isInitRoot()) {
                initRootLayout()
                //初始化数据
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //初始化布局
        initRootLayout()
        //初始化数据
        initData()
        return mView
    }

    /**
     * Delivered on the main thread; it is ignored until the root layout exists, and otherwise acts
     * like a bottom-tab refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshXuqiuListEvent) {
        if (isInitRoot()) {
            clickBottomRefresh()
        }
    }

    /**
     * Below KitKat statusHeight stays 0, so temp_view gets no top margin.
     */
    override fun initView(mView: View) {
        //状态栏高度
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        mView.temp_view.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        mView.fabu_img.setOnClickListener {
            // isFastClick guards each click handler here against double taps opening the screen
            // twice.
            if (!mContext.isFastClick()) {
                FabuActivity.newInstance(mContext)
            }
        }
        //查看更多
        mView.chakan_gengduo_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                FabuListActivity.newInstance(mContext, "需求中心", true)
            }
        }
        //需求列表
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mContext.initSrlMaterialHeader(mView.srl)
        // Pull-down asks for page 1 again, while load-more asks for the current pageNum.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Shows the loading state before the first-page request; showContentView in the response
     * handler clears it.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Example: the first load asks for page 1, and success moves pageNum to 2. Load-more then asks
     * for 2 and moves it to 3, and a refresh resets it to 1. A failed call leaves pageNum
     * unchanged, so the same page is asked for again.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is added to the activity's holder returned by addSub.
        mContext.addSub().add(HttpClient
                .create()
                .xuqiuList(0, pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        showContentView()
                        //刷新回调
                        mView.srl.finishLoadmore()
                        mView.srl.finishRefresh()
                        val data = t.data
                        if (data != null) {
                            pageNum++
                            isLastPage = data.isIsLastPage
                            if (isFirst) {
                                // On a first load the old pages are dropped before the new page is
                                // appended.
                                mList.clear()
                            }
                            // Captured before addAll so the insert range starts at the old end.
                            // With 10 items and a page of 10, items 10 to 19 are reported.
                            val position = mList.size
                            mList.addAll(data.list)
                            if (isFirst) {
                                // A first load may replace every row, so the whole list is redrawn
                                // instead of a range.
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(position, data.list.size)
                                }
                            }
                            // The see-more layout is hidden while nothing is listed and shown as
                            // soon as at least one item exists.
                            if (mList.isNullOrEmpty()) {
                                setNoDataView()
                                mView.chakan_gengduo_layout.visibility = View.GONE
                            } else {
                                mView.chakan_gengduo_layout.visibility = View.VISIBLE
                            }
                            // The mViewBottom footer marks that no further pages exist and is
                            // taken off again when more pages follow.
                            if (isLastPage) {
                                //没有数据加载
                                mView.recycler_view.addFooterView(mViewBottom)
                            } else {
                                mView.recycler_view.removeFooterView(mViewBottom)
                            }
                        }
                    }

                    // Passing false tells the refresh layout that the load failed; the list and
                    // pageNum keep their previous values.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                })
        )
    }

    /**
     * Binds each row of list by position and opens the detail screen on tap. It also installs the
     * divider, a vertical layout manager and the adapter on the given recycler view.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_xuqiu_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Shows the first photo parsed from info.url, or the placeholder when there is none,
            // with 6dp rounded corners.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    val listPhoto = StringUtil.getPhotoRealList(info.url)
                    if (listPhoto.isNotEmpty()) {
                        view.content_img.setImageURLRound(listPhoto[0], StringUtil.dp2px(6f))
                    } else {
                        view.content_img.setImageURLRound(R.drawable.default_placeholder, StringUtil.dp2px(6f))
                    }
                    view.title_text.text = info.name
                    view.content_text.text = info.content
                    view.time_text.text = info.createTime.toSumTime2()
                    view.tonghua_text.text = info.phone
                    // An empty or null phone shows a toast; otherwise a confirm dialog opens, and
                    // the call starts only from onConfirmClick.
                    view.tonghua_text.setOnClickListener {
                        if (!baseActivity.isFastClick()) {
                            info.apply {
                                if (phone.isNullOrEmpty()) {
                                    mContext.showToast("手机号为空")
                                } else {
                                    val appTipDialogFragment = AppTipDialogFragment.newInstance("确定拨打电话$phone?")
                                    appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                        override fun onConfirmClick() {
                                            //拔打电话
                                            StringUtil.callPhoneToActivity(mContext, phone)
                                        }
                                    })
                                    // The dialog is shown through the fragment's child manager,
                                    // tagged with the dialog's class name.
                                    appTipDialogFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                                }
                            }
                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Looks up the tapped item in the shared list and passes it to XuqiuDetailActivity.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]
                    info.let {
                        XuqiuDetailActivity.newInstance(baseActivity, info)
                    }
                }
            }
        })
        //添加ItemDecoration
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Draws 0.5dp gray_e1 dividers inset 12dp on each side and none after the last row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        // Change animations run with zero duration.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Carries no data; posting an instance makes eventInfo refresh the list.
     */
    class RefreshXuqiuListEvent

}
