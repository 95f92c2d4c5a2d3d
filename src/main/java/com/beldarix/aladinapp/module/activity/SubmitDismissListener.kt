/*
 * When the payment-method dialog closes, stores the chosen type in the activity's way and starts
 * the upload step: requestUploadPhotoSelect when isGongsi is set, otherwise uploadUrl with
 * headIconJust.
 */
package com.beldarix.aladinapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment
import com.beldarix.aladinapp.R

/**
 * 选好认证费的支付方式后开始上传资料, 提交时按该方式支付
 */
internal class SubmitDismissListener(private val clickListener: RenzhengSubmitClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onDismissClick(type: Int) {
        val activity = clickListener.activity
        activity.way = type
        if (activity.isGongsi) {
            activity.requestUploadPhotoSelect(activity.findViewById(R.id.layout_photo_select))
        } else {
            activity.uploadUrl(activity.headIconJust, 114)
        }
    }
}
