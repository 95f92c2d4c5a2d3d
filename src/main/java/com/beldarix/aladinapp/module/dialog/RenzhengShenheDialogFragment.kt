/*
 * Shows the result of an identity verification review in one of two states: pending, with a wait
 * notice and an OK button, or rejected, with a request to edit and re-upload the details.
 * newInstance stores the state and the cancel flag in the arguments, onCreate reads them, and
 * initView picks the background, icon, title, message and button style for that state. The single
 * confirm button calls onConfirmClick on mOnDismissListener and dismisses, and onStart sizes the
 * window to the measured content height.
 */
package com.beldarix.aladinapp.module.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

/**
 * 认证审核结果弹窗
 */
class RenzhengShenheDialogFragment: BaseDialogFragment(){

    private var isCancel = true//是否可以点击空白处取消
    private var isShenhezhong = false//是不是审核中

    companion object {
        /**
         * The defaults give the pending state and a dialog that neither outside taps nor the back
         * key can close, so the user has to press the button.
         */
        fun newInstance(isShenhezhong: Boolean = true,isCancel:Boolean = false): RenzhengShenheDialogFragment {
            val fragment =
                    RenzhengShenheDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isShenhezhong", isShenhezhong)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep true for isCancel and false for isShenhezhong, the
        // reverse of newInstance's defaults.
        arguments?.apply {
            isCancel = getBoolean("isCancel")
            isShenhezhong = getBoolean("isShenhezhong")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_renzheng_shenhe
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

        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true swallows the back key whenever isCancel is false, keeping the dialog
        // open.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        val contentTxt = mView.findViewById<TypeFaceTextView>(R.id.content_text)
        // Lets the message scroll inside its view when it is longer than the space the layout
        // gives it.
        contentTxt.movementMethod = ScrollingMovementMethod.getInstance()
        // True selects the pending look and false the rejected look; both branches set the same
        // six views, so each state fully replaces the layout's background, icon, title, message
        // and button.
        if (isShenhezhong){
            mView.findViewById<ImageView>(R.id.bg_img).setBackgroundResource(R.drawable.beijng)
            mView.findViewById<ImageView>(R.id.tip_img).setBackgroundResource(R.drawable.shenhezhong)
            mView.findViewById<TypeFaceTextView>(R.id.title_text).text = "提交成功，等待管理员审核"
            mView.findViewById<TypeFaceTextView>(R.id.content_text).text =
                    "预计3个工作日内审核完毕，审核结果会第一时间通知您。"
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setBackgroundResource(R.drawable.corner_big_bg_maincolor)
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "好的"
        }else{
            mView.findViewById<ImageView>(R.id.bg_img).setBackgroundResource(R.drawable.beijing_shenheshibai)
            mView.findViewById<ImageView>(R.id.tip_img).setBackgroundResource(R.drawable.sheheshibai)
            mView.findViewById<TypeFaceTextView>(R.id.title_text).text = "抱歉，您的账号审核未通过！"
            mView.findViewById<TypeFaceTextView>(R.id.content_text).text =
                    "请重新修改信息上传，不能包含错别字！如有疑问请咨询客服电话。"
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setBackgroundResource(R.drawable.corner_big_bg_red_gradient)
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "修改信息"
        }

        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener{
            if (!FastClickUtil.isFastClick()){
                // The same callback fires in both states, so the listener has to know which state
                // it opened the dialog with in order to act on the press.
                if (mOnDismissListener!=null){
                    mOnDismissListener?.onConfirmClick()
                }
                dismiss()
            }

        }

    }

    override fun onStart() {
        super.onStart()
        // A MeasureSpec of 0 is UNSPECIFIED, so the root reports its natural content height, which
        // setDialogHeight then applies with centred gravity, full width and the platform dialog
        // animation.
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
