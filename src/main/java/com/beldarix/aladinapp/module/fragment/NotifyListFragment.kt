/*
 * Shows a paged, pull-to-refresh list of notifications loaded from the server, with an edit mode
 * for selecting and deleting rows in bulk. requestData appends each page to mList, and the adapter
 * built in initMainRecyclerAdapter draws each bean from its edit and selection flags. Edit mode is
 * on while delete_layout_parent is visible. changeTextStatus, the select-all and delete buttons,
 * item clicks and the delete response all read or reset that visibility, the bean flags and
 * mListSelected together. The host's manage label reaches this class through changeTextStatus and
 * is kept in bianjiText. bianjiVisibility tells a NotifyListActivity host whether to show that
 * label.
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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.NotifyListBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.NotifyListActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

/**
 * Paged list of notifications with an edit mode for multi-delete. Each row's edit and selection
 * state lives on the bean (isShowBianjiBase, isSelectBase), and the selected beans are also kept
 * in mListSelected.
 */
class NotifyListFragment : BaseFragment() {
    /**
     * Read from the "status" argument in onCreate. It stays 0 when the fragment has no arguments.
     */
    private var status: Int = 0
    /**
     * Next page to request. requestData(true) resets it to 1, and each successful response with
     * data increments it, so after page 1 loads it holds 2.
     */
    var pageNum = 1
    /**
     * Starts true and is overwritten by every response with data. It drives whether load-more is
     * enabled and whether the bottom footer is shown.
     */
    var isLastPage = true
    /**
     * Backing list for the adapter, which holds this same instance. Every change to it here is
     * followed by a notify call on mAdapter.
     */
    val mList = arrayListOf<NotifyListBean>()
    /**
     * Holds the selected beans. Its size is compared with the list size to decide whether the
     * select-all label reads "清空" or "全选".
     */
    val mListSelected = arrayListOf<NotifyListBean>()
    /**
     * Assigned in initView. Code that touches it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<NotifyListBean>
    /**
     * The manage label last passed to changeTextStatus. It is null until that first call, so the
     * ?. updates in the delete response and the refresh path leave the host label alone until
     * then.
     */
    private var bianjiText: TextView? = null

    companion object {
        /**
         * Puts status into the arguments bundle under "status", the key that onCreate reads back.
         */
        fun newInstance(status: Int = 0): NotifyListFragment {
            val fragment = NotifyListFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Hands the refresh layout to the base class as this fragment's empty-layout view.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            status = getInt("status")
        }
    }

    override fun getLayoutId() = R.layout.fragment_order_list

    /**
     * Scrolls to the top and starts a refresh with no delay. The max drag rate is set to 1 before
     * autoRefresh and restored to 2.5 after it, so the programmatic pull uses 1 while user drags
     * use 2.5.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Skipped until the root layout exists, because every step looks up views in mView.
        if (isInitRoot) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Builds the root and loads data the first time the page becomes visible, if the view exists
     * but the root has not been built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser) {
            if (!isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root and starts the first page load at once, without waiting for a visibility
     * hint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Gives the host the label text: "完成" while the delete bar is visible, and "管理" otherwise or
     * before the root exists.
     */
    fun returnSubTitle(): String {
        return if (!isInitRoot) {
            "管理"
        } else {
            val isShow = mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE
            if (isShow) {
                "完成"
            } else {
                "管理"
            }
        }
    }

    /**
     * Toggles edit mode. It does nothing until the root is built or while the list is empty. Both
     * directions clear mListSelected and reset the select-all and delete buttons. Leaving edit mode also
     * unselects every item.
     */
    fun changeTextStatus(textview: TextView) {
        // The textview is stored before the empty-list check, so bianjiText is set even when the
        // toggle itself is ignored.
        if (isInitRoot) {
            bianjiText = textview
            if (mList.isNotEmpty()) {
                val isShow = mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE
                if (isShow) {
                    textview.text = "管理"
                    mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListSelected.clear()
                    mList.forEach {
                        it.isShowBianjiBase = false
                        it.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListSelected.clear()
                    mList.forEach {
                        it.isShowBianjiBase = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView(mView: View) {
        // delete_text's selected state means that at least one row is selected. It is set by
        // select-all and by item clicks whenever mListSelected is non-empty, and an unselected
        // button only shows a toast.
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val fragment = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Called with the default empty id, so the whole current selection is
                        // deleted.
                        requestDeleteData()
                    }
                })
                // Shown through childFragmentManager, so the dialog belongs to this fragment
                // rather than to the activity.
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                mContext.showToast("请至少选择一个")
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            // The selected state of the select-all button means every item is currently selected.
            // A click inverts it and rebuilds mListSelected to match.
            val isShow = mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected
            if (!isShow) {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                mListSelected.clear()
                mList.forEach {
                    it.isSelectBase = true
                    mListSelected.add(it)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListSelected.clear()
                mList.forEach {
                    it.isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        // mList itself is passed in, so the adapter reads the same list that requestData and the
        // delete response change.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            // Pull-to-refresh reloads from page 1. Load-more below requests pageNum and appends
            // the result.
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * An empty singleId deletes everything in mListSelected, whose ids are joined with commas (ids 3, 7,
     * 9 give "3,7,9"). A non-empty singleId replaces the selection entirely.
     */
    private fun requestDeleteData(singleId: String = "") {
        setLoading(true)
        var ids = ""
        if (singleId.isEmpty()) {
            mListSelected.forEach {
                // The first id goes in bare and later ones get a leading comma, so the string has
                // no leading comma.
                if (TextUtils.isEmpty(ids)) {
                    ids += it.id
                } else {
                    ids += ",${it.id}"
                }
            }
        } else {
            ids = singleId
        }
        // Responses are observed on the main thread because next() changes views and the adapter.
        mContext.addSub()
                .add(
                        HttpClient.create().deleteNotify(ids)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<String>(mContext, this) {
                                    override fun next(t: BaseResponse<String>) {
                                        setLoading(false)
                                        // A successful delete leaves edit mode like
                                        // changeTextStatus does, except that selected rows are
                                        // removed instead of unselected. Removal is chosen by each
                                        // bean's isSelectBase flag.
                                        mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                                        bianjiText?.text = "管理"
                                        mListSelected.clear()
                                        // walk backwards so removing selected items keeps the remaining indices valid
                                        (mList.size - 1 downTo 0).forEach { i ->
                                            val item = mList[i]
                                            item.run {
                                                isShowBianjiBase = false
                                                if (isSelectBase) {
                                                    // Example: with [a, b, c] and a and c selected, i=2
                                                    // removes c, i=1 keeps b and i=0 removes a, which
                                                    // leaves [b].
                                                    mList.removeAt(i)
                                                }
                                            }
                                        }
                                        // A full refresh is used because the removed rows can be
                                        // scattered through the list.
                                        mAdapter.notifyDataSetChanged()
                                        // When every row was deleted, the no-data view is shown
                                        // and bianjiVisibility hides the host's manage label.
                                        if (mList.isEmpty()) {
                                            setNoDataView()
                                        }
                                        bianjiVisibility()
                                    }
                                })
                )
    }

    /**
     * Shows the loading state, then loads page 1. retry below follows the same two steps.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        showLoading()
        requestData(true)
    }

    /**
     * isFirst resets pageNum to 1 before the request. pageNum only advances when a response
     * carries data, so a failed load-more asks for the same page again next time.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub()
                .add(
                        HttpClient.create().notifyList(pageNum)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<BasePageInfoBean<NotifyListBean>>(mContext, this@NotifyListFragment) {
                                    override fun next(t: BaseResponse<BasePageInfoBean<NotifyListBean>>) {
                                        showContentView()
                                        // Both indicators are finished because either a refresh or
                                        // a load-more may be in progress.
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                                        t.data?.apply {
                                            pageNum++
                                            isLastPage = this.isIsLastPage
                                            // Example: when page 3 reports it is the last page,
                                            // pageNum becomes 4 and load-more is switched off.
                                            mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                            if (isFirst) {
                                                // A refresh leaves edit mode first, so no selection
                                                // outlives its rows.
                                                if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) bianjiText?.let { changeTextStatus(it) }
                                                mList.clear()
                                            }
                                            // The old size is captured before addAll so the insert
                                            // range starts at the old end. Example: 20 rows plus
                                            // 10 new ones gives notifyItemRangeInserted(20, 10).
                                            val position = mList.size
                                            // Rows loaded in edit mode join it unselected, so
                                            // select-all no longer holds.
                                            val isShow = mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE
                                            this.list.forEach { it.isShowBianjiBase = isShow }
                                            mList.addAll(this.list)
                                            if (mListSelected.size != mList.size) {
                                                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                                                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                                            }
                                            // A refresh replaced the whole list, so it needs a
                                            // full notify. A load-more only appended rows.
                                            if (isFirst) {
                                                mAdapter.notifyDataSetChanged()
                                            } else {
                                                this.list?.apply {
                                                    mAdapter.notifyItemRangeInserted(position, this.size)
                                                }
                                            }
                                            if (mList.isEmpty()) {
                                                setNoDataView()
                                            }
                                            bianjiVisibility()
                                            // The bottom footer mViewBottom is attached only while
                                            // the last page has been reached.
                                            if (isLastPage) {
                                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                            } else {
                                                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                            }
                                        }
                                    }

                                    // Both indicators are finished with false to mark the failure.
                                    // pageNum and mList stay unchanged.
                                    override fun error(errorInfo: String?) {
                                        super.error(errorInfo)
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                                        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                                    }
                                })
                )
    }

    internal fun bianjiVisibility() {
        // Only acts while the fragment is attached and hosted by a NotifyListActivity. It hides
        // the host's manage label when mList is empty.
        if (activity != null && mContext is NotifyListActivity) {
            (mContext as NotifyListActivity).setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
        }
    }

    /**
     * Builds the adapter over the given list, wires edit-mode item clicks, and sets up the
     * divider, layout manager and change animation on the recycler view.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<NotifyListBean>): BaseRecyclerAdapter<NotifyListBean> {
        val mAdapter = object : BaseRecyclerAdapter<NotifyListBean>(R.layout.item_notify_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // list is the same object as mList, so positions match the fragment's list.
                    val info = list[position]
                    val view = holder.itemView
                    // How far the content slides right in edit mode to make room for the select
                    // button: dp2px of 22 plus dp2px of 12.
                    val distance = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                    if (info.isShowBianjiBase) {
                        // Duration 0 makes the shift instant. Every bind in edit mode moves the
                        // content from 0 to distance.
                        ViewAnimator
                                .animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(0f, distance.toFloat()).interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()
                        view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                    } else {
                        // Moves back from the current offset to 0, so a recycled view that was
                        // shifted for edit mode is reset.
                        ViewAnimator
                                .animate(view.findViewById<LinearLayout>(R.id.content_layout))
                                .translationX(
                                        view.findViewById<LinearLayout>(R.id.content_layout).translationX,
                                        0f)
                                .interpolator(AccelerateDecelerateInterpolator())
                                .duration(0)
                                .start()
                        view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
                    }
                    // Selection is restored from the bean on every bind because row views are
                    // recycled between beans.
                    view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
                    // The unread marker shows only for beans whose status is 0.
                    view.findViewById<ImageView>(R.id.unread_num_img).visibility = if (info.status != 0) View.GONE else View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.title_text).text = "系统消息"
                    view.findViewById<TypeFaceTextView>(R.id.time_text).text = toSumTime2(info.createTime)
                    view.findViewById<TypeFaceTextView>(R.id.content_text).text = info.content
                    view.findViewById<TypeFaceTextView>(R.id.tip_text).visibility = View.GONE
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Clicks have an effect only in edit mode. The button state, the bean flag and mListSelected
            // are updated together so the three stay in step.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Reads the bean by adapter position from the shared list, so this needs list and
                // adapter to be in step.
                val info = list[position]
                val view = holder.itemView
                if (info.isShowBianjiBase) {
                    if (view.findViewById<ImageButton>(R.id.select_tip_img).isSelected) {
                        view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = false
                        info.isSelectBase = false
                        mListSelected.remove(info)
                    } else {
                        view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = true
                        info.isSelectBase = true
                        mListSelected.add(info)
                    }
                    if (mListSelected.isNotEmpty()) {
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        // Example: with 5 rows, the fifth selection makes the sizes equal, so
                        // select-all switches to "清空".
                        if (mListSelected.size == list.size) {
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                        } else {
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }
                    } else {
                        mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    }
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Divider of dp_05 thickness with dp_12 side padding, also drawn below the last row.
        val itemDecoration: RecyclerView.ItemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        // A change duration of 0 makes rows rebound by notify calls appear at once, without the
        // default change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        // The adapter is attached here and also returned so initView can store it in mAdapter.
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
