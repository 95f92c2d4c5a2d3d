/*
 * Receives upload callbacks for one step of the certification upload chain and carries that step's
 * type code. Progress is only logged. Success and failure are logged with the current thread name,
 * then passed to the UI thread as UploadSuccessRunnable or UploadFailRunnable, because those touch
 * the activity's fields and views.
 */
package com.beldarix.aladinapp.module.activity

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

internal class UploadProgressListener(val activity: RenzhengActivity, val type: Int) : OSSUploadProgressCallback {

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}")
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}")
        activity.runOnUiThread(UploadSuccessRunnable(this, fileName))
    }

    override fun onFail() {
        LogUtil.show("========${Thread.currentThread().name}")
        activity.runOnUiThread(UploadFailRunnable(this))
    }
}
