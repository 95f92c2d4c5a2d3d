/*
 * One listener per keyword item. isSelectBase marks the add placeholder: its dialog opens blank
 * and confirm appends a new item to activity.mList. Any other item opens with its current title
 * and is overwritten in place. Both paths call initGuanjianciData, so the activity rebuilds its
 * keyword views from mList.
 */
package com.beldarix.aladinapp.module.activity

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import com.beldarix.aladinapp.module.dialog.AddTagDialogFragment

/**
 * 关键词标签: 点 "点击添加关键词" 新增一个, 点已有的修改它
 */
internal class GuanjianciClickListener(private val activity: RenzhengActivity, private val item: BaseDataBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped, so one tap opens one dialog.
        if (activity.isFastClick) return
        val dialog = AddTagDialogFragment.newInstance(if (item.isSelectBase) "" else item.titleBase ?: "")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                if (item.isSelectBase) {
                    activity.mList.add(BaseDataBean().apply { titleBase = content })
                } else {
                    item.titleBase = content
                }
                activity.initGuanjianciData()
            }
        }
        dialog.show(activity.supportFragmentManager, AddTagDialogFragment::class.java.name)
    }
}
