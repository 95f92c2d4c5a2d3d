/*
 * Handles taps on a row's call control. A tap counts only while the row's tonghua_text view is
 * selected and isFastClick reports false. A null or empty phone number only shows a toast.
 * Otherwise a confirm dialog shows the number, and dialing happens only when that dialog reports a
 * confirm.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment

/**
 * 拨打电话点击
 */
class MainTjCallListener(private val itemView: View, private val adapter: MainTjAdapter, private val info: PersonInfoBean) : View.OnClickListener{
    override fun onClick(it: View) {
        val tonghuaText = itemView.findViewById<TypeFaceTextView>(R.id.tonghua_text)
        // isFastClick is consulted only when the text view is selected, because the && stops at
        // the first false.
        if (tonghuaText.isSelected && !adapter.baseActivity.isFastClick()){
            if (info.personChargePhone.isNullOrEmpty()){
                // 如果手机号为空，toast提示
                showToast(adapter.mainFragment.mContext, "手机号为空")
            }else{
                val appTipDialogFragment = AppTipDialogFragment.newInstance("确定拨打电话" + info.personChargePhone + "?")
                // Dialing lives only in onConfirmClick, so nothing is dialed unless the dialog
                // calls back with a confirm.
                appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick() {
                        StringUtil.callPhoneToActivity(adapter.mainFragment.mContext, info.personChargePhone)
                    }
                })
                // The dialog is shown on the fragment's child manager, tagged with the dialog's
                // class name.
                appTipDialogFragment.show(adapter.mainFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }

}
