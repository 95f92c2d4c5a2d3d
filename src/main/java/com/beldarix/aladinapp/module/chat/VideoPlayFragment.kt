/*
 * Shows a full-page vertical list of videos loaded page by page from videoList, and plays only the
 * row the list settles on. When scrolling goes idle, playCurrent finds the fully visible row,
 * releases the previous player and starts the new one. The fields current and playing are the
 * state that keeps this to one player. requestData fills mList for both refresh and load-more, and
 * after each load it posts playCurrent so the row starts once laid out. Pausing or hiding the
 * fragment pauses the playing video, and comment-count events are matched against the adapter's
 * hash code.
 */
package com.beldarix.aladinapp.module.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.fragment.CommentListFragment
import com.beldarix.aladinapp.widget.CustomMedia.MyVodPlayer
import kotlinx.android.synthetic.main.fragment_video_play.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import java.util.Timer

/**
 * 短视频: 上下整页翻动, 停在哪条就播放哪条; 单击暂停或继续, 双击点赞
 */
class VideoPlayFragment : BaseFragment() {

    companion object {
        /**
         * isLocalVod is read back in onCreate, which also falls back to false when arguments are
         * absent.
         */
        fun newInstance(isLocalVod: Boolean = false) = VideoPlayFragment().apply {
            arguments = Bundle().apply { putBoolean("isLocalVod", isLocalVod) }
        }
    }

    /** 主线程 Handler */
    object TimerHandler : Handler(Looper.getMainLooper())

    /**
     * 视频上的手势: 单击暂停或继续播放, 双击点赞 (双击后短时间内不再当作单击, 也不能上下翻动)
     */
    class GestureListener(private val layout: RelativeLayout, private val fragment: VideoPlayFragment) : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true from onDown lets the detector go on to report single and double taps for
         * this gesture.
         */
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // onDoubleTap clears isInvokeSingleClick, so a confirmed single tap arriving then
            // neither pauses nor starts the player.
            if (fragment.isInvokeSingleClick) {
                val player = layout.findViewById<MyVodPlayer>(R.id.vod_player)
                if (player.state == MyVodPlayer.STATE_PLAYING) player.pause() else player.start()
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            fragment.isInvokeSingleClick = false
            fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
            // MultiClickTask is scheduled on a Timer thread 500 ms later, with this fragment
            // passed in.
            Timer().schedule(MultiClickTask(fragment), 500)
            val like = layout.findViewById<View>(R.id.dianzan_text_part)
            // The like button is clicked only when it is not selected yet, so a double tap never
            // removes a like.
            if (!like.isSelected) like.performClick()
            return true
        }
    }

    var isLocalVod = false
    var isInvokeSingleClick = true
    lateinit var viewPagerLayoutManager: ViewPagerLayoutManager
    val mList = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a response that
     * carries data.
     */
    private var pageNum = 1
    /**
     * Adapter position that playCurrent last switched to. The value -1 means none, so any first
     * position counts as new.
     */
    private var current = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_play
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLocalVod = arguments?.getBoolean("isLocalVod") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        showLoading()
        requestData(true)
        return mView
    }

    override fun initView(mView: View) {
        viewPagerLayoutManager = ViewPagerLayoutManager(mContext)
        mAdapter = VideoPlayAdapter(this, mList, mContext, R.layout.item_video_play, mList)
        mView.recycler_view.layoutManager = viewPagerLayoutManager
        mView.recycler_view.adapter = mAdapter
        mView.recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the idle state triggers a switch, so positions passed mid-fling never start
                // a video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) playCurrent()
            }
        })
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // srl lives in mView, so autoRefresh is only called once the root layout exists.
        if (isInitRoot()) mView.srl.autoRefresh(0)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Returns null when the position has no bound view holder, for example a row off screen.
     */
    private fun player(position: Int) =
            mView.recycler_view.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<MyVodPlayer>(R.id.vod_player)

    /** 正在播放的播放器; 它的行被回收后仍能释放 */
    private var playing: MyVodPlayer? = null

    /** 播放停住的那一条, 其余暂停 */
    fun playCurrent() {
        val position = viewPagerLayoutManager.findFirstCompletelyVisibleItemPosition()
        // Example: two idle events at row 2 in a row; the second returns here because current is
        // already 2, so the video is not restarted. A negative position means no row is fully
        // visible.
        if (position < 0 || position == current) return
        // The old player is released before the reference is replaced. playing still points to it
        // even if its row has been recycled.
        playing?.release()
        current = position
        playing = player(position)
        // The player is started only while the fragment is visible to the user; otherwise the row
        // is chosen but stays stopped.
        if (isUserVisible()) playing?.start()
    }

    fun pauseVideo() {
        playing?.pause()
    }

    /**
     * 本列表打开的评论增删后, 行数据的评论数跟着变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CommentListFragment.CommentNumEvent) {
        // Only events whose eventType equals this adapter's hash code as a string are applied;
        // events tagged for other lists are dropped.
        if (event.eventType != mAdapter.hashCode().toString()) return
        val index = mList.indexOfFirst { it.id == event.objectId }
        if (index < 0) return
        // commentNum is a string, and a missing or non-numeric value counts as 0. Example: "12"
        // with change -5 becomes "7".
        mList[index].commentNum = ((mList[index].commentNum?.toIntOrNull() ?: 0) + event.change).toString()
        // Only a bound row's text is updated here. An unbound row has no holder, but mList already
        // holds the new count.
        mView.recycler_view.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<TextView>(R.id.pinglun_text_part)?.text = mList[index].commentNum
    }

    /**
     * 分享面板的其他操作 (删除视频等): 本应用的分享面板只有分享, 不会回调到这里
     */
    fun deleteTip(type: Int) {
    }

    override fun onPause() {
        super.onPause()
        if (isInitRoot()) pauseVideo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding acts here; nothing is started when the fragment is shown again.
        if (hidden) pauseVideo()
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        mContext.addSub().add(HttpClient.create().videoList(pageNum).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        showContentView()
                        mView.srl.finishRefresh()
                        mView.srl.finishLoadmore()
                        // Null data stops here after the spinners are finished, leaving pageNum
                        // and mList unchanged.
                        val data = t.data ?: return
                        pageNum++
                        mView.srl.setEnableLoadmore(!data.isIsLastPage)
                        if (isFirst) {
                            mList.clear()
                            // current is reset so that after a refresh row 0 counts as new, and
                            // playCurrent switches to it even if row 0 was playing before.
                            current = -1
                        }
                        mList.addAll(data.list)
                        mAdapter.notifyDataSetChanged()
                        // post defers playCurrent until the RecyclerView has laid out the new
                        // rows, so findViewHolderForAdapterPosition can find them.
                        if (mList.isEmpty()) setNoDataView() else mView.recycler_view.post { playCurrent() }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        // Passing false marks the refresh or load-more as failed. pageNum is
                        // unchanged, so the same page is requested again.
                        mView.srl.finishRefresh(false)
                        mView.srl.finishLoadmore(false)
                    }
                }))
    }
}
