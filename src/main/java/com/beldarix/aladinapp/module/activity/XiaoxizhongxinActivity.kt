/*
 * Shows a message-centre list of notification categories fetched from the server, followed by one
 * locally built entry, and opens a per-category list screen when a row is tapped. onCreate reads
 * the title and calls initView, which binds an adapter to mList and starts the first load through
 * initData. requestData fetches the summaries, fills in each item's icon, title and typeBase from
 * its server type, appends the local entry and notifies the adapter. Later resumes and
 * pull-to-refresh reload the first page, and every pause posts an update event.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.NotifySimpleBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_shanghu_zhongxin.view.*

import rx.android.schedulers.AndroidSchedulers

class XiaoxizhongxinActivity : AppBaseActivity() {


    private var title = ""
    /**
     * Assigned in initView, which runs from onCreate before any request is made, so the response
     * callbacks in requestData can use it.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<NotifySimpleBean>
    /**
     * onCreate already starts a load through initData, so the first onResume skips it, and only
     * later resumes, such as returning from a category list, reload.
     */
    private var isFirstResume = true

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun onPause() {
        // Posted on every pause, before the base class's own pause handling.
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always puts this extra, defaulting to its own title argument.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            requestData(true)
        }
        isFirstResume = false
    }

    override fun initView() {
        biaoti_text.text = title
        val mContext = this.mContext

        // The adapter reads the same mList instance that requestData clears and fills, so a notify
        // call after those changes is enough to update the rows.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)

        srl.setOnRefreshListener {
            requestData(true)
        }
        // Only pull-to-refresh is enabled, so requestData is only ever called with isFirst true
        // here.
        srl.setEnableLoadmore(false)
        initData()
    }

    private fun initData() {
        // The loading view appears only for this initial load, not for refreshes triggered by pull
        // or resume.
        showLoading()
        requestData(true)

    }

    override fun retry() {
        super.retry()
        requestData(true)
    }


    private var pageNum = 1
    private var isLastPage = true
    /**
     * With isFirst true, the list is cleared and the whole adapter is notified. With false, new
     * rows are appended and only their range is notified.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is added to the context's subscription holder, and results are
        // delivered on the main thread so the views can be touched directly.
        mContext.addSub().add(HttpClient.create().notifySimple()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<NotifySimpleBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<NotifySimpleBean>>) {
                        showContentView()
                        val data = t.data
                        // Both indicators are stopped on success whichever gesture started the
                        // load. If data is null, the list and adapter are left unchanged.
                        srl.finishLoadmore()
                        srl.finishRefresh()
                        data?.let {
                            if (isFirst) {
                                mList.clear()

                            }
                            // The size is taken before appending, so a range insert covers the
                            // server items plus the local entry. For example, with 3 rows and 2
                            // items returned, the call is notifyItemRangeInserted(3, 3).
                            val position = mList.size
                            val iterator = data.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                item.apply {
                                    // Items whose type is neither 0 nor 1 are added without these
                                    // fields being set here.
                                    if (type == 0) {
                                        imgResourceBase = R.drawable.xxzx_xitongxiaoxi
                                        titleBase = "系统通知"
                                        typeBase = TYPE_XITONG_TONGZHI
                                    } else if (type == 1) {
                                        imgResourceBase = R.drawable.xxzx_liuyanzhongxin
                                        titleBase = "留言中心"
                                        typeBase = TYPE_LIUYANZHONGXIN
                                    }
                                }
                            }
                            mList.addAll(data)
                            // Always append a local entry for points messages
                            val bean = NotifySimpleBean()
                            bean.apply {
                                imgResourceBase = R.drawable.xxzx_jifenxiaoxi
                                titleBase = "积分消息"
                                typeBase = TYPE_JIFENXIAOXI
                            }
                            mList.add(bean)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {

                                // The count is mList.size minus position, which equals the number
                                // of server items plus one.
                                mAdapter.notifyItemRangeInserted(position, mList.size - position)
                            }
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }

                            if (isLastPage) {
                                recycler_view.addFooterView(mViewBottom)
                            } else {
                                recycler_view.removeFooterView(mViewBottom)
                            }
                        }
                    }

                    // The base error handling runs first, then both indicators are finished with a
                    // false flag.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                }))
    }

    /**
     * These are the typeBase codes that the click listener routes on, and they are assigned while
     * a response is processed.
     */
    val TYPE_XITONG_TONGZHI = 0
    val TYPE_LIUYANZHONGXIN = 1
    val TYPE_JIFENXIAOXI = 2

    val mList = ArrayList<NotifySimpleBean>()
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<NotifySimpleBean>): BaseRecyclerAdapter<NotifySimpleBean> {
        val mAdapter = object : BaseRecyclerAdapter<NotifySimpleBean>(R.layout.item_shanghu_zhongxin, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // list is the mList passed in by initView, so positions match the rows that
                    // requestData built.
                    val info = list[position]
                    holder.itemView.apply {
                        list_img.setImageResource(info.imgResourceBase)
                        list_text.text = info.titleBase
                        // The numeric count is always hidden, and only the badge image shows when
                        // notReadNum is above zero.
                        unread_num_text.visibility = View.GONE
                        unread_num_img.visibility = if (info.notReadNum > 0) View.VISIBLE else View.GONE
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                // Rapid repeat taps are dropped, so the target list screen is not opened twice.
                if (isFastClick()) {
                    return
                }
                val info = list[position]
                val typeBase = info.typeBase
                // Each typeBase opens its own list screen, and a row whose typeBase matches none
                // of the three opens nothing.
                if (typeBase == TYPE_XITONG_TONGZHI) {
                    NotifyListActivity.newInstance(mContext)
                } else if (typeBase == TYPE_LIUYANZHONGXIN) {
                    LiuyanListActivity.newInstance(mContext)
                } else if (typeBase == TYPE_JIFENXIAOXI) {
                    JifenMsgListActivity.newInstance(mContext)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(baseActivity).apply {
            setShowLastLine(false)
            setSpan(R.dimen.dp_05)
            setRightPadding(R.dimen.dp_12)
            setLeftPadding(R.dimen.dp_12)
            setColorResource(R.color.gray_e1)
        }.build()
        recyclerView.addItemDecoration(itemDecoration)
        // A zero change duration stops changed rows from cross-fading. The !! throws if the
        // RecyclerView has no item animator.
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        /**
         * Callers may omit the title, in which case the default string is passed as the extra.
         */
        fun newInstance(mContext: Context, title: String = "消息中心") {
            mContext.startActivity(Intent(mContext, XiaoxizhongxinActivity::class.java).putExtra("title", title))
        }
    }
}
