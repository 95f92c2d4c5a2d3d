/*
 * Fills the lower half of a comment row from a DataInfoBean: the time, the content with a reply
 * prefix and clickable @-mentions, a reply-count badge, and a nested list of replies. The layout
 * is inflated in the constructor, so setData can run right after construction. Outside
 * comment-detail mode, setData wires taps to post a ReplyEvent and long presses to open an operate
 * dialog. From that dialog, delete posts a DeleteCommentEvent after confirmation and report opens
 * YijianFankuiActivity. Nested replies go into a RecyclerView whose rows call setData again with
 * isReply = true, which hides their own reply section.
 */
package com.beldarix.aladinapp.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.module.activity.YijianFankuiActivity
import com.beldarix.aladinapp.module.dialog.AppTipDialogFragment
import com.beldarix.aladinapp.module.dialog.OperateDialogFragment
import com.beldarix.aladinapp.module.fragment.CommentListFragment

import kotlinx.android.synthetic.main.item_comment.view.*
import kotlinx.android.synthetic.main.layout_pinglun_bot.view.*

import org.greenrobot.eventbus.EventBus

/**
 * Because attributeSet defaults to null, the view can be built from code, and the same constructor
 * still takes the set during XML inflation.
 */
class LayoutComment(mContext: Context, attributeSet: AttributeSet? = null) :
        FrameLayout(mContext, attributeSet) {
    /**
     * inflate with a non-null root attaches the layout to that root and returns the root, so this
     * field holds this LayoutComment itself.
     */
    private lateinit var view: View
    /**
     * When true, setData fills only the time and content and leaves out handlers, mentions and the
     * reply section.
     */
    private var isCommentDetail = false
    private var isFirstComment = false

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        // A null attributeSet gives an array with no values, so both reads below fall back to
        // their current false values.
        val typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutComment)
        // Both default to false when the attribute is absent.
        isCommentDetail = typedArray.getBoolean(R.styleable.LayoutComment_isCommentDetail, isCommentDetail)
        isFirstComment = typedArray.getBoolean(R.styleable.LayoutComment_isFirstComment, isFirstComment)
        // The TypedArray is shared and must be recycled after the reads and before it goes out of
        // scope.
        typedArray.recycle()
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_pinglun_bot, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 回复
     */
    private fun reply(baseActivity: BaseActivity, data: DataInfoBean) {
        // The hint is "回复:" plus the nickname, so replying to a user named A gives "回复:A"; any
        // subscriber to ReplyEvent on the default bus receives it.
        val replyEvent = CommentListFragment.ReplyEvent()
        replyEvent.replyId = (data.id)
        replyEvent.contentHint = ("回复:" + data.userInfo.nickname)
        EventBus.getDefault().post(replyEvent)
    }

    /**
     * 长按选择操作：删除或举报
     */
    private fun onLongClickOperate(mContext: BaseActivity, data: DataInfoBean, isCommentDetail: Boolean,
                                   isFirstComment: Boolean) {
        // The flag tells the dialog whether the comment's author is the logged-in user; the user's
        // choice comes back as an integer type in onDismissClick.
        val operateFragment = OperateDialogFragment.newInstance(data.userInfo.userId == mContext.getUserID())
        operateFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                // Type 1 asks for confirmation before deleting, type 2 opens the report screen,
                // and any other type does nothing.
                when (type) {
                    // 删除
                    1 -> {
                        val dialogFragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
                        dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            // Only confirming posts the delete event; dismissing the tip dialog
                            // sends nothing.
                            override fun onConfirmClick() {
                                val deleteCommentEvent = CommentListFragment.DeleteCommentEvent()
                                deleteCommentEvent.commentId = (data.id)
                                deleteCommentEvent.commentDetail = isCommentDetail
                                deleteCommentEvent.firstComment = isFirstComment
                                EventBus.getDefault().post(deleteCommentEvent)
                            }
                        }
                        dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                    // 举报
                    2 -> {
                        YijianFankuiActivity.newInstance(mContext, true, data.id, YijianFankuiActivity.TYPE_COMMENT)
                    }
                }
            }

        }
        // Both dialogs use their class name as the fragment tag.
        operateFragment.show(mContext.supportFragmentManager, OperateDialogFragment::class.java.name)
    }

    /**
     * Renders the bold name and a full-width colon, then the content, all in white; name and
     * content go into the HTML as they are.
     */
    private fun setFirstCommentContent(textView: TextView, name: String, content: String) {
        textView.text = (Html.fromHtml(
                "<strong><font color=" + resources.getColor(R.color.white) + ">" + name + "：</font></strong>"
                        + "<font color=" + resources.getColor(R.color.white) + ">" + content + "</font>"))
    }

    private fun setSecondCommentContent(textView: TextView, content: String, name: String, content2: String) {
        textView.text = (Html.fromHtml(
                "<font color=" + resources.getColor(R.color.white) + ">" + content + " </font>"
                        + "<font color=" + resources.getColor(R.color.gray_ab) + ">//@" + name + "：</font>" +
                        "<font color=" + resources.getColor(R.color.white) + ">" + content2 + " </font>"))
    }

    /**
     * @param eventType       事件来源，用来做@用户信息
     * @param personRootLayout 个人信息布局，点击回复，长按操作
     */
    @SuppressLint("SetTextI18n")
    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String, personRootLayout: View,isReply:Boolean=false) {
        // Local copy of the field, which the synthetic view accessors below are read from.
        val view = view
        if (data is DataInfoBean) {
            // The time is filled in both modes, before the mode branch.
            view.findViewById<TypeFaceTextView>(R.id.time_text_comment).text = (toSumTime(data.createTime))
            // In comment-detail mode only the time and content text are filled in; no click
            // handlers are attached.
            if (isCommentDetail) {//回复详情不需要点击进入回复详情
                view.content_text_comment.text = data.content
            } else {
                // Tapping the root, the person area or the content always starts a reply to this
                // comment.
                view.comment_layout_root.setOnClickListener { reply(mContext, data) }
                personRootLayout.setOnClickListener { reply(mContext, data) }
                view.content_text_comment.setOnClickListener { reply(mContext, data) }
                // Each long-press listener returns true to consume the event, so the same press
                // does not also fire the click listener; both flags are passed as false.
                personRootLayout.setOnLongClickListener {
                    onLongClickOperate(mContext, data, false, false)
                    true
                }
                view.comment_layout_root.setOnLongClickListener {
                    onLongClickOperate(mContext, data, false, false)
                    true
                }
                view.content_text_comment.setOnLongClickListener {
                    onLongClickOperate(mContext, data, false, false)
                    true
                }

                /**
                 * 回复类型
                 */
                if (data.type == 2) {
                    view.content_text_comment.text = (AppUtil.SingleKeyWordClickToUserInfo(view.content_text_comment, mContext, data.replyUserInfo.nickname, "回复 " + data.replyUserInfo.nickname + "：" + data.content, R.color.gray_c1, data.replyUserInfo.nickname, data.replyUserInfo.userId, eventType))
                } else
                    view.content_text_comment.text = (data.content)

                // Builds two parallel arrays where index i pairs a mention with its user id;
                // atInfo [A(5), B(9)] gives ["@A","@B"] and [5,9].
                if (data.atInfo.isNotEmpty()) {//@的模块
                    val listTemp = mutableListOf<String>()
                    val listTempId = mutableListOf<Int>()
                    data.atInfo.forEach {
                        listTemp.add("@" + it.nickname)
                        listTempId.add(it.userId)
                    }
                    val keywords = listTemp.toTypedArray()
                    val keywordsId = listTempId.toTypedArray()
                    // The current text, including any reply prefix set above, is passed back in,
                    // so the mention styling is added on top of it.
                    view.content_text_comment.text = (AppUtil.putStrMultiAte(view.content_text_comment
                            , mContext, keywords, keywordsId, view.content_text_comment.text, eventType, R.color.main_color))
                }
                // Nested reply rows pass isReply = true, so they show no badge, sub-list or "more"
                // link of their own.
                if (!isReply) {
                    view.huifu_text_comment.setBackgroundResource(R.drawable.corner_big_bg_grayeb)
                    val px6 = StringUtil.dp2px(6f)
                    val px1 = StringUtil.dp2px(1f)
                    view.huifu_text_comment.setPadding(px6, px1, px6, px1)
                    // A count of "0" shows only "回复"; "12" shows "12回复".
                    view.huifu_text_comment.text = ((if (data.commentNum == "0") "" else data.commentNum) + "回复")
                    //------是否有回复内容----------------------------------------------------------------------------
                    if (data.commentList.isNotEmpty()) {
                        view.huifu_content_layout.setVisibility(View.VISIBLE)
                        view.chakan_huifu_text_comment.text = ("查看更多回复")
                        //----------------初始化recyclerView
                        initMainRecyclerAdapter(mContext, view.recycler_view_comment, data, eventType)
                    } else {
                        view.huifu_content_layout.setVisibility(View.GONE)
                    }
                    //-----------------是否要显示“查看更多回复”的入口-----------------------------------------------------
                    view.chakan_huifu_text_comment_layout.setVisibility(if (data.isHasMore == 0) View.GONE else View.VISIBLE)
                    // INVISIBLE rather than GONE keeps the space, so switching between the link
                    // and the loading text does not shift the row.
                    view.chakan_huifu_text_comment.setVisibility(if (data.isLoading) View.INVISIBLE else View.VISIBLE)
                    view.loading_text_comment_layout.setVisibility(if (data.isLoading) View.VISIBLE else View.INVISIBLE)
                    view.chakan_huifu_text_comment.setOnClickListener {
                        // isFastClick drops quick repeated taps, so one tap posts one
                        // ReplyListEvent carrying the comment id and the whole bean.
                        if (!mContext.isFastClick()) {
                            val replyListEvent = CommentListFragment.ReplyListEvent()
                            replyListEvent.commentId = (data.id)
                            replyListEvent.datainfo = data
                            EventBusUtil.post(replyListEvent)
                        }
                    }
                }else{
                    view.huifu_content_layout.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * 回复列表adapter
     */
    private fun initMainRecyclerAdapter(mContext:BaseActivity,recyclerView: RecyclerView, data: DataInfoBean, eventType: String): BaseRecyclerAdapter<DataInfoBean> {
        // Pixel sizes are worked out once here, not on each row binding.
        val px12 = StringUtil.dp2px(12f)
        val px48 = StringUtil.dp2px(48f)
        // The adapter uses data.commentList directly, and initView reads rows from that same list
        // by position.
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_comment, data.commentList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = data.commentList[position]
                    // Clears the person area's padding and indents the row 48dp on the left and
                    // 12dp on the right, so replies sit inside their parent comment.
                    view.layout_person_comment.findViewById<LinearLayout>(R.id.person_root_layout).setPadding(0, 0, 0, 0)
                    view.layout_comment_parent.setPadding(px48, 0, px12, 0)
                    view.layout_person_comment.setData(info, mContext, eventType)
                    // isReply = true stops nested rows from building another reply list.
                    view.layout_comment.setData(info, mContext, eventType, view.layout_person_comment.findViewById<LinearLayout>(R.id.person_root_layout), true)
                }
            }
        }
        val linearLayoutManager = LinearLayoutManager(mContext)//创建布局管理
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the cross-fade when an item is updated.
        itemAnimator.changeDuration = 0//取消动画
        recyclerView.layoutManager = linearLayoutManager//给RecyclerView设置布局管理器
        recyclerView.adapter = mAdapter//给RecyclerView设置适配器
        return mAdapter
    }
}
