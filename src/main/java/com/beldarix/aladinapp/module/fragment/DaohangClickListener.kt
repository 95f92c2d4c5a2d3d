/*
 * Handles taps on a list item's navigation button by opening MapSelectTipDialogFragment in the
 * fragment's child manager, with DaohangDismissListener receiving the choice and reading adapter
 * and info back from this listener.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.chat.MapSelectTipDialogFragment

class DaohangClickListener(val view: View, val adapter: MainTjAdapter, val info: PersonInfoBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The selected state is set from status == 1 in MainTjAdapter.initView, so taps on items
        // without that status do nothing.
        if (view.findViewById<TypeFaceTextView>(R.id.daohang_text).isSelected) {
            if (adapter.baseActivity.isFastClick()) {
                return
            }
            val daohangDialog = MapSelectTipDialogFragment.newInstance()
            daohangDialog.mOnDismissListener = DaohangDismissListener(this)
            daohangDialog.show(adapter.mainFragment.childFragmentManager, MapSelectTipDialogFragment::class.java.name)
        }
    }

}
