package com.beldarix.aladinapp.module.guide

/**
 * 城市选择: 首页订阅它的选中事件
 */
object SelectCityActivity {
    /** 选中的城市 */
    class CitySelectEvent(val cityName: String)
}
