/*
 * Opens the fixed AutoNavi web address in whatever app handles ACTION_VIEW when the dialog is
 * confirmed, then plays a bottom slide-in transition on the owner fragment's context.
 */
package com.beldarix.aladinapp.module.fragment

import android.content.Intent
import android.net.Uri
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R

/**
 * 确认后打开高德地图官网
 */
class AutoNaviDismissListener(private val owner: ShanghuListAdapter) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        try {
            // If no app can view the URI, startActivity throws, and the catch logs it and shows a
            // toast instead of crashing.
            val uri = Uri.parse("http://www.autonavi.com/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            owner.shanghuFragment.mContext.startActivity(intent)
            owner.shanghuFragment.mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
        } catch (e: Exception) {
            e.printStackTrace()
            owner.shanghuFragment.mContext.showToast("链接地址错误")
        }

    }
}
