/*
 * Base for a paged list whose rows can be selected and deleted in bulk. Subclasses supply the row
 * layout, the page and delete requests, row ids and row binding. The host's 管理/完成 button calls
 * changeTextStatus, which toggles edit mode by showing or hiding delete_layout_parent; that
 * visibility is the only edit flag. Selection lives both in each row's isSelectBase and in
 * mListSelected, and every change goes through updateSelection to refresh the 全选/清空 and delete
 * buttons. Each load rebuilds the selection by id, and requestDeleteData sends the selected ids
 * and drops those rows on success.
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
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import kotlinx.android.synthetic.main.fragment_order_list.view.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 可管理的分页列表: 管理/完成 切换选择模式, 全选, 删除所选
 */
abstract class EditListFragment<T : BaseDataBean> : BaseFragment() {

    val mList = ArrayList<T>()
    /**
     * Holds selected rows, always taken from mList itself, so removeAll in requestDeleteData finds
     * them.
     */
    private val mListSelected = ArrayList<T>()
    private lateinit var mAdapter: BaseRecyclerAdapter<T>
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a response with
     * data.
     */
    private var pageNum = 1

    abstract val itemLayoutId: Int

    abstract fun requestPage(page: Int): Observable<BaseResponse<BasePageInfoBean<T>>>

    abstract fun requestDelete(ids: String): Observable<BaseResponse<String>>

    /**
     * The id both carries the selection across reloads and forms the comma-separated delete
     * request.
     */
    abstract fun idOf(item: T): Int

    abstract fun bindRow(itemView: View, item: T)

    /** 列表是否为空变了, 宿主据此显示或隐藏管理按钮 */
    abstract fun onListChanged(isEmpty: Boolean)

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    override fun getEmptyLayout(): View {
        return mView.srl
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

    /**
     * Edit mode is read from the delete bar's visibility and is false before the root layout
     * exists.
     */
    private val isEditing get() = isInitRoot() && mView.delete_layout_parent.visibility == View.VISIBLE

    fun returnSubTitle(): String = if (isEditing) "完成" else "管理"

    /** 宿主的 管理/完成 按钮, 删除后改回 管理 */
    private var subTitleText: TextView? = null

    /**
     * The button is stored even when nothing else happens, so a later delete can reset its text.
     */
    fun changeTextStatus(textView: TextView) {
        subTitleText = textView
        // Without a root layout, or with an empty list, edit mode is not entered and the text
        // stays as it is.
        if (!isInitRoot() || mList.isEmpty()) return
        setEditing(!isEditing)
        textView.text = returnSubTitle()
    }

    private fun setEditing(editing: Boolean) {
        mView.delete_layout_parent.visibility = if (editing) View.VISIBLE else View.GONE
        // Both entering and leaving edit mode start from an empty selection.
        selectAll(false)
    }

    private fun selectAll(select: Boolean) {
        mListSelected.clear()
        mList.forEach { it.isSelectBase = select }
        if (select) mListSelected.addAll(mList)
        updateSelection()
    }

    private fun updateSelection() {
        // Example: 3 of 3 selected shows 清空; 2 of 3, or an empty list, shows 全选.
        val all = mListSelected.isNotEmpty() && mListSelected.size == mList.size
        mView.quanxuan_text.isSelected = all
        mView.quanxuan_text.text = if (all) "清空" else "全选"
        mView.delete_text.isSelected = mListSelected.isNotEmpty()
        // Rows are redrawn so their select marks match isSelectBase and edit mode.
        mAdapter.notifyDataSetChanged()
    }

    override fun initView(mView: View) {
        mAdapter = object : BaseRecyclerAdapter<T>(itemLayoutId, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val item = mList[position]
                // Select marks are visible only in edit mode.
                holder.itemView.findViewById<View>(R.id.select_tip_img).visibility = if (isEditing) View.VISIBLE else View.GONE
                holder.itemView.findViewById<View>(R.id.select_tip_img).isSelected = item.isSelectBase
                bindRow(holder.itemView, item)
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps outside edit mode, or at a position past mList, do nothing.
                if (!isEditing || position !in mList.indices) return
                val item = mList[position]
                item.isSelectBase = !item.isSelectBase
                if (item.isSelectBase) mListSelected.add(item) else mListSelected.remove(item)
                updateSelection()
            }
        })
        mView.recycler_view.layoutManager = LinearLayoutManager(mContext)
        mView.recycler_view.adapter = mAdapter
        // The button's own selected state decides: when all rows are selected the tap clears them,
        // otherwise it selects all.
        mView.quanxuan_text.setOnClickListener { selectAll(!mView.quanxuan_text.isSelected) }
        mView.delete_text.setOnClickListener {
            if (mListSelected.isEmpty()) {
                mContext.showToast("请至少选择一个")
                return@setOnClickListener
            }
            val dialog = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
            dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                // Deletion starts only after the user confirms in the tip dialog.
                override fun onConfirmClick() = requestDeleteData()
            })
            dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
        }
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    private fun requestData(isFirst: Boolean) {
        // 未登录时不请求: 宿主请一次登录, 登录后再 retry
        if (!mContext.isLoginOnly) {
            // The refresh spinner is stopped and the empty view is shown instead of data.
            mView.srl.finishRefresh()
            setNoDataView()
            return
        }
        if (isFirst) pageNum = 1
        mContext.addSub().add(requestPage(pageNum).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<T>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<T>>) {
                        showContentView()
                        mView.srl.finishRefresh()
                        mView.srl.finishLoadmore()
                        // Null data stops here after the spinners are finished, leaving pageNum
                        // and the selection unchanged.
                        val data = t.data ?: return
                        pageNum++
                        mView.srl.setEnableLoadmore(!data.isIsLastPage)
                        if (isFirst) mList.clear()
                        mList.addAll(data.list)
                        // 选择按 id 延续到新行, 删除时移除的是列表里的这些行
                        val selected = mListSelected.map { idOf(it) }.toSet()
                        mListSelected.clear()
                        mList.forEach { it.isSelectBase = idOf(it) in selected }
                        mListSelected.addAll(mList.filter { it.isSelectBase })
                        updateSelection()
                        if (mList.isEmpty()) setNoDataView()
                        onListChanged(mList.isEmpty())
                        // The bottom footer is shown only once the last page has loaded.
                        if (data.isIsLastPage) mView.recycler_view.addFooterView(mViewBottom) else mView.recycler_view.removeFooterView(mViewBottom)
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        mView.srl.finishRefresh(false)
                        mView.srl.finishLoadmore(false)
                    }
                }))
    }

    private fun requestDeleteData() {
        setLoading(true)
        // Example: selected ids 3, 7 and 9 are sent as "3,7,9".
        mContext.addSub().add(requestDelete(mListSelected.joinToString(",") { idOf(it).toString() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // Rows are removed as the same objects that were selected, which all come
                        // from mList.
                        mList.removeAll(mListSelected)
                        // Edit mode is left, the selection cleared and rows redrawn, so the button
                        // text is set back to 管理 next.
                        setEditing(false)
                        subTitleText?.text = returnSubTitle()
                        if (mList.isEmpty()) setNoDataView()
                        onListChanged(mList.isEmpty())
                    }
                }))
    }
}
