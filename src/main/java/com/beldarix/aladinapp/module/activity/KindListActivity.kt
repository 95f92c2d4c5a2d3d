/*
 * Shows a four-column grid of shop categories fetched from shanghuKindListMore and opens
 * ShangHuListActivity for a tapped category. onCreate reads the title, then initView binds the
 * adapter to mList, wires pull-to-refresh and load-more to requestData, and has initData make the
 * first request behind a loading view. requestData is the one path that fills mList: a refresh
 * replaces the list, a load-more appends to it, and both stop the refresh layout's animation on
 * success or error. The adapter and its click handler read that same mList, so its notify calls
 * keep the grid in step.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURL

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_main_kind.view.*

import rx.android.schedulers.AndroidSchedulers

/**
 * 店铺分类
 */
class KindListActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context, title: String = "更多" ) {
            mContext.startActivity(
                Intent(mContext, KindListActivity::class.java).putExtra("title", title)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    private var title = ""
    lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
    /**
     * Reset to 1 on refresh and increased after each successful response, but never sent with the
     * request.
     */
    var pageNum = 1
    /**
     * Set true on every successful response, so load-more is disabled and the bottom footer is
     * added after the first page arrives.
     */
    var isLastPage = true

    val mList = ArrayList<KindInfoBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        biaoti_text.text = title
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        srl.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                requestData(true)
            }
        })
        srl.setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(it: RefreshLayout) {
                requestData(false)
            }

        })
        initData()
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    /**
     * Repeats a full first-page load after the base retry handling.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        // The subscription is added to mContext.addSub(), and results are observed on the main
        // thread, where the views and mList are changed.
        mContext.addSub().add(HttpClient.create().shanghuKindListMore()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this@KindListActivity) {
                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                    // Ends whichever animation is running and marks it failed; mList and the
                    // adapter stay unchanged.
                    srl.finishLoadmore(false)
                    srl.finishRefresh(false)
                }

                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    showContentView()
                    srl.finishLoadmore()
                    srl.finishRefresh()
                    // A response with null data only shows the content view and stops the
                    // animations; the list is left as it was.
                    t.data?.let {
                        pageNum++
                        isLastPage = true
                        srl.setEnableLoadmore(!isLastPage)
                        if (isFirst) mList.clear()
                        // Index where the appended items start: with 8 items shown and 4 arriving,
                        // the call below becomes notifyItemRangeInserted(8, 4).
                        val position = mList.size
                        mList.addAll(it)

                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else mAdapter.notifyItemRangeInserted(position, it.size)

                        // Checked after the merge, so only an empty result with nothing already
                        // shown triggers the no-data view.
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                        if (isLastPage) recycler_view.addFooterView(mViewBottom) else recycler_view.removeFooterView(
                            mViewBottom
                        )


                    }

                }
            }))


    }

    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView, list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        var mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.item_main_kind,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    // Reads from the list passed in, which is mList, so the row matches the
                    // adapter position.
                    val info = list[position]
                    view.kind_img.setImageURL(info.url)
                    view.kind_text.text = info.name
                }
            }
        }
        mAdapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                super.onItemLongClickListener(position, holder)

            }

            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                // Ignores taps that isFastClick flags, so a quick repeat does not open the next
                // screen twice.
                if (baseActivity.isFastClick) return
                val info = list[position]
                // Passes the category's name and id on; mContext here is the activity's own, not
                // the baseActivity parameter.
                ShangHuListActivity.newInstance(
                    mContext,
                    info.name,
                    info.id

                )
            }

        }
        // Four cells per row, scrolling vertically.
        val manager = GridLayoutManager(
            baseActivity,
            4
        )
        manager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration stops changed items from animating when they rebind.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
