// Stand-in for the customer-service chat SDK (not served; its service can't be had here):
// signs in locally and keeps the conversation in memory.
package com.hyphenate.chat

class ChatClient private constructor() {
    companion object {
        private val client = ChatClient()
        fun getInstance() = client
    }

    var user: String? = null
        private set
    val isLoggedInBefore get() = user != null
    val messages = mutableListOf<Message>()

    /**
     * Takes any password, which the SDK checks.
     */
    fun login(user: String, password: String) {
        this.user = user
    }

    fun logout(unbindToken: Boolean, callback: Any?) {
        user = null
        messages.clear()
    }
}
