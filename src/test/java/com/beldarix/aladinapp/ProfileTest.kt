/*
 * Covers profile editing, the about screen and the settings screens: feedback, binding a new phone
 * and logging out. Each edit is done through its real sub-screen or dialog and is then checked
 * twice: in the fake server's `users` record and by reopening the screen. Dialog pickers are
 * driven through `inDialog`, which returns a view of the requested type from the current dialog.
 * Logging out is checked by the token, the login intent and a server call that no longer
 * authenticates.
 */
package com.beldarix.aladinapp

import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.DatePicker
import android.widget.NumberPicker
import cn.beldarix.baseframe.base.HttpClient
import com.beldarix.aladinapp.module.activity.AboutUsActivity
import com.beldarix.aladinapp.module.activity.AccountSafeActivity
import com.beldarix.aladinapp.module.activity.HangyeSelectActivity
import com.beldarix.aladinapp.module.activity.SettingActivity
import com.beldarix.aladinapp.module.activity.UpdateNameActivity
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity
import com.beldarix.aladinapp.module.activity.YijianFankuiActivity
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate
import java.time.Period

/** Edit profile, about us, settings (cache, feedback, account safety, log out). */
class ProfileTest : AppTest() {

    /**
     * Throws at once if the id is not among the server's users, so a bad id shows up at the lookup
     * rather than in a later comparison.
     */
    private fun user(userId: Int) = server.users[userId]!!

    @Test
    fun editProfileSavesNameIndustryRegionAndAvatar() {
        val userId = login("13944440001")
        UpdateUserInfoActivity.newInstance(launchMain())
        val profile = launch(UpdateUserInfoActivity::class.java, nextStarted()).get()
        waitFor("profile") { profile.text(R.id.name_text) == "用户$userId" }
        profile.click(R.id.name_layout)
        val name = launch(UpdateNameActivity::class.java, nextStarted()).get()
        name.type(R.id.name_edit, "小明")
        name.click(R.id.fabiao_text)
        // The name screen saves on its own, so the profile label and the server `nickname` change
        // before the profile itself is saved.
        waitFor("name saved") { profile.text(R.id.name_text) == "小明" }
        assertEquals("小明", user(userId)["nickname"])
        profile.click(R.id.hangye_layout)
        val hangye = launch(HangyeSelectActivity::class.java, nextStarted()).get()
        val rv = hangye.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("industries") { rv.findViewHolderForAdapterPosition(2) != null }
        tap(rv.findViewHolderForAdapterPosition(2)!!.itemView)
        hangye.click(R.id.fabiao_text)
        // Industry row 2 gives 教育培训, the same label as kind 2 in the home tests; it is passed back
        // to the profile when the select screen confirms.
        assertEquals("教育培训", profile.text(R.id.hangye_text))
        profile.click(R.id.diqu_layout)
        inDialog<Button>().performClick()
        // Confirming the region dialog at its defaults gives this combined province, city and
        // district text.
        assertEquals("北京市北京市东城区", profile.text(R.id.diqu_text))
        profile.click(R.id.header_icon_layout)
        val pick = shadowOf(profile).nextStartedActivityForResult
        val avatar = File.createTempFile("avatar", ".png").apply {
            // A real 40×30 PNG is written so the picked avatar decodes as an image.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(profile).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
                Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem().apply { path = avatar.path })))
        profile.click(R.id.sex_layout)
        inDialog<NumberPicker>().value = 1
        inDialog<Button>().performClick()
        profile.click(R.id.birthday_layout)
        // `DatePicker` months start at 0, so month 4 is May and the saved birthday reads
        // 1990-05-20.
        inDialog<DatePicker>().updateDate(1990, 4, 20)
        inDialog<Button>().performClick()
        profile.click(R.id.fabiao_text)
        // Saving finishes the screen; only then are address, industry and the uploaded avatar URL
        // checked on the server.
        waitFor("saved") { profile.isFinishing }
        assertEquals("北京市北京市东城区", user(userId)["address"])
        assertEquals("教育培训", user(userId)["jobName"])
        assertTrue((user(userId)["headIcon"] as String).contains("/files/img/"))
        UpdateUserInfoActivity.newInstance(profile)
        val again = launch(UpdateUserInfoActivity::class.java, nextStarted()).get()
        waitFor("reopened") { again.text(R.id.name_text) == "小明" }
        // Picker value 1 of the sex column comes back as 女 when the profile is reopened.
        assertEquals("女", again.text(R.id.sex_text))
        assertEquals("1990-05-20", again.text(R.id.birthday_text))
        val info = HttpClient.create().userInfo(userId).toBlocking().first().data
        // The server works out `age` from the stored birthday, so it must equal the whole years
        // from 1990-05-20 to today.
        assertEquals(Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).years, info.age)
    }

    @Test
    fun aboutUsChecksVersion() {
        AboutUsActivity.newInstance(launchMain())
        val about = launch(AboutUsActivity::class.java, nextStarted()).get()
        assertEquals("版本 1.0", about.text(R.id.version_text))
        about.click(R.id.upgrade_layout)
        waitFor("up to date") { lastToast() == "当前已是最新版本" }
    }

    @Test
    fun settingsFeedbackBindPhoneAndLogOut() {
        val userId = login("13944440002")
        SettingActivity.newInstance(launchMain())
        val settings = launch(SettingActivity::class.java, nextStarted()).get()
        // The cache starts empty in a fresh test app, so its size reads 0KB.
        assertEquals("0KB", settings.text(R.id.cache_text))
        settings.click(R.id.fankui_layout)
        val feedback = launch(YijianFankuiActivity::class.java, nextStarted()).get()
        feedback.type(R.id.content_edit, "希望增加夜间模式")
        feedback.click(R.id.confirm_text)
        waitFor("feedback") { feedback.isFinishing }
        assertEquals("希望增加夜间模式", server.feedback.last()["content"])
        settings.click(R.id.zhanghao_safe_text)
        val safe = launch(AccountSafeActivity::class.java, nextStarted()).get()
        waitFor("phone") { safe.text(R.id.phone_text) == "13944440002" }
        safe.type(R.id.phone_edit, "13944449999")
        safe.click(R.id.code_time_text)
        waitFor("code") { server.smsCodes.containsKey("13944449999") }
        // The code is read from the fake server's sent codes for the new number, so binding goes
        // through the same check a real code would.
        safe.type(R.id.code_edit, server.smsCodes.getValue("13944449999"))
        safe.click(R.id.bind_text)
        waitFor("bound") { user(userId)["phone"] == "13944449999" }
        settings.click(R.id.logo_out)
        tap(dialogView(R.id.confirm_text))
        // Confirming log-out must clear the stored token before the login screen opens.
        assertEquals("", token())
        val login = nextStarted()
        assertEquals(PhoneCodeActivity::class.java.name, login.component!!.className)
        // The login screen is told to return to the main screen, and settings finishes behind it.
        assertTrue(login.getBooleanExtra("isToMain", false))
        assertTrue(settings.isFinishing)
        // Without a token the user-info call is rejected with 401, which shows the session really
        // ended.
        assertEquals(401, HttpClient.create().userInfo(0).toBlocking().first().code)
    }
}
