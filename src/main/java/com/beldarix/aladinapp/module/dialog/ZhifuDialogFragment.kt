/*
 * Bottom dialog that shows the amount and lets the user pick a payment way. The choice is kept in
 * way and mirrored in the selected state of the two options. Confirm either hands way to the
 * dismiss listener or, with no listener, checks that the chosen app is installed.
 */
package com.beldarix.aladinapp.module.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_dialog_zhifu.view.*

/**
 * 选择支付方式: 支付宝 (0) 或微信 (1), 确认后交给 onDismissClick(way);
 * 没有设置回调时只检查所选支付应用是否已安装
 */
class ZhifuDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * @param money 金额 (元)
         * @param type  支付用途: 1 充值积分, 2 3 开通聊天, 5 商户认证
         */
        fun newInstance(money: String, type: Int, id: Int = 0, tag: String = ""): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("money", money)
                putInt("type", type)
                putInt("id", id)
                putString("tag", tag)
            }
            return fragment
        }
    }

    // Defaults to 0 and is set again by selectWay(0) in initView.
    private var way = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_zhifu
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
        // If the money argument is missing, the label reads ¥0.
        mView.money_text.text = "¥${arguments?.getString("money") ?: "0"}"
        mView.zhifubao_text.setOnClickListener { selectWay(0) }
        mView.weixin_text.setOnClickListener { selectWay(1) }
        // The first option is preselected, so confirm always has way set to 0 or 1.
        selectWay(0)
        mView.cancel_text.setOnClickListener { dismiss() }
        mView.confirm_text.setOnClickListener {
            if (mContext.isFastClick) return@setOnClickListener
            // The listener is copied into a local value so that the null check still holds for the
            // call made after dismiss.
            val listener = mOnDismissListener
            if (listener != null) {
                dismiss()
                listener.onDismissClick(way)
            } else if (way == 0 && !AppUtil.checkAliPayInstalled(mContext)) {
                mContext.showToast("需要安装支付宝应用")
            } else if (way == 1 && !WXAPIFactory.createWXAPI(mContext, Constant.WX_APP_ID, true).isWXAppInstalled) {
                mContext.showToast("需要安装微信应用")
            }
        }
    }

    private fun selectWay(way: Int) {
        this.way = way
        // Exactly one of the two options is selected after each call.
        mView.zhifubao_text.isSelected = way == 0
        mView.weixin_text.isSelected = way == 1
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }
}
