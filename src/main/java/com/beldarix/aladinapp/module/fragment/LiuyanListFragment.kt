/*
 * Lists the messages left for the current user, paged by user ID, and deletes them through the
 * EditListFragment hooks. Each row joins name, phone and WeChat ID into one title line and formats
 * the time. It also rebuilds a strip of thumbnails from the message's photo field. When the host
 * is a LiuyanListActivity, its edit button follows whether the list is empty.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.LiuyanBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.LiuyanListActivity

/**
 * 留言中心: 别人给我 (我的商户) 的留言
 */
class LiuyanListFragment : EditListFragment<LiuyanBean>() {

    companion object {
        fun newInstance() = LiuyanListFragment()
    }

    override val itemLayoutId = R.layout.item_liuyan_list

    override fun requestPage(page: Int) = HttpClient.create().liuyanList(mContext.userID, page)

    override fun requestDelete(ids: String) = HttpClient.create().deleteLiuyan(ids)

    override fun idOf(item: LiuyanBean) = item.id

    override fun bindRow(itemView: View, item: LiuyanBean) {
        itemView.findViewById<TypeFaceTextView>(R.id.title_text).text = "${item.name}  ${item.phone}  微信:${item.wx}"
        itemView.findViewById<TypeFaceTextView>(R.id.content_text).text = item.content
        itemView.findViewById<TypeFaceTextView>(R.id.time_text).text = item.createTime.toSumTime2()
        // 留言的图片: 小缩略图
        val photos = itemView.findViewById<LinearLayout>(R.id.photo_layout)
        // Rows are reused, so the previous message's thumbnails must be cleared before this one's
        // are added, or they would pile up.
        photos.removeAllViews()
        // Each thumbnail is a 56 dp square with 4 dp of space on its right, so three photos take 3
        // × 60 dp of width.
        val size = StringUtil.dp2px(56f)
        for (url in StringUtil.getPhotoRealList(item.url)) {
            val image = ImageView(mContext)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            photos.addView(image, LinearLayout.LayoutParams(size, size).apply { rightMargin = StringUtil.dp2px(4f) })
            image.setImageURL(url, R.drawable.default_placeholder)
        }
    }

    override fun onListChanged(isEmpty: Boolean) {
        (activity as? LiuyanListActivity)?.setBianjiVisibility(if (isEmpty) View.GONE else View.VISIBLE)
    }
}
