/*
 * One-to-one chat screen that polls for messages. While the screen is resumed, a Handler runnable
 * calls requestData at once and then every 3 seconds. requestData replaces mList with the server's
 * list when the message count changes and scrolls to the newest message. Sending posts the trimmed
 * text and, on success, clears the box and fetches again immediately instead of waiting for the
 * next poll. Rows are aligned and styled by whether the sender is the signed-in user.
 */
package com.beldarix.aladinapp.module.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_chat.*
import rx.android.schedulers.AndroidSchedulers

/**
 * 与一个用户聊天: 发文字消息, 每 3 秒收一次新消息
 */
class ChatActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, nickname: String, userId: String) {
            mContext.startActivity(Intent(mContext, ChatActivity::class.java)
                    .putExtra("nickname", nickname)
                    .putExtra("userId", userId))
        }
    }

    /**
     * The id arrives as a string extra; a missing or non-numeric value becomes 0.
     */
    private val chatUserId by lazy { intent.getStringExtra("userId")?.toIntOrNull() ?: 0 }
    /**
     * Backing list shared by the adapter and requestData; it is changed only in callbacks observed
     * on the main thread.
     */
    val mList = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself after each run, so one post starts a chain that lasts until
     * removeCallbacks. Resuming at 0 s gives fetches at 0, 3, 6 s and so on.
     */
    private val refresh = object : Runnable {
        override fun run() {
            requestData()
            handler.postDelayed(this, 3000)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun getEmptyLayout(): View {
        return recycler_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        biaoti_text.text = intent.getStringExtra("nickname") ?: ""
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_chat_message, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val item = mList[position]
                // Messages from userID align to the end and mark the text view selected; all
                // others align to the start.
                val mine = item.userId == userID
                (holder.itemView as LinearLayout).gravity = if (mine) Gravity.END else Gravity.START
                holder.itemView.findViewById<TypeFaceTextView>(R.id.content_text).apply {
                    text = item.content
                    isSelected = mine
                }
                holder.itemView.findViewById<TypeFaceTextView>(R.id.time_text).text = item.createTime.toSumTime2()
            }
        }
        // stackFromEnd keeps a short conversation pinned to the bottom of the list.
        recycler_view.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        recycler_view.adapter = mAdapter
        send_text.setOnClickListener {
            val content = content_edit.text.toString().trim()
            if (content.isEmpty() || isFastClick()) return@setOnClickListener
            mContext.addSub().add(HttpClient.create().sendChatMessage(chatUserId, content).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<DataInfoBean>(mContext, this) {
                        override fun next(t: BaseResponse<DataInfoBean>) {
                            content_edit.setText("")
                            requestData()
                        }
                    }))
        }
    }

    override fun onResume() {
        super.onResume()
        // Polling starts on resume and stops on pause, so no fetches are scheduled while the
        // screen is in the background; requests already in flight still complete.
        handler.post(refresh)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(refresh)
    }

    private fun requestData() {
        mContext.addSub().add(HttpClient.create().chatMessages(chatUserId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        val data = t.data ?: return
                        // Only the count is compared. A poll returning the same number of messages
                        // leaves the list and the scroll position alone, while a new message makes
                        // the list reload in full and jump to the bottom.
                        if (data.size != mList.size) {
                            mList.clear()
                            mList.addAll(data)
                            mAdapter.notifyDataSetChanged()
                            recycler_view.scrollToPosition(mList.size - 1)
                        }
                    }
                }))
    }
}
