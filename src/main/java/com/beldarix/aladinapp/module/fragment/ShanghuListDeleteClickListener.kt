/*
 * Handles taps on the delete button in the list's edit mode. If at least one row is picked, it
 * asks for confirmation in a tip dialog and sends the delete request through the list fragment.
 * Otherwise it only shows a toast.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment


class ShanghuListDeleteClickListener(
    private val rootView: View,
    private val listFragment: ShanghuListFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The delete text's selected flag means at least one row is chosen; the select-all
        // listener sets and clears it.
        if (rootView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
            val fragment = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
            fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // The request runs only on the confirm button; any other way of dismissing the
                    // dialog does nothing.
                    listFragment.requestDeleteComment()
                }
            })
            fragment.show(
                listFragment.childFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        } else {
            showToast(listFragment.mContext, "请至少选择一个")
        }
    }


}
