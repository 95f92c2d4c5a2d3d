/*
 * Drives the app's main screen through the shop, orders, video feed, comments, author page and
 * chat flows, checking both what the views show and what the test server records. Each test signs
 * in by phone number where needed, opens a bottom tab by its title and finds that tab's fragment
 * under the same tag. Asynchronous results are awaited with waitFor, and list rows are read only
 * once their RecyclerView has bound them. Two tests call HttpClient directly to check the server's
 * permission rules without any screen.
 */
package com.beldarix.aladinapp

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.HttpClient
import com.beldarix.aladinapp.module.activity.UpdateUserInfoActivity
import com.beldarix.aladinapp.module.activity.UserInfoActivity
import com.beldarix.aladinapp.module.chat.ChatActivity
import com.beldarix.aladinapp.module.chat.VideoPlayFragment
import com.beldarix.aladinapp.module.fragment.CommentListFragment
import com.beldarix.aladinapp.module.fragment.OrderListFragment
import com.beldarix.aladinapp.module.fragment.ShopItemFragment
import com.beldarix.aladinapp.module.fragment.UserInfoFragment
import com.beldarix.aladinapp.module.guide.PhoneCodeActivity
import com.beldarix.aladinapp.util.LoginUtil
import com.beldarix.aladinapp.widget.CustomMedia.MyVodPlayer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Shop, orders, video feed, comments, user page, chat. */
class VideoShopTest : AppTest() {

    /**
     * Waits for a view holder at this adapter position, because findViewHolderForAdapterPosition
     * returns null for rows that are not laid out yet. Callers must first bring the row on screen,
     * as the scrollToPosition in swipingReleasesThePreviousVideo does.
     */
    private fun RecyclerView.row(position: Int): View {
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * first throws NoSuchElementException when no user has this phone, and the stored id must be
     * an Int for the cast.
     */
    private fun userId(phone: String) = server.users.values.first { it["phone"] == phone }["id"] as Int

    @Test
    fun shopTabPagesGoods() {
        val main = launchMain()
        openTab(main, "商城")
        val shop = main.supportFragmentManager.findFragmentByTag("商城")!!
        val pager = shop.view!!.findViewById<ViewPager>(R.id.viewpager)
        // The shop tab holds four category pages, each a ShopItemFragment in the shop fragment's
        // child manager.
        assertEquals(4, pager.adapter!!.count)
        // A first page holds 10 goods; the wait passes as soon as any page has loaded.
        waitFor("goods") { shop.childFragmentManager.fragments.any { (it as ShopItemFragment).mList.size == 10 } }
        val items = shop.childFragmentManager.fragments.map { it as ShopItemFragment }.first { it.isUserVisible() }
        // Pulling up on the visible page loads more: the list must grow from 10 to 12 and then
        // report the last page.
        pull(items.view!!.findViewById(R.id.srl), up = true)
        waitFor("second page") { items.mList.size == 12 && items.isLastPage() }
    }

    @Test
    fun ordersTabDeletesSelectedOrderOnly() {
        val main = launchMain()
        val buyer = login("13800000002")
        openTab(main, "订单")
        val tab = main.supportFragmentManager.findFragmentByTag("订单")!!
        val current = tab.childFragmentManager.fragments.map { it as OrderListFragment }.first { it.userVisibleHint }
        waitFor("orders") { current.mList.size == 3 }
        val first = current.mList[0].id
        // Tapping the header text enters manage mode, which relabels it 完成; after the delete it
        // must read 管理 again.
        tap(tab.view!!.findViewById(R.id.fabiao_text))
        assertEquals("完成", tab.view!!.findViewById<TextView>(R.id.fabiao_text).text.toString())
        // Only row 0 is selected, so the server must lose exactly that order id while the buyer
        // keeps the other two.
        tap(current.view!!.findViewById<RecyclerView>(R.id.recycler_view).row(0))
        tap(current.view!!.findViewById(R.id.delete_text))
        tap(dialogView(R.id.confirm_text))
        waitFor("deleted") { server.shopOrders.none { it["id"] == first } && current.mList.size == 2 }
        assertEquals(2, server.shopOrders.count { it["userId"] == buyer })
        assertEquals("管理", tab.view!!.findViewById<TextView>(R.id.fabiao_text).text.toString())
    }

    @Test
    fun ordersTabSignedOutAsksOnceThenLoads() {
        LoginUtil.clearLoginInfo(app)
        val main = launchMain()
        openTab(main, "订单")
        // While signed out, opening the tab starts the phone-code screen; the null check proves it
        // starts only once, although the tab holds several order pages.
        assertEquals(PhoneCodeActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(null, nextStartedOrNull())
        val tab = main.supportFragmentManager.findFragmentByTag("订单")!!
        val pages = tab.childFragmentManager.fragments.map { it as OrderListFragment }
        login("13800000002")
        // After signing in, the test posts UpdateEvent on the default EventBus and expects every
        // order page, not just the visible one, to hold three orders.
        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
        waitFor("orders after sign-in") { pages.all { it.mList.size == 3 } }
    }

    @Test
    fun videoLikeFollowCommentAndAuthorPage() {
        val main = launchMain()
        val me = login("13966660001")
        openTab(main, "视频")
        val feed = main.supportFragmentManager.findFragmentByTag("视频") as VideoPlayFragment
        waitFor("videos") { feed.mList.size == server.videos.size }
        val row = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view).row(0)
        val video = feed.mList[0]
        // The first tap likes the video: the count shows 1, the view is selected, and the bound
        // item has isPraise 1 and praiseNum "1". A second tap takes the count back to 0.
        tap(row.findViewById(R.id.dianzan_text_part))
        waitFor("liked") { row.findViewById<TextView>(R.id.dianzan_text_part).text == "1" }
        assertTrue(row.findViewById<View>(R.id.dianzan_text_part).isSelected)
        assertEquals(1 to "1", video.isPraise to video.praiseNum)
        tap(row.findViewById(R.id.dianzan_text_part))
        waitFor("unliked") { row.findViewById<TextView>(R.id.dianzan_text_part).text == "0" }
        tap(row.findViewById(R.id.guanzhu_img_person))
        // The server stores follows as "follower:followed" strings, and refuses a direct request
        // to follow oneself with a message.
        waitFor("followed") { "$me:${video.userInfo.userId}" in server.cares }
        assertEquals("不能关注自己", HttpClient.create().care(me).toBlocking().first().msg)

        tap(row.findViewById(R.id.pinglun_text_part))
        // The comment panel lies two child-fragment levels below the activity's fragments, so it
        // is searched there.
        val comments = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { it.childFragmentManager.fragments }.first { it is CommentListFragment } as CommentListFragment
        val edit = comments.view!!.findViewById<TextView>(R.id.comment_edit)
        edit.text = "拍得真好"
        tap(comments.view!!.findViewById(R.id.send_text))
        waitFor("comment") { comments.mList.any { it.content == "拍得真好" } }
        assertEquals("1", row.findViewById<TextView>(R.id.pinglun_text_part).text.toString())
        val mine = comments.mList.first { it.content == "拍得真好" }
        // Tapping the first comment's text makes the next send a reply, which must appear in that
        // comment's commentList.
        tap(comments.view!!.findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById(R.id.content_text_comment))
        edit.text = "谢谢"
        tap(comments.view!!.findViewById(R.id.send_text))
        waitFor("reply") { comments.mList.first { it.id == mine.id }.commentList.any { it.content == "谢谢" } }
        comments.view!!.findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById<View>(R.id.content_text_comment).performLongClick()
        // Runs the main looper's queued tasks so the long-press dialog is showing before its
        // delete button is looked up.
        shadowIdle()
        tap(dialogView(R.id.delete_text))
        tap(dialogView(R.id.confirm_text))
        // After the delete, the server holds no comment whose objectId is this video, and the
        // row's count returns to 0.
        waitFor("deleted") { server.comments.none { it["objectId"] == video.id } }
        waitFor("count") { row.findViewById<TextView>(R.id.pinglun_text_part).text == "0" }

        tap(row.findViewById(R.id.circle_img_person))
        // The avatar tap starts UserInfoActivity, and that intent is launched here. Since the
        // viewer is not the author, the button must read 发消息.
        val author = launch(UserInfoActivity::class.java, nextStarted()).get()
        val page = author.supportFragmentManager.fragments.first() as UserInfoFragment
        waitFor("author page") { page.view!!.findViewById<TextView>(R.id.name_text).text == video.userInfo.nickname }
        assertEquals("发消息", page.view!!.findViewById<TextView>(R.id.update_info_text).text.toString())
    }

    @Test
    fun swipingReleasesThePreviousVideo() {
        val main = launchMain()
        openTab(main, "视频")
        val feed = main.supportFragmentManager.findFragmentByTag("视频") as VideoPlayFragment
        val list = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val first = list.row(0).findViewById<MyVodPlayer>(R.id.vod_player)
        waitFor("playing") { first.state == MyVodPlayer.STATE_PREPARING }
        // row(2) waits until the new row is bound, so playCurrent sees it; the first player must
        // then be back in STATE_NORMAL.
        list.scrollToPosition(2)
        list.row(2)
        feed.playCurrent()
        assertEquals(MyVodPlayer.STATE_NORMAL, first.state)
    }

    private fun shadowIdle() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun onlyTheAuthorDeletesAComment() {
        // One user adds the comment and, after the second login, another tries to delete it. The
        // refusal's message is checked, and the comment must still exist.
        login("13966660002")
        val video = server.videos[1]["id"] as Int
        val comment = HttpClient.create().addComment(video, "第一").toBlocking().first().data
        login("13966660003")
        assertEquals("只能删除自己的评论", HttpClient.create().deleteComment(comment.id).toBlocking().first().msg)
        assertTrue(server.comments.any { it["id"] == comment.id })
    }

    @Test
    fun chatSendsAndReceives() {
        val main = launchMain()
        val other = userId("13800000001")
        login("13966660004")
        // Starts the chat screen with the other user's id as a string; the test takes that intent
        // from nextStarted and launches it.
        ChatActivity.newInstance(main, "老王餐馆", other.toString())
        val chat = launch(ChatActivity::class.java, nextStarted()).get()
        chat.type(R.id.content_edit, "你好，今晚有位吗")
        chat.click(R.id.send_text)
        waitFor("sent") { chat.mList.any { it.content == "你好，今晚有位吗" } }
        // The message just sent is the server's last chat, so its userId is the signed-in user.
        val me = server.chats.last()["userId"] as Int
        // Puts an incoming message straight into the server's chats; the open chat screen must
        // show it with no action from the test.
        server.chats.add(linkedMapOf<String, Any>("id" to 1, "userId" to other, "toUserId" to me, "content" to "有的", "status" to 0, "createTime" to "2026-12-15 20:00:00"))
        waitFor("received") { chat.mList.any { it.content == "有的" } }
    }
}
