/*
 * Shows a small dialog offering delete and report actions for an item, with the delete row shown
 * only when the caller marks the item as the user's own. newInstance packs the two flags into the
 * fragment arguments, onCreate reads them back, and initView uses them to set that row's
 * visibility and whether outside taps and the back key may close the dialog. Each tap hands an
 * action code to mOnDismissListener before dismissing, and onStart sizes the window to the
 * content's measured height.
 */
package com.beldarix.aladinapp.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

/**
 * 操作弹窗（删除、举报）
 */
class OperateDialogFragment: BaseDialogFragment(){

    private var isCancel = true//是否可以点击空白处取消
    private var isMine = false//是不是自己的

    companion object {
        /**
         * Keys written here must match the ones onCreate reads; isCancel defaults to true, so the
         * dialog can be dismissed unless the caller opts out.
         */
        fun newInstance(isMine: Boolean,isCancel:Boolean = true): OperateDialogFragment {
            val fragment =
                    OperateDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMine", isMine)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the field defaults stay in place: cancellable, and not the user's own,
        // so the delete row stays hidden.
        arguments?.apply {
            isCancel = getBoolean("isCancel")
            isMine = getBoolean("isMine")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_operate
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).visibility = if (isMine) View.VISIBLE else View.GONE
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key when isCancel is false, so back cannot close the
        // dialog; other keys, and back when cancellable, get default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener{
            if (!FastClickUtil.isFastClick()){

                // Code 1 means delete and 2 means report, which is how a single listener tells the
                // two rows apart.
                if (mOnDismissListener!=null){
                    mOnDismissListener?.onDismissClick(1)
                }
                // Only the delete path clears this flag before dismissing; the report path leaves
                // it as it was.
                isClearAlpha = false
                dismiss()
            }

        }
        mView.findViewById<TypeFaceTextView>(R.id.jubao_text).setOnClickListener{
            if (!FastClickUtil.isFastClick()){

                if (mOnDismissListener!=null){
                    mOnDismissListener?.onDismissClick(2)
                }
                dismiss()
            }

        }

    }

    override fun onStart() {
        super.onStart()
        // A MeasureSpec of 0 is UNSPECIFIED, so the root measures to its natural content height,
        // which becomes the dialog height together with centred gravity, full width and the
        // platform dialog animation.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)

       setDialogHeight(mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,Gravity.CENTER,ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    private fun initData(){

    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()

    }
}
