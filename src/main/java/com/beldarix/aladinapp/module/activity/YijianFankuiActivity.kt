/*
 * One screen serves two submissions: plain feedback, or a report when the isJubao extra is set.
 * The mode picks the title and the hint. In report mode the typed text is prefixed with the
 * reported item's type and id before it goes to the same uploadError request. On success a toast
 * matching the mode is shown and the screen finishes.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_yijian_fankui.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 意见反馈; 举报模式下反馈的是所举报的内容 (如评论)
 */
class YijianFankuiActivity : AppBaseActivity() {

    companion object {
        /**
         * Value callers can pass as the type extra; here it only appears in the report prefix
         * text.
         */
        const val TYPE_COMMENT = 1

        fun newInstance(mContext: Context, isJubao: Boolean = false, id: Int = 0, type: Int = 0) {
            mContext.startActivity(Intent(mContext, YijianFankuiActivity::class.java)
                    .putExtra("isJubao", isJubao)
                    .putExtra("id", id)
                    .putExtra("type", type))
        }
    }

    /**
     * Read lazily from the intent on first use, which is in initView.
     */
    private val isJubao by lazy { intent.getBooleanExtra("isJubao", false) }

    override fun getLayoutId(): Int {
        return R.layout.activity_yijian_fankui
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = if (isJubao) "举报" else "意见反馈"
        content_edit.hint = if (isJubao) "请填写举报理由" else "请输入您的意见或建议"
        AppUtil.setInputFilterEmoji(content_edit, 200)
        confirm_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            val content = content_edit.text.toString().trim()
            if (content.isEmpty()) {
                // The hint doubles as the empty-input toast, so the message follows the mode.
                showToast(content_edit.hint.toString())
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            // For example, type 1, id 25 and the text abc are sent as 举报[类型1 编号25] abc; missing
            // extras show as 0.
            requestData(if (isJubao) "举报[类型${intent.getIntExtra("type", 0)} 编号${intent.getIntExtra("id", 0)}] $content" else content)
        }
    }

    private fun requestData(content: String) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create().uploadError(content).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToastCenterText(if (isJubao) "举报已提交" else "感谢您的反馈")
                        finish()
                    }
                }))
    }
}
