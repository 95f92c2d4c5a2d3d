/*
 * Applies one page of person records from the server to ShanghuListFragment's shared state. It
 * stops both refresh spinners, moves pageNum on, records isLastPage, then either replaces mList
 * (isFirst) or appends to it before notifying the adapter. After that it updates the empty view,
 * the edit button and the end-of-list footer. On failure it stops the spinners with a failed
 * result after the base error handling.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.aladinapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_order_list.view.*

class ShanghuListRequestDataObserver(
    private val listFragment: ShanghuListFragment,
    private val isFirst: Boolean,
    activity: BaseActivity,
    view: BaseView
) :
    HttpObserver<BasePageInfoBean<PersonInfoBean>>(activity, view) {

    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
        listFragment.showContentView()
        listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        // When data is null, the list, page counter and footer stay as they were; only the
        // spinners stop.
        t.data?.let {
            // pageNum goes up once per successful page, so the next request asks for the page
            // after this one.
            listFragment.pageNum++
            listFragment.isLastPage = it.isIsLastPage
            // Load-more is turned off on the last page, so pulling up no longer fires a request.
            listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!listFragment.isLastPage)
            if (isFirst) {
                // A refresh leaves edit mode first, so no selection outlives its rows.
                if (listFragment.mView.delete_layout_parent.visibility == View.VISIBLE) listFragment.changeTextStatus(listFragment.activity!!.findViewById(R.id.fabiao_text))
                listFragment.mList.clear()
            }
            // The old size is read before addAll. For example, 20 rows plus a page of 10 makes
            // this 20, and the insert notifies 10 items starting there.
            val position = listFragment.mList.size
            it.list?.let { list -> listFragment.mList.addAll(list) }
            if (isFirst) {
                // A refresh replaced every row, so the whole list is redrawn; an append notifies
                // only the new range.
                listFragment.mAdapter.notifyDataSetChanged()
            } else {
                it.list?.let {
                    listFragment.mAdapter.notifyItemRangeInserted(position, it.size)
                }
            }
            if (listFragment.mList.isEmpty()) {
                listFragment.setNoDataView()
            }
            listFragment.bianjiVisibility()
            // The footer is added only on the last page and removed on every other page.
            if (listFragment.isLastPage) {
                listFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(listFragment.mViewBottom)
            } else {
                listFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(listFragment.mViewBottom)
            }

        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        // Passing false makes SmartRefreshLayout end each spinner in its failed state instead of
        // success.
        listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }
}
