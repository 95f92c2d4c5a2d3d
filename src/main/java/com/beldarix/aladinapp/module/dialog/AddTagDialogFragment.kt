/*
 * Shows a dialog for entering a keyword. On confirm it passes non-empty text to the dismiss
 * listener and closes itself. Arguments go from newInstance through the Bundle into fields in
 * onCreate, and initView then sets up the cancel rules, the prefilled text and the confirm button.
 * A global-layout listener on the root layout treats large jumps in the layout's bottom edge as
 * the keyboard showing or hiding and sends them to showKeyBoard, which closes the dialog when the
 * keyboard goes away. onPause and onResume work with that path: resuming reopens the keyboard, and
 * a flag makes the first keyboard change after a pause be ignored.
 */
package com.beldarix.aladinapp.module.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R


class AddTagDialogFragment : BaseDialogFragment() {

    /**
     * Set by onPause and cleared by the next showKeyBoard call, so the keyboard change that
     * follows a pause never dismisses the dialog.
     */
    private var isPause = false
    private var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var globalLayoutView: View? = null
    private var isCancel = true
    private var contentHint = ""
    /**
     * Screen y of the root layout's bottom edge from the previous layout pass. It stays -1 until
     * the first pass, so that pass only records a baseline.
     */
    private var lastLocationHeight = -1


    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }


    companion object {
        /**
         * All options travel in the arguments Bundle, so onCreate can read them back when the
         * system recreates the fragment.
         */
        fun newInstance(content: String = "", contentHint: String = "请输入关键词(限8字以内)", isClearAlpha: Boolean = true, isCancel: Boolean = true): AddTagDialogFragment {
            val f = AddTagDialogFragment()
            val b = Bundle()
            b.putString("contentHint", contentHint)
            b.putString("content", content)
            b.putBoolean("isClearAlpha", isClearAlpha)
            b.putBoolean("isCancel", isCancel)
            f.arguments = b
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            clearAlpha = bundle.getBoolean("isClearAlpha")
            contentComment = bundle.getString("content")
            contentHint = bundle.getString("contentHint")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_tag
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Runs setup only once per root: the view must exist, the page must be visible and the
        // root layout must not yet be set up.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun showKeyBoard(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        // The first keyboard event after onPause only clears the flag. Otherwise a hide event
        // closes the dialog, so hiding the keyboard also closes the dialog.
        if (isPause) {
            isPause = false
        } else {
            if (!isShow) {
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Copies the typed text back into contentComment before the base class is destroyed, then
        // removes the layout listener from the view it was added to.
        val editText = mView!!.findViewById<MsgEditText>(R.id.comment_edit)
        contentComment = editText.text.toString()
        if (globalLayoutView != null && globalLayoutView!!.viewTreeObserver != null) {
            globalLayoutView!!.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        val rootLayout: LinearLayout = mView.findViewById(R.id.root_layout)
        addOnSoftKeyBoardVisibleListener(rootLayout)

        // When isCancel is false, outside taps are ignored and the key listener returns true for
        // KEYCODE_BACK, which consumes it.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                true
            } else {
                false
            }
        }

        // On ACTION_DOWN the dialog closes if it is cancellable. Returning false leaves the touch
        // unconsumed, so the view's own touch handling still runs.
        mView.findViewById<View>(R.id.view_temp_comment).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (isCancel) {
                    dismiss()
                }
            }
            false
        }

        if (contentComment.isNotEmpty()) {
            // Moves the cursor to the end of the prefilled text.
            mView.findViewById<MsgEditText>(R.id.comment_edit).setText(contentComment)
            mView.findViewById<MsgEditText>(R.id.comment_edit).setSelection(contentComment.length)
        }

        mView.findViewById<MsgEditText>(R.id.comment_edit).hint = contentHint
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Blank input shows a toast and keeps the dialog open; only non-empty text reaches
            // requestSendCommentReply.
            if (!mContext.isFastClick()) {
                val editText = mView.findViewById<MsgEditText>(R.id.comment_edit)
                val content = editText.text.toString()
                if (TextUtils.isEmpty(content)) {
                    showToast(mContext, "请输入关键词")
                } else {
                    requestSendCommentReply(content)
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // The dialog height is one third of App.displayH, for example 640 when that value is 1920.
        setDialogHeight(App.displayH / 3)
    }

    private fun initData() {

    }

    override fun onPause() {
        super.onPause()
        if (isInitRoot()) {
            LogUtil.show("onPause====", "location")
            isPause = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            LogUtil.show("onResume====", "location")

            // Posts the keyboard request to run 100 ms later on the layout's queue instead of
            // during onResume itself.
            val commentLayoutReal: LinearLayout = mView!!.findViewById(R.id.comment_layout_real)
            commentLayoutReal.postDelayed({
                mContext.showSoft(mView!!.findViewById<MsgEditText>(R.id.comment_edit))
            }, 100)

        }
    }

    override fun retry() {
        super.retry()

    }

    fun requestSendCommentReply(content: String) {

        // The listener receives the text first, and only then does the dialog close.
        if (mOnDismissListener != null) {
            mOnDismissListener?.onConfirmClick(content)
        }
        dismiss()

    }

    /**
     * 监听软键盘显隐
     */
    private fun addOnSoftKeyBoardVisibleListener(view: View) {
        globalLayoutView = view
        try {
            val sharedPreHeight = StringUtil.getKeyBoardHeight(mContext)

            LogUtil.show(" sharedPreHeight:$sharedPreHeight", "location")

            onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {

                // The bottom edge is screen y plus height, and only a shift of more than 300
                // pixels counts as the keyboard. Example: a last bottom of 1920 and a new bottom
                // of 1200 give an offset of 720, so showKeyBoard(true, 720) runs and 720 is saved
                // as the keyboard height. Moving back to 1920 then gives showKeyBoard(false, 720).
                val posArray = intArrayOf(0, 0)
                view.getLocationOnScreen(posArray)
                val bot = posArray[1] + view.height
                LogUtil.show("posArray[0]:${posArray[0]}=======posArray[1]:${posArray[1]}===lastLocationHeight:$lastLocationHeight======bot:$bot", "location")
                if (lastLocationHeight != -1) {
                    val offSetHeight = Math.abs(bot - lastLocationHeight)

                    if (offSetHeight > 300) {

                        showKeyBoard(bot < lastLocationHeight, offSetHeight)
                        StringUtil.setKeyboardHeight(mContext, offSetHeight)

                    }
                }
                // Updated on every pass, including small shifts, so each comparison is made
                // against the layout just before it.
                lastLocationHeight = bot

            }
            view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
