/*
 * Checks that each of the chat_list screen's two buttons starts one new connected conversation
 * through the live-chat SDK. The first button's chat must be in the Research department and the
 * second's in Helpdesk. The number of connected chats is read before and after each click through
 * the SDK's asynchronous list call.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.os.Looper
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.view.Chat.chat_list
import com.zoho.livechat.android.VisitorChat
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.constants.ConversationType
import com.zoho.livechat.android.listeners.ConversationListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat list opens a Research chat and a Helpdesk chat through the SalesIQ SDK. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private fun chats(): List<VisitorChat> {
        var out: List<VisitorChat>? = null
        // getList answers through the listener. A failure yields an empty list, so a failed read
        // counts as zero chats instead of throwing.
        ZohoLiveChat.Chat.getList(ConversationType.CONNECTED, object : ConversationListener {
            override fun onSuccess(list: ArrayList<VisitorChat>) { out = list }
            override fun onFailure(code: Int, message: String) { out = emptyList() }
        })
        // Idling the main looper runs the posted callback, so out is set before it is read. If
        // neither callback ran, out!! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return out!!
    }

    @Test
    fun opensAResearchAndAHelpdeskChat() {
        Session.start()
        val screen = Robolectric.buildActivity(chat_list::class.java).setup().get()
        // Later counts are compared with this starting count, so chats that already exist do not
        // matter.
        val before = chats().size
        screen.findViewById<View>(R.id.wealth).performClick()
        Session.waitFor("a Research chat") { chats().size == before + 1 }
        assertEquals("Research", chats().last().departmentName)
        screen.findViewById<View>(R.id.helpdesk).performClick()
        Session.waitFor("a Helpdesk chat") { chats().size == before + 2 }
        assertEquals("Helpdesk", chats().last().departmentName)
    }
}
