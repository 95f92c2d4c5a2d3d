/*
 * Acts on the choice returned from the map selection dialog. For type 1 or 2 it starts navigation
 * in the matching map app to the item's lat, lon and address. If that app is missing, it instead
 * shows an AppTipDialogFragment whose dismissal goes to a listener built from this object. Any
 * other type value does nothing.
 */
package com.beldarix.aladinapp.module.fragment

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.MapNaviUtils

import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment

class DaohangDismissListener(val clickListener: DaohangClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onDismissClick(type: Int) {
        //1 百度导航 2 高德导航
        when (type) {
            1 -> {
                if (MapNaviUtils.isBaiduMapInstalled()) {
                    MapNaviUtils.openBaiDuNavi(clickListener.adapter.mainFragment.mContext, 0, 0, null, clickListener.info.lat, clickListener.info.lon, clickListener.info.address)
                } else {
                    val tip = "还未安装百度地图！\n是否下载百度地图？"
                    val tipDialog = AppTipDialogFragment.newInstance(tip)
                    // The tip dialog is shown on the activity's supportFragmentManager, not on the
                    // fragment's child manager that hosted the selection dialog.
                    tipDialog.mOnDismissListener = MainTjBaiduMapListener(this)
                    tipDialog.show(clickListener.adapter.mainFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
            // Type 2 mirrors type 1, with the other app's install check, launcher, prompt text and
            // tip listener.
            2 -> {
                if (MapNaviUtils.isGdMapInstalled()) {
                    MapNaviUtils.openGaoDeNavi(clickListener.adapter.mainFragment.mContext, 0, 0, null, clickListener.info.lat, clickListener.info.lon, clickListener.info.address)
                } else {
                    val tip = "还未安装高德地图！\n是否下载高德地图？"
                    val tipDialog = AppTipDialogFragment.newInstance(tip)
                    tipDialog.mOnDismissListener = MainTjAutonaviMapListener(this)
                    tipDialog.show(clickListener.adapter.mainFragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        }
    }

}
