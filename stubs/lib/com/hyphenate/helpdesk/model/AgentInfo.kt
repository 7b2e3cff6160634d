// Stand-in for the chat SDK's agent model (see ChatClient).
package com.hyphenate.helpdesk.model

import com.hyphenate.chat.Message

class AgentInfo(val nickname: String?, val avatar: String?)

object MessageHelper {
    fun getAgentInfo(message: Message) = message.agentInfo
}
