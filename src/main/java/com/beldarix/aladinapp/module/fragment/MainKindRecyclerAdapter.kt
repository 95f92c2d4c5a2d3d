/*
 * Binds each category row of a recycler list, filling the row's image and name from the
 * KindInfoBean at the same position. getViewHolder always supplies a MainViewHolder, and initView
 * fills only holders of that type.
 */
package com.beldarix.aladinapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

class MainKindRecyclerAdapter(private val list: ArrayList<KindInfoBean>, layoutId: Int, data: List<KindInfoBean>) : BaseRecyclerAdapter<KindInfoBean>(layoutId, data){
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val item_view = holder.itemView
            // The item is read from the constructor's list, not from the data given to the base
            // class, so position must be a valid index into list.
            val item = list[position]
            // A typeBase of -1 loads the local imgResources; any other value, for example 0, loads
            // the image from url.
            when (item.typeBase) {
                -1 -> {
                    // 静态图片
                    setImageURL(item_view.findViewById<ImageView>(R.id.kind_img), item.imgResources)
                }
                else -> {
                    // 网络图片
                    setImageURL(item_view.findViewById<ImageView>(R.id.kind_img), item.url)
                }
            }
            // 分类名称
            item_view.findViewById<TypeFaceTextView>(R.id.kind_text).text = item.name
        }
    }
}
