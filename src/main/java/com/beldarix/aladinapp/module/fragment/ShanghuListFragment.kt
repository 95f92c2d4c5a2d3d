/*
 * Shows either the saved merchants or the browsing history, chosen by the "type" argument, as a
 * paged list with refresh and load-more. A tap opens the merchant in normal mode and toggles the
 * row's selection in manage mode. The host switches modes through changeTextStatus and labels its
 * button from returnSubTitle. Selection is tracked both in mListSelected and in each bean's flags.
 * requestDeleteComment removes the selected rows on the server, then from mList, and then leaves
 * manage mode.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.ShanghuDetailActivity
import com.beldarix.aladinapp.module.activity.ViewHistoryActivity
import kotlinx.android.synthetic.main.fragment_order_list.view.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 我的收藏 (type 0) 或浏览记录 (type 1): 分页, 管理模式下选择并删除 (收藏为取消收藏)
 */
class ShanghuListFragment : BaseFragment() {

    companion object {
        fun newInstance(type: Int): ShanghuListFragment {
            val fragment = ShanghuListFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }

    /**
     * Read once in onCreate. 0 requests the saved list and any other value requests history, and
     * the delete path is chosen by whether it equals 1.
     */
    private var type = 0
    var pageNum = 1
    var isLastPage = true
    val mList = ArrayList<PersonInfoBean>()
    /**
     * Holds the same bean objects taken from mList, so removeAll on mList drops exactly the
     * selected rows.
     */
    val mListSelected = ArrayList<PersonInfoBean>()
    lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        showLoading()
        requestData(true)
        return mView
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    override fun initView(mView: View) {
        mAdapter = ShanghuListAdapter(this, mList, mContext, R.layout.item_shanghu_list, mList)
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = mList[position]
                // Outside manage mode a tap opens the merchant detail, guarded against fast double
                // taps, with status 1 passed as the last flag.
                if (!info.isShowBianjiBase) {
                    if (!mContext.isFastClick) ShanghuDetailActivity.newInstance(mContext, info.id, info.userId, info.status == 1)
                    return
                }
                // In manage mode the tap flips the bean's flag and keeps mListSelected in step.
                // Delete becomes active with any selection, and with 3 rows, selecting the third
                // turns the select-all button to 清空.
                info.isSelectBase = !info.isSelectBase
                if (info.isSelectBase) mListSelected.add(info) else mListSelected.remove(info)
                mView.delete_text.isSelected = mListSelected.isNotEmpty()
                mView.quanxuan_text.isSelected = mListSelected.size == mList.size
                mView.quanxuan_text.text = if (mListSelected.size == mList.size) "清空" else "全选"
                mAdapter.notifyItemChanged(position)
            }
        })
        mView.recycler_view.layoutManager = LinearLayoutManager(mContext)
        mView.recycler_view.adapter = mAdapter
        mView.quanxuan_text.setOnClickListener(ShanghuListSelectAllClickListener(mView, this))
        mView.delete_text.setOnClickListener(ShanghuListDeleteClickListener(mView, this))
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        // Type 0 pages the saved list alone, and other types page the history for the current user
        // ID.
        val request = if (type == 0) HttpClient.create().collectList(pageNum) else HttpClient.create().viewHistoryList(pageNum, mContext.userID)
        mContext.addSub().add(request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(if (isFirst) ShanghuListRequestDataObserver(this, true, mContext, this)
                else ShanghuListRequestMoreObserver(this, false, mContext, this)))
    }

    /**
     * Label for the host's manage button: 完成 while the delete bar shows, otherwise 管理, including
     * before the root layout exists.
     */
    fun returnSubTitle(): String =
            if (isInitRoot() && mView.delete_layout_parent.visibility == View.VISIBLE) "完成" else "管理"

    fun changeTextStatus(textView: TextView) {
        // With no layout or no rows nothing changes, so manage mode can't be entered on an empty
        // list.
        if (!isInitRoot() || mList.isEmpty()) return
        val editing = mView.delete_layout_parent.visibility != View.VISIBLE
        mView.delete_layout_parent.visibility = if (editing) View.VISIBLE else View.GONE
        mView.quanxuan_text.text = "全选"
        mView.quanxuan_text.isSelected = false
        mView.delete_text.isSelected = false
        // Entering or leaving manage mode always starts with nothing selected, and every bean
        // learns whether it is in manage mode.
        mListSelected.clear()
        mList.forEach {
            it.isShowBianjiBase = editing
            it.isSelectBase = false
        }
        mAdapter.notifyDataSetChanged()
        textView.text = returnSubTitle()
    }

    /** 宿主的管理按钮: 有数据时显示 */
    fun bianjiVisibility() {
        (activity as? ViewHistoryActivity)?.setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * 删除所选: 浏览记录按记录删除, 收藏逐个取消收藏
     */
    fun requestDeleteComment() {
        setLoading(true)
        // Copied so that later taps changing mListSelected can't change which rows are removed
        // when the reply arrives.
        val selected = ArrayList(mListSelected)
        // History rows are deleted in one call with their view IDs joined by commas, such as
        // "12,15". Saved merchants are unsaved one at a time with collectContent(id, 0), run in
        // order by concatMap, and only the last reply reaches the observer.
        val request: Observable<BaseResponse<out Any>> = if (type == 1) HttpClient.create().deleteViewHistory(selected.joinToString(",") { "${it.viewId}" }).map { it }
        else Observable.from(selected).concatMap { HttpClient.create().collectContent(it.id, 0) }.last().map { it }
        mContext.addSub().add(request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<Any>(mContext, this) {
                    override fun next(t: BaseResponse<Any>) {
                        setLoading(false)
                        mList.removeAll(selected)
                        // Leaves manage mode through the host's fabiao_text. If mList is now
                        // empty, changeTextStatus returns early, so the block below hides the
                        // delete bar and shows the no-data view.
                        changeTextStatus((activity as ViewHistoryActivity).findViewById(R.id.fabiao_text))
                        mListSelected.clear()
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            mView.delete_layout_parent.visibility = View.GONE
                            setNoDataView()
                        }
                        bianjiVisibility()
                    }
                }))
    }
}
