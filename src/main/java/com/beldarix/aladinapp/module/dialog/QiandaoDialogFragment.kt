/*
 * Shows a check-in result dialog with the consecutive-day count, the points count and a message.
 * newInstance stores every option in the fragment arguments, and onCreate copies them into fields,
 * including isShowAlpha into the base class's isClearAlpha flag. initView then applies the cancel
 * rules and writes the two counts and the message into their text views, and onStart sizes the
 * window to the content's measured height.
 */
package com.beldarix.aladinapp.module.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.annotation.ColorRes
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

/**
 * 签到弹窗
 */
class QiandaoDialogFragment: BaseDialogFragment(){

    /**
     * Consecutive-day count shown in lianxu_num_text; the value 1 remains only when the fragment
     * has no arguments.
     */
    private var lianxuNum = 1
    private var jifenNum = 0
    private var content = ""
    private var confirmStr = ""
    private var cancelString = ""
    private var confirmColor = R.color.main_color
    private var cancelColor = R.color.black
    private var isCancel = true//是否可以点击空白处取消
    private var isHideCancel = false
    private var isPaishe = false
    companion object {
        /**
         * Only lianxuNum, jifenNum and content are required, and every string is stored non-null,
         * which the !! reads in onCreate depend on.
         */
        fun newInstance(lianxuNum:Int,jifenNum:Int,content:String,isShowAlpha:Boolean = true,isCancel:Boolean = true,confirmStr:String = "立即赠送",cancelString:String = "取消",@ColorRes confirmColor: Int = R.color.white
                        ,@ColorRes cancelColor : Int = R.color.black,isHideCancel:Boolean = false,isPaishe:Boolean = false):QiandaoDialogFragment {
            val fragment =
                    QiandaoDialogFragment()
            val bundle = Bundle()
            bundle.putString("content",content)
            bundle.putString("confirmStr",confirmStr)
            bundle.putString("cancelString",cancelString)
            bundle.putInt("lianxuNum",lianxuNum)
            bundle.putInt("jifenNum",jifenNum)
            bundle.putInt("confirmColor",confirmColor)
            bundle.putInt("cancelColor",cancelColor)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isShowAlpha",isShowAlpha)
            bundle.putBoolean("isHideCancel",isHideCancel)
            bundle.putBoolean("isPaishe",isPaishe)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must come from newInstance: a missing string key returns null and its !! would
        // throw, while missing ints and booleans fall back to 0 and false.
        arguments?.apply {
            confirmStr = getString("confirmStr")!!
            cancelString = getString("cancelString")!!
            confirmColor = getInt("confirmColor")
            cancelColor = getInt("cancelColor")
            jifenNum = getInt("jifenNum")
            lianxuNum = getInt("lianxuNum")
            content = getString("content")!!
            isCancel = getBoolean("isCancel")
            isPaishe = getBoolean("isPaishe")
            isHideCancel = getBoolean("isHideCancel")
            // The caller's isShowAlpha choice reaches the base class only through this assignment.
            isClearAlpha = getBoolean("isShowAlpha")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_qiandao
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Repeats the onCreateView setup when the fragment becomes visible after its view exists
        // but before the root layout counts as initialised.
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

    @SuppressLint("SetTextI18n")
    override fun initView(mView: View) {
        LogUtil.show("========initview","height")

        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key when isCancel is false, so back cannot close the
        // dialog; when cancellable, back keeps its default behaviour.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // Counts become text through string templates, so 7 shows as "7" with no unit or
        // formatting, which is what the SetTextI18n suppression covers.
        mView.findViewById<TypeFaceTextView>(R.id.lianxu_num_text).text =  "$lianxuNum"
        mView.findViewById<TypeFaceTextView>(R.id.jifen_num_text).text =  "$jifenNum"
        mView.findViewById<TypeFaceTextView>(R.id.content_text).text =
                content
    }

    override fun onStart() {
        super.onStart()
        // A MeasureSpec of 0 is UNSPECIFIED, so the root reports its natural content height, which
        // then sets the dialog height with centred gravity, full width and the platform dialog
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
