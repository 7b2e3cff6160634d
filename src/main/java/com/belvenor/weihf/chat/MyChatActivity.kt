/*
 * Chat screen that adds nothing to the helpdesk library's ChatActivity.
 */
package com.belvenor.weihf.chat

import com.hyphenate.helpdesk.easeui.ui.ChatActivity

class MyChatActivity : ChatActivity()
