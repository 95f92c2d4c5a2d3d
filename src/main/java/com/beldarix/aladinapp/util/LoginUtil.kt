/*
 * Keeps the login result in shared preferences, and clears it on logout by delegating to
 * clearLogin.
 */
package com.beldarix.aladinapp.util

import android.content.Context
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.clearLogin
import cn.beldarix.baseframe.util.sharedPreferences

/**
 * 保存登录信息, 请求时带上 token
 */
object LoginUtil {

    fun setLoginInfo(context: Context, info: LoginInfoBean) {
        // All values go through one editor and are saved together by apply in the background. A
        // missing nickname or avatar is stored as an empty string.
        sharedPreferences(context).edit()
                .putString(Constant.SP_TOKEN, info.token)
                .putInt(Constant.SP_USER_ID, info.userId)
                .putString(Constant.SP_USER_NAME, info.nickname ?: "")
                .putString(Constant.SP_USER_URL, info.headIcon ?: "")
                .apply()
    }

    /**
     * 退出登录, 所在城市保留
     */
    fun clearLoginInfo(context: Context) = clearLogin(context)
}
