/*
 * Provides the views for a banner ViewPager driven by ViewPageSlideUtil. The utility asks for one
 * page per banner position and one indicator bar per page. It later asks for the layout of a bar
 * when its selection changes. Pages show a rounded image sized to the given width and height, and
 * a tap opens the matching KindInfoBean through TopKindClickListener.
 */
package com.beldarix.aladinapp.module.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.beldarix.aladinapp.R

import java.util.ArrayList

class MainFragmentViewPageListener(val mainFragment: MainFragment, private val mListBanner: ArrayList<KindInfoBean>,
                                   private val width: Int, private val height: Int) : ViewPageSlideUtil.AddViewListener {

    /**
     * position indexes mListBanner directly, so the utility must only ask for positions below the
     * list's size.
     */
    override fun addView(position: Int): View {

        val info = mListBanner[position]

        // The layout is inflated without a parent, so it takes its size from the ViewPager that
        // adds it.
        val view = LayoutInflater.from(mainFragment.mContext).inflate(R.layout.item_banner_shop, null)
        // The image loads from info.url with 6dp rounded corners at the width and height given to
        // this listener.
        view.findViewById<ImageView>(R.id.image_banner)
                .setImageURLRound(info.url, StringUtil.dp2px(6F), false, width, height)

        view.findViewById<ImageView>(R.id.image_banner)
                .setOnClickListener(TopKindClickListener(this, info))

        return view
    }

    /**
     * Builds one 10dp by 2dp indicator bar with a 4dp left margin. It starts selected only when
     * its index equals lastPosition, the page shown when the bars are built.
     */
    override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
        val pointImage = ImageView(mainFragment.mContext)
        // The selector background draws the selected and unselected looks, because the size is the
        // same in both states.
        pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
        val params = LinearLayout.LayoutParams(StringUtil.dp2px(10F), StringUtil.dp2px(2F))
        //当前点默认选择
        if (index == lastPosition) {
            pointImage.isSelected = true
        } else {
            pointImage.isSelected = false
        }
        params.leftMargin = StringUtil.dp2px(4F)
        pointImage.layoutParams = params
        return pointImage
    }

    /**
     * Resets the bar to 10dp by 2dp whatever isSelect is, so changing pages swaps only the
     * drawable state and not the size.
     */
    override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {

        params.width = StringUtil.dp2px(10F)
        params.height = StringUtil.dp2px(2F)

        return params
    }
}
