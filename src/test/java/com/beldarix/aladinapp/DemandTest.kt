/*
 * Exercises the 需求 tab and demand publishing against the stub server's seeded demands. It covers
 * paging and reload, calling a poster, the login gate and required fields when publishing, editing
 * and deleting one's own demands, the server refusing changes to other people's demands, and the
 * detail screen's photo pager. Photos are picked by answering the image-grid activity's result
 * directly with a temp file. Lists are driven through pull and the fragments' public mList fields.
 */
package com.beldarix.aladinapp

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import com.beldarix.aladinapp.module.activity.FabuActivity
import com.beldarix.aladinapp.module.activity.FabuListActivity
import com.beldarix.aladinapp.module.activity.XuqiuDetailActivity
import com.beldarix.aladinapp.module.fragment.FabuListFragment
import com.beldarix.aladinapp.module.fragment.XuqiuFragment
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.beldarix.aladinapp.util.LoginUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The demands tab, publishing, my demands, demand detail. */
class DemandTest : AppTest() {

    /**
     * Opens the main screen on the 需求 tab and returns the fragment registered under that tag.
     */
    private fun demandsTab(): Pair<MainActivity, XuqiuFragment> {
        val main = launchMain()
        openTab(main, "需求")
        return main to main.supportFragmentManager.findFragmentByTag("需求") as XuqiuFragment
    }

    /**
     * !! throws when the row is not laid out yet, so callers wait for the view holder first.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun photo(): ArrayList<ImageItem> {
        // A three-byte file with a .png name is enough for the upload; its content is not a real
        // image.
        val file = File.createTempFile("demand", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        return arrayListOf(ImageItem().apply { path = file.path })
    }

    /** Taps the add cell of the photo grid and picks one image. */
    private fun addPhoto(screen: FabuActivity) {
        val grid = screen.findViewById<RecyclerView>(R.id.layout_photo_select)
        waitFor("add cell") { grid.findViewHolderForAdapterPosition(0) != null }
        // The add cell is the last in the grid, after any photos already picked.
        tap(grid.row(grid.adapter!!.itemCount - 1))
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MyImageGridActivity::class.java.name, pick.intent.component!!.className)
        // Answers the picker as MyImageGridActivity would, with RESULT_CODE_ITEMS and a one-item
        // list, so FabuActivity's onActivityResult receives one photo.
        shadowOf(screen).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photo()))
    }

    @Test
    fun listPagesAndCalls() {
        val (main, tab) = demandsTab()
        // The first page holds 10 items. One pull up must load all the rest, so the seeded demands
        // fit in two pages, and the set of ids proves no demand was loaded twice.
        waitFor("first page") { tab.mList.size == 10 }
        pull(tab.mView.findViewById(R.id.srl), up = true)
        waitFor("second page") { tab.mList.size == server.demands.size }
        assertEquals(server.demands.size, tab.mList.map { it.id }.toSet().size)
        openTab(main, "需求")
        // Tapping the tab that is already selected reloads it, dropping the list back to page 1's
        // 10 items.
        waitFor("tapping the tab again reloads page 1") { tab.mList.size == 10 }
        val rv = tab.mView.findViewById<RecyclerView>(R.id.recycler_view)
        rv.scrollToPosition(0)
        waitFor("row") { rv.findViewHolderForAdapterPosition(0) != null }
        tap(rv.row(0).findViewById(R.id.tonghua_text))
        tap(dialogView(R.id.confirm_text))
        // The call button asks for confirmation, then dials the poster's phone as a tel: URI.
        assertEquals("tel:${tab.mList[0].phone}", nextStarted().dataString)
    }

    @Test
    fun publishNeedsLoginFieldsAndPhoto() {
        val (main, _) = demandsTab()
        // The login is cleared after the tab opens, so FabuActivity.newInstance sends the user to
        // the login screen instead.
        LoginUtil.clearLoginInfo(app)
        FabuActivity.newInstance(main)
        assertEquals(PhoneCodeActivity::class.java.name, nextStarted().component!!.className)
        val userId = login("13922220001")
        FabuActivity.newInstance(main)
        val fabu = launch(FabuActivity::class.java, nextStarted()).get()
        fabu.type(R.id.name_edit, "求修电脑")
        fabu.type(R.id.phone_edit, "13922220001")
        fabu.type(R.id.xuqiu_edit, "笔记本开不了机")
        fabu.click(R.id.confirm_text)
        // Filled text fields are not enough; without a photo the screen refuses before any
        // request.
        assertEquals("请上传相关图片", lastToast())
        addPhoto(fabu)
        fabu.click(R.id.confirm_text)
        waitFor("published") { fabu.isFinishing }
        val demand = server.demands.first()
        assertEquals(userId, demand["userId"])
        assertEquals("求修电脑", demand["name"])
        // The uploaded photo's server path is stored in url.
        assertTrue((demand["url"] as String).contains("/files/img/"))
    }

    @Test
    fun myDemandsEditThenDeleteSelected() {
        val (main, _) = demandsTab()
        login("13800000003")
        // mine counts this account's seeded demands; the list shows at most one page of 10.
        val mine = server.demands.filter { it["phone"] == "13800000003" }.size
        FabuListActivity.newInstance(main)
        val list = launch(FabuListActivity::class.java, nextStarted()).get()
        val fragment = list.supportFragmentManager.fragments.first() as FabuListFragment
        waitFor("my demands") { fragment.mList.size == minOf(mine, 10) }
        val rv = fragment.mView.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("row") { rv.findViewHolderForAdapterPosition(0) != null }
        tap(rv.row(0))
        // Tapping a row opens FabuActivity for editing. Its id is kept to find the same demand on
        // the server later.
        val edited = fragment.mList[0].id
        // Recreated (as on rotation), the screen still edits the same demand.
        val edit = launch(FabuActivity::class.java, nextStarted()).recreate().get()
        // The form is prefilled with the row's name even after the recreate.
        assertEquals(fragment.mList[0].name, edit.text(R.id.name_edit))
        edit.type(R.id.name_edit, "求家电维修(已改)")
        addPhoto(edit)
        edit.click(R.id.confirm_text)
        waitFor("updated") { edit.isFinishing }
        assertEquals("求家电维修(已改)", server.demands.first { it["id"] == edited }["name"])
        // The edit updates the demand in place rather than adding one, so the count stays at mine.
        assertEquals(mine, server.demands.filter { it["phone"] == "13800000003" }.size)
        waitFor("list refreshed") { fragment.mList[0].name == "求家电维修(已改)" }
        // Edit mode is entered and a row selected; the refresh that follows must drop the
        // selection and reset the button to 管理.
        list.click(R.id.fabiao_text)
        tap(rv.row(0))
        pull(fragment.mView.findViewById(R.id.srl), up = false)
        waitFor("a refresh leaves edit mode") { list.text(R.id.fabiao_text) == "管理" && fragment.mListSelected.isEmpty() }
        list.click(R.id.fabiao_text)
        // Entering edit mode again turns the button to 完成; the first row is then selected and
        // deleted after confirmation.
        assertEquals("完成", list.text(R.id.fabiao_text))
        val first = fragment.mList[0].id
        tap(rv.row(0))
        tap(fragment.mView.findViewById(R.id.delete_text))
        tap(dialogView(R.id.confirm_text))
        waitFor("deleted") { server.demands.none { it["id"] == first } }
        // Exactly one of this account's demands is gone.
        assertEquals(mine - 1, server.demands.filter { it["phone"] == "13800000003" }.size)
    }

    @Test
    fun othersDemandsCannotBeChanged() {
        login("13922220002")
        val other = server.demands.first { it["phone"] == "13800000002" }["id"] as Int
        val api = cn.beldarix.baseframe.base.HttpClient.create()
        // The API is called directly as another user: delete and update both return the ownership
        // message, and the demand remains on the server.
        assertEquals("只能修改自己发布的需求", api.deleteXuqiu("$other").toBlocking().first().msg)
        assertEquals("只能修改自己发布的需求", api.updateXuqiu(other, "x", "1", "y", "").toBlocking().first().msg)
        assertTrue(server.demands.any { it["id"] == other })
    }

    @Test
    fun detailShowsDemandAndPreviewsPhoto() {
        val (_, tab) = demandsTab()
        // The first seeded demand gets two comma-separated photo URLs.
        server.demands.first()["url"] = "http://127.0.0.1:1/a.png,http://127.0.0.1:1/b.png"
        waitFor("list") { tab.mList.isNotEmpty() }
        // clickBottomRefresh reloads the list so the changed url reaches the screen.
        tab.clickBottomRefresh()
        waitFor("refreshed") { tab.mList[0].url?.contains("b.png") == true }
        val rv = tab.mView.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("row") { rv.findViewHolderForAdapterPosition(0) != null }
        val info = tab.mList[0]
        tap(rv.row(0))
        val detail = launch(XuqiuDetailActivity::class.java, nextStarted()).get()
        assertEquals(info.name, detail.text(R.id.name_text))
        assertEquals(info.content, detail.text(R.id.xuqiumiaoshu_text))
        val pager = detail.findViewById<android.support.v4.view.ViewPager>(R.id.viewpager_main_top)
        // The pager adapter reports 4 for these two photos, and the wait also needs one image view
        // to be laid out before it is tapped.
        waitFor("photos") { pager.adapter?.count == 4 && pager.findViewById<android.view.View>(R.id.image_banner) != null }
        tap(pager.getChildAt(0).findViewById(R.id.image_banner))
        val preview = nextStarted()
        assertEquals(MyImagePreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives the two images themselves, not the pager's 4 pages.
        assertEquals(2, (preview.getSerializableExtra("IMAGE_INFO") as List<*>).size)
    }
}
