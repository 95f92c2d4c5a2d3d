/*
 * Handles the category-list response for RenzhengActivity: a non-null payload replaces the
 * activity's category beans and their parallel name list, then may open the category picker.
 */
package com.beldarix.aladinapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean

internal class KindListObserver(private val activity: RenzhengActivity, private val isShowKind: Boolean, baseActivity: BaseActivity, baseView: BaseView) : HttpObserver<List<KindInfoBean>>(baseActivity, baseView) {

    override fun next(t: BaseResponse<List<KindInfoBean>>) {
        // A null payload returns early, so both lists keep whatever categories they held before.
        if (t.data == null) {
            return
        }
        activity.mListKind.clear()
        activity.mListKindStr.clear()
        activity.mListKind.addAll(t.data)
        // Names are added in bean order, so index i in both lists refers to the same category.
        for (bean in activity.mListKind) {
            activity.mListKindStr.add(bean.name)
        }
        if (isShowKind) {
            //选择分类
            activity.changeKind()
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }
}
