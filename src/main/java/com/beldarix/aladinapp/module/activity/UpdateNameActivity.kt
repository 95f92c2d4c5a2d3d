/*
 * Edits one profile text field, a nickname or a signature, chosen by the isSign extra. initView
 * sets the title, the save button and the input filter for that mode and prefills the current
 * text. A debounced save with non-empty trimmed text hides the keyboard and calls requestUpdate,
 * which on success posts an UpdateUserInfoActivity.UpdateEvent and finishes.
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
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_update_name.*
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

/**
 * 修改昵称或签名, 保存后通知资料页
 */
class UpdateNameActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, text: String, isSign: Boolean = false) {
            mContext.startActivity(Intent(mContext, UpdateNameActivity::class.java)
                    .putExtra("text", text)
                    .putExtra("isSign", isSign))
        }
    }

    private var isSign = false

    override fun getLayoutId(): Int {
        return R.layout.activity_update_name
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which branches on it for every label, filter argument and request.
        isSign = intent.getBooleanExtra("isSign", false)
        initView()
    }

    override fun initView() {
        biaoti_text.text = if (isSign) "签名" else "昵称"
        fabiao_text.text = "保存"
        fabiao_text.visibility = View.VISIBLE
        AppUtil.setInputFilterEmoji(name_edit, if (isSign) 30 else 12)
        name_edit.setText(intent.getStringExtra("text") ?: "")
        fabiao_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            val text = name_edit.text.toString().trim()
            // Whitespace-only input counts as empty after trim, so it never reaches the server.
            if (text.isEmpty()) {
                showToast(if (isSign) "请输入签名" else "请输入昵称")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            requestUpdate(text)
        }
    }

    private fun requestUpdate(text: String) {
        // The loading state is cleared in next, just before the screen finishes.
        setLoading(true)
        // The endpoint is picked by mode; both take userID and the text.
        val request = if (isSign) HttpClient.create().updateUserInfoSign(userID, text)
        else HttpClient.create().updateUserInfoName(userID, text)
        mContext.addSub().add(request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // The event carries the field type and the saved trimmed text, the same
                        // value that was sent to the server.
                        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent().apply {
                            type = if (isSign) UpdateUserInfoActivity.TYPE_UPDATE_SIGN else UpdateUserInfoActivity.TYPE_UPDATE_NAME
                            name = text
                        })
                        finish()
                    }
                }))
    }
}
