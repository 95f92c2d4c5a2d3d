/*
 * Shows a dialog that collects an amount and, when isFromJifen is set, a phone number, then passes
 * them to mOnDismissListener on confirm. newInstance writes every option into the arguments
 * Bundle, and onCreate copies them back into fields. Those fields are then read by initView, so
 * the arguments must be set before the fragment is created. initView applies the cancel behaviour,
 * the confirm label and colour, and the click handlers. onStart sizes the dialog to the measured
 * height of root_layout.
 */
package com.beldarix.aladinapp.module.dialog

import android.os.Bundle
import android.support.annotation.ColorRes
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

class SongjifenDialogFragment : BaseDialogFragment() {

  /**
   * Shows the phone field and makes the confirm handler validate a phone number and pass it as a
   * second callback argument.
   */
  private var isFromJifen = false
  private var isHideCancel = false
  private var isPaishe = false
  private var content = ""
  /**
   * Controls both cancel-on-outside-touch and whether the back key is swallowed in initView.
   */
  private var isCancel = true
  private var confirmStr = ""
  private var cancelString = ""
  /**
   * Holds a color resource id, not a colour value; it is resolved through resources.getColor in
   * initView.
   */
  private var confirmColor = R.color.main_color
  private var cancelColor = R.color.black

  override fun getEmptyLayout(): View {
    return mView.findViewById<FrameLayout>(R.id.root_layout)
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_dialog_songjifen
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Builds the root layout from here only once the view exists, the page is visible and the root
    // has not been built yet.
    if (isInitView && isVisibleToUser && !isInitRoot) {
      initRootLayout()
      initData()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
      // These keys must match the ones written in newInstance, otherwise the fields keep whatever
      // the Bundle returns for an absent key.
      confirmStr = arguments!!.getString("confirmStr")
      cancelString = arguments!!.getString("cancelString")
      confirmColor = arguments!!.getInt("confirmColor")
      cancelColor = arguments!!.getInt("cancelColor")
      content = arguments!!.getString("content")
      isCancel = arguments!!.getBoolean("isCancel")
      isPaishe = arguments!!.getBoolean("isPaishe")
      isHideCancel = arguments!!.getBoolean("isHideCancel")
      // The isShowAlpha argument is stored in the base class's clearAlpha field, not in a field of
      // this class.
      clearAlpha = arguments!!.getBoolean("isShowAlpha")
      isFromJifen = arguments!!.getBoolean("isFromJifen")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState);
    initRootLayout();
    initData();
    return mView
  }

  override fun initView(mView: View) {
    LogUtil.show("========initview", "height")
    dialog.setCanceledOnTouchOutside(isCancel)
    // Swallow the back key while the dialog is not cancelable
    dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
    mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = confirmStr
    mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setTextColor(mView.resources.getColor(confirmColor))

    AppUtil.setNumberEdittext(mView.findViewById<TypeFaceEditText>(R.id.content_edit))
    mView.findViewById<TypeFaceEditText>(R.id.phone_edit).visibility = if (isFromJifen) {
      View.VISIBLE
    } else {
      View.GONE
    }
    mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
      // FastClickUtil drops rapid repeat taps, so one burst of taps cannot fire the callback or
      // dismiss more than once.
      if (!FastClickUtil.isFastClick()) {
        var phone = ""
        if (isFromJifen) {
          phone = mView.findViewById<TypeFaceEditText>(R.id.phone_edit).text.toString()
          // An invalid phone number shows a toast and returns from the listener, leaving the
          // dialog open for correction.
          if (!StringUtil.isPhoneNo(phone)) {
            mContext.showToast("请输入正确的手机号")
            return@setOnClickListener
          }
        }
        // This local content shadows the content field read from arguments; only the typed text is
        // sent.
        val content = mView.findViewById<TypeFaceEditText>(R.id.content_edit).text.toString()
        // Empty text shows a toast and keeps the dialog open. For example, typing "50" with
        // isFromJifen set and a valid phone number calls onConfirmClick("50", phone) and then
        // dismisses the dialog.
        if (content.isEmpty()) {
          mContext.showToast("请输入赠送积分数量")
        } else {
          if (isFromJifen)
            mOnDismissListener?.onConfirmClick(content, phone)
          else
            mOnDismissListener?.onConfirmClick(content)
          dismiss()
        }
      }
    }
    mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
      if (!FastClickUtil.isFastClick()) {
        // The close button reports onDismissClick(0) to the listener before dismissing, so the
        // caller can tell closing apart from confirming.
        mOnDismissListener?.onDismissClick(0)
        dismiss()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // The root is measured with UNSPECIFIED specs, so measuredHeight is the content's natural
    // height, which is then given to setDialogHeight.
    mView.findViewById<FrameLayout>(R.id.root_layout).measure(View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED)
    setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER,
            ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog);
  }

  private fun initData() {
  }

  override fun onResume() {
    super.onResume()
    if (!isInitRoot) {
    }
  }

  override fun retry() {
    super.retry()
  }

  companion object {
    /**
     * Each option goes into the arguments Bundle rather than a field, so the values survive when
     * the fragment is recreated and are read back in onCreate.
     */
    fun newInstance(isFromJifen: Boolean = false, content: String = "", isShowAlpha: Boolean = true, isCancel: Boolean = true, confirmStr: String = "立即赠送", cancelString: String = "取消", @ColorRes confirmColor: Int = R.color.white, @ColorRes cancelColor: Int = R.color.black, isHideCancel: Boolean = false, isPaishe: Boolean = false): SongjifenDialogFragment {
      val instance = SongjifenDialogFragment()
      val args = Bundle()
      args.putString("content", content)
      args.putString("confirmStr", confirmStr)
      args.putString("cancelString", cancelString)
      args.putInt("confirmColor", confirmColor)
      args.putInt("cancelColor", cancelColor)
      args.putBoolean("isCancel", isCancel)
      args.putBoolean("isFromJifen", isFromJifen)
      args.putBoolean("isShowAlpha", isShowAlpha)
      args.putBoolean("isHideCancel", isHideCancel)
      args.putBoolean("isPaishe", isPaishe)
      instance.arguments = args
      return instance
    }
  }
}
