/*
 * Keeps one video row's views in step with its player's callbacks. Showing or hiding the player's
 * bottom layout resizes the spacer view_temp_vod, and the playback state toggles the music
 * indicators. Each progress change pauses the video once the row's fragment is no longer seen. The
 * methods that touch views look them up from rootView on each call, so the listener holds no view
 * references of its own.
 */
package com.beldarix.aladinapp.module.chat

import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.widget.CustomMedia.MyVodPlayer
import com.beldarix.aladinapp.widget.musicanim.Music

class VideoPlayVodStateListener(private val rootView: View, private val adapter: VideoPlayAdapter, private val info: DataInfoBean) : MyVodPlayer.VodStateListener {
    /**
     * Only passes through to the default handling; no row view changes with progress here.
     */
    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
    }

    override fun bottomLayoutState(visibility: Int) {
        // When the player's bottom layout is visible, the spacer gets 40dp of height; otherwise it
        // gets 8dp. Both sizes use full width.
        if (visibility == View.VISIBLE) {
            rootView.findViewById<View>(R.id.view_temp_vod).also {
                it.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(40f))
            }
        } else {
            rootView.findViewById<View>(R.id.view_temp_vod).also {
                it.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dp2px(8f))
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)

        // Pauses when the fragment is not visible to the user or its activity is not in the
        // foreground, so a video left playing in the background stops on its next progress change.
        if (!adapter.fragment.isUserVisible || !AppManager.isForeground(adapter.fragment.mContext, adapter.fragment.mContext.javaClass.name)) {
            adapter.fragment.pauseVideo()
        }
    }

    /**
     * Only the playing state shows the three music_tip views and music_img; every other state hides
     * them and shows music_img2 instead.
     */
    override fun onVodState(state: Int) {
        super.onVodState(state)
        if (state == MyVodPlayer.STATE_PLAYING) {
            rootView.findViewById<Music>(R.id.music_tip).visibility = View.VISIBLE
            rootView.findViewById<Music>(R.id.music_tip2).visibility = View.VISIBLE
            rootView.findViewById<Music>(R.id.music_tip3).visibility = View.VISIBLE
            rootView.findViewById<CircleImageView>(R.id.music_img).visibility = View.VISIBLE
            rootView.findViewById<CircleImageView>(R.id.music_img2).visibility = View.INVISIBLE
        } else {
            rootView.findViewById<Music>(R.id.music_tip).visibility = View.INVISIBLE
            rootView.findViewById<Music>(R.id.music_tip2).visibility = View.INVISIBLE
            rootView.findViewById<Music>(R.id.music_tip3).visibility = View.INVISIBLE
            rootView.findViewById<CircleImageView>(R.id.music_img).visibility = View.INVISIBLE
            rootView.findViewById<CircleImageView>(R.id.music_img2).visibility = View.VISIBLE
        }
    }
}
