// Stand-in for the chat SDK's intent builder (see ChatClient).
package com.hyphenate.helpdesk.easeui.util

import android.content.Context
import android.content.Intent

class IntentBuilder(private val context: Context?) {
    private val intent = Intent()

    fun setTargetClass(target: Class<*>) = apply { intent.setClass(context!!, target) }
    fun setServiceIMNumber(number: String) = apply { intent.putExtra("imNumber", number) }
    fun setTitleName(title: String) = apply { intent.putExtra("titleName", title) }
    fun setShowUserNick(show: Boolean) = apply { intent.putExtra("showUserNick", show) }
    fun build() = intent
}
