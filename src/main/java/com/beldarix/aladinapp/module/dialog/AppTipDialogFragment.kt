/*
 * Shows a centred tip dialog with scrollable message text and confirm and cancel buttons, and
 * reports which button was pressed to the dismiss listener. newInstance packs the text, labels,
 * colour resource IDs and flags into the arguments Bundle. onCreate copies them into fields, and
 * initView applies them to the views and wires the buttons. onStart sizes the dialog to the
 * measured height of its own content. Both buttons pass a fast-click guard, call the listener,
 * then dismiss.
 */
package com.beldarix.aladinapp.module.dialog

import android.os.Bundle
import android.support.annotation.ColorRes
import android.text.method.ScrollingMovementMethod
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


class AppTipDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * The colour parameters are resource IDs, not colour values. They are turned into colours
         * only when initView binds the buttons.
         */
        fun newInstance(content: String, isShowAlpha: Boolean = true
                        , isCancel: Boolean = true, confirmStr: String = "确定"
                        , cancelString: String = "取消", @ColorRes confirmColor: Int = R.color.main_color
                        , @ColorRes cancelColor: Int = R.color.black, isHideCancel: Boolean = false, isPaishe: Boolean = false): AppTipDialogFragment {
            val f = AppTipDialogFragment()
            val b = Bundle()
            b.putString("content", content)
            b.putString("confirmStr", confirmStr)
            b.putString("cancelString", cancelString)
            b.putInt("confirmColor", confirmColor)
            b.putInt("cancelColor", cancelColor)
            b.putBoolean("isCancel", isCancel)
            b.putBoolean("isShowAlpha", isShowAlpha)
            b.putBoolean("isHideCancel", isHideCancel)
            b.putBoolean("isPaishe", isPaishe)


            f.arguments = b
            return f
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    private var isHideCancel = false
    private var isPaishe = false
    private var content = ""
    private var isCancel = true
    private var confirmStr = ""
    private var cancelString = ""

    /**
     * These defaults apply only when no arguments Bundle is present; otherwise onCreate overwrites
     * them with the stored IDs.
     */
    private var confirmColor = R.color.main_color
    private var cancelColor = R.color.black

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            confirmStr = bundle.getString("confirmStr")
            cancelString = bundle.getString("cancelString")

            confirmColor = bundle.getInt("confirmColor")
            cancelColor = bundle.getInt("cancelColor")

            content = bundle.getString("content")
            isCancel = bundle.getBoolean("isCancel")
            isPaishe = bundle.getBoolean("isPaishe")
            isHideCancel = bundle.getBoolean("isHideCancel")

            // The isShowAlpha argument is stored in the base class's clearAlpha field.
            clearAlpha = bundle.getBoolean("isShowAlpha")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_app
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs the same setup as onCreateView, and only once: the view must exist, the page must
        // be visible and the root must not yet be set up.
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
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Consumes the back key when the dialog is not cancellable, matching
        // setCanceledOnTouchOutside above.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else {
                false
            }
        }

        // A non-cancellable dialog hides the cancel button and its divider even when isHideCancel
        // is false, leaving confirm as the only button.
        if (isHideCancel || !isCancel) {
            mView.findViewById<TypeFaceTextView>(R.id.cancel_text).visibility = View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility = View.GONE
        }

        // isPaishe only makes the extra text and its divider visible; no click handler is attached
        // to them here.
        if (isPaishe) {
            mView.findViewById<View>(R.id.paishe_text_line).visibility = View.VISIBLE
            mView.findViewById<TypeFaceTextView>(R.id.paishe_text).visibility = View.VISIBLE

        }

        mView.findViewById<TypeFaceTextView>(R.id.content_text).text = content
        // ScrollingMovementMethod lets long content scroll inside the text view's bounds.
        mView.findViewById<TypeFaceTextView>(R.id.content_text).movementMethod = ScrollingMovementMethod.getInstance()
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = confirmStr
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setTextColor(mView.resources.getColor(confirmColor))


        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Confirm calls onConfirmClick with no arguments, while cancel passes 0 to
            // onDismissClick.
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }

                dismiss()
            }
        }

        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).text = cancelString
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setTextColor(mView.resources.getColor(cancelColor))
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(0)
                }

                dismiss()
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Measuring with UNSPECIFIED lets the root report its natural content height. That height
        // is passed as the dialog height, together with centre gravity, MATCH_PARENT and the
        // platform dialog animation.
        mView!!.findViewById<FrameLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val height = mView!!.findViewById<FrameLayout>(R.id.root_layout).measuredHeight
        setDialogHeight(height, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)

    }

    private fun initData() {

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
