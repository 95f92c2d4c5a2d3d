/*
 * FileDownloadListener callbacks drive a single TextView. Progress writes a percentage onto it.
 * Completion turns it into an open action, enables it, posts a DownloadEvent carrying the local
 * path, and shows the file name in a centered toast. An error re-enables it as a retry; pending,
 * paused and warn leave it unchanged.
 */
package com.beldarix.aladinapp.module.activity

import android.widget.TextView
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.showToastCenterText
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import org.greenrobot.eventbus.EventBus

/**
 * 认证公函模板下载: 进度写在按钮上, 完成后发 DownloadEvent 告知文件位置
 */
internal class DownloadListener(private val textView: TextView, private val path: String,
                                private val mContext: BaseActivity, private val filename: String) : FileDownloadListener() {

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        // Integer percentage: 512 of 2048 bytes shows 25%. When the total is unknown (0 or less),
        // only the text without a number is shown.
        textView.text = if (totalBytes > 0) "下载中 ${soFarBytes * 100 / totalBytes}%" else "下载中"
    }

    override fun completed(task: BaseDownloadTask) {
        textView.text = "打开文件"
        textView.isEnabled = true
        EventBus.getDefault().post(RenzhengActivity.DownloadEvent().apply { path = this@DownloadListener.path })
        mContext.showToastCenterText("已下载到\n$filename")
    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun error(task: BaseDownloadTask, e: Throwable) {
        textView.text = "重新下载"
        textView.isEnabled = true
    }

    override fun warn(task: BaseDownloadTask) {}
}
