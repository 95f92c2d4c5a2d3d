/*
 * After a failed upload, clears the activity's loading state and shows a failure toast.
 */
package com.beldarix.aladinapp.module.activity

import cn.beldarix.baseframe.util.showToast

internal class UploadFailRunnable(private val listener: UploadProgressListener) : Runnable {

    override fun run() {
        listener.activity.setLoading(false)
        listener.activity.showToast("上传图片失败")
    }
}
