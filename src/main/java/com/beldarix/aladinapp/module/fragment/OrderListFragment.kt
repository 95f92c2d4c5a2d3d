/*
 * Lists the user's orders of one type and deletes selected orders through the EditListFragment
 * hooks. The type is read from the "type" argument and sent with every page request. Each row
 * shows a rounded cover, the name, quantity and price, the time and a status text. onListChanged
 * is left empty, so the host gets no empty-list notice.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.OrderBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R

/**
 * 我的订单: type 0 商城订单, 1 装修订单
 */
class OrderListFragment : EditListFragment<OrderBean>() {

    companion object {
        fun newInstance(type: Int): OrderListFragment {
            val fragment = OrderListFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }

    override val itemLayoutId = R.layout.item_order_list

    /**
     * Without arguments the request falls back to type 0.
     */
    override fun requestPage(page: Int) = HttpClient.create().orderList(page, arguments?.getInt("type") ?: 0)

    override fun requestDelete(ids: String) = HttpClient.create().deleteOrder(ids)

    override fun idOf(item: OrderBean) = item.id

    override fun bindRow(itemView: View, item: OrderBean) {
        // A null or empty URL shows the placeholder instead, and the image gets 6 dp corner
        // rounding either way.
        itemView.findViewById<ImageView>(R.id.content_img).setImageURLRound(if (item.url.isNullOrEmpty()) R.drawable.default_placeholder else item.url, StringUtil.dp2px(6F))
        itemView.findViewById<TypeFaceTextView>(R.id.title_text).text = item.name
        itemView.findViewById<TypeFaceTextView>(R.id.content_text).text = "x${item.num}  ¥${item.price}"
        itemView.findViewById<TypeFaceTextView>(R.id.time_text).text = item.createTime
        itemView.findViewById<TypeFaceTextView>(R.id.tip_text).text = item.statusName
    }

    override fun onListChanged(isEmpty: Boolean) {}
}
