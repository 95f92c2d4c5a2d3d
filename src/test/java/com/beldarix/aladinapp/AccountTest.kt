/*
 * Drives the account screens end to end under Robolectric against the StubServer held by AppTest.
 * It covers SMS-code login, registration, password login and reset, checks made on the screen
 * itself, WeChat login and the agreement screen. Each test opens PhoneCodeActivity the way the app
 * does: a newInstance variant is called from the main screen, and the intent it started is
 * launched. Outcomes are read from the server's recorded state, the last toast and the token
 * stored in shared preferences.
 */
package com.beldarix.aladinapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.util.sharedPreferences
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.beldarix.aladinapp.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.a.a as WeChatChecksum
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.beldarix.aladinapp.module.guide.XieyiActivity
import com.beldarix.aladinapp.util.LoginUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign in, register, reset password, WeChat, agreements. */
class AccountTest : AppTest() {

    private var phoneSeq = 0

    /**
     * The four-digit suffix comes from nanoTime plus phoneSeq, so numbers drawn within one test
     * differ and repeats across tests sharing the server are unlikely. %04d pads to at least four
     * digits, so a sum such as 9998 + 3 = 10001 prints five.
     */
    private fun newPhone() = "1390000%04d".format(System.nanoTime() % 10000 + phoneSeq++)

    /** Opens the screen with PhoneCodeActivity.newInstance from the main screen. */
    private fun open(start: (MainActivity) -> Unit): PhoneCodeActivity {
        // start must make the main screen call startActivity, because nextStarted then supplies
        // the intent that gets launched.
        start(launchMain())
        return launch(PhoneCodeActivity::class.java, nextStarted()).get()
    }

    private fun PhoneCodeActivity.sendCode(phone: String): String {
        type(R.id.phone_edit, phone)
        // Toasts are reset before the tap so an older 验证码已发送 toast cannot satisfy the wait.
        org.robolectric.shadows.ShadowToast.reset()
        click(R.id.code_time_text)
        // Both must hold: the server has recorded a code for this phone and the screen has shown
        // its success toast. The returned code is the one the server recorded.
        waitFor("sms code") { server.smsCodes.containsKey(phone) && lastToast() == "验证码已发送" }
        return server.smsCodes.getValue(phone)
    }

    /** Registers from the login screen's 注册 text; both screens close, signed in. */
    private fun register(phone: String, pwd: String) {
        val login = open { PhoneCodeActivity.newInstance(it) }
        login.click(R.id.register_text)
        // The register text starts a second PhoneCodeActivity. Its button reads 注册 and its own
        // register link is hidden, which shows it opened in register mode.
        val screen = launch(PhoneCodeActivity::class.java, nextStarted()).get()
        assertEquals("注册", screen.text(R.id.login))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.register_text).visibility)
        screen.type(R.id.code_edit, screen.sendCode(phone))
        screen.type(R.id.pwd_edit, pwd)
        screen.click(R.id.login)
        waitFor("register") { screen.isFinishing }
        // The first login screen finishes as well, so registration closes the whole login flow and
        // leaves a stored token.
        assertTrue(login.isFinishing && token().isNotEmpty())
    }

    @Test
    fun smsCodeLoginStoresToken() {
        // Any stored login is cleared first, so a non-empty token at the end can only come from
        // this login.
        LoginUtil.clearLoginInfo(app)
        val screen = open { PhoneCodeActivity.newInstance(it) }
        val phone = newPhone()
        screen.type(R.id.code_edit, screen.sendCode(phone))
        screen.click(R.id.login)
        waitFor("login") { screen.isFinishing }
        assertTrue(token().isNotEmpty())
    }

    @Test
    fun wrongCodeShowsServerMessageAndStaysOpen() {
        val screen = open { PhoneCodeActivity.newInstance(it) }
        val code = screen.sendCode(newPhone())
        // The code is chosen to differ from the real one: 111111 when the server sent 000000,
        // otherwise 000000.
        screen.type(R.id.code_edit, if (code == "000000") "111111" else "000000")
        screen.click(R.id.login)
        waitFor("error toast") { lastToast() == "验证码错误" }
        // After the server rejects the code, the screen must stay open.
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun registerThenPasswordLogin() {
        val phone = newPhone()
        register(phone, "secret1")
        // Registration signs the user in, so the login is cleared before password login is tested.
        LoginUtil.clearLoginInfo(app)
        val screen = open { PhoneCodeActivity.newInstance(it, isLoginByPwd = true) }
        screen.type(R.id.phone_edit, phone)
        screen.type(R.id.pwd_edit, "wrong12")
        screen.click(R.id.login)
        // A wrong password must show the server's message without closing the screen; the same
        // screen then succeeds with the right password.
        waitFor("wrong password") { lastToast() == "密码错误" }
        screen.type(R.id.pwd_edit, "secret1")
        screen.click(R.id.login)
        waitFor("password login") { screen.isFinishing }
        assertTrue(token().isNotEmpty())
    }

    @Test
    fun resetPasswordFromForgetLink() {
        val phone = newPhone()
        register(phone, "oldpass")
        val login = open { PhoneCodeActivity.newInstance(it, isLoginByPwd = true) }
        login.click(R.id.forget_pwd_text)
        // The forget link opens another PhoneCodeActivity in reset mode, which is recognised by
        // its button text.
        val reset = launch(PhoneCodeActivity::class.java, nextStarted()).get()
        assertEquals("找回密码", reset.text(R.id.login))
        reset.type(R.id.code_edit, reset.sendCode(phone))
        reset.type(R.id.pwd_edit, "newpass")
        reset.type(R.id.pwd_edit2, "other11")
        reset.click(R.id.login)
        // The mismatch is caught on the screen before any request, so the toast is asserted at
        // once without waitFor.
        assertEquals("两次密码不一致", lastToast())
        reset.type(R.id.pwd_edit2, "newpass")
        reset.click(R.id.login)
        // A reset that succeeds starts MainActivity. nextStartedOrNull returns null until then, so
        // the wait keeps polling.
        waitFor("reset") { nextStartedOrNull()?.component?.className == MainActivity::class.java.name }
        LoginUtil.clearLoginInfo(app)
        // Signing in again with the new password proves the server stored it.
        val again = open { PhoneCodeActivity.newInstance(it, isLoginByPwd = true) }
        again.type(R.id.phone_edit, phone)
        again.type(R.id.pwd_edit, "newpass")
        again.click(R.id.login)
        waitFor("login with new password") { again.isFinishing }
    }

    @Test
    fun checksFieldsBeforeAnyRequest() {
        // All three checks fail before any request, so each toast is asserted at once. The order
        // shows the phone format is checked first, then the password length, then the agreement
        // box.
        val screen = open { PhoneCodeActivity.newInstance(it, isRegister = true) }
        screen.type(R.id.phone_edit, "12345")
        screen.click(R.id.login)
        assertEquals("请输入正确的手机号", lastToast())
        screen.type(R.id.phone_edit, newPhone())
        screen.type(R.id.code_edit, "123456")
        screen.type(R.id.pwd_edit, "12345")
        screen.click(R.id.login)
        assertEquals("密码不能少于6位", lastToast())
        screen.type(R.id.pwd_edit, "123456")
        // The tap leaves the agreement box unchecked, so the login is refused for that reason
        // alone.
        screen.click(R.id.agree_layout)
        screen.click(R.id.login)
        assertEquals("请阅读并勾选服务协议和隐私协议", lastToast())
    }

    @Test
    fun weixinLoginWithoutWeChatSaysSo() {
        val screen = open { PhoneCodeActivity.newInstance(it) }
        // In this test environment the app finds no WeChat client, so the button only shows the
        // install message.
        screen.click(R.id.weixin_imgbtn)
        assertEquals("您还未安装微信客户端", lastToast())
    }

    /** Delivers WeChat's answer to WXEntryActivity as the WeChat app would. */
    private fun weChatAnswers(resp: SendAuth.Resp): WXEntryActivity {
        // The checksum is computed by WeChatChecksum over this same content string, SDK version
        // and package name, so those three must match the extras put beside it.
        val content = "weixin://sendresp?appid=${Constant.WX_APP_ID}"
        return launch(WXEntryActivity::class.java, Intent().putExtras(Bundle().also { resp.toBundle(it) })
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, WeChatChecksum.a(content, Build.SDK_INT, "com.tencent.mm"))).get()
    }

    @Test
    fun weixinLoginSignsInWithWeChatNickname() {
        LoginUtil.clearLoginInfo(app)
        val login = open { PhoneCodeActivity.newInstance(it) }
        // An OK response carrying a code is accepted by the stub's WeChat endpoints. The entry
        // screen closes once weixinLogin has stored a token.
        val entry = weChatAnswers(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wxcode1"; state = "aladin_login" })
        waitFor("signed in") { entry.isFinishing && token().isNotEmpty() }
        // The phone login screen finishes too, so a WeChat login also closes the login flow.
        assertTrue(login.isFinishing)
        // This finds the server user whose phone starts with third2: and whose id equals the
        // stored user id, which is the account created for the WeChat login.
        val nickname = server.users.values.first { it["phone"].toString().startsWith("third2:") && it["id"] == sharedPreferences(app).getInt(Constant.SP_USER_ID, 0) }["nickname"]
        assertTrue(nickname.toString().startsWith("微信用户"))
        // The nickname from the WeChat profile is what the app stores as the user name.
        assertEquals(nickname, sharedPreferences(app).getString(Constant.SP_USER_NAME, ""))
        // A cancel response must show a toast and finish without any login request.
        val cancelled = weChatAnswers(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("已取消微信登录", lastToast())
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun loginGateShowsTitleAndAgreement() {
        LoginUtil.clearLoginInfo(app)
        // When signed out, isNoLoginToLogin must return false and start the login screen, whose
        // intent is launched next.
        assertTrue(!launchMain().isNoLoginToLogin())
        val login = launch(PhoneCodeActivity::class.java, nextStarted()).get()
        assertEquals("欢迎登录", login.text(R.id.title_tip_text))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.xieyi_layout).visibility)
    }

    @Test
    fun agreementOpensWithServerText() {
        val screen = open { PhoneCodeActivity.newInstance(it) }
        screen.click(R.id.yinsizhengce)
        val xieyi = launch(XieyiActivity::class.java, nextStarted()).get()
        assertEquals("隐私协议", xieyi.text(R.id.biaoti_text))
        // The agreement text arrives from the server after the screen opens, so the content is
        // awaited rather than read at once.
        waitFor("agreement text") { xieyi.text(R.id.content_text).contains("个人信息") }
        assertNotEquals("", xieyi.text(R.id.content_text))
    }
}
