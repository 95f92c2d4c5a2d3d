/*
 * Message tab listing chat partners. requestData loads the partner list into mListPerson, then
 * fetches conversations on an IO thread and hands them to MessageListLoadAction or
 * MessageListErrorAction on the main thread. Loads start from view creation, resume, unhiding and
 * clickBottomRefresh, each later trigger guarded by isInitRoot so that mView exists.
 * dealDaoqiTime, requestUserInfo and requestDeleteData all work on mListPerson, and the timer
 * lives until the next dealDaoqiTime or onDestroy.
 */
package com.beldarix.aladinapp.module.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.aladinapp.R
import com.beldarix.aladinapp.widget.LayoutFriendTop
import kotlinx.android.synthetic.main.fragment_chat.view.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Timer

/**
 * 消息: 聊天对象列表, 合上每个会话的最后一条消息和未读数; 付费聊天显示到期倒计时
 */
class ChatFragment : BaseFragment() {

    companion object {
        fun newInstance() = ChatFragment()
    }

    val mList: MutableList<MessageBean> = ArrayList()
    val mListPerson = ArrayList<DataInfoBean>()
    lateinit var mAdapterPerson: BaseRecyclerAdapter<DataInfoBean>
    lateinit var mViewTop: LayoutFriendTop
    var timer = Timer()

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        requestData()
        return mView
    }

    override fun initView(mView: View) {
        mViewTop = mView.layout_friend_top
        mAdapterPerson = MainFriendAdapter(this, mListPerson, mContext, R.layout.item_main_friend, mListPerson)
        mView.recycler_view.layoutManager = LinearLayoutManager(mContext)
        mView.recycler_view.adapter = mAdapterPerson
        mView.srl.setEnableLoadmore(false)
        mView.srl.setOnRefreshListener { requestData() }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) requestData()
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot() && !isHidden) requestData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isInitRoot()) requestData()
    }

    /**
     * 先取聊天对象, 再在后台取会话, 由 MessageListLoadAction 在主线程合并 (两次加载重叠时不会并发改列表)
     */
    private fun requestData() {
        // Signed-out users get an emptied list and a prompt instead of a request, and the refresh
        // spinner is stopped.
        if (!mContext.isLoginOnly) {
            mView.srl.finishRefresh()
            mListPerson.clear()
            mAdapterPerson.notifyDataSetChanged()
            mViewTop.setNoDataView("登录后查看消息")
            return
        }
        // The loading view shows only when nothing is on screen, so a pull-to-refresh keeps the
        // current rows visible.
        if (mListPerson.isEmpty()) mViewTop.showLoading()
        mContext.addSub().add(HttpClient.create().chatFriendList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        mView.srl.finishRefresh()
                        mListPerson.clear()
                        mListPerson.addAll(t.data ?: emptyList())
                        // Runs on the IO scheduler and turns a null data field into an empty list,
                        // so the load action always receives a list.
                        mContext.addSub().add(HttpClient.create().chatConversations().subscribeOn(Schedulers.io())
                                .map { it.data ?: emptyList() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(MessageListLoadAction(this@ChatFragment), MessageListErrorAction(this@ChatFragment)))
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        // finishRefresh(false) ends the pull gesture as failed.
                        mView.srl.finishRefresh(false)
                        mViewTop.setNoDataView("加载失败")
                    }
                }))
    }

    /**
     * 有未到期的付费聊天时每秒刷新倒计时
     */
    fun dealDaoqiTime() {
        // A new Timer is created rather than reusing the old one, because a cancelled
        // java.util.Timer rejects new tasks.
        timer.cancel()
        timer = Timer()
        // Only rows with isChat 0 and an expireTime still ahead of now count. For example, an
        // expireTime of now + 60000 starts a 1-second task, while a time already passed starts
        // none.
        if (mListPerson.any { it.userInfo.isChat == 0 && it.userInfo.expireTime > System.currentTimeMillis() }) {
            timer.schedule(DaoqiTimerTask(this), 1000, 1000)
        }
    }

    /**
     * 把聊天对象的资料存到本机, 聊天页离线时也能显示
     */
    fun requestUserInfo() {
        // Each save runs on a new plain thread: one thread for all partner profiles, plus one per
        // entry of mList.
        Thread(PersonInfoSaveTask(mListPerson.map { it.userInfo })).start()
        mList.forEach { Thread(SaveMessageUserTask(it)).start() }
    }

    fun requestDeleteData(userId: String, position: Int) {
        mContext.addSub().add(HttpClient.create().deleteChat(userId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // requestData may have refilled the list while the delete was pending, so
                        // the row is cleared only if the same index still holds that user id.
                        if (position in mListPerson.indices && mListPerson[position].userInfo.userId.toString() == userId) {
                            mListPerson[position].content = ""
                            mListPerson[position].unReadNum = 0
                            mAdapterPerson.notifyItemChanged(position)
                        }
                    }
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown timer thread so it does not keep firing after the fragment is gone.
        timer.cancel()
    }
}
