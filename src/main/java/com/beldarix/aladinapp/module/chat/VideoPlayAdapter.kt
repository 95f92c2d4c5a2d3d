/*
 * Binds one row of a vertical video pager: the row's item is taken from list by position, a
 * gesture detector is attached to an overlay view, and the row's MyVodPlayer is trimmed and given
 * a state listener. The fragment's isLocalVod flag then picks a branch. Local videos hide the
 * social panels and only load the URL and thumbnail. Network videos fill in the like, comment,
 * share, follow, avatar and name controls, the title with its @-mentions, the music line and the
 * counts. Each click handler gets this adapter and the row's item, and most also get the same
 * eventType string.
 */
package com.beldarix.aladinapp.module.chat

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.widget.CustomMedia.MyVodPlayer
import com.beldarix.aladinapp.widget.MarqueeText

/**
 * Rows are bound by indexing list, not the datas handed to the base adapter, so both must hold the
 * same items in the same order.
 */
class VideoPlayAdapter(val fragment: VideoPlayFragment,
                       private val list: ArrayList<DataInfoBean>,
                       val baseActivity: BaseActivity,
                       layoutId: Int, datas: List<DataInfoBean>) : BaseRecyclerAdapter<DataInfoBean>(layoutId, datas) {
    /**
     * Every holder created here is a MainViewHolder, so the type check in initView passes for rows
     * this adapter creates.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // position must be a valid index into list, or this throws before anything is bound.
            val info = list[position] // 当前item数据
            val itemView = holder.itemView // 当前holder视图

            /*防止按钮区域滑动穿透*/
            val viewTemp: View = itemView.findViewById(R.id.view_temp)
            viewTemp.setClickable(true)
            val context: Context = baseActivity
            val layout: RelativeLayout = itemView.findViewById(R.id.root_view)
            // A new listener and detector are built on every bind, so a recycled row never keeps
            // the detector of the item it showed before.
            val listener: GestureDetector.OnGestureListener = VideoPlayFragment.GestureListener(layout, fragment)
            val gestureDetector = GestureDetector(context, listener)
            // The same view_temp found above receives the touches, which
            // VideoPlayGestureTouchListener forwards to the detector.
            itemView.findViewById<View>(R.id.view_temp).setOnTouchListener(VideoPlayGestureTouchListener(gestureDetector))

            /*初始化控件*/
            itemView.findViewById<CircleImageView>(R.id.music_img).setCircleImageUrl(info.userInfo.headIcon, false, R.drawable.sy_bfq)
            itemView.findViewById<CircleImageView>(R.id.music_img2).setCircleImageUrl(info.userInfo.headIcon, false, R.drawable.sy_bfq)
            // The adapter's hash code, as a string, tags the events this row's click handlers
            // send.
            val eventType = hashCode().toString()

            /*播放器ProgressBar触摸事件*/
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(VideoPlayTouchListener(this,info))
            // Shrinking these views to 0x0 hides them while leaving their visibility unchanged.
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton.viewSetLayoutParamsWh(0, 0) //无全屏播放按钮
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).topContainer.viewSetLayoutParamsWh(0, 0) //无标题栏
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).getTotal().setPadding(0, 0, StringUtil.dp2px(14F), 0) //总时长右边距14dp

            /*播放器其他相关控件*/
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true) //设置视频是播放状态
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER) //缩略图等比居中

            /*状态更改监听设置*/
            itemView.findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(VideoPlayVodStateListener(itemView,this,info)) //自定义监听器,状态改变

            /*本地视频*/
            if (fragment.isLocalVod) {

                //设置界面隐藏
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.GONE
                // Every later step in this branch leaves both panels hidden.
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE

                //不设置标题,url(本地)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(info.url, "", 2)
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURL(info.photo)

            }

            /*网络视频*/
            else {
                //设置界面显示
                itemView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout).visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE

                //点赞
                // 0=未点赞 1=已点赞
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).isSelected = info.isPraise != 0

                //点赞点击事件
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).setOnClickListener(VideoPlayLikeClickListener(itemView,eventType,this,info))

                //评论点击事件
                itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).setOnClickListener(VideoPlayCommentClickListener(eventType,this,info))

                //分享点击事件
                itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).setOnClickListener(VideoPlayShareClickListener(this,info))

                //头像点击事件
                itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(VideoPlayUserInfoClickListener(eventType,this,info))

                //设置头像
                itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(info.userInfo.headIcon)

                //作者本人隐藏关注btn
                if (info.userInfo.userId == fragment.mContext.userID)
                    // INVISIBLE still keeps the button's space, so the layout does not shift
                    // between the author's own videos and other users' videos.
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.INVISIBLE
                else
                    itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).visibility = View.VISIBLE

                //关注btn状态及点击事件
                itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = info.userInfo.isCare != 0
                // Like the like button, any nonzero isCare shows the selected state.
                itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener(VideoPlayCareClickListener(itemView,eventType,this,info))

                //界面标题
                val title = if (info.title.isNullOrEmpty()) {
                    // The first non-empty value is used: title, then content, then the fixed
                    // placeholder. For example, a null title with content "abc" gives "abc".
                    if (info.content.isNullOrEmpty()) "视频标题" else info.content
                } else info.title

                //标题赋值
                itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai).text = title

                //艾特内容添加颜色并设置点击事件
                if (info.atInfo.isNotEmpty()) { //有艾特的用户
                    // listTemp and listTempId are parallel: index i of each comes from the same
                    // atInfo entry, so the mention text and user id stay paired.
                    val listTemp = ArrayList<String>()
                    val listTempId = ArrayList<Int>()
                    info.atInfo.forEach {
                        listTemp.add("@${it.nickname}")
                        listTempId.add(it.userId)
                    }

                    val keywords: Array<String> = listTemp.toTypedArray()
                    val keywordsId: Array<Int> = listTempId.toTypedArray()
                    // This replaces the plain title set above. Only this path runs the title
                    // through StringUtil.decode; videos without mentions show it as it is.
                    itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai).text = AppUtil.putStrMultiAte(itemView.findViewById<TypeFaceTextView>(R.id.content_text_dongtai), baseActivity, keywords, keywordsId, StringUtil.decode( title), eventType, R.color.main_color)
                }

                //音乐或者视频的name
                itemView.findViewById<MarqueeText>(R.id.music_text_dongtai).setText(if (info.musicName.isNullOrEmpty()) info.userInfo.nickname + "创作的视频原声" else info.musicName)

                //用户名称赋值
                itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).text = "@${info.userInfo.nickname}"

                //用户名称点击事件
                itemView.findViewById<TypeFaceTextView>(R.id.name_text_vod).setOnClickListener(VideoPlayNameClickListener(eventType,this,info))

                //点赞数赋值
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).text = info.praiseNum

                //评论数赋值
                itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text = info.commentNum

                //分享数赋值
                itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).text = ""


                //设置视频路径
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).setUp(info.url, "", 2)

                //设置视频缩略图
                itemView.findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView.setImageURL(if (info.photo.isNullOrEmpty()) "${info.url}${getOssVodThumb()}" else info.photo, R.drawable.default_placeholder)
            }
        }
    }

}
