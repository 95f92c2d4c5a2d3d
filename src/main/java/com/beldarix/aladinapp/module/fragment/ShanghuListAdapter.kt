/*
 * Binds one merchant row of a RecyclerView from a PersonInfoBean, taking the item by position from
 * the constructor's list. initView resets every piece of a recycled row, including the edit-mode
 * offset, the picture, texts, keyword chips and button states, and then attaches click handlers.
 * Tapping navigate opens a map chooser in the fragment. The chosen option either launches the
 * matching map app at the merchant's coordinates or shows a tip dialog with its own dismiss
 * listener.
 */
package com.beldarix.aladinapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.MapNaviUtils
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.chat.MapSelectTipDialogFragment
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.beldarix.aladinapp.widget.LayoutIntro

/**
 * Rows are read from list, not from the data handed to the base adapter, so list must hold at
 * least as many items as the adapter reports, in the same order.
 */
class ShanghuListAdapter(val shanghuFragment: ShanghuListFragment, private val list: ArrayList<PersonInfoBean>, val baseActivity: BaseActivity, layoutId: Int, data: MutableList<PersonInfoBean>?)
    : BaseRecyclerAdapter<PersonInfoBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info: PersonInfoBean = list.get(position)
            val itemView: View = holder.itemView
            // The offset is the sum of two dp-to-pixel conversions, and the content shifts right
            // by that amount to make room for the selection button.
            val distance: Int = StringUtil.dp2px(22F) + StringUtil.dp2px(12F);
            if (info.isShowBianjiBase) {
                // With a duration of 0 the shift is applied at once rather than animated.
                ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                        .translationX(0F, distance.toFloat())
                        .interpolator(AccelerateDecelerateInterpolator())
                        .duration(0).start()
                itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
            } else {
                // A recycled row may still be shifted from an earlier binding, so this branch
                // animates from the current translationX back to 0 instead of assuming 0.
                ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                        .translationX(itemView.findViewById<LinearLayout>(R.id.content_layout).translationX, 0F)
                        .interpolator(AccelerateDecelerateInterpolator())
                        .duration(0).start()
                itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.GONE
            }
            itemView.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase

            // The string is the adapter's hash code.
            val evenType: String = hashCode().toString()
            // Only the first entry parsed from license is shown. If there is none, the placeholder
            // drawable is used, with the same 6dp corner radius.
            val listPhoto: MutableList<String> = StringUtil.getPhotoRealList(info.license)
            if (listPhoto.isNotEmpty()) {
                itemView.findViewById<ImageView>(R.id.content_img).setImageURLRound(listPhoto[0], StringUtil.dp2px(6F))
            } else {
                itemView.findViewById<ImageView>(R.id.content_img).setImageURLRound(R.drawable.default_placeholder, StringUtil.dp2px(6F))
            }
            itemView.findViewById<TypeFaceTextView>(R.id.title_text).text = info.name
            // A status of exactly 1 shows the tip text and marks the call and navigate buttons
            // selected. Any other value hides the tip and leaves both buttons unselected.
            val isRenzheng: Boolean = info.status == 1
            itemView.findViewById<TypeFaceTextView>(R.id.renzheng_tip_text).visibility = if (isRenzheng) View.VISIBLE else View.GONE
            // Any nonzero isCollect counts as collected.
            itemView.findViewById<TypeFaceTextView>(R.id.shoucang_img).isSelected = info.isCollect != 0
            itemView.findViewById<TypeFaceTextView>(R.id.shoucang_img).setOnClickListener(CollectClickListener(itemView, evenType, this, info))
            itemView.findViewById<TypeFaceTextView>(R.id.content_text).text = info.description
            // Recycled rows keep their old chips, so the container is emptied before refilling;
            // without this, chips would pile up on scroll.
            itemView.findViewById<AutoLineLayout>(R.id.tj_auto_layout).removeAllViews()
            val keyWordList: MutableList<String> = info.keyWordList
            if (keyWordList.isNotEmpty()) {
                for (keyWord: String in info.keyWordList) {
                    val layoutIntro = LayoutIntro(shanghuFragment.mContext)
                    layoutIntro.findViewById<TypeFaceTextView>(R.id.intro_text).text = keyWord
                    itemView.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(layoutIntro)
                }
            } else {
                // Invisible placeholder when there are no keywords
                val layoutIntro = LayoutIntro(shanghuFragment.mContext)
                // INVISIBLE rather than GONE, so the chip still takes space and the row keeps the
                // height of a row with one keyword line.
                layoutIntro.visibility = View.INVISIBLE
                layoutIntro.findViewById<TypeFaceTextView>(R.id.intro_text).text = "暂无关键词"
                itemView.findViewById<AutoLineLayout>(R.id.tj_auto_layout).addView(layoutIntro)
            }
            itemView.findViewById<TypeFaceTextView>(R.id.tonghua_text).isSelected = isRenzheng
            itemView.findViewById<TypeFaceTextView>(R.id.tonghua_text).setOnClickListener(PhoneCallClickListener(itemView, this, info))
            itemView.findViewById<TypeFaceTextView>(R.id.daohang_text).isSelected = isRenzheng
            itemView.findViewById<TypeFaceTextView>(R.id.daohang_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The click does nothing unless the button was marked selected above (status
                    // 1) and isFastClick on the activity lets it through.
                    if (itemView.findViewById<TypeFaceTextView>(R.id.daohang_text).isSelected && !baseActivity.isFastClick()) {
                        val mapSelectFragment: MapSelectTipDialogFragment = MapSelectTipDialogFragment.newInstance()
                        // The chooser reports its choice through onDismissClick. Type 1 and type 2
                        // pick the map app, and any other type does nothing.
                        mapSelectFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onDismissClick(type: Int) {
                                when (type) {
                                    1 -> {
                                        if (MapNaviUtils.isBaiduMapInstalled()) {
                                            // Only the destination is given: the merchant's lat,
                                            // lon and address. The two zeros and the null are
                                            // passed as they stand.
                                            MapNaviUtils.openBaiDuNavi(shanghuFragment.mContext, 0, 0,
                                                    null, info.lat, info.lon, info.address)
                                        } else {
                                            val fragmentTip: AppTipDialogFragment = AppTipDialogFragment
                                                    .newInstance("还未安装百度地图！\n是否下载百度地图？")
                                            // The owner handed on is the adapter.
                                            fragmentTip.mOnDismissListener = MapNavigationDismissListener(this@ShanghuListAdapter)
                                            // The tip is shown through mContext's
                                            // supportFragmentManager, while the chooser itself
                                            // uses the fragment's childFragmentManager.
                                            fragmentTip.show(shanghuFragment.mContext.supportFragmentManager,
                                                    AppTipDialogFragment::class.java.getName())
                                        }
                                    }
                                    2 -> {
                                        if (MapNaviUtils.isGdMapInstalled()) {
                                            MapNaviUtils.openGaoDeNavi(shanghuFragment.mContext, 0, 0,
                                                    null, info.lat, info.lon, info.address)
                                        } else {
                                            val fragmentTip: AppTipDialogFragment = AppTipDialogFragment
                                                    .newInstance("还未安装高德地图！\n是否下载高德地图？")
                                            // This branch uses a different listener class from
                                            // type 1, but it also receives the adapter as its
                                            // owner.
                                            fragmentTip.mOnDismissListener = AutoNaviDismissListener(this@ShanghuListAdapter)
                                            fragmentTip.show(shanghuFragment.mContext.supportFragmentManager,
                                                    AppTipDialogFragment::class.java.getName())
                                        }
                                    }
                                }
                            }
                        }
                        // The class name serves as the fragment tag, so every chooser opened from
                        // this adapter uses the same tag.
                        mapSelectFragment.show(shanghuFragment.childFragmentManager,
                                MapSelectTipDialogFragment::class.java.getName())
                    }
                }
            })

        }
    }
}
