/*
 * Checks the 消息 tab against two conversations seeded directly into the stub server, one from a
 * mutually followed user and one from a stranger. The friend's row shows the last message and an
 * unread count of 1 and opens ChatActivity. The stranger's row asks for payment first, and that
 * user's profile is cached locally. Deleting the stranger's conversation removes it on the server.
 */
package com.beldarix.aladinapp

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.db.PersonInfoLitePal
import com.beldarix.aladinapp.module.chat.ChatActivity
import com.beldarix.aladinapp.module.chat.ChatFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/** The 消息 tab — people, last message and unread count, paid-chat gate, cached users, delete. */
class ChatListTest : AppTest() {

    /**
     * Looks up a seeded user's id by phone; first throws if no seeded user has that phone.
     */
    private fun userId(phone: String) = server.users.values.first { it["phone"] == phone }["id"] as Int

    @Test
    fun chatListMergesConversationsGatesPaidChatAndDeletes() {
        val friend = userId("13800000001")
        val stranger = userId("13800000002")
        val me = login("13977770001")
        // Following goes both ways: through the API for this account, and by a direct server entry
        // for the friend.
        HttpClient.create().care(friend).toBlocking().first()
        server.cares.add("$friend:$me")
        server.chats.add(linkedMapOf<String, Any>("id" to 1, "userId" to friend, "toUserId" to me, "content" to "明天见", "status" to 0, "createTime" to "2026-12-15 20:00:00"))
        server.chats.add(linkedMapOf<String, Any>("id" to 2, "userId" to stranger, "toUserId" to me, "content" to "需要保洁吗", "status" to 0, "createTime" to "2026-12-15 20:01:00"))
        val main = launchMain()
        openTab(main, "消息")
        val chat = main.supportFragmentManager.findFragmentByTag("消息") as ChatFragment
        // Both people must be merged and each must have its last message filled in; the contents
        // can arrive after the people appear.
        waitFor("people") { chat.mListPerson.size == 2 && chat.mListPerson.all { !it.content.isNullOrEmpty() } }
        val rows = chat.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows exist only once the RecyclerView has laid them out, so row waits for the view
        // holder at that person's position.
        fun row(userId: Int): View {
            val position = chat.mListPerson.indexOfFirst { it.userInfo.userId == userId }
            waitFor("row") { rows.findViewHolderForAdapterPosition(position) != null }
            return rows.findViewHolderForAdapterPosition(position)!!.itemView
        }
        assertEquals("明天见", row(friend).findViewById<TextView>(R.id.content_text_message).text.toString())
        assertEquals("1", row(friend).findViewById<TextView>(R.id.message_num_text).text.toString())
        // The stranger's profile must end up in the local PersonInfoLitePal cache, keyed by the id
        // as a string.
        waitFor("cached") { PersonInfoLitePal.find(stranger.toString())?.nickname == "洁净家政" }

        tap(row(stranger))
        // Tapping the stranger opens a payment dialog showing ¥10. Confirming it asks for Alipay,
        // which the test environment lacks.
        waitFor("pay dialog") { dialogView(R.id.money_text).let { (it as TextView).text == "¥10" } }
        tap(dialogView(R.id.confirm_text))
        assertEquals("需要安装支付宝应用", lastToast())

        tap(row(friend))
        // The friend's row starts ChatActivity directly and passes the id as a string extra.
        val open = nextStarted()
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        assertEquals(friend.toString(), open.getStringExtra("userId"))

        tap(row(stranger).findViewById(R.id.delete_message))
        tap(dialogView(R.id.confirm_text))
        // The delete button needs a confirming tap, after which the server must hold no message
        // from the stranger to this account.
        waitFor("deleted") { server.chats.none { it["userId"] == stranger && it["toUserId"] == me } }
    }
}
