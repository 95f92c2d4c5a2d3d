package com.beldarix.aladinapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R

internal class MainFriendAdapter(
    val fragment: ChatFragment,
    val list: ArrayList<DataInfoBean>,
    val baseActivity: BaseActivity,
    layoutRes: Int,
    dataList: List<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(layoutRes, dataList) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    //1.当payloads没有内容时会调用该方法,类似于adpater中的OnBindViewHolder()
    //2.当payloads有内容时会调用该方法,这里可以更新布局中的一个局部信息,即类似刷新局部控件
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        LogUtil.show("====onBindViewHolder----payloads执行===payloads.size==" + payloads.size + "=", "recyclerview")
        val pos = getRealPosition(holder)
        if (pos < 0 || pos > list.size - 1) {
            return
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, pos)
        } else {
            val itemView = holder.itemView
            val bean = list[pos]
            if (bean.userInfo!!.isChat==2) {
                itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 1f
            } else {
                itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).visibility = View.VISIBLE
                val rangeTime = bean.userInfo!!.expireTime - System.currentTimeMillis()
                val result = AppUtil.formatMinuteSeconds(rangeTime)
                if (result.isNullOrEmpty()){
                    itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).setText("已到期")
                    itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 0.5f
                }else{
                    if (bean.userInfo!!.isChat == 1) {
                        itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).setText("已到期")
                        itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 0.5f
                    } else {
                        itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).setText(result+"后到期")
                        itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 1f
                    }
                }

            }
        }
    }

    //静态数据
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            LogUtil.show("====initView执行======","recyclerview")
            val itemView = holder.itemView
            val info = list[position]
            itemView.findViewById<LinearLayout>(R.id.person_root_layout)
                .setOnClickListener(
                    FriendClickListener(
                        this,
                        info,
                        holder
                    )
                )
            itemView.findViewById<TypeFaceTextView>(R.id.content_text_message)
                .visibility = if (info.content.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<TypeFaceTextView>(R.id.content_text_message).text =
                StringUtil.decode(
                    info.content
                )
            itemView.findViewById<ImageView>(R.id.header_icon_person)
                .setImageURLRound(
                    info.userInfo!!.headIcon,
                    StringUtil.dp2px(6f),
                    false,
                    StringUtil.dp2px(40f),
                    StringUtil.dp2px(40f)
                )
            itemView.findViewById<TypeFaceTextView>(R.id.name_person).isSelected = info.userInfo!!.vipStatus != 0
            if (info.userInfo!!.vipStatus != 0) {
                itemView.findViewById<TypeFaceTextView>(R.id.name_person)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.dongtai_vip,
                        0
                    )
            } else {
                itemView.findViewById<TypeFaceTextView>(R.id.name_person)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
            }
            itemView.findViewById<TypeFaceTextView>(R.id.name_person).text = info.userInfo!!.nickname
            itemView.findViewById<TypeFaceTextView>(R.id.chaojixihuan_text)
                .visibility = if (info.userInfo!!.isChat ==2) View.VISIBLE else View.GONE
            itemView.findViewById<TypeFaceTextView>(R.id.zhiding_tip_message).visibility = View.GONE
            itemView.findViewById<TypeFaceTextView>(R.id.message_num_text)
                .visibility = if (info.unReadNum > 0) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<TypeFaceTextView>(R.id.message_num_text).text = info.unReadNum.toString()

            if (info.userInfo!!.isChat==2) {
                itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 1f
            } else {
                itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).visibility = View.VISIBLE
                val rangeTime = info.userInfo!!.expireTime - System.currentTimeMillis()
                val result = AppUtil.formatMinuteSeconds(rangeTime)
                if (result.isNullOrEmpty()){
                    itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).setText("已到期")
                    itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 0.5f
                }else{
                    if (info.userInfo!!.isChat == 1) {
                        itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).setText("已到期")
                        itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 0.5f
                    } else {
                        itemView.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).setText(result+"后到期")
                        itemView.findViewById<ImageView>(R.id.header_icon_person).alpha = 1f
                    }
                }

            }

            itemView.findViewById<TypeFaceTextView>(R.id.delete_message)
                .setOnClickListener(
                    FriendDeleteClickListener(
                        this,
                        info,
                        holder
                    )
                )
        }
    }

}
