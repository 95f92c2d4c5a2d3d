/*
 * Maps the JSON fields onto a WeChat PayReq by name with Gson and sends it through the given
 * IWXAPI; malformed JSON throws from run.
 */
package com.beldarix.aladinapp.module.activity

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 微信支付 (在子线程运行): data 为服务器返回的支付参数 JSON
 */
internal class WxPayRunnable(private val api: IWXAPI, private val data: String) : Runnable {
    override fun run() {
        api.sendReq(Gson().fromJson(data, PayReq::class.java))
    }
}
