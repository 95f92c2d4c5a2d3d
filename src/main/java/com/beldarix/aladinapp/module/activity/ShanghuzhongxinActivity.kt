/*
 * Shows a fixed three-entry menu in a vertical list and opens a different screen for each entry.
 * requestData fetches the current user's info, rebuilds the entries from three index-aligned
 * arrays, and keeps the returned profile in info. The click handler reads info to open the
 * data-management screen. Pull-to-refresh, load-more, retry and an EventBus update event all call
 * requestData, so the list and info are refreshed on each of those paths.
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
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_shanghu_zhongxin.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class ShanghuzhongxinActivity : AppBaseActivity() {
    private var title: String = ""
    private var pageNum: Int = 1
    private var isLastPage = true
    private var TYPE_WODEXINXI = 0
    private val TYPE_ZILIAOGUANLI = 1
    private val TYPE_JIFENCHONGZHI = 2
    /**
     * Index i of titles, types and imgs describe one entry, so the three arrays must keep the same
     * length and order; a shorter imgs would make imgs[index] throw while the list is being built.
     */
    private val titles = arrayOf("我的信息",
        "资料管理", "积分充值"
    )
    private val types = arrayOf(
        TYPE_WODEXINXI,
        TYPE_ZILIAOGUANLI,
        TYPE_JIFENCHONGZHI
    )
    private val imgs = arrayOf(R.drawable.shzx_wodexinxi,
        R.drawable.shzx_ziliaoguanli, R.drawable.shzx_jifenchongzhi
    )
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Filled only inside requestData's success callback, so it stays empty until the first
     * response arrives.
     */
    private val mList = arrayListOf<BaseDataBean>()
    /**
     * Set from the latest successful userInfo response that carries data; stays null until then,
     * and the data-management entry ignores clicks while it is null.
     */
    private var info : PersonInfoBean?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title always comes from the extra that newInstance puts in, which defaults to the
        // merchant-center title.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        // mAdapter wraps mList directly, so requestData changes the rows by mutating mList and
        // calling notifyDataSetChanged.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setOnLoadmoreListener {
            requestData(false)
        }
        initData()
    }



    /**
     * Runs on the main thread because requestData touches views; only events whose type is 1
     * trigger a reload from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (event.type == 1) {
            requestData(true)
        }
    }

    private fun initData() {
        // The loading state is cleared by showContentView once the first response succeeds.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * isFirst is true for the initial load, refresh, retry and update events, and false only for
     * load-more; either way, the same single user-info request is made.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
            HttpClient.create()
                .userInfo(mContext.userID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this@ShanghuzhongxinActivity) {
                    // This is called on the main thread because of observeOn, so the list and
                    // refresh layout can be updated here directly.
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        // Clearing before rebuilding keeps the list at exactly three rows, so
                        // repeated refreshes or load-mores do not append duplicates.
                        mList.clear()
                        titles.forEachIndexed { index, _ ->
                            val mBaseDataBean = BaseDataBean()
                            mBaseDataBean.imgResourceBase = imgs[index]
                            mBaseDataBean.titleBase = titles[index]
                            mBaseDataBean.typeBase = types[index]
                            mList.add(mBaseDataBean)
                        }
                        mAdapter.notifyDataSetChanged()
                        // Both finish calls run whichever gesture started the request, so neither
                        // spinner is left running.
                        srl.finishLoadmore()
                        srl.finishRefresh()
                        val data = t.data
                        // A response without data keeps the previously loaded info instead of
                        // wiping it.
                        if (data != null) {
                            info = data
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        // Passing false ends the spinners in their failed state.
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                })
        )
    }

    //初始化主界面的列表
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<BaseDataBean>

    ): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_shanghu_zhongxin, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item = list[position]
                    with(holder.itemView) {
                        list_img.setImageResource(item.imgResourceBase)
                        list_text.text = item.titleBase
                        // The unread badge views in the shared row layout are always hidden for
                        // these entries.
                        unread_num_text.visibility = View.GONE
                        unread_num_img.visibility = View.GONE
                    }
                }
            }
        }
        //Item点击事件
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // isFastClick filters rapid repeat taps so one tap cannot start the same screen
                // twice.
                if (!isFastClick()) {
                    val item = list[position]
                    when (item.typeBase) {
                        TYPE_WODEXINXI -> { //我的消息
                            XiaoxizhongxinActivity.newInstance(mContext)
                        }
                        TYPE_ZILIAOGUANLI -> {  //资料管理
                            // Copying the field to a local lets the null check smart-cast it,
                            // since the property is mutable.
                            val info = info
                            if (info != null) {
                                // A non-zero company-authentication id selects company mode; for
                                // example, id 0 gives isGongsi false, and the sale authentication
                                // info is passed instead.
                                val isGongsi = info.companyAuthenticationInfo.id != 0
                                RenzhengActivity.newInstance(
                                    mContext,
                                    isGongsi,
                                    if (isGongsi) info.companyAuthenticationInfo else info.saleAuthenticationInfo
                                )
                            }
                        }
                        TYPE_JIFENCHONGZHI -> { //积分充值
                            JifenChongzhiActivity.newInstance(mContext)
                        }
                    }
                }
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity) // 创建系统定义好的线性布局
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration =
            LinearItemDecoration.Builder(baseActivity).setShowLastLine(false) //是否显示最后一行的分割线
                .setSpan(R.dimen.dp_05) //分割线的距离
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        // 系统定义去掉更新时的闪烁动画
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        //设置适配器
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        /**
         * Callers can override the title shown in the header; it is passed through the "title"
         * extra that onCreate reads.
         */
        fun newInstance(mContext: Context, title: String = "商户中心") {
            mContext.startActivity(
                Intent(mContext, ShanghuzhongxinActivity::class.java)
                    .putExtra("title", title)
            )
        }
    }
}
