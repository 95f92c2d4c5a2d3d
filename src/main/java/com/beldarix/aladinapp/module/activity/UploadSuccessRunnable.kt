/*
 * Advances the upload chain on the UI thread: the listener's type code picks which activity field
 * gets the returned file name and which upload comes next.
 */
package com.beldarix.aladinapp.module.activity

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.widget.LayoutPhotoSelect

internal class UploadSuccessRunnable(private val listener: UploadProgressListener, private val fileName: String) : Runnable {

    // 身份证人像面、国徽面、名片正面、名片反面依次上传，最后上传资质图片
    override fun run() {
        // Each of codes 114 to 116 stores the name and starts the next code's upload, so 114 runs
        // through 115, 116 and 117; 117 then uploads the qualification selector, and any other
        // code does nothing.
        when (listener.type) {
            114 -> {
                listener.activity.headIconJust = fileName
                listener.activity.uploadUrl(listener.activity.headIconBack, 115)
            }
            115 -> {
                listener.activity.headIconBack = fileName
                listener.activity.uploadUrl(listener.activity.mingPianJust, 116)
            }
            116 -> {
                listener.activity.mingPianJust = fileName
                listener.activity.uploadUrl(listener.activity.mingPianBack, 117)
            }
            117 -> {
                listener.activity.mingPianBack = fileName
                val photoSelect = listener.activity.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                listener.activity.requestUploadPhotoSelect(photoSelect)
            }
        }
    }
}
