/*
 * Loads a paged list of comments for one video (objectId) and lets the user post comments or
 * replies, expand more replies and delete comments. ReplyEvent, DeleteCommentEvent and
 * ReplyListEvent arrive through EventBus on the main thread and drive the matching state change or
 * request. Every change in comment count is posted as a CommentNumEvent tagged with eventType,
 * which VideoPlayFragment matches to update its own row. replyId is shared between ReplyEvent and
 * requestSend, and 0 means a top-level comment.
 */
package com.beldarix.aladinapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import com.beldarix.aladinapp.R
import kotlinx.android.synthetic.main.fragment_comment_list.view.*
import kotlinx.android.synthetic.main.item_comment.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 * 评论列表: 发表评论, 回复某条, 展开更多回复, 删除自己的评论
 */
class CommentListFragment : BaseFragment() {

    companion object {
        /**
         * eventType is echoed in every CommentNumEvent, so the list that opened the comments can
         * recognize its own events.
         */
        fun newInstance(id: Int, eventType: String): CommentListFragment {
            val fragment = CommentListFragment()
            fragment.arguments = Bundle().apply {
                putInt("id", id)
                putString("eventType", eventType)
            }
            return fragment
        }
    }

    /** 点了某条评论: 之后发的是对它的回复 */
    class ReplyEvent {
        /**
         * Id of the comment being answered, copied into replyId by eventInfo.
         */
        var replyId = 0
        var contentHint = ""
    }

    /** 删除一条评论 (或回复) */
    class DeleteCommentEvent {
        var commentId = 0
        var commentDetail = false
        var firstComment = false
    }

    /** 一条视频 (objectId) 的评论数变了 change 条; eventType 为打开评论的列表 */
    class CommentNumEvent(val eventType: String, val objectId: Int, val change: Int)

    /** 展开一条评论的更多回复 */
    class ReplyListEvent {
        var commentId = 0
        /**
         * The comment whose commentList collects the extra replies. When it is null, the event is
         * ignored.
         */
        var datainfo: DataInfoBean? = null
    }

    private var objectId = 0
    private var eventType = ""
    /**
     * 0 sends a top-level comment. It is reset to 0 after each successful send.
     */
    private var replyId = 0
    /**
     * Next page of top-level comments. It is reset to 1 on refresh and advanced only after a
     * response with data.
     */
    private var pageNum = 1
    val mList = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment_list
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        objectId = arguments?.getInt("id") ?: 0
        eventType = arguments?.getString("eventType") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        showLoading()
        requestData(true)
        return mView
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    override fun initView(mView: View) {
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_comment, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val view = holder.itemView
                val info = mList[position]
                view.layout_person_comment.setData(info, mContext, eventType)
                // The person layout is bound first, and its person_root_layout view is handed to
                // layout_comment.
                view.layout_comment.setData(info, mContext, eventType, view.layout_person_comment.findViewById(R.id.person_root_layout))
            }
        }
        mView.recycler_view.layoutManager = LinearLayoutManager(mContext)
        mView.recycler_view.adapter = mAdapter
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
        mView.send_text.setOnClickListener {
            // Sending stops on a fast click or when isNoLoginToLogin returns false.
            if (mContext.isFastClick || !mContext.isNoLoginToLogin()) return@setOnClickListener
            val content = mView.comment_edit.text.toString().trim()
            if (content.isEmpty()) {
                mContext.showToast("请输入评论内容")
                return@setOnClickListener
            }
            // The keyboard is hidden before the request starts; requestSend then clears the box on
            // success.
            AppUtil.hideInput(mContext)
            requestSend(content)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ReplyEvent) {
        replyId = event.replyId
        // The hint becomes the event's contentHint, and the keyboard opens on the edit box so the
        // reply goes to event.replyId.
        mView.comment_edit.hint = event.contentHint
        mContext.showSoft(mView.comment_edit)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DeleteCommentEvent) {
        mContext.addSub().add(HttpClient.create().deleteComment(event.commentId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // A first-level comment goes with its replies.
                        val removed = 1 + (mList.firstOrNull { it.id == event.commentId }?.commentNum?.toIntOrNull() ?: 0)
                        // The count is posted before the row is removed, because it is computed
                        // from the row that the next line drops.
                        EventBusUtil.post(CommentNumEvent(eventType, objectId, -removed))
                        mList.removeAll { it.id == event.commentId }
                        // The id is also stripped from every comment's loaded replies, which
                        // covers deleting a reply.
                        mList.forEach { comment -> comment.commentList.removeAll { it.id == event.commentId } }
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) setNoDataView()
                    }
                }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ReplyListEvent) {
        val comment = event.datainfo ?: return
        // isLoading is set and rows are redrawn before the request, so the row can show its
        // loading state; both next and error clear it.
        comment.isLoading = true
        mAdapter.notifyDataSetChanged()
        // Example: with 5 replies loaded and page size 3, the page is 5/3+1 = 2.
        val page = comment.commentList.size / replyPageSize + 1
        mContext.addSub().add(HttpClient.create().replyList(event.commentId, page, replyPageSize).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        comment.isLoading = false
                        val data = t.data ?: return
                        // Replies already present are dropped by id, because the page number comes
                        // from the loaded count and a page can repeat replies the comment already
                        // holds.
                        val known = comment.commentList.map { it.id }.toSet()
                        comment.commentList.addAll(data.list.filter { it.id !in known })
                        // isHasMore is 1 while more reply pages remain and 0 after the last one.
                        comment.isHasMore = if (data.isIsLastPage) 0 else 1
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        comment.isLoading = false
                        mAdapter.notifyDataSetChanged()
                    }
                }))
    }

    /**
     * Serves as both the request size and the divisor for the next reply page, so one value keeps
     * the two consistent.
     */
    private val replyPageSize = 3

    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        mContext.addSub().add(HttpClient.create().commentList(objectId, pageNum).observeOn(AndroidSchedulers.mainThread())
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
                        // A refresh replaces the list; load-more appends to it.
                        if (isFirst) mList.clear()
                        mList.addAll(data.list)
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) setNoDataView()
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        mView.srl.finishRefresh(false)
                        mView.srl.finishLoadmore(false)
                    }
                }))
    }

    private fun requestSend(content: String) {
        // The loading state covers the send and is cleared in next.
        setLoading(true)
        mContext.addSub().add(HttpClient.create().addComment(objectId, content, replyId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<DataInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        setLoading(false)
                        mView.comment_edit.setText("")
                        mView.comment_edit.hint = "说点什么..."
                        // Reset so that the next send is a top-level comment unless a ReplyEvent
                        // arrives.
                        replyId = 0
                        // +1 is posted for the opening list, then this list reloads from page 1 to
                        // show the new comment.
                        EventBusUtil.post(CommentNumEvent(eventType, objectId, 1))
                        requestData(true)
                    }
                }))
    }
}
