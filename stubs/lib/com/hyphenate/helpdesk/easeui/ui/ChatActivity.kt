// Stand-in for the chat SDK's chat screen (see ChatClient): the title, the conversation, each row
// drawn through UIProvider's profile provider, and a box to send a text.
package com.hyphenate.helpdesk.easeui.ui

import android.app.Activity
import android.os.Bundle
import android.widget.*
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider

open class ChatActivity : Activity() {
    private lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("titleName")
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val input = EditText(this)
        val send = Button(this).apply { text = "发送" }
        // Sending only appends to the in-memory list and draws the row; nothing reaches a service,
        // unlike the SDK's chat screen. The imNumber extra is never read.
        send.setOnClickListener {
            val message = Message(Message.Direct.SEND, ChatClient.getInstance().user ?: "", input.text.toString())
            ChatClient.getInstance().messages.add(message)
            addRow(message)
            input.text.clear()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(ScrollView(context).apply { addView(rows) }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(input)
            addView(send)
        })
        ChatClient.getInstance().messages.forEach(::addRow)
    }

    private fun addRow(message: Message) {
        val avatar = ImageView(this)
        val nick = if (intent.getBooleanExtra("showUserNick", false)) TextView(this) else null
        UIProvider.getInstance().profileProvider?.setNickAndAvatar(this, message, avatar, nick)
        rows.addView(LinearLayout(this).apply {
            addView(avatar, 96, 96)
            nick?.let { addView(it) }
            addView(TextView(context).apply { text = message.text })
        })
    }
}
