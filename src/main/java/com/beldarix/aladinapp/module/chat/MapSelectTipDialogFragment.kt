/*
 * Bottom dialog offering two map choices. Tapping one dismisses the dialog and reports 1 or 2 to
 * the dismiss listener, while cancel only dismisses.
 */
package com.beldarix.aladinapp.module.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.BaseDialogFragment
import com.beldarix.aladinapp.R
import kotlinx.android.synthetic.main.fragment_dialog_map_select.view.*

/**
 * 选择导航地图: onDismissClick(1) 百度地图, onDismissClick(2) 高德地图
 */
class MapSelectTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = MapSelectTipDialogFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_map_select
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.baidu_text.setOnClickListener { choose(1) }
        mView.gaode_text.setOnClickListener { choose(2) }
        mView.cancel_text.setOnClickListener { dismiss() }
    }

    private fun choose(type: Int) {
        // Repeated fast taps are ignored, so the listener is not called twice for one choice.
        if (mContext.isFastClick) return
        // The dialog is dismissed before the callback runs. With no listener set, a tap only
        // closes the dialog.
        dismiss()
        mOnDismissListener?.onDismissClick(type)
    }

    override fun onStart() {
        super.onStart()
        // The window layout is applied in onStart, once the dialog's window exists.
        setDialogHeight(0, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }
}
