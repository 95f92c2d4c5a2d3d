/*
 * Ends the pull-to-refresh and load-more animations, then merges one page of PersonInfoBean
 * results into the MainFragment recommendation list and its adapter. A first load replaces the
 * list and redraws it. Each later page is appended and announced as an inserted range. A failed
 * request ends both animations with a failure state and leaves the list and page counter
 * unchanged.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.aladinapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MainFragmentDataObserver(private val mainFragment: MainFragment,
                               private val isFirst: Boolean,
                               activity: BaseActivity,
                               view: BaseView) : HttpObserver<BasePageInfoBean<PersonInfoBean>>(activity, view) {

    override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
        // Both finish calls run before the null check, so the spinners stop even when the response
        // carries no data.
        mainFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        mainFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        // When data is null, refresh and load-more are finished and the list stays as it was.
        val data = t.data ?: return

        if (isFirst) {
            // A first load replaces the existing entries, so a refresh does not add to the old
            // list.
            mainFragment.mListTj.clear()
        }

        // pageNum advances on every non-null response, including a first load, so the next request
        // asks for the following page.
        mainFragment.pageNum++
        val position = mainFragment.mListTj.size
        mainFragment.mListTj.addAll(data.list)
        if (isFirst) {
            mainFragment.mAdapterTj.notifyDataSetChanged()
        } else {
            data.list?.let {
                mainFragment.mAdapterTj.notifyItemRangeInserted(position, it.size)
            }
        }


        // The recommendation block is hidden while the merged list is empty and is shown again
        // once it holds any entry.
        mainFragment.mView!!.findViewById<LinearLayout>(R.id.tuijian_layout).visibility = if (mainFragment.mListTj.isEmpty()) View.GONE else View.VISIBLE

    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)

        // Passing false marks the refresh or load-more as failed, and pageNum is not advanced.
        mainFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        mainFragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }

}
