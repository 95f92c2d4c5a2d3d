package com.beldarix.aladinapp

import aladin.StubServer
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.util.sharedPreferences
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app's screens under Robolectric against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (!::server.isInitialized) {
                server = StubServer()
                System.setProperty("aladin.server", server.start(0))
            }
        }
    }

    val app: App get() = App.instance()

    /** Idles the main looper until [done] holds, while requests run on their own threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): ActivityController<T> =
            Robolectric.buildActivity(type, intent.setClass(app, type)).setup()

    /** The intent that the last startActivity sent. */
    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    fun Activity.click(id: Int) {
        Thread.sleep(510) // past FastClickUtil's guard
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun token(): String = sharedPreferences(app).getString(Constant.SP_TOKEN, "") ?: ""
}
