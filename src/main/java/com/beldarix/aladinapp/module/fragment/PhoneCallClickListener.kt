/*
 * Handles the call button on a merchant list item. A tap does anything only when the item's call
 * text view is selected and the click is not a fast repeat. A null or empty phone number only
 * shows a toast.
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
 * 给商户拨打电话
 */
internal class PhoneCallClickListener(
        private val itemView: View,
        private val owner: ShanghuListAdapter,
        private val info: PersonInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (itemView.findViewById<TypeFaceTextView>(R.id.tonghua_text).isSelected) {
            if (!owner.baseActivity.isFastClick()) {
                if (info.personChargePhone.isNullOrEmpty()) {
                    owner.shanghuFragment.mContext.showToast("手机号为空")
                } else {
                    // The confirm listener is set inside apply, before show, so it is in place
                    // when the user confirms. The phone is dialed only from onConfirmClick, so
                    // cancelling the dialog places no call. The dialog is shown on the fragment's
                    // child fragment manager, tagged with its class name.
                    AppTipDialogFragment.newInstance("确定拨打电话" + info.personChargePhone + "?").apply {
                        mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                StringUtil.callPhoneToActivity(owner.shanghuFragment.mContext,info.personChargePhone)
                            }
                        }
                    }.show(owner.shanghuFragment.childFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        }
    }
}
