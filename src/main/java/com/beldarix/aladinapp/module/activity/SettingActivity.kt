/*
 * Settings screen that shows the image cache size and clears it, opens the feedback, about and
 * account-safety pages, and logs out. Everything is wired in initView, which onCreate calls once.
 * Clearing the cache and logging out each go through an AppTipDialogFragment, and only its
 * onConfirmClick callback does the work. Logging out clears the stored login info, opens
 * PhoneCodeActivity and finishes this activity.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.GlideCacheUtil

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.beldarix.aladinapp.util.LoginUtil
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置
 */
class SettingActivity : AppBaseActivity() {


    private var pageNum: Int = 1
    private var isLastPage: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "设置"

        // Measured once in initView and never refreshed in onResume, so the label can go stale
        // after leaving and returning.
        val cache = GlideCacheUtil.getInstance().getCacheSize(mContext)
        cache_text.text = cache
        cache_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Nothing is cleared until the user confirms; dismissing the dialog any other way
                // leaves the cache as it is.
                val dialogFragment = AppTipDialogFragment.newInstance("确定清除数据缓存？")
                dialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        // The label is set to "0KB" directly rather than measuring the cache
                        // again.
                        cache_text.text = "0KB"
                    }
                })
                // The class name serves as the fragment tag.
                dialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        //意见反馈
        fankui_layout.setOnClickListener {
            if (!isFastClick()) {
                YijianFankuiActivity.newInstance(mContext)
            }
        }

        //关于我们
        about_us_layout.setOnClickListener {
            if (!isFastClick()) {
                AboutUsActivity.newInstance(mContext)
            }
        }

        zhanghao_safe_text.setOnClickListener {
            if (!isFastClick()){
                AccountSafeActivity.newInstance(mContext)
            }
        }

        // Login state is checked only here, so the logout button keeps this visibility if the
        // state changes while the screen is open.
        if (mContext.isLoginOnly()) {
            logo_out.visibility = View.VISIBLE
        } else {
            logo_out.visibility = View.GONE
        }

        logo_out.setOnClickListener {
            if (!mContext.isFastClick()) {
                val dialogFragment = AppTipDialogFragment.newInstance("确定退出当前账号？")
                dialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Login info is cleared before the login screen opens, so that screen
                        // starts from a logged-out state.
                        LoginUtil.clearLoginInfo(mContext)
                        PhoneCodeActivity.newInstance(mContext, 3, "欢迎登录", true, false, false, false, true)

                        // Removes the settings screen from the back stack, so Back from the login
                        // screen does not return to it.
                        finish()
                    }
                })
                dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        initData()
    }

    private fun initData() {
        // As with the success screen, the loading state is swapped for content at once because
        // requestData does no work.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {

    }

    private fun requestData() {
        showContentView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * 启动Activity
         */
        fun newInstance(mContext: Context) {
            // Needs no extras; all state is read in initView.
            mContext.startActivity(Intent(mContext, SettingActivity::class.java))
        }
    }

}
