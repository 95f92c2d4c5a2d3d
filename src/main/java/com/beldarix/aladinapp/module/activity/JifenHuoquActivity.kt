/*
 * Shows the user's points balance and a fixed list of five ways to earn points, all filled from
 * one points-detail request. requestData fetches the detail. On success, initViewData fills the
 * header and tip text, copies the sign-in flag into isSignIn, and calls initListData to rebuild
 * mList, which the adapter from initMainRecyclerAdapter renders. Each row's button dispatches on
 * its typeBase: sharing and gifting open dialogs, top-up opens another screen, and sign-in calls
 * requestQiandao. Sign-in, gifting, pull-to-refresh and retry all end by calling requestData, so
 * the balance and row states are reloaded.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.JifenDetailInfoBean
import cn.beldarix.baseframe.bean.QiandaoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.chat.AppShareDialogFragment
import com.beldarix.aladinapp.module.dialog.QiandaoDialogFragment
import com.beldarix.aladinapp.module.dialog.SongjifenDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import rx.android.schedulers.AndroidSchedulers

class JifenHuoquActivity : AppBaseActivity() {


    /**
     * Row type codes. initListData assigns them in array order and the row click handler switches
     * on them, so both places must agree; TYPE_ZHUCE has an empty branch and does nothing on
     * click.
     */
    val TYPE_ZHUCE = 0
    val TYPE_SHARE = 1
    val TYPE_QIANDAO = 2
    val TYPE_CHONGZHI = 3
    val TYPE_YONGHUZENGSONG = 4

    /**
     * Set before the sign-in request is sent and cleared only in that request's error callback, so
     * later taps in this activity instance show the already-signed toast instead of sending
     * another request; requestData never resets it.
     */
    var isClickedQiandao = false

    /**
     * The server's sign-in flag, copied in initViewData; 0 means not yet signed and is the only
     * value that enables the sign-in row's button. requestQiandao sets it to 1 before the response
     * and back to 0 on error.
     */
    var isSignIn = 0

    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    private var pageNum = 1 //分页的页码数
    private var isLastPage = true

    /**
     * Shared by reference with the adapter, which reads rows from it by position; initListData
     * clears and refills it in place and then notifies, so it must not be reassigned.
     */
    private val mList = arrayListOf<BaseDataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_jifen_huoqu
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()


    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        val contentView = findViewById<TypeFaceTextView>(R.id.biaoti_text)
        contentView.text = "积分"
        // Pull-to-refresh reloads the whole detail; the refresh indicator is stopped inside
        // requestData's callbacks, with a failure flag on error.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {


            override fun onRefresh(refreshLayout: RefreshLayout) {

                requestData()


            }
        })


        val mAdapterRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        // The adapter is kept in the lateinit field that initListData notifies, so it must be
        // assigned before any response can arrive.
        mAdapter = initMainRecyclerAdapter(mContext, mAdapterRecyclerView, mList)




        // The balance block and the used-points block below both open the same detail list screen.
        findViewById<LinearLayout>(R.id.wodejifen_layout).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View) {
                if (isFastClick()) {
                    return
                }
                JifenMsgListActivity.newInstance(mContext, "积分明细")
            }
        })


        findViewById<LinearLayout>(R.id.xiaohao_jifen_layout).setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View) {
                if (isFastClick()) {
                    return
                }
                JifenMsgListActivity.newInstance(mContext, "积分明细")
            }
        })

        // Runs last in initView, after mAdapter is assigned.
        initData()

    }

    /**
     * Rebuilds the five rows from parallel arrays indexed together, so all five arrays must keep
     * the same length and order because the loop runs over contents.size. Only the share text
     * depends on server data: with singleShareAddIntegralNum 5 and maxShareObtainIntegralNum 3, it
     * reads 5 per share and at most 15 per day.
     */
    private fun initListData(info: JifenDetailInfoBean) {
        mList.clear()

        val imgs = arrayOf(R.drawable.zhucejifen,  R.drawable.lijifenxiang, R.drawable.jifenqiandao, R.drawable.chongzhijifen, R.drawable.jifenxzengsongf)
        val contents = arrayOf("赶快注册，享更多好礼", "每分享一次可获得" + info.singleShareAddIntegralNum + "个积分（每天最多得" + (info.singleShareAddIntegralNum * info.maxShareObtainIntegralNum) + "积分）"
                ,  "立即签到，得更多积分", "立即充值，充的越多送的越多", "立即赠送，享更多好礼")
        val titles = arrayOf("注册送积分",  "立即分享", "签到得积分", "充值购买积分", "用户间赠送")
        val tips = arrayOf( "立即注册", "立即分享", "立即签到", "立即充值", "立即赠送")
        val types = arrayOf(TYPE_ZHUCE, TYPE_SHARE, TYPE_QIANDAO, TYPE_CHONGZHI, TYPE_YONGHUZENGSONG)

        for (i in 0..contents.size - 1) {
            val bean = BaseDataBean()
            bean.contentBase = contents[i]
            bean.titleBase = titles[i]
            bean.tipBase = tips[i]
            bean.imgResourceBase = imgs[i]
            bean.typeBase = types[i]
            // Only the first row, registration, is marked selected, which the adapter turns into a
            // disabled button; the sign-in row's enabled state comes from isSignIn instead.
            bean.isSelectBase = i == 0
            mList.add(bean)
        }


        mAdapter.notifyDataSetChanged()



    }


    /**
     * Only the first load shows the loading state; refresh and retry call requestData directly.
     */
    private fun initData() {
        showLoading()
        requestData()


    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: JifenDetailInfoBean) {
        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(mContext.getUserUrl())
        findViewById<TypeFaceTextView>(R.id.name_text).text = mContext.getUserName()

        // Both counts are shown without sign, so a used amount of -20 displays as 20.
        findViewById<TypeFaceTextView>(R.id.wodejifen).text = Math.abs(info.integral) .toString()
        findViewById<TypeFaceTextView>(R.id.xiaohao_jifen).text = Math.abs(info.getAlreadyUseIntegral()).toString()

        findViewById<TypeFaceTextView>(R.id.tip_text).text = AppUtil.putStrSearch(mContext, "*", "*积分消耗方式：每个业务模块展示每天扣除" + info.getShowConsumeIntegralNum() + "个积分,商户可设置自己所有的信息是否展示,选择不展示则不扣分." , R.color.red_f0)

        // Must be set before initListData, because the adapter reads isSignIn when the rows are
        // rebound.
        isSignIn = info.isSignIn

        initListData(info)
    }

    /**
     * The subscription is added to mContext.addSub(). Results are observed on the main thread
     * because both callbacks touch views. On success, the content view is shown and both refresh
     * and load-more are finished before the data is applied.
     */
    internal fun requestData() {
        mContext.addSub().add(HttpClient.create().jifenDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<JifenDetailInfoBean?>(mContext, this@JifenHuoquActivity) {

                    override fun next(t: BaseResponse<JifenDetailInfoBean?>) {

                        showContentView()
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        val data = t.data
                        // When the response carries no data, the header and rows keep their
                        // previous values.
                        if (null != data) {
                            initViewData(data)
                        }


                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)

                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)


                    }
                }))
    }


    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 立即签到  执行网络请求  领取积分成功后弹出对话框
     */
    internal fun requestQiandao(info: BaseDataBean) {
        // The update is optimistic. Before any response, the guard and isSignIn are set and the
        // row is marked selected, so its button is disabled at once. The error callback reverts
        // all three. On success, a dialog shows signInNum, integral and tomorrow's amount, and the
        // detail is reloaded.
        if (!isClickedQiandao) {
            setLoading(true)
            isClickedQiandao = true
            isSignIn = 1
            info.isSelectBase = true
            mAdapter.notifyDataSetChanged()
            mContext.addSub().add(HttpClient.create().qiandao()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<QiandaoBean?>(mContext, this@JifenHuoquActivity) {

                        override fun next(t: BaseResponse<QiandaoBean?>) {

                            setLoading(false)
                            val data = t.data

                            if (null != data) {
                                val dialog = QiandaoDialogFragment.newInstance(data.signInNum, data.integral, "明天签到可得到" + data.tomorrowIntegral + "积分")
                                dialog.show(supportFragmentManager, QiandaoDialogFragment::class.java.getName())
                            }
                            // Reloads even when data is null, so isSignIn is overwritten by the
                            // server's value.
                            requestData()

                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            isClickedQiandao = false
                            isSignIn = 0
                            info.isSelectBase = false
                            mAdapter.notifyDataSetChanged()

                        }
                    }))
        } else {
            // Reached whenever the guard is still set in this instance, including after a
            // successful sign-in.
            mContext.showToast("今日已签到,不可重复签到")

        }
    }

    /**
     * Builds the row adapter over the shared list and attaches it to the recycler. Nested
     * scrolling is turned off on the recycler view.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        recyclerView.setNestedScrollingEnabled(false)

        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_jifen_huoqu, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list.get(position)
                    val itemView = holder.itemView
                    itemView.findViewById<ImageView>(R.id.tip_img).setImageResource(info.imgResourceBase)
                    itemView.findViewById<TypeFaceTextView>(R.id.title_message).text = info.titleBase
                    itemView.findViewById<TypeFaceTextView>(R.id.content_message).text = info.contentBase
                    itemView.findViewById<TypeFaceTextView>(R.id.confirm_text_item).text = info.tipBase

                    // By default a selected row's button is disabled. A row whose tip text
                    // contains 签到 is instead enabled only while isSignIn is 0, so that check
                    // depends on the tip text rather than typeBase.
                    itemView.findViewById<TypeFaceTextView>(R.id.confirm_text_item).isEnabled = !info.isSelectBase
                    if (info.tipBase.contains("签到")) {
                        itemView.findViewById<TypeFaceTextView>(R.id.confirm_text_item).isEnabled = isSignIn == 0
                    }

                    // The listener is replaced on every bind and captures that row's bean, which
                    // requestQiandao then mutates.
                    itemView.findViewById<TypeFaceTextView>(R.id.confirm_text_item).setOnClickListener(object : View.OnClickListener {


                        override fun onClick(v: View) {


                            // Repeated rapid taps are dropped before any dialog or request starts.
                            if (mContext.isFastClick()) {
                                return
                            }

                            when (info.typeBase) {

                                TYPE_ZHUCE -> {
                                }
                                TYPE_SHARE -> {
                                    val dialog = AppShareDialogFragment.newInstance()
                                    dialog.show(supportFragmentManager, AppShareDialogFragment::class.java.getName())
                                }
                                TYPE_QIANDAO -> {
                                    requestQiandao(info)
                                }
                                TYPE_CHONGZHI -> {
                                    JifenChongzhiActivity.newInstance(mContext)
                                }
                                TYPE_YONGHUZENGSONG -> {
                                    val dialog = SongjifenDialogFragment.newInstance(true)
                                    // On confirm, the keyboard is hidden and the entered amount
                                    // and phone are passed as-is to requestSongjifen.
                                    dialog.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                                        override fun onConfirmClick(content: String, phone: String) {
                                            AppUtil.hideInput(this@JifenHuoquActivity)
                                            requestSongjifen(content, phone)
                                        }
                                    })
                                    dialog.show(supportFragmentManager, SongjifenDialogFragment::class.java.getName())

                                }
                            }
                        }
                    })
                }
            }

        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL


        // Draws a divider between rows, inset 12dp on each side, with none after the last row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()


        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.getItemAnimator()
        // Sets the change animation to zero length, so rows redrawn after a change notification do
        // not cross-fade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter



        return mAdapter
    }

    /**
     * 赠送积分
     */
    internal fun requestSongjifen(integral: String, phone: String) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create().zengsongJifen(0, 0, integral, phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this@JifenHuoquActivity) {

                    override fun next(t: BaseResponse<String?>) {

                        setLoading(false)
                        mContext.showToastCenterText("成功赠送${integral}积分")
                        requestData()

                    }

                }))


    }

    companion object {
        /**
         * Starts this screen only when mContext.isNoLoginToLogin() returns true; otherwise nothing
         * is started here.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, JifenHuoquActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }
}
