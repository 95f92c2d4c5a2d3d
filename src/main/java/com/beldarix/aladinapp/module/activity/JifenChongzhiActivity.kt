/*
 * Loads recharge packages into a three-column grid. The grid adapter and the amount field share
 * selectId: typing an amount clears every package selection and sets it to 0. Confirm works out
 * the price from the selected package, or else the typed text, and opens the payment dialog. The
 * way returned by the dialog, the selectId and any custom amount go to requestChongzhi. The
 * returned order string is handed to the chosen payment path on a new thread, and the outcome
 * comes back as a BusEvent of type 1.
 */
package com.beldarix.aladinapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.JifenChongzhiBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import com.beldarix.aladinapp.module.dialog.ZhifuDialogFragment
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_jifen_chongzhi.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import java.text.DecimalFormat

/**
 * 积分充值: 选套餐或填金额, 选支付方式后下单支付; 积分在支付完成后到账
 */
class JifenChongzhiActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, JifenChongzhiActivity::class.java))
        }
    }

    /** 选中的套餐, 0 为自定义金额 */
    var selectId = 0
    private val mList = ArrayList<JifenChongzhiBean>()
    /**
     * "0.##" drops trailing zeros and rounds to two places: 30.0 gives "30", 12.5 gives "12.5",
     * and 9.999 gives "10".
     */
    private val format = DecimalFormat("0.##")
    private lateinit var mAdapter: BaseRecyclerAdapter<JifenChongzhiBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_jifen_chongzhi
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = "积分充值"
        mAdapter = JifenChongzhiAdapter(this, mList, format, R.layout.item_jifen_chongzhi, mList)
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = mAdapter
        // Stays disabled until a package is chosen or an amount is typed.
        confirm_text.isEnabled = false
        jifen_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val money = s?.toString() ?: ""
                if (money.isEmpty()) {
                    // Emptied by hand with no package chosen: back to the unchosen, disabled button.
                    if (selectId == 0) {
                        confirm_text.text = "立即支付"
                        confirm_text.isEnabled = false
                    }
                    return
                }
                // A typed amount takes precedence over packages: all selections are cleared and
                // the grid is redrawn to match.
                mList.forEach { it.isSelectBase = false }
                mAdapter.notifyDataSetChanged()
                selectId = 0
                confirm_text.text = "立即支付${money}元"
                confirm_text.isEnabled = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        confirm_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            // With selectId 3 and a package priced 30.0, money is "30". When no package has that
            // id, as normally with 0, the typed text is used.
            val money = mList.firstOrNull { it.id == selectId }?.let { format.format(it.price) } ?: jifen_edit.text.toString()
            val dialog = ZhifuDialogFragment.newInstance(money, 1, selectId)
            dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDismissClick(type: Int) {
                    // Only a custom-amount order sends the typed money; a package order sends an
                    // empty amount along with its id.
                    requestChongzhi(type, if (selectId == 0) money else "")
                }
            }
            dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        mContext.addSub().add(HttpClient.create().jifenTaocanList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<JifenChongzhiBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<JifenChongzhiBean>>) {
                        showContentView()
                        mList.clear()
                        // A null list is treated as empty, so the grid is cleared rather than left
                        // stale.
                        mList.addAll(t.data ?: emptyList())
                        mAdapter.notifyDataSetChanged()
                    }
                }))
    }

    /**
     * 下单: way 0 支付宝, 1 微信
     */
    private fun requestChongzhi(way: Int, money: String) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create().chongzhijifen(way, selectId, money).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        val data = t.data
                        when {
                            // With no order data, nothing is launched and only the failure toast
                            // appears.
                            data.isNullOrEmpty() -> showToast("支付失败")
                            way == 0 -> if (AppUtil.checkAliPayInstalled(mContext)) Thread(PayRunnable(this@JifenChongzhiActivity, data)).start()
                            else showToast("需要安装支付宝应用")
                            else -> {
                                // The third argument asks the API to check the app signature. The
                                // payment runnable starts only if the app is installed.
                                val api = WXAPIFactory.createWXAPI(applicationContext, Constant.WX_APP_ID, true)
                                if (api.isWXAppInstalled) Thread(WxPayRunnable(api, data)).start() else showToast("需要安装微信应用")
                            }
                        }
                    }
                }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(event: BusEvent) {
        // Only type 1 events are handled: errCode 0 means success, -2 cancel, and any other value
        // failure.
        if (event.type == 1) {
            showToast(when (event.errCode) {
                0 -> "支付成功"
                -2 -> "取消支付"
                else -> "支付失败"
            })
            // The screen closes only on success, so after a cancel or failure the user can pay
            // again.
            if (event.errCode == 0) finish()
        }
    }
}
