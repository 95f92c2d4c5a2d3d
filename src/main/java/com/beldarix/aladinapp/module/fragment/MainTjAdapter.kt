/*
 * Binds each PersonInfoBean row in the main list: cover, title, verified badge, favourite toggle,
 * description and keyword chips. It then attaches new favourite, call and navigation listeners
 * that carry the row view, this adapter and the bean. Those listeners reach mainFragment and
 * baseActivity through the adapter for context, fragment managers and click throttling. A status
 * of 1 drives the badge and the selected state of both the call and navigation buttons.
 */
package com.beldarix.aladinapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.widget.LayoutIntro

/**
 * initView reads items by position from list, so list must hold the same items in the same order
 * as data.
 */
class MainTjAdapter(val mainFragment: MainFragment, val list: ArrayList<PersonInfoBean>, val baseActivity: BaseActivity, layoutId: Int, data: List<PersonInfoBean>) :
        BaseRecyclerAdapter<PersonInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder !is MainViewHolder) return
        val view = holder.itemView
        val info = list[position]
        // The adapter instance's hashCode as text tags events from this list;
        // MainTjItemClickListener builds the same kind of tag from its adapter's hashCode.
        val evenType = hashCode().toString()

        //设置封面
        val listPhoto = StringUtil.getPhotoRealList(info.license)
        // Only the first photo parsed from license is shown. An empty list falls back to the
        // placeholder drawable, and both get a 6dp corner radius.
        if (listPhoto.isNotEmpty()) {
            view.findViewById<ImageView>(R.id.content_img).setImageURLRound(listPhoto[0], StringUtil.dp2px(6f))
        } else {
            view.findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.default_placeholder, StringUtil.dp2px(6f))
        }

        //标题
        view.findViewById<TypeFaceTextView>(R.id.title_text).text = info.name
        //是否认证
        val isRenzheng = info.status == 1
        view.findViewById<TypeFaceTextView>(R.id.renzheng_tip_text).visibility = if (isRenzheng) {
            View.VISIBLE
        } else {
            View.GONE
        }

        //是否收藏
        view.findViewById<TypeFaceTextView>(R.id.shoucang_img).isSelected = info.isCollect != 0
        //设置点击事件
        view.findViewById<TypeFaceTextView>(R.id.shoucang_img).setOnClickListener(MainTjCollectListener(view, evenType, this, info))

        //签名
        view.findViewById<TypeFaceTextView>(R.id.content_text).text = info.description

        //关键词
        view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).removeAllViews()
        // The chips were cleared just above because row views are recycled; without that, keywords
        // from an earlier bound item would remain.
        val keyWordList = info.keyWordList
        if (keyWordList.isNotEmpty()) {
            for (keyWord in keyWordList) {
                val layoutIntro = LayoutIntro(mainFragment.mContext)
                layoutIntro.findViewById<TypeFaceTextView>(R.id.intro_text).text = keyWord
                view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(layoutIntro)
            }
        } else {
            // With no keywords, one INVISIBLE chip still takes up layout space, so these rows keep
            // the height of a single chip line.
            val layoutIntro = LayoutIntro(mainFragment.mContext)
            layoutIntro.visibility = View.INVISIBLE
            layoutIntro.findViewById<TypeFaceTextView>(R.id.intro_text).text = "暂无关键词"
            view.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(layoutIntro)
        }

        //通话
        view.findViewById<TypeFaceTextView>(R.id.tonghua_text).isSelected = isRenzheng
        // Listeners are replaced on every bind, so a click on a recycled row acts on the bean now
        // at this position.
        view.findViewById<TypeFaceTextView>(R.id.tonghua_text).setOnClickListener(MainTjCallListener(view, this, info))

        //导航
        view.findViewById<TypeFaceTextView>(R.id.daohang_text).isSelected = isRenzheng
        view.findViewById<TypeFaceTextView>(R.id.daohang_text).setOnClickListener(DaohangClickListener(view, this, info))
    }

}
