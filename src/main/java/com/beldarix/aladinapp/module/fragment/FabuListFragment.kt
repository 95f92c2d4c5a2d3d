/*
 * Shows a paged, pull-to-refresh list of DataInfoBean rows fetched with HttpClient.xuqiuList, and
 * adds an edit mode in which rows can be selected and deleted together through deleteXuqiu.
 * requestData fills mList page by page, and the adapter from initMainRecyclerAdapter reads mList
 * directly, so every change to it is followed by a notify call. Whether delete_layout_parent is
 * visible is the edit-mode flag; changeTextStatus, requestData, requestDeleteData and the click
 * handlers all read or set it. Selection is held twice, as isSelectBase on each bean and as the
 * mListSelected list, and the handlers update both together. After a delete the fragment posts
 * RefreshXuqiuListEvent, which eventInfo receives to reload the list when FabuListActivity is not
 * in front.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.FabuActivity
import com.beldarix.aladinapp.module.activity.FabuListActivity
import com.beldarix.aladinapp.module.activity.XuqiuDetailActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_order_list.view.*
import kotlinx.android.synthetic.main.item_xuqiu_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class FabuListFragment : BaseFragment() {

    /**
     * Assigned in initView from initMainRecyclerAdapter. It wraps mList itself rather than a copy,
     * so the list only changes on screen after a notify call.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    private var status: Int = 0
    /**
     * Next page to ask the server for. A refresh resets it to 1, and each response carrying data
     * adds one, so after the first page loads, a load-more asks for page 2.
     */
    var pageNum = 1

    /**
     * Taken from each page response. While true, load-more is disabled and mViewBottom is shown as
     * a footer.
     */
    var isLastPage = true

    /**
     * When true, the list is requested with user id 0 instead of the logged-in user's id,
     * bianji_text is hidden on every row, and a row click opens XuqiuDetailActivity instead of
     * FabuActivity.
     */
    var isFromMain = false

    val mList = arrayListOf<DataInfoBean>()

    /**
     * Rows picked in edit mode. Select-all is judged by comparing its size with mList's size, so a
     * bean must appear in it at most once.
     */
    val mListSelected = arrayListOf<DataInfoBean>()

    /**
     * The host's edit-toggle label, stored by changeTextStatus. It stays null until that method is
     * first called, so later uses go through ?. and are skipped while it is null.
     */
    private var bianjiText: TextView? = null

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    companion object {
        /**
         * The values go into the arguments bundle, which onCreate reads back. status defaults to
         * 0.
         */
        fun newInstance(isFromMain: Boolean, status: Int = 0): FabuListFragment {

            val args = Bundle()
            val fragment = FabuListFragment()
            args.putBoolean("isFromMain", isFromMain)
            args.putInt("status", status)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            status = arguments!!.getInt("status")
            // A missing key falls back to false here, the same as getBoolean's own default.
            isFromMain = arguments?.getBoolean("isFromMain") ?: false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    /**
     * Scrolls to the top and triggers a refresh at once. The header drag rate is set to 1 only
     * around the autoRefresh call and set back to 2.5 afterwards. Nothing happens before the root
     * layout exists, because mView's children are not there yet.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Lazy first load. When the fragment becomes visible after its view exists but before the root
     * layout has been built, it builds the root and starts loading page 1.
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

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Every call builds the root layout and starts a full page-1 load, including the loading view
     * from initData.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Gives the label that matches the current edit state: "完成" while the delete bar is visible,
     * otherwise "管理", and "管理" before the root layout exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot()) {
            "管理"
        } else {
            if (mView.delete_layout_parent.visibility == View.VISIBLE) {
                "完成"
            } else {
                "管理"
            }
        }
    }

    /**
     * Toggles edit mode and keeps the passed label in bianjiText for later resets. With an empty
     * list nothing changes, not even the label, so edit mode can't be entered with no rows.
     * Leaving edit mode clears both the flags and mListSelected. Entering it clears mListSelected
     * and shows the checkbox on every row.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            if (mList.isNotEmpty()) {
                if (mView.delete_layout_parent.visibility == View.VISIBLE) {
                    textview.text = "管理"
                    mView.delete_layout_parent.visibility = View.GONE
                    //取消全选
                    mView.quanxuan_text.text = "全选"
                    mView.quanxuan_text.isSelected = false
                    mView.delete_text.isSelected = false
                    //清空集合
                    mListSelected.clear()
                    //刷新列表界面,添加动画
                    mList.forEachIndexed { _, dataInfoBase ->
                        dataInfoBase.isShowBianjiBase = false
                        dataInfoBase.isSelectBase = false
                    }
                    // A full rebind makes the adapter's initView move each content_layout back to
                    // 0 and hide select_tip_img.
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    mView.delete_layout_parent.visibility = View.VISIBLE
                    //取消全选
                    mView.quanxuan_text.text = "全选"
                    mView.quanxuan_text.isSelected = false
                    mView.delete_text.isSelected = false
                    //清空集合
                    mListSelected.clear()
                    //刷新列表界面,添加动画
                    mList.forEachIndexed { _, dataInfoBase ->
                        dataInfoBase.isShowBianjiBase = true
                    }
                    // The rebind shifts each row's content right and shows its select_tip_img,
                    // because isShowBianjiBase is now true.
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView(mView: View) {
        mView.delete_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // delete_text.isSelected means at least one row is picked. Select-all and row
                // clicks set it, so an empty selection only gets a toast and no request.
                if (mView.delete_text.isSelected) {
                    AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                        .apply {
                            setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    // Deletion starts only from the dialog's confirm callback, and
                                    // it always uses the current selection.
                                    requestDeleteData()
                                }
                            })
                        }
                        .show(childFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    mContext.showToast("请至少选择一个")
                }
            }

        })

        //全选
        mView.quanxuan_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Select all fills mListSelected with every row. Clearing empties it, so both stay in
                // step with the isSelectBase flags.
                if (!mView.quanxuan_text.isSelected) {
                    //更换text
                    mView.quanxuan_text.text = "清空"
                    mView.quanxuan_text.isSelected = true
                    mView.delete_text.isSelected = true

                    //清空集合
                    mListSelected.clear()
                    //刷新列表界面
                    mList.forEachIndexed { _, dataInfoBase ->
                        dataInfoBase.isSelectBase = true
                        mListSelected.add(dataInfoBase)
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    //取消全选
                    mView.quanxuan_text.text = "全选"
                    mView.quanxuan_text.isSelected = false
                    mView.delete_text.isSelected = false

                    //清空集合
                    mListSelected.clear()
                    //刷新列表界面
                    mList.forEachIndexed { _, dataInfoBase ->
                        dataInfoBase.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        })

        // The adapter is built over mList, the same list that requestData and requestDeleteData
        // change.
        mAdapter = initMainRecyclerAdapter(
            mContext,
            mView.recycler_view,
            mList
        )

        //下拉刷新加载
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down reloads from page 1 and replaces the list.
                requestData(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // A pull-up appends page pageNum to the end of the list.
                requestData(false)
            }
        })
    }

    //删除数据
    private fun requestDeleteData(singleId: String = "") {
        setLoading(true)
        val size = mListSelected.size
        var ids = ""
        if (singleId.isEmpty()) {
            for (index in 0 until size) {
                // The first id goes in without a separator, so the string never starts with a
                // comma.
                if (TextUtils.isEmpty(ids)) {
                    ids += mListSelected[index].id
                } else {
                    ids = ids + "," + mListSelected[index].id
                }
            }
        } else {
            ids = singleId
        }

        mContext.addSub().add(
            HttpClient.create()
                .deleteXuqiu(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    // On success, edit mode ends as in changeTextStatus, and the deleted rows are
                    // taken out of the local list instead of reloading it.
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        mView.delete_layout_parent.visibility = View.GONE
                        //取消全选
                        mView.quanxuan_text.text = "全选"
                        mView.quanxuan_text.isSelected = false
                        mView.delete_text.isSelected = false
                        bianjiText?.text = "管理"
                        //清空集合
                        mListSelected.clear()
                        //刷新列表界面
                        for (position in mList.size - 1 downTo 0) {
                            val dataInfoBase = mList[position]
                            dataInfoBase.isShowBianjiBase = false
                            if (dataInfoBase.isSelectBase) {
                                mList.removeAt(position)
                            }
                        }
                        mAdapter.notifyDataSetChanged()

                        // When every row was deleted, the empty view is shown, and
                        // bianjiVisibility then hides the host's toggle.
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }

                        //判断编辑是否显示
                        bianjiVisibility()

                        // This fragment also subscribes to this event through eventInfo, as do any
                        // other subscribers.
                        EventBusUtil.post(XuqiuFragment.RefreshXuqiuListEvent())
                    }
                })
        )
    }


    /**
     * Shows the loading view, then requests page 1. A successful response replaces it through
     * showContentView.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Called to try again after a failure. It repeats the first load from page 1.
     */
    override fun retry() {
        showLoading()
        requestData(true)
    }

    /**
     * Refreshes only after the root exists, and only when AppManager.isForeground reports that
     * FabuListActivity is not in front. So the event this screen posts after its own delete does
     * not reload it while that activity is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: XuqiuFragment.RefreshXuqiuListEvent) {
        if (isInitRoot()) {
            if (!AppManager.isForeground(mContext, FabuListActivity::class.java.name)) {
                clickBottomRefresh()
            }
        }
    }

    /**
     * Loads one page. isFirst resets the page number, clears the list and rebinds everything.
     * Otherwise the new rows are appended and only their range is notified.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
            HttpClient.create()
                .xuqiuList(if (isFromMain) 0 else mContext.getUserID(), pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        // One callback serves both refresh and load-more, so both indicators are
                        // stopped whichever one started it.
                        showContentView()
                        mView.srl.finishLoadmore()
                        mView.srl.finishRefresh()
                        // With no data, the method returns after stopping the indicators. pageNum
                        // stays unchanged, so the next load-more asks for the same page again.
                        val basePageInfoBean = t.data ?: return
                        pageNum++
                        isLastPage = basePageInfoBean.isIsLastPage
                        mView.srl.setEnableLoadmore(!isLastPage)
                        if (isFirst) {
                            // A refresh leaves edit mode first, so no selection outlives its rows.
                            if (mView.delete_layout_parent.visibility == View.VISIBLE) bianjiText?.let { changeTextStatus(it) }
                            mList.clear()
                        }
                        // The old size is where the new rows start. With 20 rows and a page of 10,
                        // rows 20 to 29 are reported as inserted.
                        val position = mList.size
                        // Rows loaded in edit mode join it unselected, so select-all no longer holds.
                        val isShow = mView.delete_layout_parent.visibility == View.VISIBLE
                        basePageInfoBean.list.forEach { it.isShowBianjiBase = isShow }
                        mList.addAll(basePageInfoBean.list)
                        if (mListSelected.size != mList.size) {
                            mView.quanxuan_text.text = "全选"
                            mView.quanxuan_text.isSelected = false
                        }
                        // A refresh replaced the whole list, so everything is rebound. A load-more
                        // only notifies the appended range.
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            if (basePageInfoBean.list != null) {
                                mAdapter.notifyItemRangeInserted(
                                    position,
                                    basePageInfoBean.list.size
                                )
                            }
                        }

                        // The empty view is shown only when the list is still empty after this
                        // page was added.
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }

                        //判断编辑是否显示
                        bianjiVisibility()

                        // The bottom footer appears only once the last page is reached. On earlier
                        // pages it is removed again.
                        if (isLastPage) {
                            mView.recycler_view.addFooterView(mViewBottom)
                        } else {
                            mView.recycler_view.removeFooterView(mViewBottom)
                        }
                    }

                    // Both indicators are finished with false so the refresh layout reports
                    // failure. The page number is left unchanged.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        mView.srl.finishLoadmore(false)
                        mView.srl.finishRefresh(false)
                    }
                })
        )
    }

    /**
     * Tells the hosting FabuListActivity to hide its edit toggle when the list is empty and show
     * it otherwise. This only happens while the fragment is attached and mContext is that
     * activity, so other hosts are unaffected.
     */
    internal fun bianjiVisibility() {
        if (null != activity && mContext is FabuListActivity) {
            (mContext as FabuListActivity).setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Builds the row adapter over list, sets the click behaviour for edit mode and normal mode,
     * and adds a vertical layout manager and a divider to recyclerView before returning the
     * adapter.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val mAdapter: BaseRecyclerAdapter<DataInfoBean> =
            object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_xuqiu_list, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                // Row views are reused, so every bind sets the translation, checkbox visibility
                // and selected state from the bean instead of relying on earlier state.
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder !is MainViewHolder) return
                    val info = list[position]
                    val itemView = holder.itemView

                    // Horizontal offset for edit mode, the sum of dp2px(22) and dp2px(12). The
                    // content is pushed right by this amount while select_tip_img is visible.
                    val distance =
                        (StringUtil.dp2px(22F) + StringUtil.dp2px(12F)).toFloat()
                    val endLeft =
                        0F

                    // Duration 0 makes the shift instant. Edit rows always go from 0 to distance,
                    // and other rows go from their current translation back to 0, so a reused
                    // shifted view is reset.
                    if (info.isShowBianjiBase) {
                        ViewAnimator.animate(itemView.content_layout)
                            .translationX(0F, distance)
                            .interpolator(AccelerateDecelerateInterpolator())
                            .duration(0)
                            .start()
                        itemView.select_tip_img.visibility = View.VISIBLE
                    } else {
                        ViewAnimator.animate(itemView.content_layout)
                            .translationX(itemView.content_layout.translationX, endLeft)
                            .interpolator(AccelerateDecelerateInterpolator())
                            .duration(0)
                            .start()
                        itemView.select_tip_img.visibility = View.GONE
                    }
                    itemView.select_tip_img.isSelected = info.isSelectBase

                    // The per-row bianji_text is shown only when the list was not opened with
                    // isFromMain.
                    itemView.bianji_text.visibility = if (isFromMain) View.GONE else View.VISIBLE

                    //显示图片
                    val listPhoto = StringUtil.getPhotoRealList(info.url)
                    if (listPhoto.isNotEmpty()) {
                        itemView.content_img.setImageURLRound(listPhoto[0], StringUtil.dp2px(6F))
                    } else {
                        itemView.content_img.setImageURLRound(
                            R.drawable.default_placeholder,
                            StringUtil.dp2px(6F)
                        )
                    }
                    itemView.title_text.text = info.name
                    itemView.content_text.text = info.content
                    itemView.time_text.text = info.createTime.toSumTime2()
                    itemView.tonghua_text.text = info.phone
                    // Quick repeat taps are ignored. A null or empty phone only shows a toast.
                    // Otherwise the number is called only after the user confirms in the dialog.
                    itemView.tonghua_text.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (baseActivity.isFastClick()) return
                            if (info.phone == null || info.phone.isEmpty()) {
                                this@FabuListFragment.mContext.showToast("手机号为空")
                                return
                            }

                            AppTipDialogFragment.newInstance("确定拨打电话${info.phone}?")
                                .apply {
                                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                                        override fun onConfirmClick() {
                                            StringUtil.callPhoneToActivity(this@FabuListFragment.mContext, info.phone)
                                        }
                                    }
                                }
                                .show(
                                    this@FabuListFragment.childFragmentManager,
                                    AppTipDialogFragment::class.java.name
                                )
                        }

                    })
                }
            }
        // In edit mode a tap toggles the row's selection. Outside edit mode it opens a screen for
        // the row.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                val itemView = holder.itemView
                if (info.isShowBianjiBase) {
                    // The checkbox view's selected state decides the toggle. It matches
                    // info.isSelectBase because bind sets it from the bean. The flag, the view and
                    // mListSelected change together.
                    if (itemView.select_tip_img.isSelected) {
                        itemView.select_tip_img.isSelected = false
                        info.isSelectBase = false
                        mListSelected.remove(info)
                    } else {
                        itemView.select_tip_img.isSelected = true
                        info.isSelectBase = true
                        mListSelected.add(info)
                    }

                    // The delete button counts as active whenever at least one row is picked. The
                    // select-all label then follows whether every row is picked.
                    if (mListSelected.size > 0) {
                        mView.delete_text.isSelected = true
                        // Everything counts as selected when the counts match. This relies on
                        // mListSelected never holding the same bean twice, which the toggle on
                        // select_tip_img keeps.
                        if (mListSelected.size == list.size) {
                            this@FabuListFragment.mView.quanxuan_text.isSelected = true
                            this@FabuListFragment.mView.quanxuan_text.text = "清空"
                        } else {
                            this@FabuListFragment.mView.quanxuan_text.isSelected = false
                            this@FabuListFragment.mView.quanxuan_text.text = "全选"
                        }
                    } else {
                        mView.delete_text.isSelected = false
                        this@FabuListFragment.mView.quanxuan_text.isSelected = false
                        this@FabuListFragment.mView.quanxuan_text.text = "全选"
                    }
                } else {
                    // Quick repeat taps are ignored, so one tap cannot open the screen twice.
                    if (baseActivity.isFastClick()) return
                    if (!isFromMain) {
                        FabuActivity.newInstance(baseActivity, info)
                    } else {
                        XuqiuDetailActivity.newInstance(baseActivity, info)
                    }
                }
            }

        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // Row dividers have left and right padding, and no line is drawn after the last row.
        val itemDecoration = LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        // Setting changeDuration to 0 makes the notify calls rebind rows without a change
        // animation. Bind itself then moves the content instantly.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
