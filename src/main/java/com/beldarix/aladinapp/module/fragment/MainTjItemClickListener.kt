/*
 * Opens ShanghuDetailActivity for a tapped row, reading the bean from list by position, so list
 * must follow the adapter's data order. It passes id, userId, whether status == 1, and the
 * adapter's hashCode as text.
 */
package com.beldarix.aladinapp.module.fragment

import android.support.v7.widget.RecyclerView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.aladinapp.module.activity.ShanghuDetailActivity

class MainTjItemClickListener(val baseActivity: BaseActivity,private val list: ArrayList<PersonInfoBean>,private val mAdapter: BaseRecyclerAdapter<PersonInfoBean>) : BaseRecyclerAdapter.OnItemClickListener{

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        // Rapid repeat taps are ignored.
        if (baseActivity.isFastClick()) {
            return
        }
        val info = list[position]
        ShanghuDetailActivity.newInstance(baseActivity, info.id, info.userId, info.status == 1, mAdapter.hashCode().toString())
    }

}
