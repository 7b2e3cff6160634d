// Stand-in for the chat SDK's UI provider (see ChatClient).
package com.hyphenate.helpdesk.easeui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chat.Message

class UIProvider private constructor() {
    companion object {
        private val provider = UIProvider()
        fun getInstance() = provider
    }

    fun interface UserProfileProvider {
        fun setNickAndAvatar(context: Context, message: Message, avatarView: ImageView, nickNameView: TextView?)
    }

    var profileProvider: UserProfileProvider? = null

    fun setUserProfileProvider(provider: UserProfileProvider) {
        profileProvider = provider
    }
}
