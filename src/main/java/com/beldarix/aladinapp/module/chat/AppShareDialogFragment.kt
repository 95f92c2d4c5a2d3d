/*
 * Bottom dialog that shares a web page to a WeChat chat or to Moments, then claims share points.
 * Each option calls share with its scene. share checks that the client is installed, builds a link
 * to the app page or to the video with the given id, sends the request and dismisses. Only a
 * request the SDK accepts triggers requestShareJifen, which runs on the activity's subscriptions
 * and context so it can finish after the dialog is gone.
 */
package com.beldarix.aladinapp.module.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_dialog_share.view.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 分享到微信好友或朋友圈 (应用, 或 id 对应的视频), 分享出去后领取分享积分
 */
class AppShareDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(id: Int = 0, userId: Int = 0): AppShareDialogFragment {
            val fragment = AppShareDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("id", id)
                putInt("userId", userId)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_share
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
        mView.weixin_text.setOnClickListener { share(SendMessageToWX.Req.WXSceneSession) }
        mView.pengyouquan_text.setOnClickListener { share(SendMessageToWX.Req.WXSceneTimeline) }
        mView.cancel_text.setOnClickListener { dismiss() }
    }

    private fun share(scene: Int) {
        // Debounced on the host context, so a double tap does not send two requests.
        if (mContext.isFastClick) return
        val api = WXAPIFactory.createWXAPI(mContext, Constant.WX_APP_ID, true)
        if (!api.isWXAppInstalled) {
            mContext.showToast("您还未安装微信客户端")
            return
        }
        api.registerApp(Constant.WX_APP_ID)
        val id = arguments?.getInt("id") ?: 0
        // id 0 links to baseUrl() + "share"; id 7 links to baseUrl() + "share/video/7".
        val page = WXWebpageObject(HttpClient.baseUrl() + if (id == 0) "share" else "share/video/$id")
        val message = WXMediaMessage(page).apply {
            title = getString(R.string.app_name)
            description = "本地商户、需求一站找到"
        }
        val req = SendMessageToWX.Req().apply {
            // The timestamp makes the transaction string distinct for each request.
            transaction = "share" + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        }
        // sendReq returning true means the request was handed to the WeChat client, not that the
        // user finished sharing; points are requested on that basis.
        if (api.sendReq(req)) {
            requestShareJifen()
        }
        dismiss()
    }

    private fun requestShareJifen() {
        // Captured in a local so the callback keeps using the activity even though dismiss() runs
        // right after this call.
        val context = mContext
        context.addSub().add(HttpClient.create().shareGetjifen().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(context, context) {
                    override fun next(t: BaseResponse<String>) {
                        context.showToast(t.msg ?: "分享成功")
                    }
                }))
    }

    override fun onStart() {
        super.onStart()
        // Re-applied each time the dialog starts, keeping it at the bottom with MATCH_PARENT
        // passed as its layout size.
        setDialogHeight(0, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }
}
