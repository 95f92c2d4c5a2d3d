/*
 * Tests the points flows: daily sign-in, the points centre, recharging through Alipay, the points
 * ledger and sharing. Server balances are read straight from the fake server's `users` map through
 * `points`. The UI's own balance text is checked separately. The `centre` helper opens the points
 * screen and waits for its balance to load, and rows on that screen are addressed by position: 1
 * is share, 2 is sign-in and 3 is recharge. Server rules such as one sign-in per day and the share
 * cap are also checked by calling `HttpClient` directly after the UI path.
 */
package com.beldarix.aladinapp

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.widget.RecyclerView
import cn.beldarix.baseframe.base.HttpClient
import com.alipay.sdk.app.PayTask
import com.beldarix.aladinapp.module.activity.JifenChongzhiActivity
import com.beldarix.aladinapp.module.activity.JifenHuoquActivity
import com.beldarix.aladinapp.module.activity.JifenMsgListActivity
import com.beldarix.aladinapp.module.fragment.JifenMsgListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Sign-in, points centre, recharge, points ledger, share. */
class PointsTest : AppTest() {

    /**
     * Reads the balance as `Number`, so it works whether the server map stores it as an `Int` or
     * another numeric type.
     */
    private fun points(userId: Int) = (server.users[userId]!!["integral"] as Number).toInt()

    private fun centre(): JifenHuoquActivity {
        JifenHuoquActivity.newInstance(launchMain())
        val centre = launch(JifenHuoquActivity::class.java, nextStarted()).get()
        // The balance label is empty until the server answers, so callers get a screen whose data
        // has loaded.
        waitFor("points") { centre.text(R.id.wodejifen).isNotEmpty() }
        return centre
    }

    private fun JifenHuoquActivity.row(position: Int) =
            findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun signInOncePerDayAndCountsDays() {
        val userId = login("13933330001")
        // A sign-in dated yesterday with a streak of 2 means today's sign-in continues the streak,
        // so the dialog must show 3.
        server.users[userId]!!.apply { put("signDate", LocalDate.now().minusDays(1).toString()); put("signDays", 2) }
        val centre = centre()
        assertEquals("0", centre.text(R.id.wodejifen))
        tap(centre.row(2).findViewById(R.id.confirm_text_item))
        waitFor("sign-in dialog") { ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(R.id.lianxu_num_text)?.text == "3" }
        // The account starts at 0 points, as the label shows, and this sign-in lifts it to 7.
        assertEquals(7, points(userId))
        waitFor("balance reloaded") { centre.text(R.id.wodejifen) == "7" }
        // A second sign-in on the same day is refused with this message and leaves the balance at
        // 7.
        assertEquals("今日已签到,不可重复签到", HttpClient.create().qiandao().toBlocking().first().msg)
        assertEquals(7, points(userId))
    }

    @Test
    fun rechargeLeavesOrderUnpaidAndCreditsNothing() {
        val userId = login("13933330002")
        tap(centre().row(3).findViewById(R.id.confirm_text_item))
        val recharge = launch(JifenChongzhiActivity::class.java, nextStarted()).get()
        val rv = recharge.findViewById<RecyclerView>(R.id.recycler_view)
        fun chip(): android.view.View {
            waitFor("packages") { rv.findViewHolderForAdapterPosition(1) != null }
            // Position 1 is a recharge package; the check below shows it stands for 50.
            return rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.chongzhi_tip_text)
        }
        tap(chip())
        assertEquals("立即支付50元", recharge.text(R.id.confirm_text))
        // Tapping the same package again unselects it, so the typed amount then sets the button
        // text on its own.
        tap(chip())
        recharge.type(R.id.jifen_edit, "30")
        assertEquals("立即支付30元", recharge.text(R.id.confirm_text))
        recharge.type(R.id.jifen_edit, "")
        assertEquals("立即支付", recharge.text(R.id.confirm_text))
        // An empty amount leaves a plain label and a disabled button, so no payment can start.
        assertTrue(!recharge.findViewById<android.view.View>(R.id.confirm_text).isEnabled)
        tap(chip())
        recharge.click(R.id.confirm_text)
        tap(dialogView(R.id.confirm_text))
        waitFor("not installed") { lastToast() == "需要安装支付宝应用" }
        // Alipay is registered in the package manager only after the first attempt; that attempt
        // had no app to hand off to and showed the install toast.
        val alipay = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.eg.android.AlipayGphone", "Pay"))
        // The payment result is forced through the SDK's test hook, so the second attempt ends in
        // the failure toast.
        PayTask.setResultStatusForTest("4000")
        recharge.click(R.id.confirm_text)
        tap(dialogView(R.id.confirm_text))
        waitFor("unpaid") { lastToast() == "支付失败" }
        // Each of the two attempts created an order, and both stay unpaid, so no points are
        // credited.
        assertEquals(2, server.orders.count { it["userId"] == userId && it["status"] == "unpaid" })
        assertEquals(0, points(userId))
    }

    @Test
    fun ledgerListsAndDeletesSelected() {
        val userId = login("13933330003")
        // One sign-in and one share create exactly two ledger rows, listed newest first, as the
        // order check below shows.
        HttpClient.create().qiandao().toBlocking().first()
        HttpClient.create().shareGetjifen().toBlocking().first()
        JifenMsgListActivity.newInstance(launchMain(), "积分明细")
        val screen = launch(JifenMsgListActivity::class.java, nextStarted()).get()
        val list = screen.supportFragmentManager.fragments.first { it is JifenMsgListFragment } as JifenMsgListFragment
        waitFor("ledger") { list.mList.size == 2 }
        assertEquals(listOf("分享得积分", "签到得积分"), list.mList.map { it.title })
        screen.click(R.id.fabiao_text)
        tap(list.mView.findViewById(R.id.quanxuan_text))
        val before = list.mList[0]
        // Unlike the history list, a pull-down here keeps edit mode: the list is reloaded (its
        // first element is a new object) while the select-all state is kept for the delete.
        pull(list.mView.findViewById(R.id.srl), up = false)
        waitFor("refreshed in edit mode") { list.mList[0] !== before }
        tap(list.mView.findViewById(R.id.delete_text))
        tap(dialogView(R.id.confirm_text))
        // Deleting with everything selected must empty both the server ledger and the local list.
        waitFor("deleted") { server.ledger.none { it["userId"] == userId } && list.mList.isEmpty() }
    }

    @Test
    fun shareWithoutWeChatAndDailyCap() {
        val userId = login("13933330004")
        val centre = centre()
        tap(centre.row(1).findViewById(R.id.confirm_text_item))
        // Without WeChat installed, the share dialog only shows a toast and grants nothing, so the
        // five direct calls below start from 0.
        tap(dialogView(R.id.weixin_text))
        assertEquals("您还未安装微信客户端", lastToast())
        repeat(5) { assertEquals(200, HttpClient.create().shareGetjifen().toBlocking().first().code) }
        // Five shares are accepted and the sixth hits the daily cap, so the balance ends at 10
        // after the five accepted shares.
        assertEquals("今日分享积分已达上限", HttpClient.create().shareGetjifen().toBlocking().first().msg)
        assertEquals(10, points(userId))
    }
}
