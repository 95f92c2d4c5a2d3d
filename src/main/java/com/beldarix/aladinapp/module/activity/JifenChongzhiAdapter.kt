/*
 * Binds each recharge option row using the bean at that position in the list passed to the
 * constructor. The row's text view shows the bean's name and takes its selection flag as its
 * selected state. Each row gets a click listener that holds this adapter and that bean. The
 * listener later reads the adapter's activity, list and format, so the list must be the same bean
 * objects the rows display.
 */
package com.beldarix.aladinapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.JifenChongzhiBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R

import java.text.DecimalFormat
import java.util.ArrayList

class JifenChongzhiAdapter(val activity: JifenChongzhiActivity,
                           val list: ArrayList<JifenChongzhiBean>,
                           val format: DecimalFormat,
                           res: Int, dataList: List<JifenChongzhiBean>?) : BaseRecyclerAdapter<JifenChongzhiBean>(res, dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Only MainViewHolder rows are filled in; any other holder type is left untouched.
        if (holder is MainViewHolder) {
            val info = list.get(position)
            val view = holder.itemView
            view.findViewById<TypeFaceTextView>(R.id.chongzhi_tip_text).isSelected = info.isSelectBase
            view.findViewById<TypeFaceTextView>(R.id.chongzhi_tip_text).text = info.name
            // A fresh listener is attached on every bind, so a recycled row always acts on the
            // bean it currently shows.
            view.findViewById<TypeFaceTextView>(R.id.chongzhi_tip_text).setOnClickListener(JifenChongzhiItemClickListener(this, info))
        }
    }
}
