/*
 * Shows the current user's company and sales authentication states, loaded from the userInfo
 * request, and opens the matching authentication screen when a row is tapped. onCreate calls
 * initView, which sets the title, wires pull-to-refresh and then calls initData to show the
 * loading state and send the first requestData. Each successful response goes through
 * initViewData, which rewrites both status labels and re-binds both row click listeners from that
 * response. Pull-to-refresh, retry and an UpdateEvent whose type is 1 all reload through the same
 * requestData path.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_shanghu_ruzhu.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class ShanghuruzhuActivity : AppBaseActivity() {
    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_shanghu_ruzhu
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        biaoti_text.text = "入驻商户"

        // Pull-to-refresh reloads the whole user info from scratch, with no paging involved.
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })

        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
        // Only 1 marks the label selected; -1 and 0 each get their own text, and any other value,
        // such as 2, falls into the else branch.
        when (info.companyAuthenticationInfo.status) {
            1 -> {
                gongsi_renzheng_text.isSelected = true
                gongsi_renzheng_text.text = "已认证"
            }
            -1 -> {
                gongsi_renzheng_text.isSelected = false
                gongsi_renzheng_text.text = "认证失败"
            }
            0 -> {
                gongsi_renzheng_text.isSelected = false
                gongsi_renzheng_text.text = "审核中"
            }
            else -> {
                gongsi_renzheng_text.isSelected = false
                gongsi_renzheng_text.text = "未认证"
            }
        }
        when (info.saleAuthenticationInfo.status) {
            1 -> {
                xiaoshou_renzheng_text.isSelected = true
                xiaoshou_renzheng_text.text = "已认证"
            }
            -1 -> {
                xiaoshou_renzheng_text.isSelected = false
                xiaoshou_renzheng_text.text = "认证失败"
            }
            0 -> {
                xiaoshou_renzheng_text.isSelected = false
                xiaoshou_renzheng_text.text = "审核中"
            }
            else -> {
                xiaoshou_renzheng_text.isSelected = false
                xiaoshou_renzheng_text.text = "未认证"
            }
        }

        // Listeners are replaced on every response, so a click always reads the most recently
        // loaded info. With status 1, a null account or password is passed on as an empty string.
        gongsi_renzheng_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isFastClick()) {
                    if (info.companyAuthenticationInfo.status == 1) {
                        RenzhengSuccessActivity.newInstance(mContext,
                                info.companyAuthenticationInfo.account ?: "",
                                info.companyAuthenticationInfo.password ?: "")
                    } else {
                        RenzhengActivity.newInstance(mContext, true, info.companyAuthenticationInfo)
                    }
                }
            }
        })
        // Unlike the company row, this row ignores the status and always opens RenzhengActivity,
        // passing false instead of true.
        xiaoshou_renzheng_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isFastClick()) {
                    RenzhengActivity.newInstance(mContext, false, info.saleAuthenticationInfo)
                }
            }
        })
    }

    /**
     * Runs on the main thread. Events whose type is anything other than 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        if (event.type == 1) {
            requestData()
        }
    }

    /**
     * The subscription is added to mContext.addSub(). Results are observed on the main thread
     * because next and error touch views directly.
     */
    private fun requestData() {
        mContext.addSub().add(
                HttpClient.create().userInfo(mContext.getUserID())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                            // Both refresh and load-more are finished. If data is null, the labels
                            // and listeners from the previous response stay as they were.
                            override fun next(t: BaseResponse<PersonInfoBean>) {
                                showContentView()
                                srl.finishRefresh()
                                srl.finishLoadmore()
                                t.data?.let {
                                    initViewData(it)
                                }
                            }

                            // Passing false ends the refresh and load-more animations as failed
                            // rather than successful. Any other error handling is left to the
                            // HttpObserver base.
                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                                srl.finishRefresh(false)
                                srl.finishLoadmore(false)
                            }
                        })
        )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    companion object {
        /**
         * The screen is started only when isNoLoginToLogin returns true. Otherwise nothing is
         * launched from here.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, ShanghuruzhuActivity::class.java))
            }
        }
    }
}
