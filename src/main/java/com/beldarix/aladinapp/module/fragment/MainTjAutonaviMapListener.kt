/*
 * When the dialog's confirm is pressed, opens the map web address in the URI with an ACTION_VIEW
 * intent. The intent is started from the context reached through outer's click listener, adapter
 * and main fragment. Any exception is printed and reported with a toast instead of crashing.
 */
package com.beldarix.aladinapp.module.fragment

import android.content.Intent
import android.net.Uri

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast

import com.beldarix.aladinapp.R

/**
 * 地图   高德
 */
class MainTjAutonaviMapListener(private val outer: DaohangDismissListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        try {
            val intent = Intent()
            // 跳转高德地图
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.parse("http://www.autonavi.com/")
            intent.data = uri
            outer.clickListener.adapter.mainFragment.mContext.startActivity(intent)
            // overridePendingTransition is an Activity method, so mContext must be an Activity; it
            // runs after startActivity so the animation applies to that launch.
            outer.clickListener.adapter.mainFragment.mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
        }catch (e: Exception){
            e.printStackTrace()
            showToast(outer.clickListener.adapter.mainFragment.mContext, "链接地址错误")
        }
    }
}
