/*
 * Shows the installed version name and, on tap, fetches upgrade info from the server. The server's
 * versionCode is compared with the installed one. A higher number opens a dialog whose confirm
 * passes info.url to whichever app handles ACTION_VIEW; otherwise a toast says the app is current.
 * The loading indicator is switched on before the request and off on both success and failure.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import kotlinx.android.synthetic.main.activity_about_us.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 关于我们: 版本号与检查更新
 */
class AboutUsActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }

    /**
     * Read once, at the first comparison in showUpgrade.
     */
    private val versionCode by lazy { packageManager.getPackageInfo(packageName, 0).versionCode }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = "关于我们"
        version_text.text = "版本 ${packageManager.getPackageInfo(packageName, 0).versionName ?: ""}"
        upgrade_layout.setOnClickListener {
            // isFastClick drops rapid repeat taps, so one tap sends one request.
            if (!isFastClick()) requestUpgrade()
        }
    }

    private fun requestUpgrade() {
        setLoading(true)
        mContext.addSub().add(HttpClient.create().upgrade().observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info -> showUpgrade(info) }, {
                    setLoading(false)
                    showToast("网络连接失败")
                }))
    }

    private fun showUpgrade(info: UpgradeInfoBean) {
        setLoading(false)
        // Equal counts as current: with a server code of 12 and an installed code of 12, only the
        // toast is shown.
        if (info.versionCode <= versionCode) {
            showToast("当前已是最新版本")
            return
        }
        // The dialog text is the version name and change notes from the same response, on separate
        // lines.
        val dialog = AppTipDialogFragment.newInstance("发现新版本 ${info.versionName}\n${info.content}", confirmStr = "立即更新")
        dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
            }
        })
        dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
