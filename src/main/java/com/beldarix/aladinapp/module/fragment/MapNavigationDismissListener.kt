/*
 * Opens the fixed Baidu Map client page in whatever app handles ACTION_VIEW when the dialog is
 * confirmed, then plays a bottom slide-in transition.
 */
package com.beldarix.aladinapp.module.fragment

import android.content.Intent
import android.net.Uri
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R

/**
 * 确认后打开百度地图客户端页面
 */
class MapNavigationDismissListener(private val owner: ShanghuListAdapter) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        try {
            val uri = Uri.parse("http://map.baidu.com/zt/client/index/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            owner.shanghuFragment.mContext.startActivity(intent)
            // This runs right after startActivity so that it applies to that launch, and it is
            // skipped when startActivity throws.
            owner.shanghuFragment.mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
        } catch (e: Exception) {
            e.printStackTrace()
            owner.shanghuFragment.mContext.showToast("链接地址错误")
        }

    }
}
