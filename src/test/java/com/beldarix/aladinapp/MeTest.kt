/*
 * Covers the 我的 tab and the screens behind it: profile header, sign-in row, view history and
 * collections, merchant certification, review dialogs and the message centre. Some tests seed
 * server state directly through `HttpClient.create()` calls made with `toBlocking()`, so screens
 * open on known data without UI steps. They then drive the screen and check the outcome both in
 * fragment lists such as `mList` and in the fake server's maps. Switching users depends on order:
 * `login` or `LoginUtil.clearLoginInfo` must run before the screen that should pick up the new
 * account is opened or told to reload.
 */
package com.beldarix.aladinapp

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import com.beldarix.aladinapp.module.activity.LiuyanListActivity
import com.beldarix.aladinapp.module.activity.NotifyListActivity
import com.beldarix.aladinapp.module.activity.RenzhengActivity
import com.beldarix.aladinapp.module.activity.RenzhengSuccessActivity
import com.beldarix.aladinapp.module.activity.SettingActivity
import com.beldarix.aladinapp.module.activity.ShanghuDetailActivity
import com.beldarix.aladinapp.module.activity.ShanghuruzhuActivity
import com.beldarix.aladinapp.module.activity.ShanghuzhongxinActivity
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity
import com.beldarix.aladinapp.module.activity.ViewHistoryActivity
import com.beldarix.aladinapp.module.activity.XiaoxizhongxinActivity
import com.beldarix.aladinapp.module.dialog.RenzhengShenheDialogFragment
import com.beldarix.aladinapp.module.fragment.LiuyanListFragment
import com.beldarix.aladinapp.module.fragment.MineFragment
import com.beldarix.aladinapp.module.fragment.NotifyListFragment
import com.beldarix.aladinapp.module.fragment.ShanghuListFragment
import com.beldarix.aladinapp.util.LoginUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The 我的 tab, collections and history, certification, message centre. */
class MeTest : AppTest() {

    /**
     * Opens the tab and then looks its fragment up by the same tag, so the tab must be shown
     * before the lookup or the cast fails on null.
     */
    private fun meTab(): Pair<MainActivity, MineFragment> {
        val main = launchMain()
        openTab(main, "我的")
        return main to main.supportFragmentManager.findFragmentByTag("我的") as MineFragment
    }

    /**
     * Waits for the holder first, so this version is usable right after a list loads, unlike the
     * one in `HomeTest`.
     */
    private fun RecyclerView.row(position: Int): View {
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun meTabShowsProfileUnreadDotAndSettings() {
        LoginUtil.clearLoginInfo(app)
        val (_, signedOut) = meTab()
        assertEquals("登录/注册", signedOut.mView.findViewById<android.widget.TextView>(R.id.login_text).text.toString())
        // The tab launched above was for the signed-out state; a fresh `meTab()` is needed so the
        // new tab reads the signed-in user.
        val userId = login("13955550001")
        val (_, me) = meTab()
        // A user without a nickname is shown as 用户 followed by their id, so the expected label is
        // built from the id `login` returned.
        waitFor("name") { me.mView.findViewById<android.widget.TextView>(R.id.login_text).text == "用户$userId" }
        waitFor("unread dot") { me.mView.findViewById<View>(R.id.notify_num_tip_img).visibility == View.VISIBLE }
        tap(me.mView.findViewById(R.id.setting_img))
        assertEquals(SettingActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun nextAccountSignsInOnTheSameMeTab() {
        val first = login("13955550011")
        val (_, me) = meTab()
        val rows = me.mView.findViewById<RecyclerView>(R.id.recycler_view_list)
        waitFor("name") { me.mView.findViewById<android.widget.TextView>(R.id.login_text).text == "用户$first" }
        // Row 1 of the tab's list is the sign-in action; success is read from the server's
        // `signDate`, not from the UI.
        tap(rows.row(1))
        waitFor("first signed in") { server.users[first]!!["signDate"] != null }
        val next = login("13955550012")
        // The tab is not recreated; posting `UpdateEvent` is what makes the same fragment reload
        // for the new account, and the second sign-in must land on the second user's record.
        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
        waitFor("next user") { me.mView.findViewById<android.widget.TextView>(R.id.login_text).text == "用户$next" }
        tap(rows.row(1))
        waitFor("next signed in") { server.users[next]!!["signDate"] != null }
    }

    @Test
    fun historyAndCollectionsDeleteSelected() {
        val (main, _) = meTab()
        val userId = login("13955550002")
        val merchant = server.merchants.first { it["name"] == "洁净家政" }
        // Fetching the merchant's info as this user records a view entry, and `collectContent(id,
        // 0)` adds a collection, so both lists start with exactly this merchant.
        HttpClient.create().shangpuInfo(merchant["id"] as Int).toBlocking().first()
        HttpClient.create().collectContent(merchant["id"] as Int, 0).toBlocking().first()
        // Type 1 is the view history and type 0 the collections; each pairs with a check that its
        // server record for this user is gone.
        for ((type, gone) in listOf(1 to { server.views.none { it["userId"] == userId } },
                0 to { "$userId:${merchant["id"]}" !in server.collects })) {
            ViewHistoryActivity.newInstance(main, "列表", type)
            val screen = launch(ViewHistoryActivity::class.java, nextStarted()).get()
            val list = screen.supportFragmentManager.fragments.first() as ShanghuListFragment
            waitFor("list $type") { list.mList.map { it.name } == listOf("洁净家政") }
            screen.click(R.id.fabiao_text)
            tap(list.mView.findViewById<RecyclerView>(R.id.recycler_view).row(0))
            // Pulling down while in edit mode must leave edit mode and restore the 管理 label, so
            // editing has to be entered again before deleting.
            pull(list.mView.findViewById(R.id.srl), up = false)
            waitFor("a refresh leaves edit mode $type") { screen.text(R.id.fabiao_text) == "管理" }
            screen.click(R.id.fabiao_text)
            tap(list.mView.findViewById<RecyclerView>(R.id.recycler_view).row(0))
            tap(list.mView.findViewById(R.id.delete_text))
            tap(dialogView(R.id.confirm_text))
            // Deletion must succeed on both sides: the server record removed and the local list
            // empty.
            waitFor("deleted $type") { gone() && list.mList.isEmpty() }
        }
    }

    @Test
    fun certifiedOwnerSeesSuccessAndMerchantCentre() {
        val (main, _) = meTab()
        // This seeded account owns a company-certified merchant but no sales certification, which
        // decides the two labels checked below.
        login("13800000001")
        ShanghuruzhuActivity.newInstance(main)
        val ruzhu = launch(ShanghuruzhuActivity::class.java, nextStarted()).get()
        waitFor("status") { ruzhu.text(R.id.gongsi_renzheng_text) == "已认证" }
        assertEquals("未认证", ruzhu.text(R.id.xiaoshou_renzheng_text))
        ruzhu.click(R.id.gongsi_renzheng_layout)
        val success = launch(RenzhengSuccessActivity::class.java, nextStarted()).get()
        assertEquals("13800000001", success.text(R.id.account_text))
        // The success screen shows the account phone and the merchant's stored password; the
        // second check ensures that password is not empty.
        assertEquals(server.merchants.first { it["name"] == "老王火锅" }["password"], success.text(R.id.pwd_text))
        assertTrue(success.text(R.id.pwd_text).isNotEmpty())
        ShanghuzhongxinActivity.newInstance(main)
        val centre = launch(ShanghuzhongxinActivity::class.java, nextStarted()).get()
        tap(centre.findViewById<RecyclerView>(R.id.recycler_view).row(2))
        // The class is compared by its name as a string; row 2 of the merchant centre opens the
        // recharge screen.
        assertEquals("com.beldarix.aladinapp.module.activity.JifenChongzhiActivity", nextStarted().component!!.className)
    }

    @Test
    fun submitCompanyCertificationStaysUnpaidUnderReview() {
        val (main, _) = meTab()
        val userId = login("13955550003")
        ShanghuruzhuActivity.newInstance(main)
        val ruzhu = launch(ShanghuruzhuActivity::class.java, nextStarted()).get()
        waitFor("status") { ruzhu.text(R.id.gongsi_renzheng_text) == "未认证" }
        ruzhu.click(R.id.gongsi_renzheng_layout)
        val form = launch(RenzhengActivity::class.java, nextStarted()).get()
        form.type(R.id.gongsi_name_edit, "小李维修")
        form.type(R.id.fuzeren_edit, "李师傅")
        form.type(R.id.fuzeren_phone_edit, "13955550003")
        form.type(R.id.gongsi_zizhi_edit, "家电上门维修")
        form.type(R.id.changyong_email_edit, "li@example.com")
        // The three-byte file is only a path to hand back as the picked image; the form uploads
        // it, and only the stored URL shape is asserted.
        val image = File.createTempFile("zizhi", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Both photo grids go through the same flow: tapping the add cell starts the picker for a
        // result, and the test answers it with a result holding one `ImageItem`.
        for (grid in listOf(R.id.layout_photo_select, R.id.layout_photo_select_gonghan)) {
            val rv = form.findViewById<RecyclerView>(grid)
            tap(rv.row(0))
            val pick = shadowOf(form).nextStartedActivityForResult
            assertEquals(MyImageGridActivity::class.java.name, pick.intent.component!!.className)
            shadowOf(form).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
                    Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem().apply { path = image.path })))
        }
        form.click(R.id.suozai_city_edit)
        // The city dialog is confirmed at its default choice; the address fields are then set by
        // posting a `SearchAddressEvent`, as a completed address search would.
        inDialog<Button>().performClick()
        EventBus.getDefault().post(SearchAddressEvent(true, "北京市", "北京市", "东城区", "北京市北京市东城区", "王府井1号", 39.9, 116.4))
        form.click(R.id.shanghufenlei_edit)
        // The category dialog is filled only after a load, so the test waits until a showing
        // dialog's button reads 确定 before confirming.
        waitFor("categories") { ShadowDialog.getLatestDialog()?.isShowing == true && inDialog<Button>().text == "确定" }
        inDialog<Button>().performClick()
        // The first child of the keyword layout opens a tag dialog; its text becomes the single
        // entry in `keyWordList`.
        tap(form.findViewById<ViewGroup>(R.id.guanjiance_layout).getChildAt(0))
        val tag = ShadowDialog.getLatestDialog()
        tag.findViewById<android.widget.TextView>(R.id.comment_edit).text = "家电"
        tap(tag.findViewById(R.id.confirm_text))
        form.click(R.id.tijiaoshenqing)
        tap(dialogView(R.id.confirm_text))
        // Submission stores the record and then tries to pay; without Alipay installed this toast
        // appears, so the record stays unreviewed (`status` 0) and unpaid (`paymentStatus` 0).
        waitFor("submitted") { lastToast() == "需要安装支付宝应用" }
        val record = server.merchants.first { it["userId"] == userId }
        assertEquals("小李维修", record["name"])
        assertEquals(0, record["status"])
        assertEquals(0, record["paymentStatus"])
        assertEquals(listOf("家电"), record["keyWordList"])
        // The uploaded image is stored as a server file URL, not as the local temp path.
        assertTrue((record["officialLetter"] as String).contains("/files/img/"))
        ShanghuruzhuActivity.newInstance(main)
        val again = launch(ShanghuruzhuActivity::class.java, nextStarted()).get()
        // On reopening, the pending record reads as under review, and entering the form again
        // shows the review dialog instead of an editable form.
        waitFor("under review") { again.text(R.id.gongsi_renzheng_text) == "审核中" }
        again.click(R.id.gongsi_renzheng_layout)
        launch(RenzhengActivity::class.java, nextStarted())
        waitFor("review dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tip_img) != null }
    }

    /** Real text metrics, so the dialog's wrapped lines count as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reviewDialogsShowTheirWholeButton() {
        val main = launchMain()
        // Both dialog variants are checked: under review and not under review.
        for (underReview in listOf(true, false)) {
            val review = RenzhengShenheDialogFragment.newInstance(underReview)
            review.show(main.supportFragmentManager, "review$underReview")
            // `show` only queues a transaction, so it is run here; otherwise `review.dialog` may
            // not exist yet.
            main.supportFragmentManager.executePendingTransactions()
            val button = review.dialog!!.findViewById<View>(R.id.confirm_text)
            waitFor("dialog laid out") { button.height > 0 }
            val top = IntArray(2).also { button.getLocationInWindow(it) }[1]
            // The button's bottom edge, taken from its position in the window plus its height,
            // must fall within the window height set in the dialog's attributes.
            assertTrue(top + button.height <= review.dialog!!.window!!.attributes.height)
        }
    }

    @Test
    fun messageCentreNoticesAndMessages() {
        val (main, _) = meTab()
        login("13955550004")
        // A customer leaves a message with two comma-separated image URLs for this merchant, so
        // the owner has one unread message with two photos.
        HttpClient.create().addLiuyan(server.merchants.first { it["name"] == "张老师英语" }["id"] as Int, 0, "王五", "13955550004", "ww", "周末有课吗", "http://127.0.0.1/a.png,http://127.0.0.1/b.png")
                .toBlocking().first()
        LoginUtil.clearLoginInfo(app)
        // Signing in as the seeded owner of that merchant makes the message centre list their
        // messages.
        val ownerId = login("13800000003")
        XiaoxizhongxinActivity.newInstance(main)
        val centre = launch(XiaoxizhongxinActivity::class.java, nextStarted()).get()
        val rows = centre.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 1 is the message entry and row 0 the notice entry; the unread marker must show
        // before either is opened.
        waitFor("unread") { rows.row(1).findViewById<View>(R.id.unread_num_img).visibility == View.VISIBLE }
        pull(centre.findViewById(R.id.srl), up = true)
        tap(rows.row(1))
        val messages = launch(LiuyanListActivity::class.java, nextStarted()).get()
        val list = messages.supportFragmentManager.fragments.first { it is LiuyanListFragment } as LiuyanListFragment
        waitFor("messages") { list.mList.any { it.content == "周末有课吗" } }
        val photos = list.mView.findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById<ViewGroup>(R.id.photo_layout)
        // Two children match the two URLs sent above, one per image.
        assertEquals(2, photos.childCount)
        tap(rows.row(0))
        val notices = launch(NotifyListActivity::class.java, nextStarted()).get()
        val noticeList = notices.supportFragmentManager.fragments.first() as NotifyListFragment
        waitFor("notices") { noticeList.mList.size == 1 }
        // Opening the notice list marks its notices read, so the summed unread count from the
        // server drops to 0.
        assertEquals(0, HttpClient.create().notifySimple().toBlocking().first().data.sumOf { it.notReadNum })
        notices.click(R.id.fabiao_text)
        tap(noticeList.mView.findViewById<RecyclerView>(R.id.recycler_view).row(0))
        tap(noticeList.mView.findViewById(R.id.delete_text))
        tap(dialogView(R.id.confirm_text))
        waitFor("notice deleted") { server.notices.none { it["userId"] == ownerId } }
        // The centre still has its 3 entries after the earlier pull-up, so pulling up on that list
        // added nothing.
        assertEquals("pulling up appends nothing", 3, centre.mList.size)
    }
}
