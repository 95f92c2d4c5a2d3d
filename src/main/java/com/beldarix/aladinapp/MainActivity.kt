/*
 * Main screen: builds a bottom bar of text tabs from the tabs list and shows one fragment per tab
 * in main_container. Each fragment is created the first time its tab is chosen and then kept;
 * switching hides them all and shows the chosen one, and tapping the current tab asks a
 * BaseFragment to refresh. On start it checks or requests location permission. requestLocation
 * then reverse-geocodes the newest last-known fix on a background thread, saves the city, posts
 * RefreshLocation, and uploads the location when the user is logged in.
 */
package com.beldarix.aladinapp

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.setCity
import cn.beldarix.baseframe.util.sharedPreferences
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.chat.ChatFragment
import com.beldarix.aladinapp.module.chat.VideoPlayFragment
import com.beldarix.aladinapp.module.fragment.MainFragment
import com.beldarix.aladinapp.module.fragment.OrderTabFragment
import com.beldarix.aladinapp.module.fragment.ShopFragment
import com.beldarix.aladinapp.module.fragment.MineFragment
import com.beldarix.aladinapp.module.fragment.XuqiuFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页: 底部标签切换页面, 再次点击当前标签刷新该页
 */
class MainActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and closes the
            // activities above it, instead of stacking a new one.
            mContext.startActivity(Intent(mContext, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }

    /**
     * 定位城市更新
     */
    class RefreshLocation

    /** 底部标签: 名称与页面 */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
            "首页" to { MainFragment.newInstance() },
            "需求" to { XuqiuFragment.newInstance() },
            "视频" to { VideoPlayFragment.newInstance() },
            "商城" to { ShopFragment.newInstance() },
            "订单" to { OrderTabFragment.newInstance() },
            "消息" to { ChatFragment.newInstance() },
            "我的" to { MineFragment.newInstance() })
    // One slot per entry in tabs, at the same index; a slot stays null until its tab is first
    // shown.
    private val fragments = arrayOfNulls<Fragment>(tabs.size)
    // -1 keeps the first selectTab(0) from being treated as a tap on the current tab.
    private var current = -1
    // Created once on first use, and read from the background thread in requestLocation.
    val geocoder by lazy { Geocoder(this, Locale.CHINA) }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getEmptyLayout(): View {
        return main_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        tabs.forEachIndexed { index, tab ->
            val text = TypeFaceTextView(this)
            text.text = tab.first
            text.gravity = Gravity.CENTER
            // The color state list follows the selected state, which selectTab sets on these
            // views.
            text.setTextColor(resources.getColorStateList(R.color.tab_text_color))
            text.setOnClickListener { selectTab(index) }
            tab_layout_main.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) {
            selectTab(0)
        }
        // Only coarse permission is checked here, while the request asks for both coarse and fine.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant of either permission is enough. An empty result, as when the dialog is
        // dismissed, leaves the city unchanged.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            requestLocation()
        }
    }

    /**
     * 定位: 取最近一次位置, 解析出城市, 保存并通知首页, 已登录时上传
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes, among enabled providers, the fix with the latest timestamp. No fresh location is
        // requested, so with no cached fix the method returns and nothing happens.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time } ?: return
        // The Geocoder lookup may block on I/O, so it runs on its own thread; the results are
        // applied on the UI thread.
        Thread {
            val city = try {
                geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.locality
            } catch (e: Exception) {
                null
            } ?: return@Thread
            runOnUiThread {
                sharedPreferences().setCity(city)
                EventBus.getDefault().post(RefreshLocation())
                if (isLoginOnly) {
                    // Coordinates are sent as strings, longitude first, then latitude.
                    addSub().add(HttpClient.create().uploadLocation(userID, "${location.longitude}", "${location.latitude}", city)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, this) {
                                // The response body is not used; the empty handler only completes
                                // the subscription.
                                override fun next(t: BaseResponse<String>) {}
                            }))
                }
            }
        }.start()
    }

    private fun selectTab(index: Int) {
        // A tap on the current tab does not reload it; it calls clickBottomRefresh, but only when
        // the fragment is a BaseFragment.
        if (index == current) {
            (fragments[index] as? BaseFragment)?.clickBottomRefresh()
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { if (it != null) transaction.hide(it) }
        // The tab's factory builds the fragment on first selection. It is added with the tab name
        // as its tag and cached, so later selections only show it.
        val fragment = fragments[index] ?: tabs[index].second().also {
            fragments[index] = it
            transaction.add(R.id.main_container, it, tabs[index].first)
        }
        // commitNow applies the transaction before the next lines run. The AllowingStateLoss
        // variant skips the exception a commit after state saving would otherwise raise.
        transaction.show(fragment).commitNowAllowingStateLoss()
        // Hiding and showing does not change userVisibleHint, so it is set explicitly for the
        // fragment now on screen.
        fragment.userVisibleHint = true
        // Bar children are in the same order as tabs, so index i marks the matching label as
        // selected.
        for (i in 0 until tab_layout_main.childCount) {
            tab_layout_main.getChildAt(i).isSelected = i == index
        }
        current = index
    }
}
