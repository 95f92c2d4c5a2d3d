/*
 * Shows a single-choice list of industry entries fetched from the server and reports the chosen
 * one back to the caller. onCreate reads the title and preselected id from the intent, then
 * initView wires the confirm text, builds the adapter over mList and triggers the first request.
 * requestData refills mList on the main thread, marks a preselected entry and refreshes the
 * adapter. A tap on a row moves the selection to that row. Confirm scans mList for the first
 * selected entry, posts it as an UpdateEvent with type 3, and closes the screen.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity.UpdateEvent

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_hangye_list.view.*

import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class HangyeSelectActivity : AppBaseActivity() {


    /**
     * Assigned in initView before initData runs, so the response callbacks in requestData always
     * find it initialized.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
    /**
     * Id of the entry to preselect; 0 means the first entry is preselected instead.
     */
    private var jobId = 0
    private var title = ""
    /**
     * Reset to 1 whenever a first-page request starts.
     */
    private var pageNum = 1
    /**
     * Decides, after each successful response, whether the bottom footer view is added or removed.
     */
    private var isLastPage = true
    /**
     * Shared by the adapter, the row click handler and the confirm handler, so every selection
     * change is made on these same objects.
     */
    val mList = ArrayList<KindInfoBean>()


    companion object {


        // Both extras are read back in onCreate, and the title defaults to "行业" when the caller
        // omits it.
        fun newInstance(mContext: Context, jobId: Int, title: String = "行业") {
            mContext.startActivity(Intent(mContext, HangyeSelectActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("jobId", jobId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // Falls back to the field's current value, 0, so a missing extra means the first entry
        // gets preselected.
        jobId = intent.getIntExtra("jobId", jobId)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        biaoti_text.text = title
        fabiao_text.text = "确定"
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                // If no entry is selected, the event still goes out with an empty name and id 0.
                var name = ""
                var id = 0
                // Take the first selected industry
                run outing@{
                    mList.forEach {
                        if (it.isSelectBase) {
                            name = it.name
                            // The bean keeps ids as strings, so a non-numeric id makes toInt throw
                            // here.
                            id = it.id.toInt()
                            return@outing
                        }
                    }
                }
                // Inside apply, unqualified names resolve to the UpdateEvent's members before the
                // activity's own.
                EventBus.getDefault().post(UpdateEvent().apply {
                    this.name = name
                    jobId = id
                    type = 3
                })
                finish()
            }

        }
        // The adapter must exist before initData, because the response handler notifies it.
        mAdapter = initMainRecyclerAdapter(getMContext(), recycler_view, mList)
        // Pull-to-refresh and load-more are off; only retry requests again.
        srl.setEnableRefresh(false)
        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setEnableLoadmore(false)
        initData()
    }


    private fun initData() {
        showLoading()
        requestData(true)
    }


    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * 请求数据
     * isFirst 是否第一页
     */
    private fun requestData(isFirst: Boolean) {
        // A first-page request also clears mList in the response, so retry and refresh replace the
        // list rather than append to it.
        if (isFirst) {
            pageNum = 1
        }
        getMContext().addSub().add(
                HttpClient.create().hangyeList().observeOn(AndroidSchedulers.mainThread()).subscribe(
                        object : HttpObserver<List<KindInfoBean>>(getMContext(), this@HangyeSelectActivity) {
                            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                                showContentView()
                                srl.finishLoadmore()
                                srl.finishRefresh()
                                t.data?.let { list ->
                                    if (isFirst) {
                                        mList.clear()
                                    }
                                    // This is the insertion point for appended rows. For example,
                                    // with 5 rows already shown and 3 arriving, rows 5 to 7 are
                                    // inserted.
                                    val start = mList.size
                                    // With jobId 0, the first entry is marked. Otherwise it is the
                                    // first entry whose string id equals jobId, so jobId 7 matches
                                    // id "7", and when nothing matches no entry is selected.
                                    if(jobId==0 && list.isNotEmpty()){
                                        list[0].isSelectBase=true
                                    } else {
                                        for (item in list) {
                                            if (item.id == jobId.toString()) {
                                                item.isSelectBase = true
                                                break
                                            }
                                        }
                                    }
                                    mList.addAll(list)
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        mAdapter.notifyItemRangeInserted(start, list.size)
                                    }
                                    // The confirm text is made visible only when the list has
                                    // entries, so an empty result shows the no-data view instead.
                                    if (mList.isEmpty()) {
                                        setNoDataView()
                                    }else{
                                        fabiao_text.visibility=View.VISIBLE
                                    }
                                    if (isLastPage) {
                                        recycler_view.addFooterView(getMViewBottom())
                                    } else {
                                        recycler_view.removeFooterView(getMViewBottom())
                                    }
                                }
                            }

                            // Passing false tells the refresh layout that the load failed, instead
                            // of ending it as a success.
                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)

                                srl.finishLoadmore(false)
                                srl.finishRefresh(false)
                            }

                        }))
    }


    /**
     * This builds the adapter, the row click selection, the divider decoration and the layout
     * manager for the given RecyclerView, and returns the adapter for later notifications.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {

        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_hangye_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val dataBean = list[position]
                    val itemView = holder.itemView
                    // The name label is hidden for a null or empty name and for any name
                    // containing "其他", while keeping its space in the row.
                    if (dataBean.name.isNullOrEmpty()) {
                        itemView.hangye_tip_text.visibility = View.INVISIBLE
                    } else {
                        itemView.hangye_tip_text.visibility = if(dataBean.name.contains("其他")) View.INVISIBLE else View.VISIBLE
                    }
                    // The label background is chosen by position band: 0–2, 3–4, 5–6, 7–9 and
                    // 10–11 each get their own drawable, and every row from 12 on shares the last
                    // one. For example, row 8 gets corner_small_bg_hangye4.
                    when (position) {
                        in 0..2 -> {
                            itemView.hangye_tip_text.setBackgroundResource(R.drawable.corner_small_bg_hangye1)
                        }
                        in 3..4 -> {
                            itemView.hangye_tip_text.setBackgroundResource(R.drawable.corner_small_bg_hangye2)
                        }
                        in 5..6 -> {
                            itemView.hangye_tip_text.setBackgroundResource(R.drawable.corner_small_bg_hangye3)
                        }
                        in 7..9 -> {
                            itemView.hangye_tip_text.setBackgroundResource(R.drawable.corner_small_bg_hangye4)
                        }
                        in 10..11 -> {
                            itemView.hangye_tip_text.setBackgroundResource(R.drawable.corner_small_bg_hangye5)
                        }
                        else -> {
                            itemView.hangye_tip_text.setBackgroundResource(R.drawable.corner_small_bg_hangye6)
                        }
                    }
                    itemView.hangye_tip_text.text = dataBean.name
                    itemView.content_text.text = dataBean.description
                    // INVISIBLE rather than GONE keeps row widths stable whether or not the mark
                    // shows.
                    itemView.select_tip_img.visibility = if (dataBean.isSelectBase) View.VISIBLE else View.INVISIBLE
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val dataBean = list[position]
                // Tapping the row that is already selected does nothing, so a tap can never leave
                // the list without a selection.
                if (!dataBean.isSelectBase) {
                    list.forEach {
                        it.isSelectBase = false
                    }
                    dataBean.isSelectBase = true
                    // The whole list is refreshed because the previously selected position is not
                    // tracked.
                    adapter.notifyDataSetChanged()
                }
            }

        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayout.VERTICAL
        // This draws divider lines between rows with left and right padding, but no line after the
        // last row.
        val decoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(decoration)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration stops rows from cross-fading when they rebind after a selection
        // change.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }


}
