/*
 * Runs the Alipay SDK's blocking payV2 call off the main thread and reports the outcome on the
 * EventBus as a BusEvent with code 1.
 */
package com.beldarix.aladinapp.module.activity

import android.app.Activity
import cn.beldarix.baseframe.basebean.BusEvent
import com.alipay.sdk.app.PayTask
import org.greenrobot.eventbus.EventBus

/**
 * 支付宝支付 (在子线程运行), 结果以 BusEvent(1, errCode) 发出: 9000 成功, 6001 取消
 */
internal class PayRunnable(private val activity: Activity, private val orderInfo: String) : Runnable {
    override fun run() {
        val result = PayTask(activity).payV2(orderInfo, true)
        // Any status other than the two named ones, including a missing resultStatus key, maps to
        // -1.
        val errCode = when (result["resultStatus"]) {
            "9000" -> 0
            "6001" -> -2
            else -> -1
        }
        EventBus.getDefault().post(BusEvent(1, errCode))
    }
}
