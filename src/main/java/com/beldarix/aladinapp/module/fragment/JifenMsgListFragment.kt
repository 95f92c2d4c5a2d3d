/*
 * Shows the points history as a paged list of entries, filling in the hooks of EditListFragment.
 * Page and delete requests go through HttpClient, and each row shows a title, a time and a signed
 * point amount. When the host is a JifenMsgListActivity, its edit button is hidden whenever the
 * list is empty.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.JifenMsgListBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.JifenMsgListActivity

/**
 * 积分明细: 每笔积分的来由与增减
 */
class JifenMsgListFragment : EditListFragment<JifenMsgListBean>() {

    companion object {
        fun newInstance(type: Int = -1): JifenMsgListFragment {
            val fragment = JifenMsgListFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }

    override val itemLayoutId = R.layout.item_jifen_msg

    override fun requestPage(page: Int) = HttpClient.create().jifenMsgList(page)

    override fun requestDelete(ids: String) = HttpClient.create().deleteJifenMsg(ids)

    override fun idOf(item: JifenMsgListBean) = item.id

    override fun bindRow(itemView: View, item: JifenMsgListBean) {
        itemView.findViewById<TypeFaceTextView>(R.id.title_text).text = item.title
        itemView.findViewById<TypeFaceTextView>(R.id.time_text).text = item.createTime
        // Positive amounts get an explicit plus sign, while zero and negatives print as they are:
        // 5 shows "+5", 0 shows "0" and -3 shows "-3".
        itemView.findViewById<TypeFaceTextView>(R.id.jifen_text).text = if (item.integral > 0) "+${item.integral}" else "${item.integral}"
    }

    override fun onListChanged(isEmpty: Boolean) {
        (activity as? JifenMsgListActivity)?.setBianjiVisibility(if (isEmpty) View.GONE else View.VISIBLE)
    }
}
