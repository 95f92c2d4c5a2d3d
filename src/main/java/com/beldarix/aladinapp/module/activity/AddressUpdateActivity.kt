/*
 * province, city and country start from the intent extras and are replaced when a region is
 * picked; area_text always shows them joined. On confirm, that joined text plus the trimmed detail
 * address is geocoded synchronously on the click. If there are no lat or lng extras, the fallback
 * coordinates are 0.0. The event carries both the separate names and the joined region.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_address_update.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * 选择地址: 省市区加详细地址, 经纬度由地址解析得到 (解析不到时沿用原值), 以 SearchAddressEvent 返回
 */
class AddressUpdateActivity : AppBaseActivity() {

    companion object {
        /**
         * initView reads back province, city and country; lat and lng are read only on confirm.
         */
        fun newInstance(mContext: BaseActivity, isAdd: Boolean, addressId: Int, area: String, mapArea: String, addressName: String,
                        province: String, city: String, country: String, lat: Double, lng: Double) {
            mContext.startActivity(Intent(mContext, AddressUpdateActivity::class.java)
                    .putExtra("isAdd", isAdd)
                    .putExtra("addressId", addressId)
                    .putExtra("mapArea", mapArea)
                    .putExtra("province", province)
                    .putExtra("city", city)
                    .putExtra("country", country)
                    .putExtra("lat", lat)
                    .putExtra("lng", lng))
        }
    }

    private val optionData = OptionData()
    private var province = ""
    private var city = ""
    private var country = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_address_update
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = "详细地址"
        fabiao_text.text = "确定"
        fabiao_text.visibility = View.VISIBLE
        province = intent.getStringExtra("province") ?: ""
        city = intent.getStringExtra("city") ?: ""
        country = intent.getStringExtra("country") ?: ""
        area_text.text = province + city + country
        area_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            // The area lists are loaded into optionData before every opening. The picker always
            // starts at indices 0, 0, 0, not at the current choice.
            optionData.getAreaList(mContext)
            AppUtil.hideInput(this)
            AppUtil.initCityPickView(mContext, 0, 0, 0, optionData.areaList1, optionData.areaList2, optionData.areaList3) { o1, o2, o3, _, _ ->
                province = optionData.areaList1[o1].name
                city = optionData.areaList2[o1][o2].name
                country = optionData.areaList3[o1][o2][o3].name
                area_text.text = province + city + country
            }.show()
        }
        fabiao_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            val address = address_edit.text.toString().trim()
            // area_text is empty only when all three names are empty strings.
            if (area_text.text.isEmpty() || address.isEmpty()) {
                showToast("请选择地区并填写详细地址")
                return@setOnClickListener
            }
            val found = try {
                // Only the first match is used. If the lookup throws or finds nothing, found is
                // null and the coordinates from the extras are used.
                Geocoder(this, Locale.CHINA).getFromLocationName(area_text.text.toString() + address, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
            EventBus.getDefault().post(SearchAddressEvent(true, province, city, country, area_text.text.toString(), address,
                    found?.latitude ?: intent.getDoubleExtra("lat", 0.0), found?.longitude ?: intent.getDoubleExtra("lng", 0.0)))
            finish()
        }
    }
}
