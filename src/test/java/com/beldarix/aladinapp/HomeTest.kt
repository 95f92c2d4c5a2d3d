/*
 * Drives the home tab and the merchant screens reachable from it through Robolectric against the
 * fake `server` that `AppTest` supplies. Each test either launches `MainActivity` or starts a
 * screen through its `newInstance` helper, then takes the recorded intent from `nextStarted()` and
 * launches that intent itself. Network-backed screens are read only inside `waitFor` conditions,
 * because their data arrives after launch. Assertions check both what the UI shows and what
 * reached the server's `merchants`, `collects`, `messages` and `users` collections. Some tests
 * sign in first with `login`, because collecting, messaging and gifting depend on who is signed
 * in.
 */
package com.beldarix.aladinapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.NumberPicker
import androidx.test.platform.app.InstrumentationRegistry
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.sharedPreferences
import com.beldarix.aladinapp.base.WebViewActivity
import com.beldarix.aladinapp.module.activity.KindListActivity
import com.beldarix.aladinapp.module.activity.LiuyanActivity
import com.beldarix.aladinapp.module.activity.SearchActivity
import com.beldarix.aladinapp.module.activity.ShangHuListActivity
import com.beldarix.aladinapp.module.activity.ShanghuDetailActivity
import com.beldarix.aladinapp.module.fragment.MainFragment
import com.beldarix.aladinapp.module.fragment.SearchFragment
import com.beldarix.aladinapp.util.LoginUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

/** The home tab and the merchant pages it opens. */
class HomeTest : AppTest() {

    /**
     * Returns the activity together with its home fragment, which is looked up by the tag it was
     * added under; the cast fails if that tag holds another fragment type.
     */
    private fun home(): Pair<MainActivity, MainFragment> {
        val main = launchMain()
        val home = main.supportFragmentManager.findFragmentByTag("首页") as MainFragment
        return main to home
    }

    /**
     * Unlike the `MeTest` version, this does not wait, so callers first wait until the holder at
     * `position` exists; otherwise the `!!` throws.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Throws if no seeded merchant has that name, because `first` has no fallback.
     */
    private fun merchantId(name: String) = server.merchants.first { it["name"] == name }["id"] as Int

    /**
     * The detail screen is reached through its own `newInstance` with the merchant's id and owner
     * `userId`, so the extras are built the way the app builds them; the wait ensures the detail
     * has loaded before callers tap anything.
     */
    private fun openDetail(host: MainActivity, name: String): ShanghuDetailActivity {
        val merchant = server.merchants.first { it["name"] == name }
        ShanghuDetailActivity.newInstance(host, merchant["id"] as Int, merchant["userId"] as Int, true)
        val detail = launch(ShanghuDetailActivity::class.java, nextStarted()).get()
        waitFor("detail") { detail.text(R.id.gongsi_name_text) == name }
        return detail
    }

    @Test
    fun homeShowsBannerKindsAndPagesMerchants() {
        val (_, home) = home()
        // The first page holds exactly 10 merchants; the pull-up below must add exactly one more,
        // so the seed has 11 in total.
        waitFor("first page") { home.mListTj.size == 10 }
        val kinds = home.mView.findViewById<RecyclerView>(R.id.recycler_view_kind)
        waitFor("kinds") { kinds.adapter!!.itemCount == 5 }
        val banner = home.mView.findViewById<ViewPager>(R.id.viewpager_main_top)
        waitFor("banner") { banner.adapter?.count == 4 && banner.findViewById<android.view.View>(R.id.image_banner) != null }
        // A `ViewPager` keeps off-screen pages as children too, so the page on screen is the child
        // whose `left` equals the pager's `scrollX`; tapping an image on another page would open a
        // different link.
        tap((0 until banner.childCount).map { banner.getChildAt(it) }.first { it.left == banner.scrollX }.findViewById(R.id.image_banner))
        val web = nextStarted()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("商户入驻", web.getStringExtra("title"))
        assertTrue(web.getStringExtra("url")!!.endsWith("/static/ruzhu.html"))
        // Pulling up loads the next page rather than refreshing, so the list grows from 10 to 11.
        pull(home.mView.findViewById(R.id.srl), up = true)
        waitFor("second page") { home.mListTj.size == 11 }
        // 11 distinct ids prove the second page was appended without repeating any first-page
        // merchant.
        assertEquals(11, home.mListTj.map { it.id }.toSet().size)
    }

    @Test
    fun moreKindsOpenCategoryMerchants() {
        val (_, home) = home()
        val kinds = home.mView.findViewById<RecyclerView>(R.id.recycler_view_kind)
        // Position 4 is the fifth and last of the five kind cells; the test needs its holder bound
        // before clicking, and that cell opens the full kind list.
        waitFor("kinds") { kinds.adapter!!.itemCount == 5 && kinds.findViewHolderForAdapterPosition(4) != null }
        kinds.row(4).performClick()
        val kindList = launch(KindListActivity::class.java, nextStarted()).get()
        val rv = kindList.findViewById<RecyclerView>(R.id.recycler_view)
        // The full list has 6 kinds, and the cell at position 2 is the one whose merchants are
        // checked below.
        waitFor("all kinds") { kindList.mList.size == 6 && rv.findViewHolderForAdapterPosition(2) != null }
        Thread.sleep(510)
        rv.row(2).performClick()
        val list = launch(ShangHuListActivity::class.java, nextStarted()).get()
        assertEquals("教育培训", list.text(R.id.biaoti_text))
        // The merchant list is hosted by a `SearchFragment`, the same type the search screen uses,
        // so results are read from its `mList`.
        val fragment = list.supportFragmentManager.fragments.first() as SearchFragment
        waitFor("category merchants") { fragment.mList.isNotEmpty() }
        assertEquals(listOf("张老师英语"), fragment.mList.map { it.name })
        // The second half goes back to the still-live home fragment; its see-more link opens an
        // unfiltered list that pages 10 then 11, like the home feed.
        home.mView.findViewById<android.view.View>(R.id.chakan_gengduo_tj_text).performClick()
        val all = launch(ShangHuListActivity::class.java, nextStarted()).get().supportFragmentManager.fragments.first() as SearchFragment
        waitFor("first page") { all.mList.size == 10 }
        pull(all.mView.findViewById(R.id.srl), up = true)
        waitFor("second page") { all.mList.size == 11 }
    }

    @Test
    fun searchFindsByKeywordAndHotWord() {
        launchMain().click(R.id.search_text)
        val search = launch(SearchActivity::class.java, nextStarted()).get()
        val hot = search.findViewById<android.view.ViewGroup>(R.id.hot_auto_layout)
        // Three hot words are seeded; the search itself goes through the typed keyword, not a
        // hot-word tap.
        waitFor("hot words") { hot.childCount == 3 }
        search.type(R.id.search_edit, "保洁")
        search.click(R.id.search_text)
        val fragment = search.supportFragmentManager.fragments.first() as SearchFragment
        waitFor("results") { fragment.mList.isNotEmpty() }
        assertEquals(listOf("洁净家政"), fragment.mList.map { it.name })
    }

    @Test
    fun detailCollectTogglesForSignedInUser() {
        val (main, _) = home()
        // `login` runs after the main activity is up, so the detail opened next is the first
        // screen to use this account.
        login("13911110001")
        val detail = openDetail(main, "老王火锅")
        detail.click(R.id.fabiao_text)
        waitFor("collected") { detail.findViewById<android.view.View>(R.id.fabiao_text).isSelected }
        // Server collect entries have the form `userId:merchantId`, so a suffix match on the id is
        // enough to find this merchant's entry.
        assertTrue(server.collects.any { it.endsWith(":${merchantId("老王火锅")}") })
        detail.click(R.id.fabiao_text)
        // A second click must clear the selected state, which shows that the same control both
        // adds and removes the collection.
        waitFor("uncollected") { !detail.findViewById<android.view.View>(R.id.fabiao_text).isSelected }
    }

    @Test
    fun collectSignedOutOpensLogin() {
        val (main, _) = home()
        // With login info cleared, the collect click must start the login screen instead of
        // calling the server; that screen is recognised by its `isToken` extra rather than by
        // class.
        LoginUtil.clearLoginInfo(app)
        val detail = openDetail(main, "老王火锅")
        detail.click(R.id.fabiao_text)
        waitFor("login screen") { shadowOf(app).peekNextStartedActivity()?.getBooleanExtra("isToken", false) == true }
    }

    @Test
    fun callAndNavigateFromDetail() {
        val (main, _) = home()
        val detail = openDetail(main, "洁净家政")
        // Calling asks for confirmation in a dialog first; only the confirm button produces the
        // `ACTION_DIAL` intent carrying the merchant's phone.
        detail.click(R.id.tonghua_text)
        tap(dialogView(R.id.confirm_text))
        val dial = nextStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000002", dial.dataString)
        detail.click(R.id.daohang_text)
        // With no map app installed, choosing that provider shows a download prompt instead;
        // confirming it opens the provider's download page, as the URL check below shows.
        tap(dialogView(R.id.baidu_text))
        waitFor("download tip") { ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.content_text) != null }
        tap(dialogView(R.id.confirm_text))
        assertEquals("http://map.baidu.com/zt/client/index/", nextStarted().dataString)
        val banner = detail.findViewById<ViewPager>(R.id.viewpager_main_top)
        // The detail is paused while its banner view stays attached; 4 seconds of main-looper time
        // are then run, and the page index must not change, which shows auto-scrolling stops on
        // pause.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail)
        val shown = banner.currentItem
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("a paused detail stops its banner", shown, banner.currentItem)
    }

    @Test
    fun leaveMessageReachesMerchantOwner() {
        val (main, _) = home()
        login("13911110002")
        val detail = openDetail(main, "张老师英语")
        detail.click(R.id.liuyan_text)
        val liuyan = launch(LiuyanActivity::class.java, nextStarted()).get()
        liuyan.type(R.id.name_edit, "李四")
        liuyan.type(R.id.phone_edit, "13911110002")
        liuyan.type(R.id.weixin_edit, "lisi")
        liuyan.type(R.id.xuqiu_edit, "想给孩子报英语班")
        liuyan.click(R.id.fabiao_text)
        waitFor("sent") { liuyan.isFinishing }
        val message = server.messages.first()
        assertEquals("想给孩子报英语班", message["content"])
        // The message's recipient is the merchant's owner `userId`, not the merchant's id, which
        // is why the two seeded fields are compared this way.
        assertEquals(server.merchants.first { it["name"] == "张老师英语" }["userId"], message["toUserId"])
    }

    @Test
    fun giftPointsMovesPointsAndRefusesMoreThanHeld() {
        val (main, _) = home()
        login("13911110003")
        val detail = openDetail(main, "洁净家政")
        // Each gift reopens the dialog from the detail's button and reads the newest dialog, so a
        // dialog left over from the previous attempt is never reused.
        fun gift(amount: String) {
            detail.click(R.id.zengsongjifen_text)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<android.widget.TextView>(R.id.content_edit).text = amount
            tap(dialog.findViewById(R.id.confirm_text))
        }
        gift("50")
        // The first account starts with no points, so a 50-point gift is refused before any
        // balance changes.
        waitFor("refused") { lastToast() == "积分不足" }
        LoginUtil.clearLoginInfo(app)
        // The second gift comes from a seeded account that holds points; the recipient is the user
        // with phone 13800000002, the number the same merchant's dial intent carries in the call
        // test.
        login("13800000001")
        val owner = server.users.values.first { it["phone"] == "13800000002" }
        val before = (owner["integral"] as Number).toInt()
        gift("50")
        waitFor("gift") { lastToast() == "成功赠送50积分" }
        // For example, if the owner had 100 points, `integral` must read 150 afterwards; the
        // balance is read from the live server map rather than from the UI.
        assertEquals(before + 50, (owner["integral"] as Number).toInt())
    }

    @Test
    fun pickCityFromHomeLabel() {
        val (_, home) = home()
        tap(home.mView.findViewById(R.id.location_text))
        val dialog = ShadowDialog.getLatestDialog()
        val pickers = mutableListOf<NumberPicker>()
        fun collect(v: android.view.View) {
            // Walks the dialog's view tree depth-first and collects the pickers in layout order,
            // so index 0 is the first column and index 1 the second.
            if (v is NumberPicker) pickers.add(v) else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(dialog.window!!.decorView)
        pickers[0].value = 2
        // Setting `value` in code does not fire `NumberPicker`'s change listener, so the private
        // `notifyChange(old=0, new=2)` is called by reflection; that way the second column is
        // filled for the new first-column choice before its index 1 is set.
        pickers[0].let { it.javaClass.getDeclaredMethod("notifyChange", Int::class.java, Int::class.java).apply { isAccessible = true }.invoke(it, 0, 2) }
        pickers[1].value = 1
        var confirm: Button? = null
        fun find(v: android.view.View) {
            // `confirm` is overwritten on each match, so it ends as the last `Button` in
            // depth-first order, which this dialog's layout makes the confirm button.
            if (v is Button) confirm = v else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) }
        }
        find(dialog.window!!.decorView)
        confirm!!.performClick()
        assertEquals("深圳市", home.mView.findViewById<android.widget.TextView>(R.id.location_text).text.toString())
    }

    @Test
    fun locationFillsHomeCity() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // A network fix near the expected city; `time = 1` gives the fix a nonzero timestamp.
        val location = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 30.66; longitude = 104.06; time = 1 }
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location)
        val userId = login("13911110004")
        // The activity is built but not yet set up, so the geocoder's shadow can be given its
        // answer before `setup()` runs `onCreate` and the location lookup.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        shadowOf(controller.get().geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply { locality = "成都市" }))
        controller.setup()
        val home = controller.get().supportFragmentManager.findFragmentByTag("首页") as MainFragment
        waitFor("city") { home.mView.findViewById<android.widget.TextView>(R.id.location_text).text == "成都市" }
        // The resolved city is also written to shared preferences and then uploaded as the
        // signed-in user's `localCity`, which is why a user is logged in before launch.
        assertEquals("成都市", sharedPreferences(app).getCity())
        waitFor("uploaded") { server.users[userId]!!["localCity"] == "成都市" }
    }
}
