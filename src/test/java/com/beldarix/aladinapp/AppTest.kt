/*
 * Base class for the Robolectric UI tests. It starts one StubServer per sandbox and points the
 * app's server and WeChat properties at it. It also offers helpers to launch activities, read and
 * fill views, tap past the click guard, pull refresh layouts and poll until background requests
 * finish. Every launched controller is recorded so closeScreens can tear it down after each test.
 * login and token give tests a signed-in account without going through the screens.
 */
package com.beldarix.aladinapp

import aladin.StubServer
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import com.beldarix.aladinapp.util.LoginUtil
import cn.beldarix.baseframe.util.sharedPreferences
import org.junit.Assert.fail
import java.time.Duration
import android.os.SystemClock
import android.view.MotionEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app's screens under Robolectric against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: StubServer
        private lateinit var serverUrl: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server is shared by every test class in the same sandbox; the isInitialized
            // check keeps a second one from starting.
            if (!::server.isInitialized) {
                server = StubServer()
                serverUrl = server.start(0)
            }
            // Test classes in another sandbox run their own server; point the app at this one.
            System.setProperty("aladin.server", serverUrl)
            // WXEntryActivity's OAuth calls read aladin.wx, so they reach this same stub.
            System.setProperty("aladin.wx", serverUrl)
        }
    }

    val app: App get() = App.instance()

    /** Idles the main looper until [done] holds, while requests run on their own threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        // Polling lasts at most 10 seconds of real time. Each round advances the main looper by 20
        // ms of fake time, then sleeps 10 ms of real time so request threads can deliver.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // done is checked after idling, so callbacks posted by finished requests have already
            // run.
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Kept in launch order; closeScreens tears the controllers down newest first.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    /**
     * setClass replaces whatever component the intent named, so an intent captured from
     * startActivity launches as type. setup runs the activity through create, start and resume.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): ActivityController<T> =
            Robolectric.buildActivity(type, intent.setClass(app, type)).setup().also { launched.add(it) }

    /** Closes the screens a test opened, so none of their work spills into the next test. */
    @After
    fun closeScreens() {
        // runCatching stops one screen that fails during teardown from skipping the rest. The
        // final idle drains work posted while the screens closed.
        launched.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the launcher screen; its location-permission request is set aside. */
    fun launchMain(): MainActivity = launch(MainActivity::class.java).get().also { shadowOf(app).clearNextStartedActivities() }

    /** Taps the bottom tab labelled [title]. */
    fun openTab(main: MainActivity, title: String) {
        val bar = main.findViewById<android.view.ViewGroup>(R.id.tab_layout_main)
        // Every child of the tab bar is cast to TextView; first throws if no tab has the title.
        tap((0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == title })
    }

    /** The intent that the last startActivity sent. */
    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** The same, or null when no screen was started. */
    fun nextStartedOrNull(): Intent? = shadowOf(app).nextStartedActivity

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)

    fun Activity.click(id: Int) = tap(findViewById(id))

    /** Taps a view as a person would, past FastClickUtil's guard. */
    fun tap(view: View) {
        // Every tap costs about half a second of real time, which adds up in tests that tap many
        // times.
        Thread.sleep(510)
        view.performClick()
        // Idling afterwards runs whatever the click posted, such as toasts and started activities,
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A view of the dialog shown last. */
    fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** The first view of type [T] in the dialog shown last. */
    inline fun <reified T : View> inDialog(): T = allViews(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<T>().first()

    /**
     * Depth-first with the parent before its children, so inDialog returns the outermost match.
     */
    fun allViews(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** Drags a refresh layout: down past the top refreshes, up past the end loads more. */
    fun pull(srl: SmartRefreshLayout, up: Boolean) {
        // The content is first scrolled fully to its end (up) or its start (down), so the gesture
        // begins at the edge it needs.
        srl.getChildAt(0).scrollBy(0, if (up) 100000 else -100000)
        val t = SystemClock.uptimeMillis()
        // Up drags from y 400 to 100 to load more; down drags from 100 to 400 to refresh. Down,
        // move and up form one synthetic gesture.
        val (from, to) = if (up) 400f to 100f else 100f to 400f
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, from, 0))
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50f, to, 0))
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50f, to, 0))
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Signs [phone] in (registering it on first use), as the SMS-code login screen does. */
    fun login(phone: String): Int {
        // The code comes straight from the server's record instead of an SMS. The result is stored
        // the same way the login screen stores it.
        HttpClient.create().sendCode(phone, 3).toBlocking().first()
        val info = HttpClient.create().loginByCode(phone, server.smsCodes.getValue(phone)).toBlocking().first().data
        LoginUtil.setLoginInfo(app, info)
        return info.userId
    }

    /**
     * Empty when signed out; the elvis operator covers a null from getString.
     */
    fun token(): String = sharedPreferences(app).getString(Constant.SP_TOKEN, "") ?: ""
}
