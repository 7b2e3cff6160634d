// Stand-in for the chat SDK's message (see ChatClient).
package com.hyphenate.chat

import com.hyphenate.helpdesk.model.AgentInfo

class Message(
    private val direct: Direct, private val from: String, val text: String,
    val agentInfo: AgentInfo? = null, private val officialAccount: OfficialAccount? = null
) {
    enum class Direct { SEND, RECEIVE }
    class OfficialAccount(val img: String?)

    fun direct() = direct
    fun from() = from
    fun getOfficialAccount() = officialAccount
}
