/*
 * Applies a page of person records to ShanghuListFragment, like the data observer, but keeps edit
 * mode across pages. Each incoming row takes its edit flag from whether the delete bar is showing,
 * so new rows look like the rows already listed. Once the rows are added, the select-all control
 * drops back to unselected if the selected count no longer equals the list size. Paging, spinner,
 * empty-view and footer handling match the data observer, and errors only stop the spinners as
 * failed.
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

class ShanghuListRequestMoreObserver(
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
        t.data?.let {
            // Counts one successful page so the next load asks for the following one.
            listFragment.pageNum++
            listFragment.isLastPage = it.isIsLastPage
            listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!listFragment.isLastPage)
            if (isFirst) {
                listFragment.mList.clear()
            }
            // The size before appending gives the first position of the new rows for
            // notifyItemRangeInserted.
            val position = listFragment.mList.size
            // Rows loaded in edit mode join it unselected, so select-all no longer holds.
            val editing = listFragment.mView.delete_layout_parent.visibility == View.VISIBLE
            // The flag is set before the rows enter mList, so the adapter draws them in the same
            // edit state as the rows above.
            it.list?.forEach { row -> row.isShowBianjiBase = editing }
            it.list?.let { list -> listFragment.mList.addAll(list) }
            // Example: 20 rows, all selected, then 10 more arrive. 20 differs from 30, so the
            // label goes back to "全选" and the next tap selects all again.
            if (listFragment.mListSelected.size != listFragment.mList.size) {
                listFragment.mView.quanxuan_text.text = "全选"
                listFragment.mView.quanxuan_text.isSelected = false
            }
            if (isFirst) {
                // On isFirst every row was replaced, so only a full redraw fits.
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
            // The footer is added only on the last page and removed otherwise.
            if (listFragment.isLastPage) {
                listFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(listFragment.mViewBottom)
            } else {
                listFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(listFragment.mViewBottom)
            }

        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        // false ends load-more and refresh in their failed state.
        listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        listFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }
}
